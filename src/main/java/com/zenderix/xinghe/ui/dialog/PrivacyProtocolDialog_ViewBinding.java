/*
 * Attaches debounced click listeners to the privacy_protocol_no and privacy_protocol_ok views,
 * both calling onViewClicked, and removes them in unbind; no dialog fields are assigned, so the
 * dialog sees only the clicked view.
 */
package com.zenderix.xinghe.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public final class PrivacyProtocolDialog_ViewBinding implements Unbinder {
    private PrivacyProtocolDialog target;

    private View view2131297259;
    private View view2131297260;

    public PrivacyProtocolDialog_ViewBinding(PrivacyProtocolDialog target) {
        // Looks the views up in the window's decor view, so the content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyProtocolDialog_ViewBinding(final PrivacyProtocolDialog target, View source) {
        this.target = target;

        View view;
        // Both views must exist in the layout; otherwise the lookup fails with the given
        // description.
        view = Utils.findRequiredView(source, R.id.privacy_protocol_no, "method 'onViewClicked'");
        view2131297259 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_protocol_ok, "method 'onViewClicked'");
        view2131297260 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws; after the first call target is null and both listeners are
        // removed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131297259.setOnClickListener(null);
        view2131297259 = null;
        view2131297260.setOnClickListener(null);
        view2131297260 = null;
    }
}
