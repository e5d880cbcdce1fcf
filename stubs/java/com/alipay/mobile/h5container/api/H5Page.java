// Stand-in for the mPaaS H5 page: an Android WebView on the page's url, in the web content view and under the
// title bar that the registered view provider makes, with the registered user agent and error page; the page's
// script reaches the bridge through the "NebulaBridge" object (call(action, paramsJson, callbackId), answered
// through window.NebulaBridge_onResult(callbackId, result); startupParams() gives the start parameters).
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.LinkedHashMap;
import java.util.Map;

public class H5Page {
    private final Activity activity;
    private final Bundle params;
    private final WebView webView;
    private final View contentView;
    private final H5TitleView titleBar;
    private final H5Bridge bridge = new H5Bridge(this);
    private final Map<H5SimplePlugin, H5EventFilter> plugins = new LinkedHashMap<>();

    public H5Page(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params == null ? new Bundle() : params;
        H5ViewProvider views = H5Utils.getProvider(H5ViewProvider.class.getName());
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        H5UaProvider ua = H5Utils.getProvider(H5UaProvider.class.getName());
        if (ua != null) {
            settings.setUserAgentString(ua.getUa(settings.getUserAgentString()));
        }
        if (this.params.containsKey("backgroundColor")) {
            webView.setBackgroundColor(0xff000000 | this.params.getInt("backgroundColor"));
        }
        webView.addJavascriptInterface(new ScriptBridge(), "NebulaBridge");
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleBar != null && H5Page.this.params.getBoolean("readTitle", true)) {
                    titleBar.setTitle(title);
                }
            }
        });
        titleBar = views == null ? null : views.createTitleView(activity);
        if (titleBar != null && this.params.getString("defaultTitle") != null) {
            titleBar.setTitle(this.params.getString("defaultTitle"));
        }
        H5WebContentView content = views == null ? null : views.createWebContentView(activity);
        if (content != null && content.getContentView() instanceof ViewGroup) {
            ViewGroup holder = (ViewGroup) content.getContentView();
            if (this.params.getBoolean("pullRefresh")) {
                H5PullHeaderView header = views.createPullHeaderView(activity, holder);
                header.getContentView().setVisibility(View.GONE); // shown only while pulled
                holder.addView(header.getContentView());
            }
            holder.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView = holder;
        } else {
            contentView = webView;
        }
        for (H5SimplePlugin plugin : MPNebula.createPlugins()) {
            H5EventFilter filter = new H5EventFilter();
            plugin.onPrepare(filter);
            plugins.put(plugin, filter);
        }
        String url = this.params.getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    public WebView getWebView() {
        return webView;
    }

    public Bundle getParams() {
        return params;
    }

    /** The url the page shows now. */
    public String getUrl() {
        return webView.getUrl();
    }

    public H5TitleView getH5TitleBar() {
        return titleBar;
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    /** Hands the call to the first plugin that lists the action and takes it. */
    boolean dispatch(String action, JSONObject param, H5CallBack callBack) {
        H5Event event = new H5Event(action, param, this);
        H5BridgeContext context = new H5BridgeContext(activity, callBack);
        for (Map.Entry<H5SimplePlugin, H5EventFilter> entry : plugins.entrySet()) {
            if (entry.getValue().hasAction(action) && entry.getKey().handleEvent(event, context)) {
                return true;
            }
        }
        JSONObject error = new JSONObject();
        error.put("error", 1);
        error.put("errorMessage", "no plugin takes " + action);
        context.sendBridgeResult(error);
        return false;
    }

    void evaluate(String script, H5CallBack callBack) {
        H5Utils.runOnMain(() -> webView.evaluateJavascript(script, callBack == null ? null
                : value -> callBack.onCallBack(value != null && value.startsWith("{") ? JSON.parseObject(value) : null)));
    }

    /** The page's activity is gone: its plugins are released. */
    public void release() {
        for (H5SimplePlugin plugin : plugins.keySet()) {
            plugin.onRelease();
        }
        plugins.clear();
        webView.destroy();
    }

    private class ScriptBridge {
        @JavascriptInterface
        public void call(String action, String paramJson, String callbackId) {
            H5Utils.runOnMain(() -> dispatch(action, paramJson == null ? null : JSON.parseObject(paramJson),
                    result -> evaluate("window.NebulaBridge_onResult&&NebulaBridge_onResult("
                            + JSON.toJSONString(callbackId) + "," + JSON.toJSONString(result) + ")", null)));
        }

        @JavascriptInterface
        public String startupParams() {
            JSONObject json = new JSONObject();
            for (String key : params.keySet()) {
                json.put(key, params.get(key));
            }
            return json.toJSONString();
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            JSONObject param = new JSONObject();
            param.put("url", url);
            dispatch("h5PageShouldLoadUrl", param, null); // plugins observe; the page loads the url itself
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            H5ErrorPageView errorPage = H5Utils.getProvider(H5ErrorPageView.class.getName());
            if (errorPage != null && errorPage.enableShowErrorPage()) {
                errorPage.errorPageCallback(H5Page.this, view::loadDataWithBaseURL, failingUrl, errorCode, description, null);
            }
        }
    }
}
