// Stand-in for the mPaaS H5 bridge of a page: calls from the page go to the plugins by action name and their
// result back to the caller; named events with data go to the page's document.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5Bridge {
    private final H5Page page;

    H5Bridge(H5Page page) {
        this.page = page;
    }

    /** A bridge call: the result comes to callBack; false when no plugin takes the action. */
    public boolean sendToNative(String action, JSONObject param, H5CallBack callBack) {
        return page.dispatch(action, param, callBack);
    }

    /** Fires the event name on the page's document, its data in event.data; callBack gets what the script returns. */
    public void sendDataWarpToWeb(String name, JSONObject data, H5CallBack callBack) {
        String script = "(function(){var e=document.createEvent('Events');e.initEvent(" + JSON.toJSONString(name)
                + ",false,false);e.data=" + (data == null ? "{}" : data.toJSONString()) + ";document.dispatchEvent(e);})()";
        page.evaluate(script, callBack);
    }
}
