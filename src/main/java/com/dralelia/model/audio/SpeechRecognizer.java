/*
 * Records microphone audio to the path given by AudioRecordUtils and hands the result to the
 * owning context through StringCallback. startRecording starts MediaRecorder and a one-second
 * timer on the main looper. Recording ends in stopRecording, which is called directly, by release
 * or by the timer about 61 seconds in. Recordings with fewer than 3 counted seconds report null
 * instead of a path.
 */
package com.dralelia.model.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.control.callback.StringCallback;
import com.dralelia.control.util.ToastUtils;

import java.io.File;
import java.io.IOException;

public class SpeechRecognizer {
	private MediaRecorder recorder;
	private boolean recording = false;

	private StringCallback callback;

	int elapsedSeconds = 0;

	Handler handler = new Handler(Looper.getMainLooper());

	Context context;

	public SpeechRecognizer(Context context) {
		this.context = context;

		// The context has to implement StringCallback, or this cast throws ClassCastException.
		callback = (StringCallback) this.context; 
	}
	
	final void showToast(String text){
		ToastUtils.show(context, text, Toast.LENGTH_LONG);
	}
	
	// 每秒计时一次，满60秒自动停止录音
	Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			// The count is checked before it is incremented, so the check at the 61st tick after
			// start sees 60 and stops.
			if (elapsedSeconds == 60) {
				showToast(context.getResources().getString(R.string.speak_complete));
				stopRecording();
			} else {
				handler.postDelayed(timerTask, 1000);
			}
			elapsedSeconds++;
		}
	};

	private void prepareRecorder() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		File aa = new File(AudioRecordUtils.getRecordFilePath());

		if (aa.exists()) {
			// Every recording uses the same path, so the previous file is removed first.
			aa.delete();
		}

		recorder.setOutputFile(AudioRecordUtils.getRecordFilePath());
	} 
	 
	final void stopRecording() {
		
		handler.removeCallbacks(timerTask);
		if (recorder != null) {  
			recording = false; 
			recorder.stop();
			recorder.release();
			recorder = null;
			
			// elapsedSeconds counts timer ticks: stopping 2.5 s in leaves it at 2 and yields null,
			// while stopping 3.2 s in leaves 3 and yields the path.
			if(elapsedSeconds < 3){
				showToast(context.getResources().getString(R.string.speak_time_no));
				callback.onResult(null);
			}else{
				showToast(context.getResources().getString(R.string.speak_complete));
				callback.onResult(AudioRecordUtils.getRecordFilePath());
			} 
		} 
	}
	
	/**
	 * Returns 1001 when AudioRecordUtils reports recording unavailable, 1002 if already recording,
	 * 1000 once started, and 1003 when prepare throws IOException, after the timer is cancelled
	 * and the recorder released.
	 */
	public int startRecording() { 
		if (AudioRecordUtils.isRecordAvailable()) { 
			if (recording) {
				return 1002;
			}
			if (recorder == null) {
				prepareRecorder();
			}
			try {
				elapsedSeconds = 0;
				handler.postDelayed(timerTask, 1000);
				recorder.prepare();
				recorder.start();
				recording = true; 
				return 1000;
			} catch (IOException e) {
				e.printStackTrace();
				handler.removeCallbacks(timerTask);
				recorder.release();
				recorder = null;
				return 1003;
			}
		}
		return 1001;
	}
	
	public void release() {
		stopRecording();
	}


}
