// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): what subclasses move and switch.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshKernel {
    /** Moves the content down to spinner pixels. */
    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    RefreshKernel setState(RefreshState state);
}
