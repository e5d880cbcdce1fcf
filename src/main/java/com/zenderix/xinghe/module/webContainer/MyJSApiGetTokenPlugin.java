/*
 * Bridges JavaScript calls from H5 pages to native app features: login token, logout, badges and
 * tabs, sharing, two payment channels, image preview, image picking with upload, camera and voice
 * recording, chat, version info, device id, dialogs and toasts. onPrepare registers each action
 * name and an activity-result listener. handleEvent matches the action case-insensitively. It
 * either answers at once through the bridge context or starts async work that answers later. The
 * latest bridge context, loading dialog and upload batch live in fields, so delayed answers go to
 * the page that called last. Most replies are JSON with a string code of "0" for success or "-1"
 * for failure, plus msg or data.
 */
package com.zenderix.xinghe.module.webContainer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.sdk.app.PayTask;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.Callback;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.event.body.PhotoAlbumPreview;
import com.zenderix.xinghe.http.APICompat;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.http.exception.IErrorException;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.module.bean.ResponseCompat;
import com.zenderix.xinghe.module.dialog.AppActivityDialog;
import com.zenderix.xinghe.module.letter.activity.AudioRecordActivity;
import com.zenderix.xinghe.module.letter.bean.OSSBean;
import com.zenderix.xinghe.module.letter.bean.SignBaseBean;
import com.zenderix.xinghe.module.letter.dialog.SignDialog;
import com.zenderix.xinghe.module.letter.util.LoadSoundUtils;
import com.zenderix.xinghe.module.message.bean.MessageBean;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.rx.DelayCall;
import com.zenderix.xinghe.ui.activity.PhotoAlbumPreviewActivity;
import com.zenderix.xinghe.ui.dialog.LoadingDialog;
import com.zenderix.xinghe.ui.dialog.PermissionRequireDialog;
import com.zenderix.xinghe.ui.dialog.ShareDialog;
import com.zenderix.xinghe.ui.photo.CameraActivity;
import com.zenderix.xinghe.upload.OSSUpLoad;
import com.zenderix.xinghe.utils.AppUtils;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.utils.IntentUtils;
import com.zenderix.xinghe.utils.Logger;
import com.zenderix.xinghe.utils.ShareUtils;
import com.zenderix.xinghe.widget.image.selector.ImageSelector;
import com.zenderix.xinghe.widget.image.selector.MultiCallback;
import com.zenderix.xinghe.widget.permission.Permission;
import com.zenderix.xinghe.widget.permission.PermissionManager;
import com.zenderix.xinghe.widget.toast.ToastManager;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each constant below is an action name the page calls. handleEvent compares them with
 * equalsIgnoreCase, so "GETTOKEN" matches getToken.
 */
public class MyJSApiGetTokenPlugin extends H5SimplePlugin {
    /**
     * 原生与js交互
     */
    //同步登录信息
    private static final String getToken = "getToken";
    //跳转红点提示
    private static final String showPage = "showPage";
    //官方客服
    private static final String goToCustom = "goToCustom";
    //loginout
    private static final String loginOut = "loginOut";
    //分享
    private static final String share = "share";
    //支付宝
    private static final String alipay = "alipay";
    //微信支付
    public static final String wechatPay = "wechatPay";
    //预览图片
    private static final String previewPicture = "previewPicture";
    //选择图片
    private static final String choicePicture = "choicePicture";
    //选择照片
    private static final String idCardPhoto = "idCardPhoto";
    //修改红点
    private static final String updateBadgeVal = "updateBadgeVal";
    //查看签名
    private static final String goToSign = "goToSign";
    //播放语音
    private static final String audiopay = "audiopay";
    //获取版本
    private static final String getVersion = "getVersion";
    //获取关于我哦们版本
    private static final String getVersionAboutUs = "getVersionAboutUs";
    //唤起消息页面
    private static final String openIm = "openIm";
    //录音页面
    private static final String editVoiceIntroduction = "editVoiceIntroduction";
    //app主页弹窗
    private static final String showAlertTip = "showAlertTip";
    //获取硬件id
    private static final String getDeviceuuid = "getDeviceuuid";
    //h5全局toast
    private static final String showOverallToast = "showOverallToast";
    //app底部导航栏切换
    private static final String switchTab = "switchTab";

