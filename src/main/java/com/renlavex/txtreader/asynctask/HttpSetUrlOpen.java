/*
 * Posts an id together with a title, tags and an open flag to the reader server's setUrlOpen
 * endpoint, and passes the value string from the reply to the listener. runTask stores all four
 * values on the task before it starts. getStringEntryPostData then encodes the text fields and
 * joins everything into a form body.
 */
package com.renlavex.txtreader.asynctask;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSetUrlOpen extends HttpRequestBaseTask<String> {
	public static HttpSetUrlOpen runTask(int id, int open, String title,String tags,OnHttpRequestListener<String> listener) {
		HttpSetUrlOpen task = new HttpSetUrlOpen();
		task.setTitle(title);
		task.setId(id);
		task.setOpen(open);
		task.setTags(tags);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		StringBuilder sb = new StringBuilder();
		try {
			// Title and tags are free text, so they are URL-encoded to keep spaces, '&' or '='
			// from breaking the body. Each encoded value replaces its field.
			title = URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			tags = URLEncoder.encode(tags, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: id 3, title 'a b', tags 'x' and open 1 give 'id=3&title=a+b&tags=x&open=1'.
		// '&openId=...' follows only for a logged-in user.
		sb.append("id=" + id);
		sb.append("&title=" + title);
		sb.append("&tags=" + tags);
		sb.append("&open=" + open);
		if (AccountManager.getInstance().getUserInfo() != null) {
			sb.append("&openId="
					+ AccountManager.getInstance().getUserInfo().getOpenId());
		}
		return sb.toString();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE_READER + "/api/setUrlOpen.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	private int id;
	private int open;
	private String title;
	private String tags;

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener
					.responseSuccess(response.getString("value"), this);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

}
