/*
 * Connects a SignDialog's dismiss image and seven-day row to the dialog's onClick, and detaches
 * both listeners on unbind. The binding keeps a reference to the dialog until unbind clears it.
 */
package com.zenderix.xinghe.module.letter.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public final class SignDialog_ViewBinding implements Unbinder {
    private SignDialog target;

    private View imgDismissView;
    private View llSevenDayView;

    /**
     * Searches the dialog window's decor view, and findRequiredView fails if either id is missing
     * from it.
     */
    public SignDialog_ViewBinding(SignDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SignDialog_ViewBinding(final SignDialog target, View source) {
        this.target = target;

        imgDismissView = Utils.findRequiredView(source, R.id.img_dismiss, "method 'onClick'");
        // Both views call the same onClick, which must tell them apart by the clicked view, and
        // the debouncing listener drops rapid repeat clicks.
        imgDismissView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        llSevenDayView = Utils.findRequiredView(source, R.id.ll_seven_day, "method 'onClick'");
        llSevenDayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of passing quietly, because target is the only sign of a
        // live binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        imgDismissView.setOnClickListener(null);
        imgDismissView = null;
        llSevenDayView.setOnClickListener(null);
        llSevenDayView = null;
    }
}
