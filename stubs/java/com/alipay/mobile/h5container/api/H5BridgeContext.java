// Stand-in for the mPaaS H5 bridge context: it carries a call's result back to the caller, once, on the main
// thread, as it was when sent (the container serialises it at once); results sent after the first are dropped.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5BridgeContext {
    private final Activity activity;
    private H5CallBack callBack;

    H5BridgeContext(Activity activity, H5CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public Activity getActivity() {
        return activity;
    }

    public synchronized boolean sendBridgeResult(JSONObject result) {
        final H5CallBack target = callBack;
        callBack = null;
        if (target == null) {
            return false;
        }
        final JSONObject sent = result == null ? null : JSON.parseObject(result.toJSONString());
        H5Utils.runOnMain(() -> target.onCallBack(sent));
        return true;
    }
}
