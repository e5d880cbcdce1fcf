/*
 * Keeps a list of toggleable holders and one shared open or closed flag, and passes each open and
 * close call on to the registered holders. add hands the shared duration and interpolator to the
 * holder's build before storing it, so holders added here are ready to animate. open and close act
 * only when the flag actually changes. bind snaps a newly bound view holder to the current flag
 * without animation.
 */
package com.zenderix.xinghe.widget.recycler.toggle;

import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public class ToggleHelper implements IToggle {
    /**
     * Registered holders in the order they were added; null entries are skipped when toggling.
     */
    private final List<IToggleHolder> mHolders = new LinkedList<>();

    private final int duration;
    private final Interpolator interpolator;
    private boolean isOpen = false;

    private ToggleHelper(int duration,
                         Interpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public static ToggleHelper create() {
        // The default is 250 ms with a linear interpolator.
        return new ToggleHelper(250, new LinearInterpolator());
    }

    public static ToggleHelper create(int duration, Interpolator interpolator) {
        return new ToggleHelper(duration, interpolator);
    }

    /**
     * 根据条目的类型添加条目的切换方法
     */
    public void add(IToggleHolder holder) {
        holder.build(duration, interpolator);
        mHolders.add(holder);
    }

    /**
     * 移除条目的切换
     */
    public void remove(IToggleHolder holder) {
        mHolders.remove(holder);
    }

    public void clear() {
        mHolders.clear();
    }

    /**
     * 打开所有的FasterHolder
     *
     * @param immediately 是否立即切换
     */
    @Override
    public void open(boolean immediately) {
        // A repeated open does nothing while the flag is already set, so running holder animations
        // are not restarted.
        if (isOpen) {
            return;
        }
        for (IToggleHolder holder : mHolders) {
            if (holder != null) {
                holder.open(immediately);
            }
        }
        isOpen = true;
    }

    /**
     * 关闭所有的FasterHolder
     *
     * @param immediately 是否立即切换
     */
    @Override
    public void close(boolean immediately) {
        if (!isOpen) {
            return;
        }
        for (IToggleHolder holder : mHolders) {
            if (holder != null) {
                holder.close(immediately);
            }
        }
        isOpen = false;
    }

    /**
     * 使得新添加的holder和当前状态保持一致
     */
    public void bind(RecyclerView.ViewHolder holder) {
        if (holder instanceof IToggleHolder) {
            // Uses immediate mode so a reused holder shows the current state without replaying the
            // animation.
            if (isOpen) {
                ((IToggleHolder) holder).open(true);
            } else {
                ((IToggleHolder) holder).close(true);
            }
        }
    }

    public boolean isOpen() {
        return isOpen;
    }
}
