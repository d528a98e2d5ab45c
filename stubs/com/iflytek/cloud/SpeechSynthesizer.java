// Stand-in for the iFlytek speech cloud SDK (com.iflytek.cloud), which cannot be had here: a plain stand-in.
// It makes no sound: it only reports begin, progress and completion to the listener on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable speaking;

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					// Always reports code 0 here.
					listener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	/** No voice to tune: parameters are accepted and ignored. */
	public void setParameter(String key, String value) {
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		stopSpeaking();
		final int end = text == null ? 0 : text.length();
		speaking = new Runnable() {
			@Override
			public void run() {
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, end, null);
				listener.onSpeakProgress(100, 0, end);
				listener.onCompleted(null);
			}
		};
		handler.post(speaking);
		// Always returns 0 here, whereas the real SDK returns an error code when it cannot start.
		return 0;
	}

	/** Drops the reports of the current text not yet delivered. */
	public void stopSpeaking() {
		if (speaking != null) {
			handler.removeCallbacks(speaking);
			speaking = null;
		}
	}

	public void destroy() {
		stopSpeaking();
	}
}
