// Stand-in for the mPaaS title bar view of a page.
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5TitleView {
    View getContentView();

    void setTitle(String title);

    void setTitleTxtColor(int color);

    /** The container asks for the status bar above the title in this colour. */
    void openTranslucentStatusBarSupport(int color);
}
