package com.zenderix.xinghe.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.xinghe.event.Event;
import com.zenderix.xinghe.event.EventHelper;

import org.greenrobot.eventbus.Subscribe;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    /**
     * 获取 布局Id
     */
    protected abstract int layoutId();

    /**
     * Inflates layoutId() and binds the views, so subclasses see them in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Registered after onViewCreated has run, so sticky events find the subclass's views set up.
     */
    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventHelper.register(this);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        EventHelper.unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * The fragment's view; throws when there is none (before onCreateView or after
     * onDestroyView).
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    @CallSuper
    @Subscribe(sticky = true)
    public void onEventReceived(Event<?> event) {

    }
}