    /**
     * Set on every handleEvent call. Upload, activity-result, dialog and other delayed answers
     * therefore go to whichever page made the most recent call.
     */
    private H5BridgeContext h5BridgeContext;
    /**
     * Bound to the activity of the latest choicePicture call. onInsert needs it set before it can
     * open the picker.
     */
    private ImageSelector imageSelector;
    /**
     * Replaced each time the upload credentials arrive. Its listener turns each finished upload
     * into bridge replies.
     */
    private OSSUpLoad load;
    /**
     * Credentials from the latest successful getOSSBean response. While set, a new pick starts its
     * uploads at once instead of parking the files.
     */
    private OSSBean ossBean;
    /**
     * URLs uploaded so far in the current batch. Emptied when a batch is picked and again after a
     * full batch is sent to the page.
     */
    private List<String> listMulti = new ArrayList<>();
    /**
     * Files picked before the credentials came back. onResponse uploads and clears them; onFailure
     * drops them.
     */
    private List<File> pendingImages;
    /**
     * Number of successful uploads the batch needs before its URLs are sent. It starts as the
     * count the page asked for. onSelect replaces it with the number actually picked, and it
     * returns to 0 after a batch is sent.
     */
    private int imageCount = 0;
    /**
     * Rebuilt for the calling activity on every handleEvent call. It is shown when a pick begins
     * and dismissed on an upload outcome or a credential failure.
     */
    private LoadingDialog mDialog;


