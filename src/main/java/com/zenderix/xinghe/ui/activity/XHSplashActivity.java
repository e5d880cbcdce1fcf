/*
 * Runs the launch screen: it forces the font scale, builds a SplashLoader and shows a seconds
 * countdown on the skip button. It registers a deep-link handler and may report a channel id. When
 * the loader finishes or fails, goToNext shows the privacy dialog on first run and then opens
 * GuideActivity, through the delayed-intent dispatcher or after a storage permission request. The
 * loader and the countdown are both bound to lifecycleSubject, and onDestroy ends them by emitting
 * event 3.
 */
package com.zenderix.xinghe.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.JMLinkResponse;
import cn.jiguang.jmlinksdk.api.JMLinkResponseObj;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.constant.Constants;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.SplashEntry;
import com.zenderix.xinghe.helper.DelayIntentDispatcher;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.activity.GuideActivity;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.rx.LifecycleTransformer;
import com.zenderix.xinghe.rx.RxUtils;
import com.zenderix.xinghe.rx.SplashLoader;
import com.zenderix.xinghe.ui.dialog.PrivacyProtocolDialog;
import com.zenderix.xinghe.utils.BarUtils;
import com.zenderix.xinghe.utils.InitUtil;
import com.zenderix.xinghe.utils.Logger;
import com.zenderix.xinghe.utils.SharedPreferenceUtils;
import com.zenderix.xinghe.view.tui.TUITextView;
import com.zenderix.xinghe.widget.permission.Permission;
import com.zenderix.xinghe.widget.permission.PermissionManager;
import com.zenderix.xinghe.widget.toast.ToastManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class XHSplashActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "XHSplashActivity";
    /**
     * BehaviorSubject replays its latest event to late subscribers, so a stream bound after
     * onDestroy has emitted 3 still sees it.
     */
    private final BehaviorSubject<Integer> lifecycleSubject = BehaviorSubject.create();
    private SplashLoader loader;
    private ImageView ivContent;
    private TUITextView btnSkip;
    /**
     * Splash length in seconds; the loader gets DELAY*1000 = 1000 ms, and the countdown label
     * subtracts the tick index from it.
     */
    private static final int DELAY = 1;

    public XHSplashActivity() {
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Pins fontScale to 1.0 on every call, so the user's system font-size setting does not enlarge
     * this screen's text; updateConfiguration runs only when the scale differs.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0F) {
            configuration.fontScale = 1.0F;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }

        return resources;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        BarUtils.setStatusBarLightMode(this, true);
        this.ivContent = findViewById(R.id.iv_content);
        this.btnSkip = findViewById(R.id.btn_skip);
        this.btnSkip.setOnClickListener(this);
        // init must run before start, because start calls loader.process and init is what builds
        // the loader.
        this.init();
        // Deep-link setup runs here only when the libraries are already initialized; otherwise it
        // waits for initLib after the privacy dialog is accepted.
        if (InitUtil.INSTANCE.isReal()) {
            initML();
        }
        this.start();
    }

    private void initML() {
        Uri uri = getIntent().getData();
        // The callback copies the link's uri, source and type into App; it calls toString on each,
        // so all three must be non-null.
        JMLinkAPI.getInstance().register(new JMLinkResponse() {
            @Override
            public void response(JMLinkResponseObj jResObj) {
                //解析JMLinkResponseObj对象,获取传入参数信息
                Logger.e(TAG, "replay = " + jResObj.paramMap + " " + jResObj.uri + " " + jResObj.source + " " + jResObj.type);
                App.setJMLinkInfo(jResObj.uri.toString(), jResObj.source.toString(), jResObj.type.toString());
            }
        });

        // Routes this launch intent's data URI, which may be null on a normal launcher start,
        // through the link SDK before the u_id parameter is read.
        JMLinkAPI.getInstance().routerV2(uri);

        String u_id = JMLinkAPI.getInstance().getParam("u_id");
        Logger.e(TAG, "JMLinkAPI" + " u_id = " + u_id);

        // A channel report is sent only for a non-null, non-empty u_id; the signature is the MD5
        // of deviceUUID, then u_id, then the salt literal, concatenated in that order.
        if (u_id != null && !u_id.equals("")) {
            Map<String, Object> map = new HashMap<>();
            map.put("channelName", u_id);
            map.put("deviceuuid", App.deviceUUID);
            map.put("md5", md5(App.deviceUUID + u_id + "CHANNEL_SALT_PLACEHOLDER"));
            HttpUtils.compat()
                    .setChannel(map)
                    .compose(new AsyncCall<>())
                    .subscribe(new HttpCallbackCompat<Object>() {
                        @Override
                        public void onSuccess(Object data, String message) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or "" for null or empty input or if MD5 is unavailable.
     */
    public static String md5(String string) {

        if (TextUtils.isEmpty(string)) {

            return "";

        }

        MessageDigest md5 = null;

        try {

            md5 = MessageDigest.getInstance("MD5");

            byte[] bytes = md5.digest(string.getBytes());

            String result = "";

            for (byte b : bytes) {

                // Masking with 0xff turns the signed byte into 0..255; a byte of 0x0A gives "a",
                // which is padded to "0a" so every byte adds exactly two characters.
                String temp = Integer.toHexString(b & 0xff);

                if (temp.length() == 1) {

                    temp = "0" + temp;

                }

                result += temp;

            }

            return result;

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

        }

        return "";

    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_skip) {
            this.loader.doSkip();
        }

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void checkPermissionToStartIntent(final Intent intent) {
        final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // requestEach emits one Permission per requested name, and buffer(1) gathers them into a
        // single list; the map yields true only if some entry has the storage name and is granted.
        PermissionManager.with(this).requestEach(permissions).buffer(permissions.length).map(new Function<List<Permission>, Boolean>() {
            public Boolean apply(List<Permission> permissionList) {
                Iterator<Permission> iterator = permissionList.iterator();

                Permission permission;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    permission = iterator.next();
                } while (!permission.granted || !permission.name.equals(permissions[0]));

                return true;
            }
        }).subscribe(new Consumer<Boolean>() {
            // Starts the target and finishes the splash as soon as the permission result arrives.
            public void accept(Boolean isGranted) {
                startActivity(intent);
                XHSplashActivity.this.finish();
            }
        });
    }

    private void start() {
        long delay = 2;
        // Emits 0 and then 1, one second apart and starting at once, so with DELAY = 1 the label
        // reads "1s" and then "0s". Event 3 from onDestroy cuts the countdown short.
        Observable.intervalRange(0L, delay, 0L, 1000L, TimeUnit.MILLISECONDS)
                .compose(new AsyncCall())
                .compose(bindLifecycle(3))
                .subscribe(new Consumer<Long>() {
                    public void accept(Long aLong) {
                        btnSkip.setText("跳过广告 " + (DELAY - aLong) + "s");
                    }
                });
        // Success and failure both lead on to goToNext; on failure the throwable's message is
        // toasted first.
        this.loader.process(new Action() {
            public void run() {
                goToNext();
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) {
                ToastManager.getInstance().show(throwable.getMessage());
                goToNext();
            }
        });
    }

    private void init() {
        // For a logged-in user, the IM connection, token and push registration start before the
        // splash delay begins.
        if (App.user != null) {
            App.connectIM(App.user.getIMToken());
            App.initToken();
            App.registerUserPush();

        }
        Observable necessaryObservable = Observable.just(new Object());
        // Offline step: clears App.TOKEN and loads the single cached SplashEntry, if one exists,
        // for display, then emits once and completes. It subscribes on the main thread because
        // showData touches views.
        Observable offlineObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                App.TOKEN = null;
                SplashEntry splashEntry = DaoManager.getInstance().getSplashEntryDao().queryBuilder().unique();
                if (splashEntry != null) {
                    showData(splashEntry.getTitle(), splashEntry.getImageUrl(), splashEntry.getJumpUrl());
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        this.loader = (new SplashLoader.Builder()).delayMilli(DELAY*1000).necessaryNetworkConfig(necessaryObservable).offlineConfig(offlineObservable).build();
    }

    private void showData(String title, String imageUrl, String jumpUrl) {
        if (!this.isFinishing() && this.ivContent != null) {
        }

    }

    private void goToNext() {
        // The first_install_protocol_5 flag defaults to true, so the dialog appears until it is
        // confirmed. Cancel finishes the activity and ends the process; confirm stores false,
        // initializes the libraries and continues.
        if (SharedPreferenceUtils.getBoolean("first_install_protocol_5", true)) {
            PrivacyProtocolDialog protocolDialog = new PrivacyProtocolDialog(this);
            protocolDialog.setOnDialogClickListener(new PrivacyProtocolDialog.OnDialogClickListener() {
                @Override
                public void onCancelClick() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onConfirmClick() {
                    SharedPreferenceUtils.putBoolean("first_install_protocol_5", false);
                    initLib();
                    startApp();
                }
            });
            protocolDialog.show();
            return;
        }
        startApp();
    }

    //同意后再初始化第三方库
    private void initLib() {
        InitUtil.INSTANCE.realInit(App.app);
        initML();
    }

    private void startApp() {
        SharedPreferenceUtils.getBoolean(Constants.SPLASH_GUIDE, true);
        Intent intent = new Intent(this, GuideActivity.class);
        // If the dispatcher is holding activity launches, the intent is queued with it and the
        // splash closes without a permission request.
        if (DelayIntentDispatcher.getInstance().isActivityDelaying()) {
            DelayIntentDispatcher.getInstance().putDelayActivity(intent);
            finish();
        } else {
            checkPermissionToStartIntent(intent);
        }

        // Both animations are keep_activity, so switching screens shows no visible transition.
        this.overridePendingTransition(R.anim.keep_activity, R.anim.keep_activity);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Emitting 3 ends every stream bound with bindLifecycle(3); the loader is null-checked
        // because the activity may be destroyed before init built it.
        this.lifecycleSubject.onNext(3);
        if (this.loader != null) {
            this.loader.recycle();
        }

    }

    /**
     * Wraps RxUtils.bindLifecycle over this activity's subject; a stream bound with an event ends
     * when that event is emitted, and onDestroy emits only 3.
     */
    public <T> LifecycleTransformer<T> bindLifecycle(int event) {
        return RxUtils.bindLifecycle(this.lifecycleSubject, event);
    }
}
