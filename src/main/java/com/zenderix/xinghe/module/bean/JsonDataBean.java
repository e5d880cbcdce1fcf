package com.zenderix.xinghe.module.bean;

/**
 * One offline H5 package of assets/h5_json.json: its app id and the virtual host its pages are served on.
 */
public class JsonDataBean {
    private String app_id;
    private String vhost;

    public String getApp_id() {
        return app_id;
    }

    public String getVhost() {
        return vhost;
    }
}
