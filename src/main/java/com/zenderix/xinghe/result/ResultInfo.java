package com.zenderix.xinghe.result;

import android.content.Intent;

/**
 * 功能：页面返回的结果。success 即 resultCode == RESULT_OK；data 是返回的 Intent，可能为 null。
 */
public class ResultInfo {
    public final boolean success;
    public final Intent data;

    public ResultInfo(boolean success, Intent data) {
        this.success = success;
        this.data = data;
    }
}
