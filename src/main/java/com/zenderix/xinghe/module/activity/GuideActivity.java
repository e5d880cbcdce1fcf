/*
 * Runs a four-page onboarding pager and then hands off to MainActivity. getAdapter passes the four
 * guide layouts from getRes to a GuideViewPager and wires btn_in on the last page to
 * onPageScrollDone. onPageScrollDone starts MainActivity and finishes this screen. onCreate calls
 * the empty additionalInit hook after the base setup. onActivityResult also starts MainActivity
 * when the exchange-user request comes back with RESULT_OK.
 */
package com.zenderix.xinghe.module.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.ui.activity.MainActivity;
import com.zenderix.xinghe.utils.BarUtils;
import com.zenderix.xinghe.utils.IntentUtils;

public class GuideActivity extends com.zenderix.xinghe.base.GuideActivity {
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply for it leads to MainActivity.
     */
    private static final int REQUEST_CODE_EXCHANGE_USER = 0x0010;

    @Override
    public int[] getRes() {
        return new int[]{R.layout.guide_1, R.layout.guide_2, R.layout.guide_3, R.layout.guide_4};
    }

    @Override
    protected boolean calScrollToEntry() {
        return true;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        additionalInit();
    }

    /**
     * Empty hook run after super.onCreate, so a subclass override sees whatever the base onCreate
     * set up.
     */
    protected void additionalInit() {

    }

    @Override
    protected void onContentViewSet(Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(this, true);
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    protected void hideBottomUIMenu() {

        // API 12 to 18 get hidden navigation plus fullscreen. API 19 and up also add
        // IMMERSIVE_STICKY, so bars shown by a swipe hide again. API 11 and below are left
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            //for new api versions.

            View decorView = getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);

        }

    }

    @Override
    public void onPageScrollDone() {
        IntentUtils.gotoActivity(this, MainActivity.class, true);
        finish();
    }

    @Override
    protected PagerAdapter getAdapter() {
        return new GuideViewPager(getRes(), this) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = (View) super.instantiateItem(container, position);
                // Only the last page gets the btn_in listener; with four layouts, getCount() - 1
                // is position 3.
                if (position == this.getCount() - 1) {
                    view.findViewById(R.id.btn_in).setOnClickListener(v -> GuideActivity.this.onPageScrollDone());
                }
                return view;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EXCHANGE_USER && resultCode == RESULT_OK) {
            IntentUtils.gotoActivity(this, MainActivity.class, true);
        }
    }
}
