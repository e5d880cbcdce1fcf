/*
 * Renders a Lottie animation layer. createView builds a CDPLottiePlayer from the space object's
 * href URL and its LOTTIE_DEFAULT_RES ext value. loadImage then initializes the animation on a
 * background executor. On success it shows and plays the animation on the UI thread before calling
 * the load callback.
 */
package com.mpaas.cdp.ui.layer.substance;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.lottie.LottieComposition;
import com.mpaas.cdp.biz.misc.AdMisc;
import com.mpaas.cdp.biz.transport.AdExecutorService;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.ui.layer.AbstractLayer;
import com.mpaas.cdp.util.AdLog;
import com.mpaas.mobile.beehive.lottie.CDPLottiePlayer;

import java.util.Map;

/**
 * Lottie layer渲染
 */
public class LottieLayoutContent implements ILayoutContent {

	@Override
	public   View createView(Context context, final SpaceInfo spaceInfo, SpaceObjectInfo spaceObjectInfo) {
		// Degrade checking is on only when the space ext value LOWERDEVICE_SENSITIVE is exactly
		// "true"; any other or missing value turns it off.
		final boolean checkDegrade = TextUtils.equals(AdMisc.getValueInSpaceExtInfo(spaceInfo, "LOWERDEVICE_SENSITIVE"), "true");
		return new CDPLottiePlayer(context, spaceObjectInfo.getHrefUrl(), null,SpaceInfo.spaceObjectInfoExtInfo(spaceObjectInfo, "LOTTIE_DEFAULT_RES"),checkDegrade);
	}

	@Override
	public void loadImage(int width, int height, View subStance, String url,
			final ILayoutContentLoadCallback loadCallback) {
		// A null view returns without calling the callback.
		if(subStance == null)
			return;
		final CDPLottiePlayer lottiePlayer = (CDPLottiePlayer) subStance;
		AdLog.d("AbstractLayer.getLottileView ");
		// Width, height and url are not used; the player already holds its source from createView.
		AdExecutorService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					CDPLottiePlayer.LottieInitCallback callback = new CDPLottiePlayer.LottieInitCallback() {

						@Override
						public void onFail(int errorCode, String msg) {
							// A failure is only logged; loadCallback is not called in this case.
							AdLog.e("initLottieAnimationAsync onFail() errorCode: " + errorCode + ", msg: " + msg);
						}

						@Override
						public void onSuccess(boolean success, LottieComposition composition) {
							// 最终显示动画并play
							AdExecutorService.getInstance().excuteOnUIThread(new Runnable() {
								@Override
								public void run() {
									AdLog.d("initLottieAnimationAsync onSuccess() will show and play");
									// Visibility and playback change the view, so they run through
									// excuteOnUIThread rather than on the init thread.
									lottiePlayer.setVisibility(View.VISIBLE);
									lottiePlayer.play();
									lottiePlayer.getComposition().getBounds();
									if(loadCallback != null){
										// The reported ContentSize is a new instance with no
										// fields set, so the layer gets no measured size from the
										// animation.
										AbstractLayer.ContentSize size = new AbstractLayer.ContentSize();
										loadCallback.onSuccess(size);
									}
								}
							});
						}
					};
					lottiePlayer.initLottieAnimationAsync(callback);
				} catch (Exception e) {
					AdLog.e("AbstractLayer.getLottileView", e);
				}
			}
		});
	}

	@Override
	public void setBitmapCache(Map<String, Bitmap> bitmapCache) {
	}
}
