/*
 * Gives the fixed path for the speech recording file and probes whether the microphone can be
 * opened.
 */
package com.dralelia.model.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

/**
 * 录音文件位置与麦克风可用性检查
 */
public class AudioRecordUtils {

    /**
     * Sample rate in Hz for the mono 16-bit PCM probe.
     */
    private static final int SAMPLE_RATE = 8000;

    /**
     * The file the speech recording is written to.
     */
    public static String getRecordFilePath() {
        // Every call gives the same path at the external storage root.
        File dir = Environment.getExternalStorageDirectory();
        return new File(dir, "speech_record.3gp").getAbsolutePath();
    }

    /**
     * Whether the microphone can be opened now: starts a short AudioRecord and checks that it
     * is recording. False when the device has no microphone, another app holds it or the
     * permission is missing.
     */
    public static boolean isRecordAvailable() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the device does not support these
        // settings.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            // startRecording can return without throwing yet not be recording, so the state is
            // read afterwards.
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            // release frees the microphone on every path, including the early return.
            if (record != null) {
                record.release();
            }
        }
    }
}
