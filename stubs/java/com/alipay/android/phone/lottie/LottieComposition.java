// Stand-in for the mPaaS Lottie composition: the size, frame range and frame rate read from a Lottie json.
package com.alipay.android.phone.lottie;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieComposition {
    private final Rect bounds;
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;

    private LottieComposition(Rect bounds, float startFrame, float endFrame, float frameRate) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
    }

    /** Reads w, h, ip (first frame), op (frame after the last) and fr (frames per second). */
    public static LottieComposition fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new LottieComposition(new Rect(0, 0, o.getInt("w"), o.getInt("h")),
                (float) o.optDouble("ip", 0), (float) o.getDouble("op"), (float) o.optDouble("fr", 30));
    }

    public Rect getBounds() {
        return bounds;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public float getFrameRate() {
        return frameRate;
    }
}
