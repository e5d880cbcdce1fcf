// Stand-in for JiGuang JMLink (cn.jiguang.jmlinksdk.api.JMLinkAPI), which routes deep links into the app. No link
// service can be had here, so only a link that opens the app directly is routed: once init has run, routerV2 reads
// the link's query parameters, keeps them for getParam and hands them to the registered handler.
package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class JMLinkAPI {
    private static final JMLinkAPI instance = new JMLinkAPI();
    private Context context;
    private JMLinkResponse handler;
    private Map<String, String> params = new LinkedHashMap<>();

    public static JMLinkAPI getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(JMLinkResponse handler) {
        this.handler = handler;
    }

    public void routerV2(Uri uri) {
        if (context == null || uri == null || uri.isOpaque()) return;
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) map.put(name, uri.getQueryParameter(name));
        params = map;
        if (handler != null) {
            JMLinkResponseObj obj = new JMLinkResponseObj();
            obj.paramMap = map;
            obj.uri = uri;
            obj.source = uri.getHost() == null ? "" : uri.getHost();
            obj.type = "scheme";
            handler.response(obj);
        }
    }

    public String getParam(String name) {
        return params.get(name);
    }
}
