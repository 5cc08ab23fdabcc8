/*
 * Posts a user report with text, image addresses and an image size to addReport.php as a
 * background POST. runTask stores the fields on a task and returns it after starting.
 * getStringEntryPostData URL-encodes each value and joins them into one form body, together with
 * the device id and, for a logged-in user, openId. parseJson passes the string under value to the
 * listener with the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加汇报信息
 */
public class HttpAddReport extends HttpRequestBaseTask<String> {
	private String content;
	private List<String> images;
	private String size;

	public static HttpAddReport runTask(String content, List<String> images,String size, OnHttpRequestListener<String> listener) {
		HttpAddReport task = new HttpAddReport();
		task.setContent(content);
		task.setImages(images);
		task.setBackgroundRequest(true);
		task.setSize(size);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {

		try {
			// content is overwritten with its encoded form, so a second call to this method
			// encodes it again; size is handled the same way.
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// With a null or empty list, the images field is sent with no value.
		String imgStr = "";
		if (images != null && images.size() > 0) {
			// Each address gets a leading semicolon, then substring(1) drops the first one:
			// [a.png, b.png] gives ;a.png;b.png and then a.png;b.png.
			for (String url : images) {
				imgStr += ";" + url;
			}
			imgStr = imgStr.substring(1);
			try {
				imgStr = URLEncoder.encode(imgStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		try {
			size = URLEncoder.encode(size, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String deviceID=MethodsUtil.getDeviceID();
		try {
			deviceID= URLEncoder.encode(deviceID,"utf-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		String data = "content=" + content + "&images=" + imgStr + "&imageSize=" + size + "&deviceId="+deviceID;

		if (AccountManager.getInstance().getUserInfo() != null) {
			// openId is appended without URL encoding, unlike the other fields.
			data += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/addReport.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(json.getString("value"), this);
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}
