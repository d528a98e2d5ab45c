// Stand-in for the iFlytek speech cloud SDK (com.iflytek.cloud), which cannot be had here: a plain stand-in.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/** params is the SDK's "appid=..." setting; the stand-in needs no key. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	/** The instance createUtility made, or null before it. */
	public static SpeechUtility getUtility() {
		return utility;
	}

	/** The stand-in needs no separately installed speech service. */
	public boolean checkServiceInstalled() {
		return true;
	}
}
