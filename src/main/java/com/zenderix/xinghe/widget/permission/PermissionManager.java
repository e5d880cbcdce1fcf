/*
 * Turns runtime permission requests into RxJava streams. On each subscription, requestEach gives
 * an already granted permission an immediate result. Any other permission gets a PublishSubject
 * kept in a headless PermissionFragment, which completes that subject when the system reports the
 * answer. request folds those results into one Boolean.
 */
package com.zenderix.xinghe.widget.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 功能：运行时权限申请。通过一个无界面的 Fragment 发起申请并接收结果，
 * 已授予的权限不再申请，直接给出结果。
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    private final FragmentActivity activity;

    private PermissionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(FragmentActivity activity) {
        return new PermissionManager(activity);
    }

    /**
     * 是否缺少该权限
     */
    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 全部授予时为 true
     */
    public Observable<Boolean> request(final String... permissions) {
        // all emits false at the first denial, so a granted CAMERA followed by a denied
        // RECORD_AUDIO gives false; the Single is turned back into an Observable.
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /**
     * 每项权限给出一个结果，顺序同参数
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // defer runs the checks and the system request again for each subscription, and runs
        // nothing if no one subscribes.
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> pending = new ArrayList<>();
            PermissionFragment fragment = null;
            for (String permission : permissions) {
                if (!lacksPermission(activity, permission)) {
                    results.add(Observable.just(new Permission(permission, true)));
                    continue;
                }
                // The fragment is created only when some permission is missing.
                if (fragment == null) {
                    fragment = fragment();
                }
                PublishSubject<Permission> subject = fragment.subjects.get(permission);
                // An existing subject means this permission already waits for an answer, so it is
                // shared and not requested again.
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.subjects.put(permission, subject);
                    pending.add(permission);
                }
                results.add(subject);
            }
            // One system request covers all new permissions; fragment cannot be null here, because
            // pending only grows after fragment is set.
            if (!pending.isEmpty()) {
                fragment.requestPermissions(pending.toArray(new String[0]), PermissionFragment.REQUEST_CODE);
            }
            // concat keeps the argument order and moves to the next result only after the previous
            // one completes.
            return Observable.concat(results);
        });
    }

    private PermissionFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment immediately, so requestPermissions can be called on
            // it right away.
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public static class PermissionFragment extends Fragment {
        static final int REQUEST_CODE = 42;

        /**
         * Pending subjects, keyed by permission name; an entry lives from the request until its
         * result arrives.
         */
        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Callbacks with any other request code are ignored.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // Removing the subject lets a later request ask the system again.
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject != null) {
                    // An index with no grant entry counts as denied.
                    subject.onNext(new Permission(permissions[i], grantResults.length > i
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED));
                    subject.onComplete();
                }
            }
        }
    }
}
