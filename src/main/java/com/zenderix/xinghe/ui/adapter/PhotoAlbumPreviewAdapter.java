/*
 * A ViewPager adapter that shows album photos full-screen in BigImageView pages and recycles
 * detached pages through a local pool. A local file takes precedence over a URL, and tapping any
 * page calls the single-click listener.
 */
package com.zenderix.xinghe.ui.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.xinghe.event.body.PhotoAlbumPreview;
import com.zenderix.xinghe.utils.Utils;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;

import java.util.LinkedList;
import java.util.List;

public class PhotoAlbumPreviewAdapter extends PagerAdapter {
    private OnSingleClickListener onSingleClickListener;

    public interface OnSingleClickListener {
        void onSingleClick();
    }

    static {
        // BigImageViewer must be initialized with a Glide loader before any BigImageView is built,
        // so this runs when the class loads.
        BigImageViewer.initialize(GlideImageLoader.with(Utils.getApp()));
    }

    private List<PhotoAlbumPreview.Album> mList;
    /**
     * Pool of pages removed by destroyItem, reused by instantiateItem in FIFO order before a new
     * view is created.
     */
    private LinkedList<BigImageView> mCacheList = new LinkedList<>();

    public PhotoAlbumPreviewAdapter(List<PhotoAlbumPreview.Album> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BigImageView imageView;
        // Only newly created views get a progress indicator, and a reused view keeps its own. The
        // click listener is reset on every reuse.
        if (mCacheList.isEmpty()) {
            imageView = new BigImageView(container.getContext());
            imageView.setProgressIndicator(new ProgressPieIndicator());
        } else {
            imageView = mCacheList.removeFirst();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSingleClickListener != null) {
                    onSingleClickListener.onSingleClick();
                }
            }
        });
        // A non-null file is shown through a file URI; otherwise the URL is used only when it is
        // non-null and non-empty, and a reused view then keeps its previous image.
        if (mList.get(position).getFile() == null) {
            if (mList.get(position) != null && mList.get(position).getUrl() != null && !mList.get(position).getUrl().equals("")) {
                imageView.showImage(Uri.parse(mList.get(position).getUrl()));
            }
        } else {
            imageView.showImage(Uri.fromFile(mList.get(position).getFile()));
        }

        // The page fills the pager, and the returned view is itself the key object that
        // isViewFromObject compares.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The detached page goes back into the pool instead of being discarded, so the number of
        // views created stays near the number of pages the pager keeps alive.
        mCacheList.add((BigImageView) object);
    }

    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        this.onSingleClickListener = onSingleClickListener;
    }
}
