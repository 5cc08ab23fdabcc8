/*
 * Exercises the community, feedback, comments on a shared text and the mini-game page through
 * their real screens against a shared test server. Results are read from screen fields by
 * reflection and from the server's tables as JSON rows. Login is set by putting a seed user's row
 * into AccountManager, list tasks are awaited through a listener that raises a done flag, and
 * picked images come from a content provider that lists files written to the cache. The class
 * fixes name order and the server lives for the whole class, so each test sees the rows that
 * earlier tests changed.
 */
package com.renlavex.txtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.activity.ActivityAddReport;
import com.renlavex.txtreader.activity.ActivityContentComments;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.activity.ActivityMessageSystemDetail;
import com.renlavex.txtreader.activity.ActivityMore;
import com.renlavex.txtreader.activity.ActivityMyTopicList;
import com.renlavex.txtreader.activity.ActivityPlayerHomePage;
import com.renlavex.txtreader.activity.ActivityPlayerList;
import com.renlavex.txtreader.activity.ActivityPublishTopic;
import com.renlavex.txtreader.activity.ActivityReplyMessage;
import com.renlavex.txtreader.activity.ActivityReplyTopic;
import com.renlavex.txtreader.activity.ActivitySearchPlayerForBlackList;
import com.renlavex.txtreader.activity.ActivitySearchPlayerForVite;
import com.renlavex.txtreader.activity.ActivitySelectTopicType;
import com.renlavex.txtreader.activity.ActivityTopicBlackList;
import com.renlavex.txtreader.activity.ActivityTopicDraftDetail;
import com.renlavex.txtreader.activity.ActivityTopicDraftList;
import com.renlavex.txtreader.activity.ActivityTopicFavoriteList;
import com.renlavex.txtreader.activity.ActivityTopicPraiseList;
import com.renlavex.txtreader.activity.ActivityTopicReplyConversation;
import com.renlavex.txtreader.activity.ActivityTypeTopicList;
import com.renlavex.txtreader.activity.ActivityWeb;
import com.renlavex.txtreader.asynctask.HttpGetMessagePrivateList;
import com.renlavex.txtreader.asynctask.HttpGetMessageSystemList;
import com.renlavex.txtreader.imageselect.ActivityLocalSmallImageList;
import com.renlavex.txtreader.imageselect.ActivityRemoteBigImagePreview;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelComment;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
import com.renlavex.txtreader.model.ModelMessagePrivate;
import com.renlavex.txtreader.model.ModelMessageSystem;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicBlackList;
import com.renlavex.txtreader.model.ModelTopicDraft;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.sdw.ActivitySDW;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The community (topics, publishing, replies, users, messages), feedback, comments and the
 * mini-game page. The tests share one server and run in name order, each going on from what the
 * earlier ones left (t04 deletes topic 1 last of all that use it).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityTest extends AppTestBase {

	/** The phone's pictures, as the media provider lists them to the image picker. */
	public static class MediaImages extends ContentProvider {
		/**
		 * Shared static list: pickTwoImages clears and refills it before the picker queries, so
		 * each query returns exactly the files written for that pick.
		 */
		static final List<String> paths = new ArrayList<>();

		/**
		 * Projection, selection and sort are ignored: every query answers one DATA column with the
		 * stored paths in insertion order, so the first written file sits at grid position 0.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (String path : paths) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as started; the write methods change
		 * nothing and report nothing changed.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Logged in as a seed user, as the login tasks leave it (the account in AccountManager); 0 logs out. */
	static void loginAs(int id) {
		// Turns the seed user's JSON row straight into ModelUserInfo. An id with no row gives a
		// null row, and Gson turns that into a null user, the same as logging out.
		AccountManager.getInstance().setUserInfo(id == 0 ? null : new Gson().fromJson(row("users", u -> id(u) == id), ModelUserInfo.class));
	}

	static int id(JsonObject o) {
		return o.get("id").getAsInt();
	}

	/** The first record of the server's table that matches, or null. */
	static JsonObject row(String table, Predicate<JsonObject> p) {
		// Scans the table in stored order and returns the first match, so when several rows match
		// (two reports, say) the earliest wins; t03 and t10 tell theirs apart by which keys the
		// row has.
		for (JsonElement e : server.table(table)) {
			if (p.test(e.getAsJsonObject())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		// Looks only at fields declared on the object's own class, not inherited ones, and a
		// missing name fails the test. The cast is unchecked, so a wrong expected type shows up as
		// a ClassCastException at the caller.
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A view the screen keeps in a field (header views of lists are not found by id before layout). */
	static TextView view(Object screen, String name) {
		return field(screen, name);
	}

	static void tap(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle(10);
	}

	static void tapItem(AdapterView<?> list, int position) {
		// Passes a null view and id 0. Positions count header views, which is why callers add 1
		// for lists headed by the type grid or the topic.
		list.performItemClick(null, position, 0);
		idle(10);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.tvMessage)).getText().toString();
	}

	static void waitForDialog(String text) {
		// The latest dialog may use a layout without tvMessage, so that view is checked before its
		// text is read; the wait ends only on an exact match.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tvMessage) != null
				&& message(dialog()).equals(text));
	}

	/** The result the opened screen finished with, handed back to the screen that started it. */
	static void hand(Activity from, Activity to) {
		// Robolectric does not deliver results on its own. This feeds the finished screen's result
		// code and data into the starter's onActivityResult, with an intent naming the finished
		// screen's class.
		shadowOf(from).receiveResult(new Intent(from, to.getClass()), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		idle(10);
	}

	static int indexOf(List<ModelTopic> topics, int id) {
		for (int i = 0; i < topics.size(); i++) {
			if (topics.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** What a list task (no present screen lists messages) answers. */
	<T> List<T> fetch(Consumer<OnHttpRequestListener<List<T>>> task) {
		// The listener raises the flag on success, failure or exception alike, so the wait always
		// ends. Only the two-argument success adds rows; after a failure the list comes back
		// empty, and a caller's get(0) throws.
		List<T> out = new ArrayList<>();
		boolean[] done = {false};
		task.accept(new OnHttpRequestListener<List<T>>() {
			public void responseSuccess(List<T> result) {}

			public void responseSuccess(List<T> result, HttpRequestBaseTask<List<T>> t) {
				out.addAll(result);
				done[0] = true;
			}

			public void responseFailed(ModelHttpFailed failed, Object t) {
				done[0] = true;
			}

			public void responseException(Exception e, Object t) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return out;
	}

	/** The list position of the reply on this floor (the topic is the list's header). */
	static int floor(List<ModelTopicReply> replys, int floor) {
		// Returns a list position, not an index: index plus 1 for the header, or -1 if no reply
		// has that floor. Example: with floors ordered 3, 2, 1, floor 2 is at index 1 and position
		// 2.
		for (int i = 0; i < replys.size(); i++) {
			if (replys.get(i).getFloor() == floor) {
				return i + 1;
			}
		}
		return -1;
	}

	/** The community screen (no present screen starts it), its All page loaded. */
	static ActivityMyTopicList community() {
		// The wait needs at least one topic on the All page, so an empty topics table ends in the
		// 15 s timeout.
		ActivityMyTopicList list = open(ActivityMyTopicList.class, new Intent());
		List<ModelTopic> all = field(list, "mAllTopics");
		waitFor(() -> !all.isEmpty());
		return list;
	}

	/** From the community's All page, a tap on the topic; its replies loaded. */
	static ActivityReplyTopic openTopic(ActivityMyTopicList list, int topicId) {
		List<ModelTopic> all = field(list, "mAllTopics");
		// The +1 skips the type grid header. A topic missing from the list gives -1 from indexOf,
		// so the tap lands on position 0, the header.
		tapItem(field(list, "mAllListView"), indexOf(all, topicId) + 1);
		ActivityReplyTopic topic = follow(list, ActivityReplyTopic.class);
		// The field is read as an Object, hence equals(true); the wait ends once the reply load
		// has cleared the flag.
		waitFor(() -> !field(topic, "isRequesting").equals(true));
		return topic;
	}

	/** Two pictures on the phone, and the picker the screen opened: both picked, handed back. */
	static void pickTwoImages(Activity from) throws Exception {
		// Registers the provider under the authority "media", the one MediaStore content URIs use,
		// so the picker's query reaches MediaImages.
		Robolectric.setupContentProvider(MediaImages.class, "media");
		MediaImages.paths.clear();
		for (int i = 1; i <= 2; i++) {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Widths of 300 and 600 pixels give the two files different dimensions.
				Bitmap.createBitmap(300 * i, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			MediaImages.paths.add(file.getPath());
		}
		ActivityLocalSmallImageList picker = follow(from, ActivityLocalSmallImageList.class);
		AdapterView<?> grid = picker.findViewById(R.id.gridView);
		// The grid fills asynchronously; a count of exactly two shows that both written files came
		// through the provider.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		tapItem(grid, 0);
		tapItem(grid, 1);
		// The done button shows the number picked out of a limit of 9, so two taps make it read
		// 2/9.
		assertEquals("完成(2/9)", text(picker, R.id.btnRight));
		tap(picker, R.id.btnRight);
		hand(from, picker);
	}

	@Test
	public void t01_topicsByTypeMineFriendsAndFavourites() {
		// Each test starts the app afresh, with preferences reset by the base class, but the
		// server keeps what earlier tests did.
		startApp();
		loginAs(0);
		ActivityMyTopicList list = community();
		List<ModelTopic> all = field(list, "mAllTopics");
		assertEquals(3, all.size());
		tap(list, R.id.tvFriend);
		LoadMoreListView friendList = field(list, "mFriendListView");
		assertEquals("你还没有登录\n登录成功后点击刷新", friendList.getTvEmpty().getText().toString());
		tap(list, R.id.btnRight);
		assertTrue(dialog().isShowing() && dialog().findViewById(R.id.tvPhone) != null);

		loginAs(2);
		// The empty view doubles as a refresh button. loginAs changes nothing on the screen, so
		// this tap is what reloads the friends' topics.
		assertTrue(friendList.getTvEmpty().performClick());
		List<ModelTopic> friends = field(list, "mFriendTopics");
		waitFor(() -> !friends.isEmpty());
		assertEquals("书虫小林", friends.get(0).getUserName());
		tap(list, R.id.tvMine);
		List<ModelTopic> mine = field(list, "mTopics");
		waitFor(() -> !mine.isEmpty());
		// Topic 2 is the first of user 2's own topics; t13 relies on that ownership when user 2
		// blacklists a replier on it.
		assertEquals(2, mine.get(0).getId());
		assertEquals("搜用户", text(list, R.id.btnRight));
		tap(list, R.id.tvFavorite);
		List<ModelTopic> favourites = field(list, "mFavoriteTopics");
		waitFor(() -> !favourites.isEmpty());
		assertEquals(1, favourites.get(0).getId());

		tap(list, R.id.tvAll);
		// Header grid position 0 opens the first topic type, whose list must hold exactly one seed
		// topic of that type.
		tapItem(field(list, "mHeaderGrid"), 0);
		ActivityTypeTopicList byType = follow(list, ActivityTypeTopicList.class);
		List<ModelTopic> typed = field(byType, "mAllTopics");
		waitFor(() -> !typed.isEmpty());
		assertEquals("读书心得", text(byType, R.id.tvTitle));
		assertEquals(1, typed.size());
		assertEquals("读书心得", typed.get(0).getTypeName());
	}

	@Test
	public void t02_publishAVoteWithImagesAndKeepDrafts() throws Exception {
		startApp();
		loginAs(1);
		ActivityMyTopicList list = community();
		// With the cached topic types cleared, the publish screen starts asynchronously, so the
		// test waits for the start before following it.
		GlobalManager.getInstance().getTopicTypes().clear();
		tap(list, R.id.btnRight);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		ActivityPublishTopic publish = follow(list, ActivityPublishTopic.class);
		EditText content = publish.findViewById(R.id.etContent);
		content.setText("好书");
		tap(publish, R.id.btnRight);
		// Two characters fall short of the five-character minimum, and the attempt is refused with
		// a toast.
		assertEquals("内容不能少于5个字哦", toast());

		tap(publish, R.id.llType);
		ActivitySelectTopicType select = follow(publish, ActivitySelectTopicType.class);
		// Type row 4 is the vote type, as tvType then confirms. It brings two item boxes, and
		// btnAddNewItem adds a third.
		tapItem(select.findViewById(R.id.listView), 4);
		hand(publish, select);
		List<EditText> items = field(publish, "ets");
		assertEquals("投票", text(publish, R.id.tvType));
		assertEquals(2, items.size());
		tap(publish, R.id.btnAddNewItem);
		items.get(0).setText("纸质书");
		items.get(1).setText("电子书");
		content.setText("大家平时更喜欢用哪种方式读书？");
		tap(publish, R.id.btnRight);
		// buttonTwo confirms the publish dialog; the third item is still empty, so sending is
		// refused with a toast until it is filled.
		click(dialog(), R.id.buttonTwo);
		assertEquals("不能有内容为空的投票项", toast());
		items.get(2).setText("听书");

		tapItem(publish.findViewById(R.id.imageGridView), 0);
		pickTwoImages(publish);
		assertEquals("2/9", text(publish, R.id.tvImageCount));
		tap(publish, R.id.btnRight);
		click(dialog(), R.id.buttonTwo);
		// On success the screen finishes. The server row, found by its content prefix, must have
		// type 9, three vote items and two uploaded image URLs joined by semicolons.
		waitFor(publish::isFinishing);
		assertEquals("发布成功", toast());
		JsonObject topic = row("topics", t -> t.get("content").getAsString().startsWith("大家平时"));
		assertEquals(9, topic.get("_type").getAsInt());
		assertEquals(3, topic.getAsJsonArray("_voteItems").size());
		String[] images = topic.get("images").getAsString().split(";");
		assertEquals(2, images.length);
		assertTrue(images[1], images[1].startsWith("http://cdn2.example/snsImage/"));

		// Handing the publish result to the list makes it reload, and the new topic is awaited at
		// index 0.
		hand(list, publish);
		List<ModelTopic> all = field(list, "mAllTopics");
		waitFor(() -> indexOf(all, id(topic)) == 0);
		ActivityReplyTopic read = openTopic(list, id(topic));
		ViewGroup votes = field(read, "llVoteItems");
		assertEquals(3, votes.getChildCount());
		// The second image opens the preview at 2 of 2.
		tapItem(field(read, "imageGridView"), 1);
		ActivityRemoteBigImagePreview preview = follow(read, ActivityRemoteBigImagePreview.class);
		assertEquals("2/2", text(preview, R.id.tvTitle));

		// A publish screen built directly rather than from the list. pause runs before the draft
		// button is tapped, and the draft list then holds this text as its only draft.
		ActivityController<ActivityPublishTopic> draft = Robolectric.buildActivity(ActivityPublishTopic.class).setup();
		((EditText) draft.get().findViewById(R.id.etContent)).setText("先记下来：青石镇那章值得再读一遍");
		draft.pause();
		tap(draft.get(), R.id.btnDraft);
		ActivityTopicDraftList drafts = follow(draft.get(), ActivityTopicDraftList.class);
		List<ModelTopicDraft> saved = field(drafts, "mItems");
		assertEquals(1, saved.size());
		tapItem(drafts.findViewById(R.id.listView), 0);
		assertEquals("先记下来：青石镇那章值得再读一遍", text(follow(drafts, ActivityTopicDraftDetail.class), R.id.tvDetail));
	}

	@Test
	public void t03_readPraiseFavouriteReplyReportAndVote() {
		startApp();
		loginAs(0);
		ActivityMyTopicList list = community();
		// Topic 1 starts with two replies. Logged out, a praise raises the shown count to 4 at
		// once; only the server row needs a wait. A second praise is refused.
		ActivityReplyTopic topic = openTopic(list, 1);
		List<ModelTopicReply> replys = field(topic, "replys");
		assertEquals(2, replys.size());
		assertTrue(view(topic, "tvPraiseCount").performClick());
		assertEquals("4", view(topic, "tvPraiseCount").getText().toString());
		waitFor(() -> row("topics", t -> id(t) == 1).get("praiseCount").getAsInt() == 4);
		assertTrue(view(topic, "tvPraiseCount").performClick());
		assertEquals("已经赞过了", toast());

		// User 2's reply becomes floor 3 and sits at index 0 because replies load newest first;
		// the server row records user 2 as its author.
		loginAs(2);
		tap(topic, R.id.btnSend);
		assertEquals("请输入评论", toast());
		((EditText) topic.findViewById(R.id.etContent)).setText("同意，第三章的转折很精彩");
		tap(topic, R.id.btnSend);
		waitFor(() -> replys.size() == 3);
		assertEquals(3, replys.get(0).getFloor());
		assertEquals(2, row("topicReplies", x -> x.get("topictId").getAsInt() == 1 && x.get("floor").getAsInt() == 3).get("_userId").getAsInt());
		tap(topic, R.id.btnRight);
		// Three taps on the favourite button: add, cancel (which leaves the server's _favs empty),
		// add again, so the topic ends favourited.
		waitFor(() -> text(topic, R.id.btnRight).equals("取消收藏"));
		tap(topic, R.id.btnRight);
		waitFor(() -> text(topic, R.id.btnRight).equals("收 藏"));
		assertEquals("已取消收藏", toast());
		assertEquals(0, row("topics", t -> id(t) == 1).getAsJsonArray("_favs").size());
		tap(topic, R.id.btnRight);
		waitFor(() -> "收藏成功".equals(toast()));

		// Choosing conversation on floor 2 loads the chain it belongs to: two replies starting
		// with floor 1.
		tapItem(field(topic, "listView"), floor(replys, 2));
		click(dialog(), R.id.tvConversation);
		ActivityTopicReplyConversation conversation = follow(topic, ActivityTopicReplyConversation.class);
		List<ModelTopicReply> chain = field(conversation, "mReplys");
		waitFor(() -> chain.size() == 2);
		assertEquals(1, chain.get(0).getFloor());

		tap(topic, R.id.btnMore);
		Dialog report = dialog();
		// Confirming without a reason is refused; ll2 picks the reason that the server stores as
		// report type 2.
		click(report, R.id.buttonTwo);
		assertEquals("请选择举报原因", toast());
		click(report, R.id.ll2);
		click(report, R.id.buttonTwo);
		waitForDialog("举报成功，我们会尽快处理");
		assertEquals(2, row("reports", r -> r.has("_topicId")).get("_type").getAsInt());

		ActivityReplyTopic vote = openTopic(list, 2);
		ViewGroup items = field(vote, "llVoteItems");
		assertEquals(2, items.getChildCount());
		// The second vote item is voted and its server count becomes 1; a vote on the first item
		// is then refused, and that item's count stays at 1.
		assertTrue(items.getChildAt(1).findViewById(R.id.tvVote).performClick());
		waitFor(() -> "投票成功".equals(toast()));
		assertEquals(1, row("topics", t -> id(t) == 2).getAsJsonArray("_voteItems").get(1).getAsJsonObject().get("count").getAsInt());
		assertTrue(items.getChildAt(0).findViewById(R.id.tvVote).performClick());
		waitFor(() -> "你已经投过票了".equals(toast()));
		assertEquals(1, row("topics", t -> id(t) == 2).getAsJsonArray("_voteItems").get(0).getAsJsonObject().get("count").getAsInt());
	}

	@Test
	public void t04_ownerSeesWhoPraisedAndModerates() {
		// As owner of topic 1, user 1 sees delete on the right button. The praise and favourite
		// counts open lists of users, each checked by the nickname of its first entry.
		startApp();
		loginAs(1);
		ActivityMyTopicList list = community();
		ActivityReplyTopic topic = openTopic(list, 1);
		assertEquals("删 除", text(topic, R.id.btnRight));
		assertTrue(view(topic, "tvPraiseCount").performClick());
		ActivityTopicPraiseList praised = follow(topic, ActivityTopicPraiseList.class);
		List<ModelPlayer> praisers = field(praised, "mPlayers");
		waitFor(() -> !praisers.isEmpty());
		assertEquals("晚晴读者", praisers.get(0).getNickName());
		assertTrue(view(topic, "tvFavoriteCount").performClick());
		ActivityTopicFavoriteList favourited = follow(topic, ActivityTopicFavoriteList.class);
		List<ModelPlayer> favouriters = field(favourited, "mPlayers");
		waitFor(() -> !favouriters.isEmpty());
		assertEquals("晚晴读者", favouriters.get(0).getNickName());

		List<ModelTopicReply> replys = field(topic, "replys");
		// Floor 3 is still first, so t03's reply is there when t04 runs.
		assertEquals(3, replys.get(0).getFloor());
		tapItem(field(topic, "listView"), floor(replys, 1));
		// Blacklisting the author of floor 1 is stored with owner 1 and user 2, so floor 1 belongs
		// to user 2.
		click(dialog(), R.id.tvAddBlackList);
		click(dialog(), R.id.buttonTwo);
		waitFor(() -> "已加入黑名单".equals(toast()));
		assertTrue(row("blacklist", b -> b.get("_ownerId").getAsInt() == 1 && b.get("userId").getAsInt() == 2) != null);

		tap(topic, R.id.btnMore);
		click(dialog(), R.id.tvBanReply);
		Dialog ban = dialog();
		// The ban dialog's row 2 is stored as _ban 1 on topic 1, after which user 2's reply is
		// refused with the permission dialog.
		tapItem(ban.findViewById(R.id.listView), 2);
		click(ban, R.id.buttonTwo);
		waitFor(() -> "设置成功".equals(toast()));
		assertEquals(1, row("topics", t -> id(t) == 1).get("_ban").getAsInt());

		loginAs(2);
		((EditText) topic.findViewById(R.id.etContent)).setText("我还想再说两句");
		tap(topic, R.id.btnSend);
		waitForDialog("楼主设置了回复权限，你暂时不能回复");

		loginAs(1);
		// The reply is taken before it is deleted so that its removal can be awaited; position
		// minus 1 turns the floor's position back into an index.
		ModelTopicReply mine = replys.get(floor(replys, 2) - 1);
		tapItem(field(topic, "listView"), floor(replys, 2));
		click(dialog(), R.id.tvDelComment);
		click(dialog(), R.id.buttonTwo);
		waitFor(() -> !replys.contains(mine));
		assertNull(row("topicReplies", x -> id(x) == mine.getId()));
		// Deleting the topic finishes the screen with RESULT_OK and removes topic 1 from the
		// server, so no later test can open it.
		tap(topic, R.id.btnRight);
		click(dialog(), R.id.buttonTwo);
		waitFor(topic::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
		assertNull(row("topics", t -> id(t) == 1));
	}

	@Test
	public void t05_aPraiseTheServerRefusesIsTakenBack() {
		startApp();
		loginAs(0);
		ActivityMyTopicList list = community();
		List<ModelTopic> all = field(list, "mAllTopics");
		// a topic deleted on the server since the list was loaded
		JsonObject deleted = new Gson().toJsonTree(all.get(0)).getAsJsonObject();
		deleted.addProperty("id", 99999);
		ModelTopic gone = new Gson().fromJson(deleted, ModelTopic.class);
		all.add(0, gone);
		int count = gone.getPraiseCount();
		android.widget.BaseAdapter adapter = field(list, "mAllTopicAdapter");
		// The row for position 0, the inserted topic, is built straight from the adapter.
		android.view.View row = adapter.getView(0, null, field(list, "mAllListView"));
		com.renlavex.txtreader.util.PreferencesUtilPraiseTopic marks = com.renlavex.txtreader.util.PreferencesUtilPraiseTopic.getInstance(list);
		assertTrue(row.findViewById(R.id.tvPraiseCount).performClick());
		// The count rises by one at once. When the refusal arrives, the stored praise mark for
		// 99999 stops being 1 and the count drops back to its old value.
		assertEquals(count + 1, gone.getPraiseCount());
		waitFor(() -> marks.getInt("99999") != 1);
		assertEquals(count, gone.getPraiseCount());
	}

	@Test
	public void t06_searchUsersFollowAndRemark() {
		startApp();
		loginAs(1);
		ActivityMyTopicList list = community();
		tap(list, R.id.tvMine);
		// On the Mine tab, the right button opens the user search.
		tap(list, R.id.btnRight);
		ActivitySearchPlayerForVite search = follow(list, ActivitySearchPlayerForVite.class);
		tap(search, R.id.btnSearch);
		assertEquals("请输入搜索关键字", toast());
		((EditText) search.findViewById(R.id.etSearch)).setText("晚晴");
		tap(search, R.id.btnSearch);
		List<ModelPlayer> found = field(search, "mPlayers");
		waitFor(() -> !found.isEmpty());
		tapItem(search.findViewById(R.id.listView), 0);
		ActivityPlayerHomePage home = follow(search, ActivityPlayerHomePage.class);
		// Users 1 and 2 start out following each other. Unfollowing after confirmation drops the
		// fan count to 0; following again restores mutual following and 1.
		waitFor(() -> text(home, R.id.btnRight).equals("互相关注"));
		tap(home, R.id.btnRight);
		click(dialog(), R.id.buttonTwo);
		waitFor(() -> text(home, R.id.btnRight).equals("关 注"));
		assertEquals("粉丝 0", text(home, R.id.tvFanCount));
		tap(home, R.id.btnRight);
		waitFor(() -> text(home, R.id.btnRight).equals("互相关注"));
		assertEquals("粉丝 1", text(home, R.id.tvFanCount));
		tap(home, R.id.tvFanCount);
		ActivityPlayerList fans = follow(home, ActivityPlayerList.class);
		List<ModelPlayer> fanList = field(fans, "mPlayers");
		waitFor(() -> !fanList.isEmpty());
		assertEquals("书虫小林", fanList.get(0).getNickName());

		// My own follow list (no present screen opens it): a remark, then the remark dropped.
		ActivityPlayerList follows = open(ActivityPlayerList.class, new Intent().putExtra("type", "follow")
				.putExtra("openId", AccountManager.getInstance().getUserInfo().getOpenId()));
		// Opened directly with type "follow" and the user's openId.
		List<ModelPlayer> followList = field(follows, "mPlayers");
		waitFor(() -> !followList.isEmpty());
		assertEquals("我的关注", text(follows, R.id.tvTitle));
		tapItem(follows.findViewById(R.id.listView), 0);
		click(dialog(), R.id.tvRemark);
		((EditText) dialog().findViewById(R.id.etTitle)).setText("小晴");
		click(dialog(), R.id.buttonTwo);
		waitFor(() -> "小晴".equals(followList.get(0).getNickName()));
		// A remark replaces the nickname in the list and is stored in user 1's _remarks under user
		// 2's id.
		assertEquals("小晴", row("users", u -> id(u) == 1).getAsJsonObject("_remarks").get("2").getAsString());
		tapItem(follows.findViewById(R.id.listView), 0);
		click(dialog(), R.id.tvRemark);
		((EditText) dialog().findViewById(R.id.etTitle)).setText("");
		click(dialog(), R.id.buttonTwo);
		waitForDialog("\n已经取消了对晚晴读者的备注\n");
		assertEquals("晚晴读者", followList.get(0).getNickName());
	}

	/** One's own home page, opened from a search, offers neither follow nor chat. */
	@Test
	public void t08_ownHomePageOffersNoFollow() {
		// Runs after t07 despite its place here, since methods run in name order.
		startApp();
		loginAs(1);
		ActivitySearchPlayerForVite search = open(ActivitySearchPlayerForVite.class, new Intent());
		((EditText) search.findViewById(R.id.etSearch)).setText("书虫小林");
		tap(search, R.id.btnSearch);
		List<ModelPlayer> found = field(search, "mPlayers");
		waitFor(() -> !found.isEmpty());
		tapItem(search.findViewById(R.id.listView), 0);
		ActivityPlayerHomePage home = follow(search, ActivityPlayerHomePage.class);
		// A fixed 1.5 s of wall time instead of a condition, because the test checks that the
		// follow button stays hidden rather than waiting for something to appear.
		long later = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals("我的主页", text(home, R.id.tvTitle));
		assertEquals(android.view.View.GONE, home.findViewById(R.id.btnRight).getVisibility());
	}

	@Test
	public void t07_blacklistAUserAndTakeHimOff() {
		startApp();
		loginAs(1);
		ActivityMyTopicList list = community();
		tap(list, R.id.tvFriend);
		// On the friends tab the right button opens the blacklist.
		assertEquals("黑名单", text(list, R.id.btnRight));
		tap(list, R.id.btnRight);
		ActivityTopicBlackList blacklist = follow(list, ActivityTopicBlackList.class);
		tap(blacklist, R.id.btnRight);
		ActivitySearchPlayerForBlackList search = follow(blacklist, ActivitySearchPlayerForBlackList.class);
		tap(search, R.id.ivSearch);
		assertEquals("请输入搜索关键字", toast());
		((EditText) search.findViewById(R.id.etSearch)).setText("管理员");
		tap(search, R.id.ivSearch);
		List<ModelPlayer> found = field(search, "mPlayers");
		waitFor(() -> !found.isEmpty());
		ListView results = search.findViewById(R.id.listView);
		// The add button belongs to the row view, so the row is built from the adapter and clicked
		// directly. User 3 must then be on GlobalManager's blacklist as well as the server's.
		assertTrue(results.getAdapter().getView(0, null, results).findViewById(R.id.btnVite).performClick());
		waitFor(() -> "已加入黑名单".equals(toast()));
		assertTrue(GlobalManager.getInstance().isInBlackList(3));
		search.onBackPressed();
		// The back press finishes the search. Handing its result makes the blacklist reload, and
		// user 3's position is found by scanning because the list order is not assumed.
		hand(blacklist, search);
		List<ModelTopicBlackList> items = field(blacklist, "mItems");
		waitFor(() -> items.stream().anyMatch(b -> b.getUserId() == 3));
		int pos = 0;
		while (items.get(pos).getUserId() != 3) {
			pos++;
		}
		assertEquals("社区管理员", items.get(pos).getNickName());
		tapItem(blacklist.findViewById(R.id.listView), pos);
		click(dialog(), R.id.buttonTwo);
		waitFor(() -> items.stream().noneMatch(b -> b.getUserId() == 3));
		assertFalse(GlobalManager.getInstance().isInBlackList(3));
		assertNull(row("blacklist", b -> b.get("userId").getAsInt() == 3));
	}

	@Test
	public void t09_answerAReplyNoticeAndReadASystemMessage() {
		startApp();
		loginAs(2);
		// No screen lists messages, so the list task runs directly and its first notice is handed
		// to the reply screen as an extra.
		ModelMessagePrivate notice = this.<ModelMessagePrivate>fetch(l -> HttpGetMessagePrivateList.runTask(0, 20, l)).get(0);
		assertEquals("书虫小林", notice.getNickName());
		assertEquals("沉稳男声，听着踏实。", notice.getContent());
		ActivityReplyMessage reply = open(ActivityReplyMessage.class, new Intent().putExtra("message", notice));
		tap(reply, R.id.btnRight);
		assertEquals("内容不能为空", toast());
		((EditText) reply.findViewById(R.id.etContent)).setText("温柔女声更助眠");
		// The counter shows the seven characters typed out of a limit of 200.
		assertEquals("7/200", text(reply, R.id.tvWordCount));
		tap(reply, R.id.btnRight);
		waitFor(reply::isFinishing);
		assertEquals("回复成功", toast());
		loginAs(1);
		// Logged in as the author of the original reply, the first notice is now the answer,
		// carrying the quoted source content.
		ModelMessagePrivate answer = this.<ModelMessagePrivate>fetch(l -> HttpGetMessagePrivateList.runTask(0, 20, l)).get(0);
		assertEquals("晚晴读者: 温柔女声更助眠 <- 沉稳男声，听着踏实。",
				answer.getNickName() + ": " + answer.getContent() + " <- " + answer.getSourceContent());

		ModelMessageSystem system = this.<ModelMessageSystem>fetch(l -> HttpGetMessageSystemList.runTask(0, 20, l)).get(0);
		ActivityMessageSystemDetail detail = open(ActivityMessageSystemDetail.class, new Intent().putExtra("message", system));
		assertEquals("社区公告", text(detail, R.id.tvMsgTitle));
		TextView content = detail.findViewById(R.id.tvContent);
		assertEquals("新版上线，查看详情", content.getText().toString());
		((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
		assertEquals("http://reader.novel-app.example/notice.html", ((ModelWeb) web.getSerializableExtra("web")).getUrl());
	}

	@Test
	public void t10_feedbackWithTwoScreenshots() throws Exception {
		ActivityMainTab main = startApp();
		loginAs(0);
		ActivityMore more = tab(main, "更多", ActivityMore.class);
		tap(more, R.id.llReport);
		ActivityAddReport report = follow(more, ActivityAddReport.class);
		((EditText) report.findViewById(R.id.etContent)).setText("卡住了");
		tap(report, R.id.btnRight);
		assertEquals("举报内容不能少于5个字哦", toast());
		// The storage permission is granted before the image grid is tapped, and pickTwoImages
		// then hands back two images.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		tapItem(report.findViewById(R.id.imageGridView), 0);
		pickTwoImages(report);
		assertEquals("2/9", text(report, R.id.tvImageCount));
		((EditText) report.findViewById(R.id.etContent)).setText("朗读长文时偶尔卡住，截图在此");
		tap(report, R.id.btnRight);
		// buttonOne confirms sending. The thanks dialog's buttonOne then closes the screen.
		click(dialog(), R.id.buttonOne);
		waitForDialog("感谢您的反馈，我们会尽快处理");
		JsonObject sent = row("reports", r -> r.has("_content"));
		assertEquals("朗读长文时偶尔卡住，截图在此", sent.get("_content").getAsString());
		// Images and their sizes are stored as parallel semicolon-separated lists of two entries
		// each.
		assertEquals(2, sent.get("_images").getAsString().split(";").length);
		assertEquals(2, sent.get("_imageSize").getAsString().split(";").length);
		click(dialog(), R.id.buttonOne);
		assertTrue(report.isFinishing());
	}

	@Test
	public void t11_commentOnASharedText() {
		startApp();
		loginAs(0);
		// The shared text is built from favorites row 1 of the server.
		Intent intent = new Intent().putExtra(ActivityContentComments.CONTENT,
				new Gson().fromJson(row("favorites", f -> id(f) == 1), ModelFaviriteUrl.class));
		ActivityContentComments screen = open(ActivityContentComments.class, intent);
		tap(screen, R.id.btnRight);
		// Logged out, the comment button brings the login prompt instead of the comment box.
		assertTrue(dialog().findViewById(R.id.tvPhone) != null);

		loginAs(2);
		tap(screen, R.id.btnRight);
		Dialog box = dialog();
		click(box, R.id.btnComment);
		assertEquals("评论不能为空", toast());
		((EditText) box.findViewById(R.id.etComment)).setText("很实用，谢谢分享");
		click(box, R.id.btnComment);
		List<ModelComment> comments = field(screen, "comments");
		waitFor(() -> !comments.isEmpty());
		assertEquals("评论成功", toast());
		assertEquals(1, row("favorites", f -> id(f) == 1).get("commentCount").getAsInt());
		tap(screen, R.id.btnRight);
		((EditText) dialog().findViewById(R.id.etComment)).setText("再补充一句");
		click(dialog(), R.id.btnComment);
		// A second comment straight after the first is refused with the frequency toast.
		assertEquals("不能评论得太频繁了!", toast());

		// A new screen loads the comment from the server, so the comment was stored and not only
		// shown.
		ActivityContentComments again = open(ActivityContentComments.class, intent);
		List<ModelComment> loaded = field(again, "comments");
		waitFor(() -> !loaded.isEmpty());
		assertEquals("很实用，谢谢分享", loaded.get(0).getComment());
		assertEquals("晚晴读者", loaded.get(0).getUserName());
	}

	@Test
	public void t12_miniGamePageLogsTheUserIn() throws Exception {
		startApp();
		loginAs(1);
		ActivitySDW game = open(ActivitySDW.class, new Intent().putExtra(ActivitySDW.GAME_CODE, "2048"));
		assertEquals("点开即玩小游戏", text(game, R.id.tvTitle));
		WebView web = game.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		// query is the encoded text between the ? and the last &sign=; the sign must be the MD5 of
		// the decoded query with a fixed key appended.
		String query = url.substring(url.indexOf('?') + 1, url.lastIndexOf("&sign="));
		assertTrue(url.startsWith("https://account-api.yilewan.com/account/thirdParty/gameLogin/thirdPlay?app_id="));
		// third_uid must be the MD5 of a fixed string.
		assertTrue(query.contains("&game_code=2048&third_uid=" + md5("txtreader1235") + "&third_username="));
		assertEquals(md5(URLDecoder.decode(query, "UTF-8") + "YOUR_SECRET_KEY"), url.substring(url.lastIndexOf("=") + 1));

		// In-game payments go to the payment apps; without them the page says so.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		// A weixin: URL is taken over by the page's client and started as an intent carrying that
		// URL.
		assertEquals("weixin://wap/pay?prepayid=1", shadowOf(game).getNextStartedActivity().getDataString());
		// With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
		// no activity handles, so the alipays: URL finds no app and the page shows a toast
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
		assertEquals("未检测到支付宝客户端，请安装后重试。", toast());
	}

	@Test
	public void t13_rules_typeLimitReplyOrderBlacklistAndModerator() {
		startApp();
		loginAs(2);
		ActivityMyTopicList list = community();
		GlobalManager.getInstance().getTopicTypes().clear();
		tap(list, R.id.btnRight);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		ActivityPublishTopic publish = follow(list, ActivityPublishTopic.class);
		((EditText) publish.findViewById(R.id.etContent)).setText(new String(new char[400]).replace('\0', '书'));
		assertEquals("400/1000", text(publish, R.id.tvWordCount));
		tap(publish, R.id.llType);
		ActivitySelectTopicType select = follow(publish, ActivitySelectTopicType.class);
		// The chosen type's limit is below the 400 characters, so a dialog refuses the switch and
		// tvType keeps its earlier value.
		tapItem(select.findViewById(R.id.listView), 1);
		hand(publish, select);
		assertEquals("切换失败,输入框的字数大于所选分类的最大字数,请减少输入框字数后再试.", message(dialog()));
		assertEquals("读书心得", text(publish, R.id.tvType));

		// Newest floor first by default; the order switch reloads in floor order.
		ActivityReplyTopic topic = openTopic(list, 2);
		List<ModelTopicReply> replys = field(topic, "replys");
		int before = replys.size();
		((EditText) topic.findViewById(R.id.etContent)).setText("谢谢大家参与投票");
		tap(topic, R.id.btnSend);
		// Replies load newest floor first. The order switch reloads them with floor 1 first, and
		// the wait also needs that reload to have finished.
		waitFor(() -> replys.size() == before + 1);
		assertEquals("切为正序", text(topic, R.id.tvOrder));
		tap(topic, R.id.tvOrder);
		waitFor(() -> replys.get(0).getFloor() == 1 && !field(topic, "isRequesting").equals(true));
		assertEquals("切为倒序", text(topic, R.id.tvOrder));

		// A replier the owner blacklisted can no longer reply.
		tapItem(field(topic, "listView"), floor(replys, 1));
		click(dialog(), R.id.tvAddBlackList);
		click(dialog(), R.id.buttonTwo);
		waitFor(() -> "已加入黑名单".equals(toast()));
		loginAs(1);
		((EditText) topic.findViewById(R.id.etContent)).setText("我也来说一句");
		tap(topic, R.id.btnSend);
		waitForDialog("你已被楼主加入黑名单，不能回复");

		// The moderator (user 3) may delete anyone's topic; others get favourite and report.
		assertEquals("收 藏", text(openTopic(list, 2), R.id.btnRight));
		loginAs(3);
		assertEquals("删 除", text(openTopic(list, 2), R.id.btnRight));
	}

	static String md5(String s) throws Exception {
		// signum 1 makes the digest a non-negative number, and %032x pads back the leading zeros
		// that BigInteger drops, giving 32 hex digits.
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
