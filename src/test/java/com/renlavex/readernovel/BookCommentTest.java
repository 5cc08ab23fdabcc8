/*
 * Runs one Robolectric walk through a book's comments. It posts a comment, after an empty try and
 * a logged-out try are refused, then likes a floor, replies to it and opens that reply's
 * conversation. Each step follows the activity that the previous click started, so the steps must
 * stay in this order.
 */
package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookComments;
import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivityCommentReplyConversation;
import com.renlavex.readernovel.activity.ActivityReplyComment;
import com.renlavex.txtreader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A book's comments, a new comment with a score, a like, a reply to a floor and its conversation. */
public class BookCommentTest extends NovelTestBase {

	@Test
	public void commentLikeAndReply() {
		ActivityBookDetail detail = OnlineBookTest.detail("青石镇的少年");
		clickText(detail, "查看全部评论");
		ActivityBookComments comments = follow(detail, ActivityBookComments.class);
		waitText(comments, "文笔很干净，期待后面的故事！");

		clickText(comments, "我要评论");
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog, R.id.btnComment);
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.etComment)).setText("沈先生这个角色写得真好");
		click(dialog, R.id.btnComment);
		// A non-empty comment passes the text check and is then stopped by a login dialog, so the
		// refusals must come in this order.
		assertEquals("请先登录", dialogMessage());
		// After logging in, the same dialog is reused, so the typed text is still in it when it is
		// posted.
		login("13800000002");
		// Clicking iv4 sets the comment's score before it is posted.
		click(dialog, R.id.iv4);
		click(dialog, R.id.btnComment);
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(comments).contains("沈先生这个角色写得真好"));

		clickText(comments, "文笔很干净，期待后面的故事！");
		ActivityReplyComment replies = follow(comments, ActivityReplyComment.class);
		waitText(replies, "同期待，第三章开始好看了。");
		TextView praise = replies.findViewById(R.id.tvPraiseCount);
		praise.performClick();
		// The first tap shows 3. The second tap is answered with a toast, and the count is not
		// raised again.
		assertEquals("3", praise.getText().toString());
		praise.performClick();
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());

		((ListView) replies.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.tvReplyCount).performClick();
		((EditText) replies.findViewById(R.id.etContent)).setText("我也是从第三章开始追的");
		// Child 1's reply button was tapped just before, so this send replies to that floor, and
		// the reply appears as 1楼 晚晴读者.
		replies.findViewById(R.id.btnSend).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		waitText(replies, "1楼 晚晴读者");

		clickText(replies, "我也是从第三章开始追的");
		// Tapping the posted reply opens a dialog. Its tvConversation entry leads to a screen
		// holding both the reply and the comment it answers.
		click(ShadowDialog.getLatestDialog(), R.id.tvConversation);
		ActivityCommentReplyConversation talk = follow(replies, ActivityCommentReplyConversation.class);
		waitText(talk, "我也是从第三章开始追的");
		assertTrue(text(talk).contains("同期待，第三章开始好看了。"));
	}
}
