/*
 * Lets a user record a voice clip of up to sixty seconds, play it back or play an existing
 * introduction, and save it. A status field moves among four states (ready to record, recording,
 * ready to play, playing) and decides what each button does in onClick, while a Handler drives the
 * delayed start and the one-second countdown. Saving takes two steps: the local file is sent
 * through the OSS uploader, whose uploadSuccess stores the URL in returnPath and passes it to the
 * presenter. Recording needs the microphone permission, because audioRecordHelper and the playback
 * listener are set up only after it is granted.
 */
package com.zenderix.xinghe.module.letter.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.MVPActivity;
import com.zenderix.xinghe.module.letter.bean.MentorInfoBean;
import com.zenderix.xinghe.module.letter.bean.OSSBean;
import com.zenderix.xinghe.module.letter.contact.AudioRecordContact;
import com.zenderix.xinghe.module.letter.presenter.AudioRecordPresenter;
import com.zenderix.xinghe.ui.dialog.PermissionRequireDialog;
import com.zenderix.xinghe.upload.OSSUpLoad;
import com.zenderix.xinghe.utils.AudioRecordHelper;
import com.zenderix.xinghe.utils.AudioVoiceHelper;
import com.zenderix.xinghe.utils.BarUtils;
import com.zenderix.xinghe.utils.FileUtils;
import com.zenderix.xinghe.utils.FormatUtils;
import com.zenderix.xinghe.utils.IntentUtils;
import com.zenderix.xinghe.view.PFMTextView;
import com.zenderix.xinghe.widget.permission.PermissionManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

/**
 * packageName    : com.zenderix.xinghe.module.letter.activity
 * fileName       : AudioRecordActivity
 */
public class AudioRecordActivity extends MVPActivity<AudioRecordPresenter> implements AudioRecordContact.View, AudioVoiceHelper.OnAudioVoicePlayListener, OSSUpLoad.OSSUpLoadListener {

    public static final String AUDIO_URL = "audio_url";
    /**
     * Handler message codes: a short delay before recording starts, the recording countdown tick,
     * and a playback tick.
     */
    private static final int WHAT_DELAY_RECORD = 1;
    private static final int WHAT_TIMER_RECORD = 2;
    private static final int WHAT_TIMER_PLAY = 3;
    /**
     * States that onClick and the playback callbacks move between; they decide which buttons act.
     */
    private static final int STATUS_RECORD_PRE = 1;
    private static final int STATUS_RECORD_ING = 2;
    private static final int STATUS_PLAY_PRE = 3;
    private static final int STATUS_PLAY_ING = 4;
    private int status = STATUS_RECORD_PRE;
    /**
     * Seconds left while recording; otherwise the length of the clip shown in tvTime.
     */
    private int second;

    PFMTextView tvTime;
    ImageView imgRecord;
    ImageView imgPlay;
    TextView tvSave;

    private AudioRecordHelper audioRecordHelper;
    private MentorInfoBean mentorInfoBean;
    private File soundFile;
    private OSSBean ossBean;
    private OSSUpLoad load;
    private String returnPath;


