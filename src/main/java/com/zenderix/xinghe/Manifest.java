/*
 * Permission name constants under the app package for push messaging, each a static final string,
 * so callers share one definition and the compiler inlines the value wherever it is used.
 */
package com.zenderix.xinghe;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zenderix.xinghe.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.zenderix.xinghe.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.zenderix.xinghe.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.zenderix.xinghe.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.zenderix.xinghe.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.zenderix.xinghe.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.zenderix.xinghe.permission.PUSH_WRITE_PROVIDER";
  }
}
