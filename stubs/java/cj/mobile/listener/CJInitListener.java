// Stand-in for the LY (cj.mobile) ad SDK: init result.
package cj.mobile.listener;

public interface CJInitListener {
	void initSuccess();

	void initFailed(String error);
}
