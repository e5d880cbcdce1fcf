/*
 * Base screen that keeps text at its default scale, sets a light status bar, inflates and binds
 * the subclass layout, registers for events, hides the soft keyboard on outside touches and adds a
 * slide-out animation to finish. Subclasses supply layoutId and onContentViewSet, which onCreate
 * calls in that order.
 */
package com.zenderix.xinghe.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.event.Event;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.utils.BarUtils;
import com.zenderix.xinghe.utils.LayoutAdaption;
import com.zenderix.xinghe.utils.SoftKeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity 基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so AppCompat can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * 禁掉系统对字体大小的缩放，避免字体出现问题。
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Resets the scale on each call and only updates when it differs, so a user setting of 1.3
        // still renders text at 1.0.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this,true);
        setContentView(layoutId());
        // Binding must follow setContentView so the views exist. onContentViewSet then sees bound
        // fields, and event registration comes last so handlers can use them.
        ButterKnife.bind(this);
        onContentViewSet(savedInstanceState);
        EventHelper.register(this);
        LayoutAdaption.setCustomDensity(this,getApplication());

    }


    /**
     * 过滤触摸事件时不需要隐藏软键盘的View
     * 如果没有特殊要求不需要重写
     */
    protected View[] touchHideSoftKeyboardFilterViews(){
        return null;
    }


    /**
     * 分发触摸事件，点击非软键盘区域隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if (delegateDispatchTouchEvent()) {
            // Runs before normal dispatch and never consumes the event; the return value always
            // comes from super.
            SoftKeyboardUtils.delegateDispatchTouchEvent(this,ev,touchHideSoftKeyboardFilterViews());
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean delegateDispatchTouchEvent(){
        return true;
    }

    /**
     * Finishes without the slide animation that finish adds.
     */
    protected final void superFinish() {
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 控制重新启动
     */
    protected boolean restartLauncherActivity() {
        return true;
    }


    /**
     * 获取 布局Id
     */
    protected abstract int layoutId();


    /**
     * 设定 contentView
     *
     * @param savedInstanceState
     */
    protected abstract void onContentViewSet(Bundle savedInstanceState);


    @CallSuper
    @Subscribe(sticky = true)
    public void onEventReceived(Event<?> event) {

    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first so unregister is skipped if registration never happened, for instance when
        // onCreate failed before EventHelper.register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventHelper.unregister(this);
        }
    }
}
