/*
 * Binds one share target to a row: the pair's first value is a drawable resource id drawn above
 * the text, and its second value is the label.
 */
package com.zenderix.xinghe.ui.adapter;

import android.support.v4.util.Pair;
import android.support.v7.content.res.AppCompatResources;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.view.tui.TUITextView;
import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder;
import com.zenderix.xinghe.widget.recycler.adapter.Strategy;

public class ShareDialogStrategy extends Strategy<Pair<Integer, String>> {
    public void onBindViewHolder(FasterHolder holder, Pair<Integer, String> data) {
        TUITextView view = holder.findViewById(R.id.item);
        // updateDrawable must follow drawableTopDefault for the new top drawable to show on the
        // TUITextView.
        view.getUiHelper().drawableTopDefault(AppCompatResources.getDrawable(holder.getContext(), data.first)).updateDrawable();
        view.setText(data.second);
    }

    public int layoutId() {
        return R.layout.item_share_dialog;
    }
}
