package com.zenderix.xinghe.widget.recycler.toggle;

import android.view.animation.Interpolator;

/**
 * ToggleHelper hands every holder its duration and interpolator through build before it uses it.
 */
@SuppressWarnings("unused")
public interface IToggleHolder extends IToggle {
    /**
     * 生成和布局切换动画相关的参数
     *
     * @param duration     时长
     * @param interpolator 切换效果
     */
    void build(int duration, Interpolator interpolator);
}
