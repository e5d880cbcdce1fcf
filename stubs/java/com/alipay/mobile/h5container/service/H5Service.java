// Stand-in for the mPaaS H5 container service: it makes pages (an Android WebView on the page's url), opens
// them in the stand-in page activity and keeps the open pages; a page goes when its activity is destroyed.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.mpaas.nebula.adapter.api.H5PageActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class H5Service {
    private final List<H5Page> pages = new ArrayList<>();

    public H5Service(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityDestroyed(Activity activity) {
                for (Iterator<H5Page> it = pages.iterator(); it.hasNext(); ) {
                    H5Page page = it.next();
                    if (page.getActivity() == activity) {
                        it.remove();
                        page.release();
                    }
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        H5Page page = new H5Page(activity, bundle.getParams());
        pages.add(page);
        return page;
    }

    public void startPageFromActivity(Activity activity, H5Bundle bundle) {
        Bundle params = bundle.getParams();
        activity.startActivity(H5PageActivity.intent(activity, params == null ? null : params.getString("url"), params));
    }

    /** The page made last that is still open, or null. */
    public H5Page getTopH5Page() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Every open page, oldest first. */
    public List<H5Page> getPages() {
        return new ArrayList<>(pages);
    }
}
