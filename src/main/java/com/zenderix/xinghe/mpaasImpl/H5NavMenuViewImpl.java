/*
 * Adapts a list of navigation menu items into views for the web container's menu: setList stores
 * the list, its size is reported as the count, and each row is inflated with that item's name as
 * its text.
 */
package com.zenderix.xinghe.mpaasImpl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.H5NavMenuItem;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.zenderix.xinghe.R;

import java.util.List;

public class H5NavMenuViewImpl implements H5NavMenuView {

    private List<H5NavMenuItem> menuList;

    @Override
    public void setList(List<H5NavMenuItem> list) {
        menuList = list;
    }

    @Override
    public int getListCount() {

        // Before setList is called, or after it receives null, the menu reports zero items.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public View getItemView(int position, ViewGroup viewGroup) {

        if (menuList == null) {
            return null;
        }

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.h5_navigation_menu_item, viewGroup, false);

        TextView textView = view.findViewById(R.id.tv_name);
        textView.setText(menuList.get(position).name);

        return view;
    }
}
