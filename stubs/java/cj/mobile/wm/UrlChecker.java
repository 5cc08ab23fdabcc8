// Stand-in for the LY (cj.mobile) ad SDK: the allow-list of links an ad page may hand to other apps; the stand-in allows none.
package cj.mobile.wm;

public class UrlChecker {
	public static boolean isAllowed(String url) {
		return false;
	}
}
