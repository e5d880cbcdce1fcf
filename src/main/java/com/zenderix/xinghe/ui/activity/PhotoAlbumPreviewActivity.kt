/*
 * Shows a full-screen, swipeable preview of an album, starting at a chosen picture. startSelf
 * posts the album as a sticky "photo_album_preview" event and then starts the activity. When the
 * event is delivered, onEventReceived builds the pager adapter, so the screen gets its data from
 * the event bus and not from the Intent. A single tap on a page closes it with a fade-out
 * transition.
 */
package com.zenderix.xinghe.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseActivity
import com.zenderix.xinghe.event.Event
import com.zenderix.xinghe.event.EventHelper
import com.zenderix.xinghe.event.body.PhotoAlbumPreview
import com.zenderix.xinghe.ui.adapter.PhotoAlbumPreviewAdapter
import kotlinx.android.synthetic.main.activity_photo_album_preview.*

/**
 * <pre>
 *   desc  : 图片预览
 * </pre>
 */
class PhotoAlbumPreviewActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_photo_album_preview
    }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onEventReceived(event: Event<*>) {
        // The type check guards the cast below, and any other event is ignored.
        if (event.tag == "photo_album_preview" && event.body is PhotoAlbumPreview) {
            (event.body as PhotoAlbumPreview).apply {
                val photoAlbumPreviewAdapter = PhotoAlbumPreviewAdapter(albumList)
                photoAlbumPreviewAdapter.setOnSingleClickListener {
                    finish()
                }
                viewpager.adapter = photoAlbumPreviewAdapter
                // The page is selected after the adapter is attached, because the pager has no
                // pages to move to before that.
                viewpager.setCurrentItem(index)
                // Keeps three pages on each side of the current one alive, so nearby pictures are
                // not rebuilt while swiping.
                viewpager.offscreenPageLimit = 3
            }
        }
    }

    override fun finish() {
        superFinish()
        // The transition has to be set right after finishing for the exit animation to replace the
        // default one.
        overridePendingTransition(R.anim.keep_activity, R.anim.out_alpha)
    }

    companion object {
        @JvmStatic
        fun startSelf(activity: Activity, body: PhotoAlbumPreview) {
            // The sticky post comes before startActivity, so the event is already waiting when the
            // new screen starts listening.
            EventHelper.postSticky("photo_album_preview", body)
            activity.startActivity(Intent(activity, PhotoAlbumPreviewActivity::class.java))
            activity.overridePendingTransition(R.anim.in_alpha, R.anim.keep_activity)
        }
    }
}
