/*
 * An immutable pair of a permission name and its grant result, emitted by
 * PermissionManager.requestEach for each requested name.
 */
package com.zenderix.xinghe.widget.permission;

/**
 * 功能：一项运行时权限的申请结果
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
