/*
 * Opens the photo preview that PhotoAlbumPreviewActivity.startSelf starts from any activity, with
 * one URL picture and one local file. The test checks that the pager holds both pictures and
 * starts at the index the body names. A tap on a page finishes the preview.
 */
package com.zenderix.xinghe.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.event.body.PhotoAlbumPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * The photo preview that the H5 pages open: the pictures in a pager at the chosen one; a tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumPreviewTest {

    @Test
    public void thePreviewOpensAtTheChosenPictureAndATapClosesIt() {
        PhotoAlbumPreview.Album url = new PhotoAlbumPreview.Album();
        url.setUrl("https://img.example/a.jpg");
        PhotoAlbumPreview.Album local = new PhotoAlbumPreview.Album();
        local.setFile(new File("/sdcard/b.jpg"));
        PhotoAlbumPreview body = new PhotoAlbumPreview();
        body.setAlbumList(Arrays.asList(url, local));
        // Index 1 is the local file, so the pager must open on the second page.
        body.setIndex(1);

        // A plain Activity is enough to launch from; only the intent it starts is used.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoAlbumPreviewActivity.startSelf(from, body);
        Intent started = shadowOf(from).getNextStartedActivity();
        PhotoAlbumPreviewActivity preview = Robolectric.buildActivity(PhotoAlbumPreviewActivity.class, started).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
