// Stand-in for the HR/HY (cn.haorui) ad SDK: feed ad interaction callbacks.
package cn.haorui.sdk.core.ad.recycler;

public interface RecylcerAdInteractionListener {
	void onAdClicked();

	void onAdRenderFailed();

	void onAdClosed();
}
