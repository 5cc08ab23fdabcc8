/*
 * Uploads the text recognized from one page to addOcrPage.php as a background POST. runTask copies
 * its arguments onto a new task and starts it. getStringEntryPostData builds a JSON object with
 * the server id, the page id, the text and, for a logged-in user, openId, then encodes it with
 * Cryptor.encode to form the whole body. parseJson passes the string under value to the listener
 * with the task.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别出文字后上传
 *
 */
public class HttpAddOcrPageTask extends HttpRequestBaseTask<String> {
	private ModelOcrPdf ocrPdf;
	private String content;
	private int serverId;
	private int page_id;

	public static void runTask(ModelOcrPdf ocrPdf, String content, int serverId, int page_id, OnHttpRequestListener<String> listener) {
		HttpAddOcrPageTask task = new HttpAddOcrPageTask();
		task.setListener(listener);
		task.setOcrPdf(ocrPdf);
		task.setPage_id(page_id);
		task.setServerId(serverId);
		task.setContent(content);
		task.setBackgroundRequest(true);

		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		JSONObject json = new JSONObject();
		try {
			// Ids are sent as JSON strings: serverId 12 becomes "12", not the number 12.
			json.put("serverId", serverId + "");
			json.put("page_id", page_id + "");
			json.put("content", content);
			if (AccountManager.getInstance().getUserInfo() != null) {
				json.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
		} catch (Exception e) {
			// A failure while filling the JSON is only printed; whatever was already added is
			// still encoded and posted.
			e.printStackTrace();
		}

		String data = Cryptor.encode(json.toString());
		return data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/addOcrPage.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			// getString throws JSONException when value is missing, so the listener gets no
			// success call.
			mListener.responseSuccess(json.getString("value"), this);
		}
	}

	public ModelOcrPdf getOcrPdf() {
		return ocrPdf;
	}

	public void setOcrPdf(ModelOcrPdf ocrPdf) {
		this.ocrPdf = ocrPdf;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public int getPage_id() {
		return page_id;
	}

	public void setPage_id(int page_id) {
		this.page_id = page_id;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getContentType() {
		return null;
	}
}
