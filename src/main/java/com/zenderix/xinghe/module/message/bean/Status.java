package com.zenderix.xinghe.module.message.bean;

/**
 * Status of a resource.
 */
public enum Status {
    /**
     * Resource.success, error and loading each set exactly one of these.
     */
    SUCCESS,
    ERROR,
    LOADING
}
