/*
 * Shows a user-center web page inside the fragment through the H5 container framework. The page
 * address comes from the first entry of a JSON asset: initJsonBean parses the asset into baseBean
 * and calls openH5, which builds the URL, creates an H5 page and swaps its view into flContainer.
 * Pull-to-refresh reads the asset again, while a "login_in" event reopens the page from the
 * baseBean already parsed.
 */
package com.zenderix.xinghe.module.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseFragment;
import com.zenderix.xinghe.event.Event;
import com.zenderix.xinghe.module.bean.JsonAPIBean;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

public class MineFragment2 extends BaseFragment implements OnRefreshListener {

    FrameLayout flContainer;
    SmartRefreshLayout swipeLayout;
    JsonAPIBean baseBean = null;

    @Override
    protected int layoutId() {
        return R.layout.fragment_mine_2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // swipeLayout must already be bound when super.onViewCreated returns, since it is used
        // right after.
        swipeLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.white));
        swipeLayout.setOnRefreshListener(this);
        initJsonBean();
    }

    private void initJsonBean() {
        // If opening or reading the asset throws IOException, baseBean keeps its earlier value, so
        // a failed refresh reopens the page from the last good parse.
        try (InputStreamReader reader = new InputStreamReader(Objects.requireNonNull(getActivity()).getAssets().open("h5_json.json"))) {
            baseBean = new Gson().fromJson(new JsonReader(reader), new TypeToken<JsonAPIBean>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the first data entry is used; a null or empty list leaves the container unchanged.
        if (baseBean != null && baseBean.getData() != null && !baseBean.getData().isEmpty()) {
            openH5(baseBean.getData().get(0));
        }
    }

    public void openH5(JsonDataBean json) {
        if (json.getVhost() != null && !json.getVhost().equals("")) {
            // For vhost "abc" the URL becomes "abc/www/userCenter/index.html"; a null or empty
            // vhost skips page creation altogether.
            String url = json.getVhost() + "/www/userCenter/index.html";
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            H5Bundle mpaasBundle = new H5Bundle();
            Bundle params = new Bundle();
            params.putString("appId", json.getApp_id());
            params.putString("url", url);
            params.putBoolean("showOptionMenu", false);
            params.putInt("backgroundColor", 0xF6F8FC);
            params.putInt("refreshBGColor", 0xFFFFFF);
            params.putBoolean("pullRefresh", true);
            params.putString("transparentTitle", "always");

            mpaasBundle.setParams(params);

            // The refresh indicator is finished only on this path, after the new page's view has
            // replaced whatever flContainer held.
            if (h5Service != null) {
                H5Page h5Page = h5Service.createPage(getActivity(), mpaasBundle);
                flContainer.removeAllViews();
                flContainer.addView(h5Page.getContentView());
                swipeLayout.finishRefresh();
            }

        }
    }

    @Override
    public void onEventReceived(Event<?> event) {
        // Unlike onRefresh, this reuses the cached baseBean rather than reading the asset again.
        if ("login_in".equals(event.tag)) {
            if (baseBean != null && baseBean.getData() != null && !baseBean.getData().isEmpty()) {
                openH5(baseBean.getData().get(0));
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initJsonBean();
    }
}
