// Stand-in for the iFlytek speech cloud SDK (com.iflytek.cloud), which cannot be had here: a plain stand-in.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
