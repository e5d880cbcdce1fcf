/*
 * Renders an image ad layer: createView makes a rounded image view that stretches its picture to
 * fill its bounds, and loadImage fetches the URL at the requested size with ImageWorker. The
 * drawable is set on the UI thread. The load callback then gets the bitmap's own size, unless the
 * view's activity has finished by then.
 */
package com.mpaas.cdp.ui.layer.substance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alipay.mobile.beehive.util.image.ImageWorker;
import com.alipay.mobile.beehive.util.image.ImageWorkerCallback;
import com.mpaas.cdp.biz.transport.AdExecutorService;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.ui.APRoundAngleImageView;
import com.mpaas.cdp.ui.layer.AbstractLayer;
import com.mpaas.cdp.util.AdLog;

import java.util.Map;

/**
 * 图片layer渲染
 */
public class ImgLayoutContent implements ILayoutContent{

	@Override
	public View createView(final Context context, final SpaceInfo spaceInfo, SpaceObjectInfo spaceObjectInfo) {
		ImageView imageView = new APRoundAngleImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
	
	@Override
	public void loadImage(final int width, final int height, View subStance, String url,
			final ILayoutContentLoadCallback iLayoutContentLoadCallback) {
		// 用数组以便在回调中置空
		final Context[] ctx = {subStance.getContext()};
		// The view must be the one createView returned, since it is cast to ImageView before the
		// try block.
		final ImageView imageView = (ImageView) subStance;
		try {
			ImageWorkerCallback callback = new ImageWorkerCallback() {
				@Override
				public void onSuccess(final String s, final BitmapDrawable drawable) {
					AdExecutorService.getInstance().excuteOnUIThread(new Runnable() {
						@Override
						public void run() {
							try {
								// The drawable is applied before the activity check, so a
								// finishing activity still gets the image but the callback is
								// skipped.
								imageView.setImageDrawable(drawable);
								if (ctx[0] != null && (!(ctx[0] instanceof Activity) || !(((Activity)ctx[0]).isFinishing()))) {
									if(iLayoutContentLoadCallback != null){
										AbstractLayer.ContentSize size = new AbstractLayer.ContentSize();
										// The size comes from the decoded bitmap itself rather
										// than from the width and height passed to loadImage.
										size.width = drawable.getBitmap().getWidth();
										size.height = drawable.getBitmap().getHeight();
										iLayoutContentLoadCallback.onSuccess(size);
									}
								} else {
									AdLog.d("layer show failed,activity finished");
									ctx[0] = null;
								}
							} catch (Exception e) {
								AdLog.e("layer show error ", e);
							}
						}
					});
				}

				@Override
				public void onStart(String s) {
				}

				@Override
				public void onProgress(String s, double v) {
				}

				// Start, progress, failure and cancel events are all ignored, so the load callback
				// hears only about successes.
				@Override
				public void onFailure(String s, int i, String s2) {
				}

				@Override
				public void onCancel(String s) {
				}
			};
			// ctx[0] still holds the view's context here; only the UI-thread runnable can clear
			// it.
			new ImageWorker(ctx[0]).loadImage(url, callback, width, height);
			AdLog.d("AbstractLayer.loadImage path:" + url + " " + width + " " + height);
		} catch (Exception e) {
			AdLog.w("layer imgload error:" + e);
		}
	}

	@Override
	public void setBitmapCache(Map<String, Bitmap> bitmapCache) {
	}
	
}