    /**
     * Registers the action names with the filter. h5PageShouldLoadUrl is registered but has no
     * branch in handleEvent, so it reaches the final else and reports as not handled.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        //监听WebView的action
        filter.addAction("h5PageShouldLoadUrl");
        //获取token
        filter.addAction(getToken);
        //跳转红点提示
        filter.addAction(showPage);
        //修改红点
        filter.addAction(updateBadgeVal);
        //退出登录
        filter.addAction(loginOut);
        //官方客服
        filter.addAction(goToCustom);
        //分享
        filter.addAction(share);
        //支付宝
        filter.addAction(alipay);
        //微信支付
        filter.addAction(wechatPay);
        //预览图片
        filter.addAction(previewPicture);
        //选择图片
        filter.addAction(choicePicture);
        //上传照片
        filter.addAction(idCardPhoto);
        //查看签名
        filter.addAction(goToSign);
        //播放语音
        filter.addAction(audiopay);
        //获取版本
        filter.addAction(getVersion);
        filter.addAction(getVersionAboutUs);
        //唤起消息页面
        filter.addAction(openIm);
        //音频页面
        filter.addAction(editVoiceIntroduction);
        //app主页弹窗
        filter.addAction(showAlertTip);
        //获取硬件id
        filter.addAction(getDeviceuuid);
        //h5全局toast
        filter.addAction(showOverallToast);
        //app底部导航切换
        filter.addAction(switchTab);
        // Added here and removed in onRelease, so camera and recording results reach onGetResult
        // only while this plugin is live.
        H5ActivityResultManager.getInstance().put(onH5ActivityResult);
    }

    /**
     * 处理事件
     *
     * @param event   H5Event 含有参数，代表调用的事件
     * @param context H5BridgeContext 可以处理掉用结果
     * @return boolean
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // A new dialog is made on every call, even for actions that never show it, so the one in
        // use always belongs to the calling activity.
        mDialog = new LoadingDialog(context.getActivity());
        h5BridgeContext = context;
        String action = event.getAction();

        // requireNonNull throws a NullPointerException here for a context without an activity,
        // before any action runs.
        Intent intent = Objects.requireNonNull(h5BridgeContext.getActivity()).getIntent();
        String urlStr = intent.getStringExtra("url");

        // Runs for every action. A page whose launch URL contains the article detail path gets a
        // dark title text and a black back icon, whatever the action is.
        if (urlStr != null && urlStr.contains("articleDetail/index.html")) {
            event.getH5page().getH5TitleBar().setTitleTxtColor(ContextCompat.getColor(context.getActivity(), R.color.color_v2_282828));
            Glide.with(context.getActivity()).load(R.drawable.img_back_black).into(((ImageView)event.getH5page().getH5TitleBar().getContentView().findViewById(R.id.back)));
        }

        //获取token
        if (getToken.equalsIgnoreCase(action)) {
            // showLogin of "1" makes a failed call also post login_push. Pages outside the app's
            // offline package get "-1" even when a user is logged in, so the token only reaches
            // the app's own pages.
            JSONObject data = event.getParam();
            String showLogin = data.getString("showLogin");
            //只给应用自己的页面，判断是否登录
            if (!isAppPage(event)) {
                JSONObject object = new JSONObject();
                object.put("code", "-1");
                object.put("msg", "无权获取");
                context.sendBridgeResult(object);
            } else if (App.isLogin()) {
                JSONObject object = new JSONObject();
                object.put("code", "0");
                object.put("data", App.user.getToken());
                context.sendBridgeResult(object);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", "-1");
                object.put("msg", "用户未登录");
                context.sendBridgeResult(object);
                // Login is requested only after the failure reply has gone back, and only when the
                // page asked for it.
                if ("1".equals(showLogin)) {
                    EventHelper.postByTag("login_push");
                }
            }
        } else if (showPage.equalsIgnoreCase(action)) {
            // Only type letterDetail posts a navigation event, carrying the letter index. Any
            // other type still gets the success reply without doing anything.
            JSONObject object = event.getParam();
            String type = object.getString("type");
            if ("letterDetail".equals(type)) {
                JSONObject data = object.getJSONObject("data");
                int letterIndex = data.getIntValue("letterIndex");
                EventHelper.post("page_letter_detail",letterIndex);
            }
            JSONObject result = new JSONObject();
            result.put("code", "0");
            result.put("msg", "跳转成功");
            context.sendBridgeResult(result);
        } else if (updateBadgeVal.equalsIgnoreCase(action)) {
            JSONObject object = event.getParam();
            // getIntValue reads a missing key as 0. The pair is posted as (index, number), and no
            // bridge reply is sent.
            int index = object.getIntValue("index");
            int num = object.getIntValue("number");
            EventHelper.post("show_tab_index_message", new Pair<>(index, num));
        } else if (loginOut.equalsIgnoreCase(action)) {
            // The reply goes out before user data is cleared. login_push and login_out are then
            // posted in that order.
            JSONObject result = new JSONObject();
            result.put("code", "0");
            result.put("msg", "退出成功");
            context.sendBridgeResult(result);
            App.clearUserData();
            ToastManager.getInstance().show("已安全退出~");
            EventHelper.postByTag("login_push");
            EventHelper.postByTag("login_out");
        } else if (goToCustom.equalsIgnoreCase(action)) {
            JSONObject result = new JSONObject();
            // Not logged in: the failure reply goes first, then mpaas_customer_login is posted
            // instead of mpaas_customer.
            if (!App.isLogin()) {
                result.put("code", "-1");
                result.put("msg", "请先登录~");
                context.sendBridgeResult(result);
                EventHelper.postByTag("mpaas_customer_login");


            } else {
                result.put("code", "0");
                result.put("msg", "打开成功");
                context.sendBridgeResult(result);
                EventHelper.postByTag("mpaas_customer");
            }
        } else if (share.equalsIgnoreCase(action)) {
            // No bridge reply is sent. The channel chosen in the dialog is passed to ShareUtils
            // with the page's url, title, image and description.
            JSONObject data = event.getParam();
            String url = data.getString("url"), title = data.getString("title"),
                    des = data.getString("description"),
                    imageUrl = data.getString("imageUrl");
            ShareDialog shareDialog = new ShareDialog(event.getActivity());
            shareDialog.setOnItemClickListener(new Callback<Integer>() {
                @Override
                public void call(Integer share_media) {
                    ShareUtils.share(event.getActivity(), url, title, imageUrl, des,
                            share_media, null);

                }
            });
            shareDialog.show();
        } else if (alipay.equalsIgnoreCase(action)) {
            //调用
            JSONObject result = new JSONObject();
            // This reply only confirms that the call started. The payment outcome reaches the web
            // side separately as a payResult event.
            result.put("code", "0");
            result.put("msg", "调用成功");
            context.sendBridgeResult(result);

            String orderString = event.getParam().getString("orderString");
            Logger.e("支付宝请求数据---->", orderString);

            // PayTask.payV2 returns the payment result as a map once the payment flow ends. It
            // runs inside this Observable, which is composed with AsyncCall, rather than in the
            // branch itself.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    PayTask task = new PayTask(event.getActivity());
                    Map<String, String> result = task.payV2(orderString, true);

                    String msg = result.get("memo");
                    String status = result.get("resultStatus");
                    // The top page is looked up when the result arrives. The payResult event goes
                    // to whatever H5 page is on top then, and is skipped when there is none.
                    H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
                    H5Page h5Page = h5Service.getTopH5Page();

                    JSONObject object = new JSONObject();
                    int state = -1;
                    // resultStatus "9000" becomes state 0: a success payResult and onNext(true).
                    // "6001" becomes state 1: a cancel payResult and onNext(false). Any other
                    // value sends no payResult and ends in onError carrying the memo text.
                    switch (status) {
                        case "9000":
                            state = 0;
                            break;
                        case "6001":
                            state = 1;
                            break;
                        default:
                            state = -1;
                            break;
                    }
                    if (state == 0) {
                        object.put("code", 0);
                        object.put("msg", "支付成功");
                        if (h5Page != null) {
                            h5Page.getBridge().sendDataWarpToWeb("payResult", object, null);
                        }
                        emitter.onNext(true);
                        emitter.onComplete();
                    } else if (state == 1) {
                        object.put("code", -1);
                        object.put("msg", "用户取消支付");
                        if (h5Page != null) {
                            h5Page.getBridge().sendDataWarpToWeb("payResult", object, null);
                        }
                        emitter.onNext(false);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new IErrorException(msg));
                    }
                }
            }).compose(new AsyncCall<>()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean result) {
                    //支付成功提示
                    if (result) {
                        ToastManager.getInstance().show("支付成功");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Shows the memo from PayTask for every status other than the two mapped ones.
                    ToastManager.getInstance().show(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (wechatPay.equalsIgnoreCase(action)) {
            JSONObject result = new JSONObject();
            // The reply is sent before the request is built. This plugin does not report the
            // payment outcome.
            result.put("code", "0");
            result.put("msg", "调用成功");
            context.sendBridgeResult(result);

            JSONObject params = event.getParam();
            String timeStamp = params.getString("timeStamp");
            String sign = params.getString("sign");
            String prepayId = params.getString("prepayId");
            String nonceStr = params.getString("nonceStr");
            String appId = params.getString("appId");
            String partnerId = params.getString("partnerId");
            String packageValue = params.getString("packageValue");
            // The API object is created with the appId the page supplied, and the same appId is
            // put into the request. Every other field is copied from the page's parameters as
            // given.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(event.getActivity(), appId);
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            wxapi.sendReq(request);

            Logger.e("微信请求数据---->", timeStamp);
        } else if (previewPicture.equalsIgnoreCase(action)) {
            JSONObject object = event.getParam();
            // Each URL becomes one Album, in the order given.
            List<String> list = object.getJSONArray("urls").toJavaList(String.class);
            String index = object.getString("index");
            PhotoAlbumPreview albumPreview = new PhotoAlbumPreview();
            List<PhotoAlbumPreview.Album> albumList = new ArrayList<>(1);
            albumPreview.setAlbumList(albumList);

            // A missing index opens the first image; an index of "2" opens the third.
            if (index == null) {
                albumPreview.setIndex(0);
            } else {
                albumPreview.setIndex(Integer.parseInt(index));
            }

            for (int i = 0; i < list.size(); i++) {
                PhotoAlbumPreview.Album album = new PhotoAlbumPreview.Album();
                album.setUrl(list.get(i));
                albumList.add(album);
            }
            PhotoAlbumPreviewActivity.startSelf(event.getActivity(), albumPreview);
            // The success reply is sent after the preview activity has been started.
            JSONObject result = new JSONObject();
            result.put("code", "0");
            result.put("msg", "调用成功");
            context.sendBridgeResult(result);
        } else if (choicePicture.equalsIgnoreCase(action)) {
            //上传图片
            getOSSBean(event);

            // getOSSBean has already been called for the upload credentials. That request finishes
            // in the background, so the pick can end before the credentials arrive, which is why
            // onSelect may park the files.
            imageSelector = ImageSelector.with((FragmentActivity) event.getActivity());
            int albumCount = event.getParam().getIntValue("count");
            // Holds the requested count as the batch size until onSelect replaces it with the real
            // count.
            imageCount = albumCount;
            //判断是否有权限
            if (!PermissionManager.lacksPermission(event.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // lacksPermission false means storage access is already held, so the picker opens
                // at once.
                onInsert(albumCount);
            } else {
                checkPermissionToStartIntent((FragmentActivity) event.getActivity(), albumCount);
            }
        } else if (idCardPhoto.equalsIgnoreCase(action)) {
            //拍照界面（1.身份证正面 2.身份证反面）
            int type = event.getParam().getInteger("idtype");
            Intent cameraIntent = new Intent(event.getActivity(), CameraActivity.class);
            // idtype 1 keeps contentType 1; any other value, such as 2 or 3, becomes 2.
            cameraIntent.putExtra("contentType", type == 1 ? 1 : 2);
            // onGetResult checks request code 50003 for the camera result. No reply is sent here;
            // it comes from onGetResult.
            event.getActivity().startActivityForResult(cameraIntent, 50003);
        } else if (audiopay.equalsIgnoreCase(action)) {
            // Plays the sound on the caller's activity and replies success without waiting for
            // playback.
            LoadSoundUtils.getInstance().playSendLetterStay(event.getActivity());
            JSONObject object = new JSONObject();
            object.put("code", "0");
            object.put("msg", "播放成功");
            context.sendBridgeResult(object);
        } else if (getVersion.equalsIgnoreCase(action)) {
            //获取当前版本包信息
            JsonDataBean json = FormatPackageUrlUtil.getOffLinePkgInfo(event.getActivity());
            // The offline package info supplies the app id, and the AppInfo for that id supplies
            // the package version. data then holds the native version name under version, and an
            // apps object mapping that one app id to its package version.
            H5AppProvider appProvider = H5Utils.getProvider(H5AppProvider.class.getName());
            AppInfo appInfo = appProvider.getAppInfo(json.getApp_id());

            JSONObject object = new JSONObject();
            object.put("code", "0");
            JSONObject data = new JSONObject();
            JSONObject apps = new JSONObject();
            apps.put(appInfo.app_id, appInfo.version);
            data.put("version", AppUtils.getVerName());
            data.put("apps", apps);
            object.put("data", data);
            context.sendBridgeResult(object);
            LogUtils.e("getVersion", object.toJSONString());
        } else if (getVersionAboutUs.equalsIgnoreCase(action)) {
            //获取当前版本包信息
            JsonDataBean json = FormatPackageUrlUtil.getOffLinePkgInfo(event.getActivity());
            // Same reply as getVersion, without the log line.
            H5AppProvider appProvider = H5Utils.getProvider(H5AppProvider.class.getName());
            AppInfo appInfo = appProvider.getAppInfo(json.getApp_id());

            JSONObject object = new JSONObject();
            object.put("code", "0");
            JSONObject data = new JSONObject();
            JSONObject apps = new JSONObject();
            apps.put(appInfo.app_id, appInfo.version);
            data.put("version", AppUtils.getVerName());
            data.put("apps", apps);
            object.put("data", data);
            context.sendBridgeResult(object);
        } else if (switchTab.equalsIgnoreCase(action)) {
            JSONObject data = event.getParam();
            // Missing index reads as 0. No bridge reply is sent.
            int index = data.getIntValue("index");
            EventHelper.post("switch_tab", index);
        } else if (openIm.equalsIgnoreCase(action)) {
            String orderId = event.getParam().getString("orderId");
            // A new client and Retrofit instance are built on every call, with a 10 second connect
            // timeout. The base URL comes from the xinghe.server system property when it is set.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            APICompat apiCompat = new Retrofit.Builder().baseUrl(System.getProperty("xinghe.server", "https://api.app.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APICompat.class);

            Call<ResponseCompat<List<MessageBean>>> call = apiCompat.jsAPIOpenIm(orderId, App.TOKEN);
            call.enqueue(new retrofit2.Callback<ResponseCompat<List<MessageBean>>>() {
                @Override
                public void onResponse(Call<ResponseCompat<List<MessageBean>>> call, Response<ResponseCompat<List<MessageBean>>> response) {
                    // Only the first MessageBean is used. A missing body, missing data or empty
                    // list gets the same reply as a network failure.
                    if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                        List<MessageBean> mList = response.body().getData();
                        MessageBean bean = mList.get(0);
                        String fromUserId = bean.getUserMark();
                        String title = bean.getNickname();
                        Bundle bundle = new Bundle();
                        // Common phrases are passed only when some exist and quickDialogue is 1.
                        if (bean.getCommonPhrases() != null && !bean.getCommonPhrases().isEmpty() && bean.getQuickDialogue() == 1) {
                            bundle.putStringArrayList("show_common_phrases", (ArrayList) bean.getCommonPhrases());
                        }
                        bundle.putInt("quickDialogue", bean.getQuickDialogue());
                        // orderId and consultationTime are added together, and only when the bean
                        // has an order id.
                        if (bean.getOrderId() != null) {
                            bundle.putString("orderId", bean.getOrderId());
                            bundle.putLong("consultationTime", bean.getConsultationTime());
                        }
                        bundle.putInt("dialogue", bean.getDialogue());
                        bundle.putSerializable("messageBean", bean);
                        RongIM.getInstance().startConversation(event.getActivity(), Conversation.ConversationType.PRIVATE, fromUserId, title, bundle);
                        //调用成功回调
                        JSONObject result = new JSONObject();
                        result.put("code", "0");
                        result.put("msg", "打开成功");
                        context.sendBridgeResult(result);
                    } else {
                        //调用失败
                        JSONObject result = new JSONObject();
                        result.put("code", "-1");
                        result.put("msg", "网络错误,请检查网络连接");
                        context.sendBridgeResult(result);
                    }
                }

                @Override
                public void onFailure(Call<ResponseCompat<List<MessageBean>>> call, Throwable t) {
                    //调用失败
                    JSONObject result = new JSONObject();
                    result.put("code", "-1");
                    result.put("msg", "网络错误,请检查网络连接");
                    context.sendBridgeResult(result);
                }
            });
        } else if (editVoiceIntroduction.equalsIgnoreCase(action)) {
            // onGetResult pairs request code 50001 with result code 50002 and returns the audio
            // URL then. Nothing is sent here.
            Intent recordIntent = new Intent(event.getActivity(), AudioRecordActivity.class);
            event.getActivity().startActivityForResult(recordIntent, 50001);
        } else if (goToSign.equalsIgnoreCase(action)) {
            //查看签名
            if (!App.isLogin()) {
                // Not logged in: only the failure reply is sent, with no login prompt.
                JSONObject object = new JSONObject();
                object.put("code", "-1");
                object.put("msg", "用户未登录");
                context.sendBridgeResult(object);
            } else {
                // The success reply goes out before the list is fetched. A failed fetch later only
                // shows a toast and does not reach the page.
                JSONObject result = new JSONObject();
                result.put("code", "0");
                result.put("msg", "打开成功");
                context.sendBridgeResult(result);
                getSign(event);
            }
        } else if (showAlertTip.equalsIgnoreCase(action)) {
            // Answered before the dialog is built, so the reply does not depend on the image
            // loading.
            JSONObject object = new JSONObject();
            object.put("code", "0");
            object.put("msg", "调用成功");
            context.sendBridgeResult(object);

            JSONObject data = event.getParam();
            String img = data.getString("image");
            JSONObject clickAction = data.getJSONObject("action");
            // Without an action object the url is empty, so tapping the dialog opens nothing.
            loadActivityDialog(img, clickAction == null ? "" : clickAction.get("url").toString());
        } else if (getDeviceuuid.equalsIgnoreCase(action)) {
            JSONObject object = new JSONObject();
            object.put("code", "0");
            object.put("msg", "获取成功");
            JSONObject data = new JSONObject();
            // Returns App.deviceUUID under data.deviceuuid with a success code.
            data.put("deviceuuid", App.deviceUUID);
            object.put("data", data);
            context.sendBridgeResult(object);
        } else if (showOverallToast.equalsIgnoreCase(action)) {
            String msg = event.getParam().getString("msg");
            // A null or empty msg is ignored. No reply is sent either way.
            if (msg != null && !msg.equals("")) {
                ToastManager.getInstance().show(msg);
            }
        } else {
            // Unmatched actions report as not handled. Every matched branch returns true, even
            // those whose answer comes later or never.
            return false;
        }
        return true;
    }

    /**
     * Listener held by H5ActivityResultManager. It turns camera and recording results into bridge
     * replies for the latest context. Each check compares a distinct code pair, so at most one
     * reply goes out per result.
     */
    OnH5ActivityResult onH5ActivityResult = new OnH5ActivityResult() {
        @Override
        public void onGetResult(int requestCode, int resultCode, Intent intent) {
            if (h5BridgeContext == null) return; // this page's plugin never took a call
            //获取录音
            if (requestCode == 50001 && resultCode == 50002) {
                // audio_url from the recording screen becomes the reply data.
                String audioUrl = intent.getStringExtra("audio_url");
                JSONObject object = new JSONObject();
                object.put("code", "0");
                object.put("data", audioUrl);
                h5BridgeContext.sendBridgeResult(object);
            }
            //拍照返回图片路径
            if (requestCode == 50003 && resultCode == 50004) {
                // Result code 50004 returns outputFilePath as data.
                String imageUrl = intent.getStringExtra("outputFilePath");
                JSONObject object = new JSONObject();
                object.put("code", "0");
                object.put("data", imageUrl);
                h5BridgeContext.sendBridgeResult(object);
            }

            //拍照返回图片路径
            if (requestCode == 50003 && resultCode == 50005) {
                // 50005 gets the same reply as 50004.
                String imageUrl = intent.getStringExtra("outputFilePath");
                JSONObject object = new JSONObject();
                object.put("code", "0");
                object.put("data", imageUrl);
                h5BridgeContext.sendBridgeResult(object);
            }

            //上传失败
            if (requestCode == 50003 && resultCode == 50006) {
                // 50006 and 50007 both report an upload failure. Any other code pair sends
                // nothing.
                JSONObject object = new JSONObject();
                object.put("code", "-1");
                object.put("msg", "上传失败");
                h5BridgeContext.sendBridgeResult(object);
            }

            //上传失败
            if (requestCode == 50003 && resultCode == 50007) {
                JSONObject object = new JSONObject();
                object.put("code", "-1");
                object.put("msg", "上传失败");
                h5BridgeContext.sendBridgeResult(object);
            }
        }
    };

