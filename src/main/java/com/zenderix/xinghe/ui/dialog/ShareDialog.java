/*
 * Shows a share dialog docked to the bottom of the screen, with two share targets in a horizontal
 * list. The constructor builds the item list and FasterAdapter up front. onContentViewSet attaches
 * the adapter to recyclerContent and sizes the window. setOnItemClickListener closes the dialog
 * and then reports the chosen position to a callback supplied by the caller.
 */
package com.zenderix.xinghe.ui.dialog;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseDialog;
import com.zenderix.xinghe.base.Callback;
import com.zenderix.xinghe.ui.adapter.ShareDialogStrategy;
import com.zenderix.xinghe.utils.ScreenUtils;
import com.zenderix.xinghe.view.DisableRecyclerView;
import com.zenderix.xinghe.widget.recycler.adapter.FasterAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialog {

    private ShareDialogStrategy strategy;
    private FasterAdapter<Pair<Integer, String>> adapter;
    /**
     * Package-private so the binding class can assign it; it must be non-null by the time
     * onContentViewSet runs.
     */
    DisableRecyclerView recyclerContent;
    private byte[] mapByteArray;

    public ShareDialog(Context context) {
        super(context);
        // Insertion order fixes the positions: the first pair added is position 0 and the second
        // is position 1, the values the item callback receives.
        List<Pair<Integer, String>> list = new ArrayList<>();
        list.add(new Pair<Integer, String>(R.drawable.icon_share_wechat, "微信好友"));
        list.add(new Pair<Integer, String>(R.drawable.icon_share_firend_cricle, "朋友圈"));
        strategy = new ShareDialogStrategy();
        // Load-more and empty views are turned off, so the adapter shows only the two entries.
        adapter = new FasterAdapter.Builder<Pair<Integer, String>>()
                .loadMoreEnabled(false)
                .emptyEnabled(false)
                .fillData(list, strategy)
                .build();
    }

    /**
     * Bound to the cancel text by the binding class; it only closes the dialog.
     */
    void onClicked() {
        dismiss();
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onContentViewSet() {
        // Widens the window to the full screen width, e.g. 1080 px on a screen 1080 px wide, and
        // docks it to the bottom edge.
        getWindow().getAttributes().width = ScreenUtils.getScreenWidth();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        recyclerContent.setAdapter(adapter);
        recyclerContent.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerContent.setLayoutManager(layoutManager);
    }

    public void setOnItemClickListener(final Callback<Integer> callback) {
        adapter.setOnItemClickListener(new FasterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FasterAdapter adapter, View view, int position) {
                // Dismisses first, so the callback runs with the dialog already closing.
                dismiss();
                callback.call(position);
            }
        });
    }

    public void setByteArray(byte[] mapByteArray) {
        this.mapByteArray = mapByteArray;
    }


}
