package com.zenderix.xinghe.ui.bean;

/**
 * One country of assets/PhoneCode.json: its name, its name in English, its dialling code and the index letter it is
 * listed under.
 */
public class CountryCodeEntry {
    private String title;
    private String subTitle;
    private int code;
    private String index;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getCode() {
        return code;
    }

    public String getIndex() {
        return index;
    }
}
