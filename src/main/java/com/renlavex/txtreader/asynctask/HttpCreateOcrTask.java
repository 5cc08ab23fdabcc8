/*
 * Submits an OCR job. runTask stores the ModelOcrPdf and the text on a new task and starts it.
 * getStringEntryPostData then builds a JSON object of score, image directory, content and, when
 * signed in, the open id, and encodes it with Cryptor for a POST. The server's string "value" is
 * passed to the listener with the task. runTask returns nothing, so the caller reaches the task
 * only through that callback.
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
 * 创建ocr任务
 */
public class HttpCreateOcrTask extends HttpRequestBaseTask<String> {

	/**
	 * Must be set before the body is built, since getStringEntryPostData reads its score and image
	 * directory.
	 */
	private ModelOcrPdf ocrPdf;
	private String content;

	public static void runTask(ModelOcrPdf ocrPdf, String content,
			OnHttpRequestListener<String> listener) {
		HttpCreateOcrTask task = new HttpCreateOcrTask();
		task.setListener(listener);
		task.setOcrPdf(ocrPdf);
		task.setContent(content);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/createOcrTask.php";
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public String getStringEntryPostData() {
		JSONObject jObject = new JSONObject();
		try {
			// Concatenation with "" turns the score into text, so a score of 87 is sent as the
			// string "87", not as a JSON number.
			jObject.put("score", ocrPdf.getScore() + "");
			jObject.put("path", ocrPdf.getImageDir());
			jObject.put("content", content);
			// When no user is signed in, the openId key is left out of the JSON entirely.
			if(AccountManager.getInstance().getUserInfo() != null) {
				jObject.put("openId", AccountManager.getInstance().
						getUserInfo().getOpenId());
			}
		} catch (Exception e) {
			// If a put fails, the exception is only printed, and the fields already added are
			// still encoded and sent.
			e.printStackTrace();
		}
		return Cryptor.encode(jObject.toString());
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if(mListener != null) {
			mListener.responseSuccess(jsonObject.getString("value"), HttpCreateOcrTask.this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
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

}
