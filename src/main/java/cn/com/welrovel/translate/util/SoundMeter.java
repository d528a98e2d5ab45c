/*
 * Records microphone audio to an AMR file with a single MediaRecorder, which is non-null only
 * while recording, and turns its peak amplitude into a level.
 */
package cn.com.welrovel.translate.util;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音（AMR）并读取音量
 */
public class SoundMeter {
	// 振幅除以这个数，得到0~12左右的音量档位
	private static final double AMPLITUDE_PER_STEP = 2700.0;

	private MediaRecorder mRecorder = null;

	/**
	 * 开始录音，录到fileName文件中（上级目录不存在时先建好）
	 */
	public void start(String fileName) {
		if (mRecorder != null) {
			return;
		}
		File parent = new File(fileName).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(fileName);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// 录音失败：不崩溃，没有文件时由界面提示
			e.printStackTrace();
			// Clearing the recorder lets a later start try again and makes getAmplitude return 0.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 停止录音
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				// stop can throw when no audio was captured, for example right after start. The
				// recorder is released either way.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 当前音量档位（没在录音时为0）
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude gives the peak since the previous call, up to 32767. For example,
			// 13500 / 2700 = 5.0, and the top value is about 12.1.
			return mRecorder.getMaxAmplitude() / AMPLITUDE_PER_STEP;
		}
		return 0;
	}
}
