// Stand-in for the mPaaS navigation ("...") menu view: a list of items and a view for each.
package com.alipay.mobile.nebula.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface H5NavMenuView {
    void setList(List<H5NavMenuItem> list);

    int getListCount();

    View getItemView(int position, ViewGroup parent);
}
