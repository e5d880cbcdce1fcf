// Stand-in for the mPaaS H5 activity: one page (title bar over the web content) started from its extras, the
// page's start parameters; back goes back in the page's history first.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.view.H5TitleView;

/**
 * onCreate copies the extras into an H5Bundle and has the H5Service make the page. It stacks the
 * title bar above the content, unless showTitleBar is false, and the content takes the remaining
 * height. With no H5Service the activity finishes at once.
 */
public class H5PageActivity extends AppCompatActivity {
    private H5Page page;

    public static Intent intent(Context context, String url, Bundle params) {
        Intent intent = new Intent(context, H5PageActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        if (url != null) {
            intent.putExtra("url", url);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5Service service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        if (service == null) {
            finish();
            return;
        }
        Bundle params = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(params);
        page = service.createPage(this, bundle);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        H5TitleView title = page.getH5TitleBar();
        if (title != null && params.getBoolean("showTitleBar", true)) {
            title.openTranslucentStatusBarSupport(Color.TRANSPARENT);
            root.addView(title.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        root.addView(page.getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (page != null && page.getWebView().canGoBack()) {
            page.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
