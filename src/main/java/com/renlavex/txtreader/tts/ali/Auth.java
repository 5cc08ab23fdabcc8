/*
 * Builds the ticket JSON for Ali speech synthesis from a fixed app key, token and gateway address.
 * It adds device_id only when AliTts.getBuyInfo() returns purchase info.
 */
package com.renlavex.txtreader.tts.ali;

import com.alibaba.fastjson.JSONObject;

/**
 * 阿里语音合成的鉴权信息：开通后（有购买信息）才有device_id，否则引擎提示未开通
 */
public class Auth {
	private static final String APP_KEY = "YOUR_ALI_NUI_APP_KEY";
	private static final String TOKEN = "YOUR_ALI_NUI_TOKEN";
	private static final String URL = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1";

	public static JSONObject getTicket() {
		// A new object is built on each call, so callers may change it freely.
		JSONObject ticket = new JSONObject();
		ticket.put("app_key", APP_KEY);
		ticket.put("token", TOKEN);
		ticket.put("url", URL);
		ModelBuyInfo buyInfo = AliTts.getBuyInfo();
		if (buyInfo != null) {
			ticket.put("device_id", buyInfo.getDevice_id());
		}
		return ticket;
	}
}
