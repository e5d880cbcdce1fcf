/*
 * Starts an activity by class and hands its result to a Callback through one headless
 * ResultFragment, added to the activity under TAG. startForResult stores the callback by request
 * code in that fragment and launches from it, so the result comes back to the fragment's
 * onActivityResult, which looks the callback up, removes it and calls it.
 */
package com.zenderix.xinghe.result;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

/**
 * 功能：启动页面并以回调接收结果，不必在 Activity 中重写 onActivityResult。
 * 通过一个无界面的 Fragment 启动和接收。
 */
public class ActivityResultManager {

    private static final String TAG = "ActivityResultManager";

    private final FragmentActivity activity;

    private ActivityResultManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public static ActivityResultManager with(FragmentActivity activity) {
        return new ActivityResultManager(activity);
    }

    public void startForResult(Class<?> cls, int requestCode, Callback callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // Committed at once rather than queued, so the fragment is attached before it starts
            // the activity below.
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        // A second request with the same code replaces the earlier callback.
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static class ResultFragment extends Fragment {
        final SparseArray<Callback> callbacks = new SparseArray<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            if (callback != null) {
                callbacks.remove(requestCode);
                callback.onActivityResult(new ResultInfo(resultCode == Activity.RESULT_OK, data));
            }
        }
    }
}
