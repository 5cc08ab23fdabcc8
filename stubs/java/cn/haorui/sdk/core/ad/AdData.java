// Stand-in for the HR/HY (cn.haorui) ad SDK: bid data of a filled ad.
package cn.haorui.sdk.core.ad;

public class AdData {
	public String getEcpm() {
		return "0";
	}
}
