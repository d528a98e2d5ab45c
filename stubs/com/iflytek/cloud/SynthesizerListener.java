// Stand-in for the iFlytek speech cloud SDK (com.iflytek.cloud), which cannot be had here: a plain stand-in.
// Only the callbacks the app's listeners implement.
package com.iflytek.cloud;

public interface SynthesizerListener {
	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakResumed();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);
}