    /**
     * Whether the page is one of the app's own: the offline package's vhost, by scheme and host.
     */
    private static boolean isAppPage(H5Event event) {
        // Returns false when the package info is missing. The check compares only scheme and host,
        // so any path under the vhost passes, and a different scheme or host fails.
        JsonDataBean json = FormatPackageUrlUtil.getOffLinePkgInfo(event.getActivity());
        // String.valueOf turns a null URL into the text "null". That parses to a Uri with no
        // scheme, so the comparison fails.
        Uri page = Uri.parse(String.valueOf(event.getH5page().getUrl()));
        Uri app = json == null ? null : Uri.parse(json.getVhost());
        return app != null && app.getScheme().equals(page.getScheme()) && app.getHost().equals(page.getHost());
    }

    //app主页镶嵌图片活动
    private void loadActivityDialog(String image, String url) {

        // Uses the latest bridge context's activity, so the dialog appears on the page that called
        // last.
        AppActivityDialog dialog = new AppActivityDialog(h5BridgeContext.getActivity(), image);
        dialog.setAppActivityOnClickListener(new AppActivityDialog.AppActivityOnClickListener() {
            @Override
            public void updateOnClick() {
                // A null or empty url makes the tap do nothing.
                if (url != null && !url.equals("")) {
                    MPNebula.startUrl(url);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Undoes the registration made in onPrepare.
        H5ActivityResultManager.getInstance().remove(onH5ActivityResult);
    }


    /**
     * 选择图片接口
     *
     * @param album 相册数量
     */
    public void onInsert(int album) {
        // A count of 0 opens no picker and sends no reply.
        if (album == 0) {
            return;
        }
        // IMAGE is the request code handed to the picker, and the count caps how many images can
        // be chosen.
        imageSelector.startMultiAlbum(IMAGE, album, callback);

    }


    /**
     * Request code given to the multi-image picker.
     */
    public static final int IMAGE = 233;
    /**
     * Receives the picked files and starts one upload per file. uploadSuccess collects the URLs
     * until the batch is complete.
     */
    private MultiCallback callback = new MultiCallback() {
        @Override
        public void onSelect(List<File> list) {
            imageCount = list.size(); // the result goes out once all picked images are uploaded
            listMulti.clear();
            // The dialog shows while uploads run. The first successful upload or any failure
            // dismisses it.
            mDialog.show();
            // Credentials from an earlier fetch also count, so a pick can use the uploader that
            // already exists without waiting for the current fetch.
            if (ossBean != null) {
                for (int l = 0; l < list.size(); l++) {
                    load.uploadPicture(list.get(l).getAbsolutePath());
                }
            } else {
                pendingImages = list; // uploaded when the OSS token comes
            }
        }
    };

    /**
     * Fetches upload credentials with an empty parameter map and the user token. It builds the
     * uploader and its listener, then uploads any files parked in pendingImages.
     */
    private void getOSSBean(H5Event event) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        APICompat apiCompat = new Retrofit.Builder().baseUrl(System.getProperty("xinghe.server", "https://api.app.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APICompat.class);

        HashMap<String, Object> map = new HashMap<>();
        Call<ResponseCompat<OSSBean>> call = apiCompat.getOSSInfo(map, App.TOKEN);
        call.enqueue(new retrofit2.Callback<ResponseCompat<OSSBean>>() {
            @Override
            public void onResponse(Call<ResponseCompat<OSSBean>> call, Response<ResponseCompat<OSSBean>> response) {
                // An empty body takes the failure path, with the HTTP status message as the error.
                if (response.body() == null) {
                    onFailure(call, new IErrorException(response.message()));
                    return;
                }
                // Fields are copied from the response body into a new OSSBean, and the uploader is
                // set up with it.
                OSSBean bean = new OSSBean();
                bean.setRegion(response.body().getRegion());
                bean.setBucket(response.body().getBucket());
                bean.setAccessKeyId(response.body().getAccessKeyId());
                bean.setAccessKeySecret(response.body().getAccessKeySecret());
                bean.setSecurityToken(response.body().getSecurityToken());
                bean.setDomainName(response.body().getDomainName());
                bean.setExpiration(response.body().getExpiration());
                ossBean = bean;
                // Replaces any earlier uploader, so from now on only this fetch's listener answers
                // uploads.
                load = new OSSUpLoad();
                load.initSDK(event.getActivity(), ossBean);
                load.setOnOSSUpLoadListener(new OSSUpLoad.OSSUpLoadListener() {
                    @Override
                    public void uploadFail(String responseInfo) {
                        // Each failed file sends its own error reply. URLs already collected stay
                        // in listMulti.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        JSONObject result = new JSONObject();
                        result.put("code", "-1");
                        result.put("msg", "网络错误,请检查网络连接");
                        h5BridgeContext.sendBridgeResult(result);
                    }

                    @Override
                    public synchronized void uploadSuccess(String url) { // OSS calls back on its own threads
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        listMulti.add(url);
                        // With three files picked, imageCount is 3. The first two successes only
                        // add URLs; the third sends all three and resets the batch.
                        if (listMulti.size() == imageCount) {
                            JSONObject result = new JSONObject();
                            result.put("code", "0");
                            result.put("data", listMulti);
                            h5BridgeContext.sendBridgeResult(result);
                            listMulti.clear();
                            imageCount = 0;
                        }
                    }
                });
                // Files picked before the credentials came are uploaded now, then forgotten.
                if (pendingImages != null) {
                    for (File file : pendingImages) {
                        load.uploadPicture(file.getAbsolutePath());
                    }
                    pendingImages = null;
                }
            }

            @Override
            public void onFailure(Call<ResponseCompat<OSSBean>> call, Throwable t) {
                // Parked files are dropped, so a pick made before this failure is never uploaded.
                pendingImages = null;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                JSONObject result = new JSONObject();
                result.put("code", "-1");
                result.put("msg", "网络错误,请检查网络连接");
                h5BridgeContext.sendBridgeResult(result);
            }
        });

    }

    /**
     * 获取签名列表
     */
    private void getSign(H5Event event) {
        // Requests the signature list with an empty parameter map and the user token. On success a
        // SignDialog shows the returned data on the caller's activity; on failure the error
        // message is shown as a toast.
        HashMap<String, Object> map = new HashMap<>();
        HttpUtils.compat()
                .getSignList(map, App.TOKEN)
                .compose(new DelayCall<>())
                .subscribe(new HttpCallbackCompat<SignBaseBean>() {
                    @Override
                    public void onSuccess(SignBaseBean data, String msg) {
                        SignDialog dialog = new SignDialog(event.getActivity(), data);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        ToastManager.getInstance().show(msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 检查权限
     */
    private void checkPermissionToStartIntent(FragmentActivity context, int count) {
        // requestEach emits one Permission per name. buffer with the array length gathers them
        // into one list, and map yields true when the storage permission is among the granted
        // ones.
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        PermissionManager.with(context).requestEach(permissions)
                .buffer(permissions.length)
                .map(new Function<List<Permission>, Boolean>() {
                    @Override
                    public Boolean apply(List<Permission> results) {
                        for (Permission permission : results) {
                            if (permission.granted && permission.name.equals(permissions[0])) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasPermission) {
                        // Granted: the picker opens with the count from the page.
                        if (hasPermission) {
                            onInsert(count);
                        } else {
                            // Denied: a dialog that back and outside touches cannot dismiss offers
                            // the settings screen. Its cancel callback does nothing here, and the
                            // page gets no reply.
                            PermissionRequireDialog dialog = new PermissionRequireDialog(context,
                                    "权限申请",
                                    "在设置-应用-杏仁盒-权限中开启存储空间，以正常使用数据读取功能");
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnFunctionListener(new PermissionRequireDialog.OnFunctionListener() {
                                @Override
                                public void onSettingClick() {
                                    IntentUtils.toSetting();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                            dialog.show();
                        }
                    }
                });
    }

}