    /**
     * Created without a Looper on the thread that constructs the activity, so messages run there
     * and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DELAY_RECORD:
                    // audioRecordHelper is set only after the permission is granted, so this
                    // message relies on that having happened.
                    audioRecordHelper.startRecord();
                    status = STATUS_RECORD_ING;
                    imgRecord.setSelected(true);
                    // The countdown starts at 60: each tick lowers second and shows it, so after
                    // 60 ticks, about a minute, second reaches 0 and the recording ends on its
                    // own.
                    second = 60;
                    sendEmptyMessageDelayed(WHAT_TIMER_RECORD, 1000L);
                    break;
                case WHAT_TIMER_RECORD:
                    second--;
                    tvTime.setText(FormatUtils.formatTime(second * 1000));
                    if (second <= 0) {
                        onSoundRecordEnd();
                    } else {
                        sendEmptyMessageDelayed(WHAT_TIMER_RECORD, 1000L);
                    }
                    break;
                case WHAT_TIMER_PLAY:
                    // This tick only re-posts itself each second; onPlayFinish and the bulk
                    // removals end the chain.
                    sendEmptyMessageDelayed(WHAT_TIMER_PLAY, 1000L);
                    break;
            }
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_record;
    }

    @Override
    protected void onContentViewSet(Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(this, false);

        mPresenter.getRecordInfo();
        mPresenter.getOSSInfo();
        checkPermissionToPrepare();
    }

    private void checkPermissionToPrepare() {
        PermissionManager.with(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) {
                        // When the permission is granted, prepareContentView creates the recorder;
                        // when it is refused, a dialog that cannot be dismissed leaves only
                        // closing the activity or opening system settings.
                        if (isGranted) {
                            prepareContentView();
                        } else {
                            PermissionRequireDialog dialog = new PermissionRequireDialog(AudioRecordActivity.this, "权限申请", "在设置-应用-杏仁盒-权限中开启麦克风权限，以正常使用语音功能");
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnFunctionListener(new PermissionRequireDialog.OnFunctionListener() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onSettingClick() {
                                    IntentUtils.toSetting();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
    }

    private void prepareContentView() {
        //录音初始化
        audioRecordHelper = AudioRecordHelper.create(new File(FileUtils.getDiskCacheDir()));
        //语音播放监听
        AudioVoiceHelper.getInstance().addDisplayListener(this);

    }


    @Override
    public void loadRecordInfo(MentorInfoBean mentorInfoBean) {
        this.mentorInfoBean = mentorInfoBean;
        // An empty introduction shows zero. Otherwise the remote file is prepared synchronously
        // only to read its length: for example, 45300 ms becomes second 45 and is shown as 45000
        // ms, dropping the fraction.
        if (this.mentorInfoBean.getVoiceIntroduction().equals("")) {
            status = STATUS_RECORD_PRE;
            second = 0;
            tvTime.setText(FormatUtils.formatTime(second * 1000));
        } else {
            status = STATUS_RECORD_PRE;
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this.mentorInfoBean.getVoiceIntroduction());
                mediaPlayer.prepare();
                second = mediaPlayer.getDuration() / 1000;
                mediaPlayer.release();
                tvTime.setText(FormatUtils.formatTime(second * 1000));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadOSSInfo(OSSBean ossBean) {
        this.ossBean = ossBean;
        // The uploader is a shared instance; this activity becomes its listener for uploadSuccess
        // and uploadFail.
        load = OSSUpLoad.getInstance();
        load.initSDK(this, this.ossBean);
        load.setOnOSSUpLoadListener(this);
    }

    private void onSoundRecordEnd() {
        status = STATUS_PLAY_PRE;
        // Clearing every message stops the countdown and also any start still pending from the 150
        // ms delay.
        handler.removeCallbacksAndMessages(null);
        AudioRecordHelper.AudioRecordResult result = audioRecordHelper.finishRecord();
        // A null result means there is no usable clip: the time resets to zero and soundFile is
        // cleared, so playback falls back to the stored introduction.
        if (result == null) {
            tvTime.setText(FormatUtils.formatTime(0L));
            soundFile = null;
        } else {
            tvTime.setText(FormatUtils.formatTime(result.soundLength));
            //录音文件
            soundFile = result.soundFile;
        }
    }

    @Override
    public void uploadAudioSuccess() {
        // returnPath holds the URL set by uploadSuccess; it goes back to the H5 side under
        // AUDIO_URL before the activity closes.
        Intent intent = new Intent();
        intent.putExtra(AUDIO_URL, returnPath);
        H5ActivityResultManager.getInstance().sendResult(50001, 50002, intent);
        showToast("上传成功~");
        finish();
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_record:
                if (status == STATUS_PLAY_ING) {
                    showToast("语音播放中，请稍后...");
                    return;
                }
                // status becomes RECORD_ING at once, before the 150 ms delayed start, so a second
                // tap inside that window takes the stop branch and cancels the pending start.
                if (status == STATUS_RECORD_PRE || status == STATUS_PLAY_PRE) {
                    tvTime.setText(FormatUtils.formatTime(0L));
                    imgRecord.setSelected(true);
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(WHAT_DELAY_RECORD, 150L);
                    status = STATUS_RECORD_ING;
                } else if (status == STATUS_RECORD_ING) {
                    imgRecord.setSelected(false);
                    onSoundRecordEnd();
                    // A manual stop ends in RECORD_PRE, overriding the PLAY_PRE that
                    // onSoundRecordEnd set, while a countdown timeout leaves PLAY_PRE. Both states
                    // let the next tap record again or play.
                    status = STATUS_RECORD_PRE;
                }
                break;
            case R.id.img_play:
                if (status == STATUS_RECORD_ING) {
                    showToast("语音录制中，请稍后...");
                    return;
                }
                if (status == STATUS_PLAY_ING) {
                    // status is not changed here; within this class it leaves PLAY_ING only
                    // through onPlayFinish and the callbacks that call it.
                    AudioVoiceHelper.getInstance().stop();
                } else {
                    // Without a new recording, playback uses the stored introduction URL, once it
                    // has come.
                    if (soundFile == null) {
                        if (mentorInfoBean == null) {
                            return;
                        }
                        AudioVoiceHelper.getInstance().playByCache(this, mentorInfoBean.getVoiceIntroduction());
                    } else {
                        AudioVoiceHelper.getInstance().play(soundFile.getAbsolutePath());
                    }
                    // Clears any tick left from an earlier playback before onStartPlay begins a
                    // new one.
                    handler.removeCallbacksAndMessages(null);
                    status = STATUS_PLAY_ING;
                }
                break;
            case R.id.tv_save:
                if (status == STATUS_RECORD_ING) {
                    showToast("语音录制中，请稍后...");
                    return;
                }
                // A fresh recording is uploaded first. Without one, a URL from an earlier upload
                // is sent to the presenter again without uploading again, and with neither the
                // user is asked to record.
                if (soundFile != null) {
                    if (load != null) {
                        showLoadingDialog("");
                        load.uploadFile(soundFile.getAbsolutePath());
                    } else {
                        showToast("oss empty");
                    }
                } else {
                    if (returnPath == null || returnPath.equals("")) {
                        showToast("请先录制语音");
                    } else {
                        showLoadingDialog("");
                        mPresenter.uploadRecordInfo(returnPath);
                    }
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onStartPlay(String path) {
        imgPlay.setSelected(true);
        // Recording is blocked during playback until onPlayFinish enables the button again.
        imgRecord.setEnabled(false);
        handler.sendEmptyMessageDelayed(WHAT_TIMER_PLAY, 1000L);
    }

    @Override
    public void onStopPlay(String path) {
        onPlayFinish(path);
    }

    @Override
    public void onPlayFinish(String path) {
        imgRecord.setEnabled(true);
        imgPlay.setSelected(false);
        // A finish reported outside PLAY_ING resets the status to RECORD_PRE instead.
        if (status == STATUS_PLAY_ING) {
            status = STATUS_PLAY_PRE;
            imgPlay.setSelected(false);
            handler.removeMessages(WHAT_TIMER_PLAY);
        } else {
            status = STATUS_RECORD_PRE;
        }
    }

    @Override
    public void onPlayError(String path) {
        onPlayFinish(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder exists only if the permission was granted, hence the null check.
        if (audioRecordHelper != null) {
            audioRecordHelper.cancelRecord();
        }
        AudioVoiceHelper.getInstance().stop();
        handler.removeCallbacksAndMessages(null);
        // The uploader keeps its first listener, so the next visit needs a new one.
        if (load != null) {
            load.releaseLoad();
        }
    }

    @Override
    public void uploadFail(String msg) {
        showToast(msg);
    }

    @Override
    public void uploadSuccess(String url) {
        returnPath = url;
        mPresenter.uploadRecordInfo(url);
    }
}
