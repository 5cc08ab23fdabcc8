// Stand-in for the LY (cj.mobile) ad SDK: splash callbacks.
package cj.mobile.listener;

public interface CJSplashListener {
	void onLoad();

	void onShow();

	void onClick();

	void onClose();

	void onError(String code, String msg);
}
