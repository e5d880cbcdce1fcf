/*
 * Records microphone audio as AAC in an MPEG-4 file inside one directory, one recording at a time.
 * startRecord cancels any running recording, then sets up a new MediaRecorder; finishRecord stops
 * it and hands back the file with its elapsed time; cancelRecord stops it and deletes the file. A
 * non-null recorder marks an active recording, and soundFile and startTime belong to that
 * recording.
 */
package com.zenderix.xinghe.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 功能：用 MediaRecorder 录音到文件（AAC，.m4a）
 */
public class AudioRecordHelper {

    private final File dir;
    private MediaRecorder recorder;
    private File soundFile;
    private long startTime;

    private AudioRecordHelper(File dir) {
        this.dir = dir;
    }

    /**
     * @param dir 录音文件所在目录，不存在时创建
     */
    public static AudioRecordHelper create(File dir) {
        dir.mkdirs();
        return new AudioRecordHelper(dir);
    }

    /**
     * 开始录音；正在录的会先取消。失败时不在录音状态，finishRecord 返回 null
     */
    public void startRecord() {
        cancelRecord();
        // The millisecond timestamp in the name, as in record_<millis>.m4a, keeps files of
        // successive recordings apart.
        soundFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(soundFile.getPath());
            recorder.prepare();
            recorder.start();
            // elapsedRealtime is not affected by wall-clock changes, so soundLength stays a true
            // duration.
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            Logger.e("AudioRecordHelper", e);
            // Releases the half-prepared recorder and deletes its file, leaving recorder null so
            // finishRecord returns null.
            cancelRecord();
        }
    }

    /**
     * 结束录音
     *
     * @return 时长和文件；没在录音或录音失败（如时间太短没有数据）时为 null
     */
    public AudioRecordResult finishRecord() {
        if (recorder == null) {
            return null;
        }
        AudioRecordResult result = new AudioRecordResult();
        // Length is measured up to this call, before stop.
        result.soundLength = SystemClock.elapsedRealtime() - startTime;
        result.soundFile = soundFile;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Logger.e("AudioRecordHelper", e);
            // stop throws when nothing usable was recorded; cancelling deletes that file and
            // clears the state.
            cancelRecord();
            return null;
        }
        // soundFile is cleared without deleting the file, which now belongs to the caller through
        // the result.
        recorder.release();
        recorder = null;
        soundFile = null;
        return result;
    }

    /**
     * 取消录音并删除文件；没在录音时什么也不做
     */
    public void cancelRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // 尚未开始或没有数据
        }
        recorder.release();
        recorder = null;
        // soundFile is always set before recorder in startRecord, so it is non-null whenever
        // recorder is.
        soundFile.delete();
        soundFile = null;
    }

    public static class AudioRecordResult {
        /**
         * 时长，毫秒
         */
        public long soundLength;
        public File soundFile;
    }
}
