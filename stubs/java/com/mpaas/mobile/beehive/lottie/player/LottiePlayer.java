// Stand-in for the mPaaS Lottie player: the animation view with a placeholder image behind it; plays the
// whole animation, a progress range or a frame range, once loadAnimation has loaded it.
package com.mpaas.mobile.beehive.lottie.player;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.android.phone.lottie.LottieAnimationView;
import com.alipay.android.phone.lottie.LottieComposition;

import java.util.HashMap;
import java.util.Map;

/**
 * loadAnimation hands the parameters to an AssetsLoader and listens to it: the json is parsed into
 * a composition when it is ready, the composition is set on the view only after the images have
 * loaded and the loader's latch has passed, and the placeholder bytes are decoded into the image
 * view underneath. A parse or image failure reaches the data status listener as onDataFailed.
 * play(), play(float, float) and goToAndPlay do nothing until a composition is set, while the
 * frame-range play passes its frames straight on.
 */
public class LottiePlayer extends FrameLayout {
    protected LottieAnimationView mLottieAnimationView;
    protected ImageView mPlaceholder;
    public String lottieSource;
    protected ILottieDataStatus lottieDataStatus;
    /** Values for the variables of a variable Lottie. */
    protected final Map<String, String> variableValues = new HashMap<>();

    public LottiePlayer(Context context, String source) {
        super(context);
        lottieSource = source;
        mPlaceholder = new ImageView(context);
        mPlaceholder.setVisibility(View.GONE);
        mLottieAnimationView = new LottieAnimationView(context);
        addView(mPlaceholder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mLottieAnimationView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setLottieDataStatus(ILottieDataStatus status) {
        lottieDataStatus = status;
    }

    protected void setComposition(LottieComposition composition) {
        mLottieAnimationView.setComposition(composition);
    }

    /**
     * Loads the animation of these parameters with its images; the data status listener hears when it is
     * ready to play (its composition set) or failed.
     */
    protected void loadAnimation(LottieParams params) {
        AssetsLoader loader = new AssetsLoader(getContext(), lottieSource);
        loader.setOnDataStatusChangedListener(new AssetsLoader.OnDataStatusChangedListener() {
            private LottieComposition composition;

            @Override public void onJsonLoadReady() {
                if (lottieDataStatus != null) {
                    lottieDataStatus.onDataLoadReady();
                }
            }

            @Override public void onJsonReady() {
                try {
                    composition = LottieComposition.fromJson(params.getLottieJson());
                } catch (Exception e) {
                    onJsonLoadFailed("lottie json: " + e.getMessage());
                }
            }

            @Override public void onJsonLoadFailed(String error) {
                if (lottieDataStatus != null) {
                    lottieDataStatus.onDataFailed(error);
                }
            }

            @Override public void onBitmapsLoaded() {
                if (composition != null) {
                    loader.waitLatchThenDo(() -> {
                        setComposition(composition);
                        if (lottieDataStatus != null) {
                            lottieDataStatus.onDataReady();
                        }
                    });
                }
            }

            @Override public void onBitmapsLoadFailed(String error) {
                onJsonLoadFailed(error);
            }

            @Override public void onPlaceholderLoaded() {
                LottieParams.Asset asset = params.getPlaceHolderAsset();
                if (asset.data != null) {
                    mPlaceholder.setImageBitmap(BitmapFactory.decodeByteArray(asset.data, 0, asset.data.length));
                }
            }
        });
        loader.applyParams(params);
    }

    public LottieComposition getComposition() {
        return mLottieAnimationView.getComposition();
    }

    public void play() {
        LottieComposition c = getComposition();
        if (c != null) {
            mLottieAnimationView.playAnimation(c.getStartFrame(), c.getEndFrame());
        }
    }

    /** From one progress (0..1 of the animation) to another. */
    public void play(float minProgress, float maxProgress) {
        LottieComposition c = getComposition();
        if (c != null) {
            float length = c.getEndFrame() - c.getStartFrame();
            mLottieAnimationView.playAnimation(c.getStartFrame() + minProgress * length, c.getStartFrame() + maxProgress * length);
        }
    }

    public void play(int minFrame, int maxFrame) {
        mLottieAnimationView.playAnimation(minFrame, maxFrame);
    }

    public void pause() {
        mLottieAnimationView.pauseAnimation();
    }

    public void stop() {
        LottieComposition c = getComposition();
        mLottieAnimationView.setFrame(c == null ? 0 : c.getStartFrame());
    }

    public void goToAndStop(float frame) {
        mLottieAnimationView.setFrame(frame);
    }

    public void goToAndPlay(float frame) {
        LottieComposition c = getComposition();
        if (c != null) {
            mLottieAnimationView.playAnimation(frame, c.getEndFrame());
        }
    }

    public void setSpeed(float speed) {
        mLottieAnimationView.setSpeed(speed);
    }

    public void fillVariableValue(Map<String, String> values) {
        variableValues.putAll(values);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mLottieAnimationView.addAnimatorListener(listener);
    }

    public void setRepeatCount(int count) {
        mLottieAnimationView.setRepeatCount(count);
    }
}
