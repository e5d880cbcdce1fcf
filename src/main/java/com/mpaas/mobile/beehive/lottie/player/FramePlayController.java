/*
 * Plays a list of frame segments one after another on a LottiePlayer, each segment repeated a set
 * number of times. The controller registers as an animator listener and forces the player's own
 * repeat count to 0. Each segment therefore ends, and onAnimationEnd either replays the current
 * command or moves to the next. A stop flag shared with stop() and onAnimationCancel halts the
 * chain at the next end event. Finishing the list resets the index so the next play() starts over.
 */
package com.mpaas.mobile.beehive.lottie.player;

import android.animation.Animator;

import com.mpaas.mobile.beehive.lottie.util.LogUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 键帧控制器，通过输入帧指令，循环播放指令，不断监听动画播放是否完成。
 * 完成后继续下一个动画操作。
 * 一般可以在输入指令中加入快速编排
 *
 * 键帧指令：start、end、repeatCount
 * 1. 从start开始播放
 * 2. 播放到end后停止
 * 3. 当前start到end段位播放次数为repeatCount
 */
public class FramePlayController implements Animator.AnimatorListener {
    private static final String TAG = "FramePlayController";
    private FramePlayCommand[] framePlayCommands;
    /**
     * Index into framePlayCommands. It stays in range because it is reset to 0 once it passes the
     * last command.
     */
    private int currentCommandIndex = 0;
    /**
     * Holds the command last started, so that play() can recognise a segment that is already
     * running.
     */
    private FramePlayCommand currentCommand = null;
    /**
     * Checked only when an animation ends. Setting it does not halt a segment that is playing, but
     * it stops the chain from going further.
     */
    private boolean stop = false;
    private LottiePlayer lottiePlayer;

    /**
     * 键帧指令输入
     * @param jsonArray
     * @param lottiePlayer
     */
    public FramePlayController(JSONArray jsonArray, LottiePlayer lottiePlayer) {
        // Each array entry must be an object with int start, end and repeatCount. A missing key
        // throws, and the error is rethrown unchecked. The controller registers as an animator
        // listener only after every entry has parsed.
        try {
            this.lottiePlayer = lottiePlayer;
            framePlayCommands = new FramePlayCommand[jsonArray.length()];
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                framePlayCommands[i] =
                        new FramePlayCommand(lottiePlayer,jsonObject.getInt("start"),jsonObject.getInt("end"),jsonObject.getInt("repeatCount"));
            }
            this.lottiePlayer.addAnimatorListener(this);
            LogUtils.i(TAG,"FramePlayController初始化完成。" + lottiePlayer.lottieSource);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }


    /**
     * The array is used as given: an empty array makes play() throw on index 0.
     */
    public FramePlayController(FramePlayCommand[] framePlayCommands, LottiePlayer lottiePlayer) {
        this.lottiePlayer = lottiePlayer;
        this.lottiePlayer.addAnimatorListener(this);
        this.framePlayCommands = framePlayCommands;
        LogUtils.i(TAG,"FramePlayController初始化完成" + lottiePlayer.lottieSource);
        LogUtils.i(TAG,"FramePlayCommand ->" + Arrays.toString(this.framePlayCommands));
    }

    public void play(){
        LogUtils.i(TAG,"play." + lottiePlayer.lottieSource);
        // Forced to 0 so each segment ends and onAnimationEnd can advance. The command array must
        // be non-empty. While the sequence runs, play() leaves the running segment alone.
        lottiePlayer.setRepeatCount(0);
        FramePlayCommand nextCommand = framePlayCommands[currentCommandIndex];
        // Example: a second play() during the first segment finds stop false and the same command,
        // and returns without restarting it.
        if (!stop && currentCommand == nextCommand){
            return;
        }
        stop = false;
        currentCommand = nextCommand;
        nextCommand.play();
        LogUtils.i(TAG,"play..." + lottiePlayer.lottieSource);
    }


    public void stop(){
        stop = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtils.i(TAG,"onAnimationEnd stop=" + stop + ",commandIndex=" + currentCommandIndex + "," + lottiePlayer.lottieSource);
        if (stop) { //已停止则不再继续播放
            return;
        }
        // Example: with repeatCount 2, the segment plays once, then twice more as the count goes 2
        // to 1 to 0, for three plays in all. A negative count replays until stop or cancel.
        if (framePlayCommands[currentCommandIndex].continueToRePlay()){ //当前指令未执行完，等待再次播放
            framePlayCommands[currentCommandIndex].repeatPlay();
            return;
        }
        currentCommandIndex ++;
        if (!stop && currentCommandIndex < framePlayCommands.length){
            currentCommand = framePlayCommands[currentCommandIndex];
            framePlayCommands[currentCommandIndex].play();
        }else { // The whole sequence has played, so the next play() starts from the first command.
            stop = true;
            currentCommandIndex = 0;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LogUtils.i(TAG,"onAnimationCancel." + lottiePlayer.lottieSource);
        // Cancelling the animation ends the sequence. The next play() restarts the current
        // command, because stop is now true.
        stop = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 播放的指令
     */
    public static class FramePlayCommand {
        private int start,end,repeatCount;
        private LottiePlayer lottiePlayer;
        public FramePlayCommand(LottiePlayer player,int start, int end, int repeatCount) {
            this.lottiePlayer = player;
            this.start=start;
            this.end=end;
            this.repeatCount=repeatCount;
        }

        public void play(){
            LogUtils.i(TAG,"Command play repeatCount=" + repeatCount  + "," + lottiePlayer.lottieSource);
            // The int overload, so start and end are frame numbers.
            lottiePlayer.play(start,end);
        }

        public void repeatPlay(){
            LogUtils.i(TAG,"Command repeatPlay repeatCount=" + repeatCount  + "," + lottiePlayer.lottieSource);
            if (repeatCount > 0){ //如果大于0，说明要播放后重播，那么继续播放
                repeatCount --;
                play();
            }else if (repeatCount == 0){
                return;
            }else { // 当repeatCount < 0时，需要继续播放
                play();
            }
        }

        public boolean continueToRePlay(){
            // True for any non-zero count, so a negative count never stops repeating by itself.
            return repeatCount != 0;
        }

        @Override
        public String toString() {
            return "FramePlayCommand{" +
                    "lottiePlayer=" + lottiePlayer +
                    ", start=" + start +
                    ", end=" + end +
                    ", repeatCount=" + repeatCount +
                    '}';
        }
    }
}
