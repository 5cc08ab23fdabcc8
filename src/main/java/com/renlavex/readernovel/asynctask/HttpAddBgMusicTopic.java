/*
 * Submits a new background-music topic as a URL-encoded POST form and, on reply, hands the
 * listener a topic model built locally. runTask must set every field before executeMyExecutor,
 * since getStringEntryPostData reads them when the body is built. The encoded copies stay in local
 * variables, so the fields keep the raw text that parseJson later copies into the model along with
 * the id assigned by the server.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.model.ModelBgMusicTopic;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddBgMusicTopic extends HttpRequestBaseTask<ModelBgMusicTopic>{

	private String name;
	private String downloadApp;
	private String url;			//歌曲播放地址
	
	public static HttpAddBgMusicTopic runTask(String name, String downloadApp, String url, OnHttpRequestListener<ModelBgMusicTopic> listener){
		HttpAddBgMusicTopic httpAddBgMusicTopic = new HttpAddBgMusicTopic();
		httpAddBgMusicTopic.setListener(listener);
		httpAddBgMusicTopic.setName(name);
		httpAddBgMusicTopic.setDownloadApp(downloadApp);
		httpAddBgMusicTopic.setUrl(url);
		httpAddBgMusicTopic.executeMyExecutor();
		return httpAddBgMusicTopic;
	}
	

	@Override
	public String getStringEntryPostData() {
		// If encoding throws, the raw value is kept; a null name makes URLEncoder.encode throw, so
		// the body carries "name=null".
		String strName = name;
		try {
			strName = URLEncoder.encode(name, "utf-8");
		} catch (Exception e) {}
		
		String strDownloadApp = downloadApp;
		try {
			strDownloadApp = URLEncoder.encode(downloadApp, "utf-8");
		} catch (Exception e) {}
		
		String strUrl = url;
		try {
			strUrl = URLEncoder.encode(url, "utf-8");
		} catch (Exception e) {}
		
		// The same device label, model name plus suffix, is built again in parseJson so the local
		// model matches what was sent.
		String deviceName = MethodsUtil.getDeviceName() + "机型听友";
		try {
			deviceName = URLEncoder.encode(deviceName, "utf-8");
		} catch (Exception e) {}
		String res = "name=" + strName + "&downloadApp=" + strDownloadApp + "&url=" + strUrl + "&deviceName=" + deviceName;
		
		return res;
	}


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/TxtBook/addBgMusicTopic.php";
	}

	@Override
	protected void parseJson(JSONObject rootJson) throws JSONException {
		// Without a listener the reply is not read at all.
		if(mListener != null){
			// The "value" field of the reply is taken as the new topic's id.
			int id = rootJson.getInt("value");
			ModelBgMusicTopic item = new ModelBgMusicTopic();
			item.setId(id);
			item.setName(name);
			item.setDownloadApp(downloadApp);
			item.setDeviceName(MethodsUtil.getDeviceName() + "机型听友");
			item.setPraiseCount(0);
			item.setUrl(url);
			// The creation time comes from the device clock when the reply is parsed, not from the
			// server.
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
			item.setCreateTime(sdf.format(Calendar.getInstance().getTime()));
			mListener.responseSuccess(item, this);
		}
	}
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getDownloadApp() {
		return downloadApp;
	}


	public void setDownloadApp(String downloadApp) {
		this.downloadApp = downloadApp;
	}


	@Override
	protected boolean isPost() {
		return true;
	}


	public void setUrl(String url) {
		this.url = url;
	}
}
