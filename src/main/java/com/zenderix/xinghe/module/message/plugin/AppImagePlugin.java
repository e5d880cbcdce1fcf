/*
 * Keeps the IM kit's stock image-picking plugin and swaps only its panel icon for the app's photo
 * drawable.
 */
package com.zenderix.xinghe.module.message.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zenderix.xinghe.R;

import io.rong.imkit.plugin.ImagePlugin;

public class AppImagePlugin extends ImagePlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_message_extension_photo);
    }

}
