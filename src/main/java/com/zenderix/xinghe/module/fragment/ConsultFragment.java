/*
 * Shows the consult screen as embedded H5 container pages and reacts to app events. onViewCreated
 * builds two FrameLayout pages inside a ViewPager tied to a MagicIndicator tab bar. initJsonBean
 * then parses the h5_json.json asset into baseBean and uses its first entry: a logged-in user with
 * a nonzero role type gets one work page via openWork, and everyone else gets the two tabbed pages
 * via initPager. initJsonBean runs again on pull-to-refresh and on login and logout events,
 * rebuilding the pages each time. onEventReceived also handles share, customer-chat and
 * login-prompt events.
 */
package com.zenderix.xinghe.module.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseViewPagerAdapter;
import com.zenderix.xinghe.base.MVPFragment;
import com.zenderix.xinghe.event.Event;
import com.zenderix.xinghe.module.bean.JsonAPIBean;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.module.consult.contact.ConsultContact;
import com.zenderix.xinghe.module.consult.dialog.CallCustomerDialog;
import com.zenderix.xinghe.module.consult.presenter.ConsultPresenter;
import com.zenderix.xinghe.ui.activity.LoginActivity;
import com.zenderix.xinghe.ui.dialog.ShareDialog;
import com.zenderix.xinghe.utils.Logger;
import com.zenderix.xinghe.utils.Utils;
import com.zenderix.xinghe.utils.WeChatShareManager;
import com.zenderix.xinghe.widget.ConsultTabAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.jetbrains.annotations.NotNull;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class ConsultFragment extends MVPFragment<ConsultPresenter> implements ConsultContact.View, OnRefreshListener {
    /**
     * Not assigned in this class; onViewCreated dereferences swipeLayout and the views below right
     * after super.onViewCreated, so they must be set by then.
     */
    SmartRefreshLayout swipeLayout;
    MagicIndicator indicator;
    ViewPager pager;
    LinearLayout llBar;
    FrameLayout workContainer;
    LinearLayout normalContainer;
    private ConsultTabAdapter tabAdapter;
    /**
     * Created in onViewCreated as the two pager pages; openConsult and openNow swap an H5 page
     * into each.
     */
    private FrameLayout consultContainer, nowContainer;


    /**
     * Parsed config. It keeps its previous value if reading the asset throws IOException, and the
     * login event handlers reload only once it holds at least one entry.
     */
    JsonAPIBean baseBean = null;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireNonNull throws if the fragment is no longer attached to a context.
        swipeLayout.setBackgroundColor(ContextCompat.getColor(
                Objects.requireNonNull(this.getContext()), R.color.white));
        swipeLayout.setOnRefreshListener(this);

        consultContainer = new FrameLayout(requireContext());
        nowContainer = new FrameLayout(requireContext());

        List<String> titles = new ArrayList<>();
        titles.add("心理咨询");
        if (App.isLogin() && App.user != null && App.user.getRoleType() != 0) {
            titles.add("即时疏导");
        } else
            titles.add("即时疏导");

        // ConsultTabAdapter takes a Kotlin function, so the Java lambda must return Unit.INSTANCE;
        // a tab tap selects the pager page with the same index.
        tabAdapter = new ConsultTabAdapter(titles, index -> {
            pager.setCurrentItem(index);
            return Unit.INSTANCE;
        });

        CommonNavigator navigator = new CommonNavigator(requireContext());
        navigator.setAdapter(tabAdapter);
        navigator.setAdjustMode(false);

        indicator.setNavigator(navigator);

        // Keeps the indicator in step with the pager, so swiping pages also moves the selected
        // tab.
        ViewPagerHelper.bind(indicator, pager);

        // Page order must match the tab order: index 0 is consultContainer and index 1 is
        // nowContainer, because tab taps go through setCurrentItem(index).
        View[] views = {consultContainer, nowContainer};
        CharSequence[] charSequences = {"心理咨询", "即时疏导",};
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(views, charSequences);
        pager.setAdapter(adapter);

        // Runs last, after the adapter is attached, since initPager calls notifyDataSetChanged on
        // it.
        initJsonBean();
    }

    /**
     * Role type seen at the last login_in that triggered a reload, or -1 for none; -1 makes the
     * next login_in reload.
     */
    private int userRoleType = -1;

    /**
     * Re-reads the asset on every call instead of reusing baseBean. Try-with-resources closes the
     * reader even when reading fails. Only the first data entry is used.
     */
    private void initJsonBean() {
        try (InputStreamReader reader = new InputStreamReader(Objects.requireNonNull(getActivity()).getAssets()
                .open("h5_json.json"))) {
            baseBean = new Gson().fromJson(new JsonReader(reader), new TypeToken<JsonAPIBean>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (baseBean != null && baseBean.getData() != null
                && !baseBean.getData().isEmpty()) {
            // Example: a logged-in user with role type 2 gets openWork, while role type 0 or a
            // logged-out user gets the tabbed initPager.
            if (App.isLogin() && App.user != null && App.user.getRoleType() != 0) {
                openWork(baseBean.getData().get(0));
            } else {
                initPager();
            }
        }

        // Runs whether or not the asset parsed. The JMLink values reach the web layer only when a
        // top H5 page exists, under the event name JMLinkstartParamsAndroid.
        if (App.JMLinkAPIUrl != null) {
            Logger.e("XHSplashActivity", "JMLinkAPI url = " + App.JMLinkAPIUrl);
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            H5Page h5Page = h5Service.getTopH5Page();
            JSONObject params = new JSONObject();
            params.put("url", App.JMLinkAPIUrl);
            params.put("source", App.JMLinkAPISource);
            params.put("eventType", App.JMLinkAPIEventType);

            if (h5Page != null) {
                h5Page.getBridge().sendDataWarpToWeb("JMLinkstartParamsAndroid", params, null);
            }
        }
    }

    /**
     * Switches to the tabbed layout by hiding llBar and workContainer and showing normalContainer,
     * then loads both tabs from the same entry. Callers check that baseBean has data first.
     */
    private void initPager() {
        llBar.setVisibility(View.GONE);
        normalContainer.setVisibility(View.VISIBLE);
        workContainer.setVisibility(View.GONE);
        openConsult(baseBean.getData().get(0));
        openNow(baseBean.getData().get(0));
        // Tells the pager its pages changed after the H5 views were swapped in.
        Objects.requireNonNull(pager.getAdapter()).notifyDataSetChanged();
    }


    /**
     * Builds the page URL by appending a fixed path to vhost; for example, vhost X gives
     * X/www/mentorlist/index.html. A null or empty vhost leaves the tab as it was.
     */
    public void openConsult(JsonDataBean data) {
        if (data.getVhost() != null && !data.getVhost().equals("")) {
            String url = data.getVhost() + "/www/mentorlist/index.html";

            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName());
            H5Bundle bundle = new H5Bundle();
            Bundle params = new Bundle();
            params.putString("appId", data.getApp_id());
            params.putString("url", url);
            params.putBoolean("showOptionMenu", false);
            params.putInt("backgroundColor", 0xffffff);
            params.putInt("refreshBGColor", 0xffffff);
            params.putBoolean("pullRefresh", true);
            params.putBoolean("pullRefresh", true);
            bundle.setParams(params);

            // Each call creates a new H5 page, and removeAllViews drops the old one first so
            // refreshes do not stack pages. finishRefresh then stops the pull-to-refresh
            // animation.
            if (h5Service != null) {
                H5Page h5Page = h5Service.createPage(getActivity(), bundle);
                consultContainer.removeAllViews();
                consultContainer.addView(h5Page.getContentView(), MATCH_PARENT, MATCH_PARENT);
                swipeLayout.finishRefresh();
            }
        }
    }

    /**
     * Same steps as openConsult, but loads /www/talentlist/index.html and shows the option menu.
     */
    public void openNow(JsonDataBean data) {
        if (data.getVhost() != null && !data.getVhost().equals("")) {
            String url = data.getVhost() + "/www/talentlist/index.html";
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName());
            H5Bundle bundle = new H5Bundle();
            Bundle params = new Bundle();
            params.putString("appId", data.getApp_id());
            params.putString("url", url);
            params.putBoolean("showOptionMenu", true);
            params.putInt("backgroundColor", 0xffffff);
            params.putInt("refreshBGColor", 0xffffff);
            params.putBoolean("pullRefresh", true);
            params.putBoolean("pullRefresh", true);
            bundle.setParams(params);

            if (h5Service != null) {
                H5Page h5Page = h5Service.createPage(getActivity(), bundle);
                nowContainer.removeAllViews();
                nowContainer.addView(h5Page.getContentView(), MATCH_PARENT, MATCH_PARENT);
                swipeLayout.finishRefresh();
            }
        }
    }


    /**
     * Switches to the work layout before the vhost check, so an empty vhost still hides the tabbed
     * layout. The page uses /www/mentorwork/index.html on a 0xf6f8fc background.
     */
    public void openWork(JsonDataBean data) {
        llBar.setVisibility(View.VISIBLE);
        normalContainer.setVisibility(View.GONE);
        workContainer.setVisibility(View.VISIBLE);

        if (data.getVhost() != null && !data.getVhost().equals("")) {
            String url = data.getVhost() + "/www/mentorwork/index.html";
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName());
            H5Bundle bundle = new H5Bundle();
            Bundle params = new Bundle();
            params.putString("appId", data.getApp_id());
            params.putString("url", url);
            params.putBoolean("showOptionMenu", false);
            params.putInt("backgroundColor", 0xf6f8fc);
            params.putInt("refreshBGColor", 0xffffff);
            params.putBoolean("pullRefresh", true);
            bundle.setParams(params);

            if (h5Service != null) {
                H5Page h5Page = h5Service.createPage(getActivity(), bundle);
                workContainer.setVisibility(View.VISIBLE);
                workContainer.removeAllViews();
                workContainer.addView(h5Page.getContentView(), MATCH_PARENT, MATCH_PARENT);
                swipeLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onEventReceived(@NotNull Event<?> event) {
        switch (event.tag) {
            case "login_out": {
                // Clearing the role makes the next login_in reload; the reload here re-runs the
                // login and role check to pick the layout.
                userRoleType = -1;
                if (baseBean != null && baseBean.getData() != null
                        && !baseBean.getData().isEmpty()) {
                    initJsonBean();
                }
                break;
            }
            case "login_in": {
                if (baseBean != null && baseBean.getData() != null
                        && !baseBean.getData().isEmpty()) {
                    // Reloads only for the first login_in since start or logout, or when the role
                    // type differs from the last one seen; a repeated login_in with the same role
                    // does nothing.
                    if (this.userRoleType == -1 || this.userRoleType != App.user.getRoleType()) {
                        this.userRoleType = App.user.getRoleType();
                        initJsonBean();
                    }
                }
                break;
            }
            case "mpaas_share": {
                ShareDialog shareDialog = new ShareDialog(getContext());
                // The clicked item's value is not read; any choice shares the same text to WeChat
                // with the friends share type.
                shareDialog.setOnItemClickListener(integer -> {
                    WeChatShareManager shareManager = WeChatShareManager.getInstance(Utils.getApp());
                    shareManager.initWechatShare(getContext());
                    shareManager.shareByWeChat(shareManager.getShareContentText("测试文字"), WeChatShareManager.WECHAT_SHARE_TYPE_FRIENDS);
                });
                shareDialog.show();
                break;
            }
            case "mpaas_customer": {
                // Logged-out users are sent to login and the presenter is not called.
                if (!App.isLogin()) {
                    LoginActivity.startSelf(getActivity());
                    return;
                }
                // getCustomerInfo delivers its result to this callback. The chat then opens as a
                // private RongIM conversation with the customer's target id and nickname, with
                // headImg passed in the extras bundle.
                mPresenter.getCustomerInfo(customerInfoBean -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("headImg", customerInfoBean.getHeadImg());
                    RongIM.getInstance()
                            .startConversation(getActivity(), Conversation.ConversationType.PRIVATE,
                                    customerInfoBean.getTargetId(),
                                    customerInfoBean.getNickname(), bundle);
                });
                break;
            }
            case "mpaas_customer_login": {
                CallCustomerDialog callCustomerDialog = new CallCustomerDialog(Objects.requireNonNull(getContext()));
                callCustomerDialog.setHeartSingleOnClickListener(() -> LoginActivity.startSelf(getActivity()));
                callCustomerDialog.show();
                break;
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_consult;
    }

    /**
     * Pull-to-refresh reloads everything through initJsonBean; the open methods end the refresh
     * with finishRefresh once a page is created.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initJsonBean();
    }
}
