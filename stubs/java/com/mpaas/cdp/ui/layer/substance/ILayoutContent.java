// Stand-in for the mPaaS CDP layer content: makes the ad's view and loads it.
package com.mpaas.cdp.ui.layer.substance;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;

import java.util.Map;

public interface ILayoutContent {
    View createView(Context context, SpaceInfo spaceInfo, SpaceObjectInfo spaceObjectInfo);

    void loadImage(int width, int height, View view, String url, ILayoutContentLoadCallback callback);

    void setBitmapCache(Map<String, Bitmap> bitmapCache);
}
