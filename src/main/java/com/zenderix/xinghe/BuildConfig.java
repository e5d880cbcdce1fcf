package com.zenderix.xinghe;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenderix.xinghe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "2.1.2";
  public static final String BASE_IP_URL = "https://api.service.example/";
  // 融云appkey
  public static final String RONG_APPKEY = "YOUR_RONG_APPKEY";
  public static final String BASE_URL = "https://api.service.example/";
  public static final boolean meta_data_not_quinox_mode = true;
}
