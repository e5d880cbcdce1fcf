/*
 * Keeps a fixed set of fragments in one container and shows one at a time. create builds the
 * helper and, after a restore, takes back the saved index and the fragments the FragmentManager
 * restored by tag; switchFragment adds any fragment still missing in the same transaction, then
 * hides every fragment but the chosen one. The host must call onSaveInstanceState from its own
 * save hook for the index to survive.
 */
package com.zenderix.xinghe.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 功能：在一个容器里切换多个 Fragment（首页 Tab）。首次切换时创建全部 Fragment（各页之间互发事件），之后只做显示/隐藏
 */
public final class FragmentHelper {

    /**
     * Bundle key under which currentIndex is saved.
     */
    private static final String KEY_INDEX = "fragment_helper_index";

    private final FragmentManager fragmentManager;
    private final int containerId;
    /**
     * datas and fragments are parallel arrays; a fragment's position in datas fixes its tag.
     */
    private final FragmentData[] datas;
    private final Fragment[] fragments;
    /**
     * -1 means no fragment has been shown yet.
     */
    private int currentIndex = -1;

    private FragmentHelper(FragmentManager fragmentManager, int containerId, FragmentData[] datas) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.datas = datas;
        this.fragments = new Fragment[datas.length];
    }

    /**
     * With a saved state, the fragments that the FragmentManager restored are taken back by tag.
     */
    public static FragmentHelper create(FragmentManager fragmentManager, int containerId, Bundle savedInstanceState, FragmentData... datas) {
        FragmentHelper helper = new FragmentHelper(fragmentManager, containerId, datas);
        if (savedInstanceState != null) {
            // Only stored; nothing is shown until the host calls switchFragment.
            helper.currentIndex = savedInstanceState.getInt(KEY_INDEX, -1);
            for (int i = 0; i < datas.length; i++) {
                // A slot stays null when no fragment with that tag was restored, and
                // switchFragment then creates it.
                helper.fragments[i] = fragmentManager.findFragmentByTag(helper.tag(i));
            }
        }
        return helper;
    }

    private String tag(int index) {
        // For index 1 and class a.B the tag is "FragmentHelper:1:a.B"; it must stay the same
        // across restarts for the restore lookup.
        return "FragmentHelper:" + index + ":" + datas[index].fragmentClass.getName();
    }

    public void switchFragment(int index) {
        // Out-of-range indexes are ignored and currentIndex stays unchanged.
        if (index < 0 || index >= datas.length) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                try {
                    // newInstance needs an accessible no-argument constructor; any failure becomes
                    // an IllegalStateException.
                    fragments[i] = datas[i].fragmentClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + datas[i].fragmentClass, e);
                }
                transaction.add(containerId, fragments[i], tag(i));
            }
            if (i != index) {
                transaction.hide(fragments[i]);
            } else {
                transaction.show(fragments[i]);
            }
        }
        // commitAllowingStateLoss lets a switch made after the state was saved still go through
        // instead of throwing.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    /**
     * The fragment at index, or null before the first switch.
     */
    public Fragment getFragmentByIndex(int index) {
        return index < 0 || index >= fragments.length ? null : fragments[index];
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_INDEX, currentIndex);
    }

    public static final class FragmentData {
        final Class<? extends Fragment> fragmentClass;

        private FragmentData(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public static FragmentData create(Class<? extends Fragment> fragmentClass) {
            return new FragmentData(fragmentClass);
        }
    }
}
