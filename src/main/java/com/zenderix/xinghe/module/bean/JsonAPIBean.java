package com.zenderix.xinghe.module.bean;

import java.util.List;

/**
 * assets/h5_json.json: the offline H5 packages the app opens its pages from.
 */
public class JsonAPIBean {
    private List<JsonDataBean> data;

    public List<JsonDataBean> getData() {
        return data;
    }
}
