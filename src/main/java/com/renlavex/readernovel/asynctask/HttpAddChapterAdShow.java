/*
 * Records that an ad was shown in a chapter. runTask fills the chapter and ad fields and starts
 * the task. getStringEntryPostData packs them with a fixed app name and the device id into a JSON
 * object, passes its text through Cryptor.encode and uses the result as the POST body. The
 * server's "value" string is handed to the listener.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加章节广告展现
 *
 */
public class HttpAddChapterAdShow extends HttpRequestBaseTask<String>{
	private String chapterId;
	private String adUnion;
	private String adType;
	private String adId;
	
	@Override
	public String getStringEntryPostData() {
		JSONObject jsonObject = new JSONObject();
		// A JSONException stops the remaining puts and leaves only the keys added so far; a null
		// field removes its key instead of writing a JSON null.
		try {
			jsonObject.put("chapterId", chapterId);
			jsonObject.put("adUnion", adUnion);
			jsonObject.put("adType", adType);
			jsonObject.put("adId", adId);
			jsonObject.put("app", "txtreader");
			jsonObject.put("deviceId", MethodsUtil.getDeviceID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//加密
		String deString = Cryptor.encode(jsonObject.toString());
		// The body is the Cryptor-encoded form of the JSON text, not the JSON itself.
		return deString;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/vv/addChapterAdShowV1.php";
	}

	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {
		if(mListener != null){
			mListener.responseSuccess(rootJson.getString("value"), this);
		}
	}
	
	
	/**
	 * Returns nothing, so the caller keeps no handle on the started task.
	 */
	public static void runTask(String chapterId,String adUnion,String adType,String adId,OnHttpRequestListener<String> listener){
		HttpAddChapterAdShow httpAddChapterAdShow = new HttpAddChapterAdShow();
		httpAddChapterAdShow.setListener(listener);
		httpAddChapterAdShow.setBackgroundRequest(true);
		httpAddChapterAdShow.setChapterId(chapterId);
		httpAddChapterAdShow.setAdId(adId);
		httpAddChapterAdShow.setAdUnion(adUnion);
		httpAddChapterAdShow.setAdType(adType);
		httpAddChapterAdShow.executeMyExecutor();
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getAdUnion() {
		return adUnion;
	}

	public void setAdUnion(String adUnion) {
		this.adUnion = adUnion;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}


	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}
	
	@Override
	public String getContentType() {
		return null;
	}


}
