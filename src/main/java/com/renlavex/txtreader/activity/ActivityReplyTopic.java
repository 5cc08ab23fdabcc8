/*
 * Shows one forum topic with a header (text, images, votes, counts) above a paged list of replies,
 * and lets the user reply, vote, praise, favorite, report, delete or restrict who may reply. The
 * base frame's hooks build it in order: initValues reads the topic or its id from the intent,
 * initViews picks one of two header layouts, setValuesForViews fills the header, and initOver
 * requests the first reply page. Each page response may carry a fresh topic and vote data, which
 * re-run setValuesForViews and refreshVoteItems. The reply target (replyFloor, replyUserId,
 * replyUserName, replyContentSimple) is shared state. It starts as the topic itself, is switched
 * to a floor by updateReplyFloor, and is switched back by tapping the reply count.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterSNSTopicImageGrid;
import com.renlavex.txtreader.adapter.AdapterSpeakerList;
import com.renlavex.txtreader.adapter.AdapterTopicReplyList;
import com.renlavex.txtreader.asynctask.HttpAddBlackList;
import com.renlavex.txtreader.asynctask.HttpAddTopicReply;
import com.renlavex.txtreader.asynctask.HttpCancelFavoriteTopic;
import com.renlavex.txtreader.asynctask.HttpDeleteTopic;
import com.renlavex.txtreader.asynctask.HttpDeleteTopicReply;
import com.renlavex.txtreader.asynctask.HttpFavoriteTopic;
import com.renlavex.txtreader.asynctask.HttpGetTopicReplyList;
import com.renlavex.txtreader.asynctask.HttpPraiseTopic;
import com.renlavex.txtreader.asynctask.HttpReportTopic;
import com.renlavex.txtreader.asynctask.HttpSetBanTopicReply;
import com.renlavex.txtreader.asynctask.HttpVoteTopic;
import com.renlavex.txtreader.imageselect.ActivityRemoteBigImagePreview;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelBanTopicReply;
import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicImage;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.model.ModelTopicVoteItem;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;
import com.renlavex.txtreader.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复主贴列表的列表页
 */
public class ActivityReplyTopic extends ActivityFrame {

	/**
	 * Request code for the conversation screen; onActivityResult acts only on a result that
	 * carries this code together with RESULT_OK.
	 */
	public static final int REQUEST_CODE_CONV = 17;
	/**
	 * Intent extra keys. TOPIC carries a serialized ModelTopic, TOPIC_ID is the fallback when no
	 * topic object is passed, TOPIC_POS is handed back after a delete, and FAVORITE sets the
	 * initial favorite state.
	 */
	public static final String TOPIC = "topic";
	public static final String TOPIC_ID = "topicId";
	public static final String TOPIC_POS = "topicPos";
	public static final String FAVORITE = "favorite";
	
	/**
	 * Rows shown by adapter; the adapter is built on this same list, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<ModelTopicReply> replys;
	private AdapterTopicReplyList adapter;
	/**
	 * Zero-based index of the next page to fetch. Pull-down refresh resets it to 0, and each
	 * successful page increments it.
	 */
	private int pageIndex = 0;
	//UI
	private PullToRefreshView pullRefreshView;
	private LoadMoreListView listView;
	private MyGridView imageGridView;
	private TextView tvLimit,tvOrder;
	private Button btnSend,btnMore;
	private EditText etContent;
	//头部UI
	private TextView tvComment,tvPublishTime,tvType;
	private TextView tvPraiseCount,tvReplyCount,tvFavoriteCount,tvDevice,tvCity,tvDisplay;
	private ImageView ivHead,ivUserFlag;
	private View llVoteHead;
	private LinearLayout llVoteItems;
	private ImageView ivLineTop;
	/**
	 * Reply target sent with a new reply. Floor 0 means the topic itself, with its author and
	 * content; a positive floor names a reply.
	 */
	private int topicId,replyFloor,replyUserId;
	private String replyUserName,replyContentSimple;
	private ModelTopic mTopic;
	/**
	 * Set while a page request is in flight; the sort toggle refuses to run while it is true.
	 */
	private boolean isRequesting;
	private int topicPos;
	/**
	 * Whether the current user has favorited the topic; it decides both the right button label and
	 * which request a tap sends.
	 */
	private boolean favorite;
	private List<ModelTopicVoteItem> mVoteItems;
	/**
	 * Id of the vote option the user chose. Any positive value switches the vote rows from buttons
	 * to result bars.
	 */
	private int voteItemId;
	/**
	 * Makes checkContentLen run once, after the first successful page.
	 */
	private boolean contentLenChecked;
	/**
	 * The reply task in flight. Cancelling the progress dialog sets it to null, so a late answer
	 * no longer matches and is dropped.
	 */
	private HttpAddTopicReply mAddTopicReplyTask;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_topic_reply);
	}

	@Override
	protected void initValues() {
		// topicPos defaults to -1 when the caller passed no position.
		topicPos = getIntent().getIntExtra(TOPIC_POS, -1);
		favorite = getIntent().getBooleanExtra(FAVORITE, false);
		// A passed topic object wins over a bare TOPIC_ID; with neither, topicId stays 0.
		mTopic = (ModelTopic) getIntent().getSerializableExtra(TOPIC);
		if (mTopic != null) {
			topicId = mTopic.getId();
		}
		else {
			topicId = getIntent().getIntExtra(TOPIC_ID, 0);
		}
		replys = new ArrayList<ModelTopicReply>();
		adapter = new AdapterTopicReplyList(replys, mActivityFrame);
	}

	@Override
	protected void initViews() {
		ivLineTop = (ImageView) findViewById(R.id.ivLineTop);
		btnMore = (Button) findViewById(R.id.btnMore);
		etContent = (EditText) findViewById(R.id.etContent);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvLimit = (TextView) findViewById(R.id.tvLimit);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
		
		// Topics with an empty author name get the plain header. Topics with a name, and screens
		// opened without a topic object, get the header with avatar, flag, device and city views.
		// In the plain case ivHead, ivUserFlag, tvDevice and tvCity stay null, so code that
		// touches them must first check for a name or for null.
		if (mTopic != null && (mTopic.getUserName() == null || mTopic.getUserName().length() <= 0)) {
			View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_topic_reply_list_header, null);
			imageGridView = (MyGridView) headerView.findViewById(R.id.imageGridView);
			tvComment = (TextView) headerView.findViewById(R.id.tvComment);
			tvPublishTime = (TextView) headerView.findViewById(R.id.tvPublishTime);
			tvType = (TextView) headerView.findViewById(R.id.tvType);
			tvPraiseCount = (TextView) headerView.findViewById(R.id.tvPraiseCount);
			tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
			tvFavoriteCount = (TextView) headerView.findViewById(R.id.tvFavoriteCount);
			tvDisplay = (TextView) headerView.findViewById(R.id.tvDisplay);
			llVoteItems = (LinearLayout) headerView.findViewById(R.id.llVoteItems);
			llVoteHead = headerView.findViewById(R.id.llVoteHead);
			// The header takes list position 0, which is why row clicks subtract one.
			listView.addHeaderView(headerView);
		}
		else {
			View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_friend_topic_reply_list_header, null);
			imageGridView = (MyGridView) headerView.findViewById(R.id.imageGridView);
			tvComment = (TextView) headerView.findViewById(R.id.tvComment);
			tvPublishTime = (TextView) headerView.findViewById(R.id.tvPublishTime);
			tvType = (TextView) headerView.findViewById(R.id.tvType);
			tvPraiseCount = (TextView) headerView.findViewById(R.id.tvPraiseCount);
			tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
			tvFavoriteCount = (TextView) headerView.findViewById(R.id.tvFavoriteCount);
			tvDevice = (TextView) headerView.findViewById(R.id.tvDevice);
			tvCity = (TextView) headerView.findViewById(R.id.tvCity);
			ivHead = (ImageView) headerView.findViewById(R.id.ivHead);
			ivUserFlag = (ImageView) headerView.findViewById(R.id.ivUserFlag);
			tvDisplay = (TextView) headerView.findViewById(R.id.tvDisplay);
			llVoteItems = (LinearLayout) headerView.findViewById(R.id.llVoteItems);
			llVoteHead = headerView.findViewById(R.id.llVoteHead);
			listView.addHeaderView(headerView);
		}
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("回复列表");
		
		// mVoteItems is still null on the first call, so this hides the vote block until a page
		// response brings vote items.
		refreshVoteItems();
		
        // A stored value of 1 shows the label offering a switch to reverse order. Any other value,
        // including an unset one, shows the label offering sequential order. The tvOrder click
        // handler flips the same value.
        if (PreferencesUtil.getInstance(mActivityFrame).getInt("replySort") == 1) {
        	tvOrder.setText("切为倒序");
        	tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
        }
        else {
        	tvOrder.setText("切为正序");
        	tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
        }
        
		// When the screen is opened by id only, the header stays empty here; the first page
		// response supplies the topic and calls this method again.
		if (mTopic == null) {
			return;
		}
		
		tvComment.setText(mTopic.getContent());
		tvComment.setMovementMethod(null);
		tvPublishTime.setText(MethodsUtil.formatTimeToString(mTopic.getCreatetime()));
		tvPraiseCount.setText(""+mTopic.getPraiseCount());
		tvReplyCount.setText(""+mTopic.getReplyCount());
		tvFavoriteCount.setText(""+mTopic.getFavoriteCount());
		String[] imageSizes = null;
		String imageSizeStr = mTopic.getImageSize();
		// Sizes are a ';' list of "width,height" pairs, matched to images by position. A missing
		// or malformed pair leaves that image without a size, because the exception is swallowed.
		if (imageSizeStr != null && imageSizeStr.length() > 0) {
			imageSizes = imageSizeStr.split(";");
		}
		List<ModelTopicImage> images = null;
		String imagesStr = mTopic.getImages();
		if (imagesStr != null && imagesStr.length() > 0) {
			images = new ArrayList<ModelTopicImage>();
			String[] imageNames = imagesStr.split(";");
			// i indexes imageSizes in step with the image loop.
			int i = 0;
			for (String imageName : imageNames) {
				// 为缩略图追加图片服务的尺寸参数
				if (imageName.contains("clouddn.com") && !imageName.contains("?")) {
					// Reached only for URLs without a query, and the next branch only for URLs
					// without the suffix, so a second pass never appends twice.
					imageName = imageName + "?imageView2/2/w/200/q/75";
				}
				else if (imageName.contains("tximage") && !imageName.contains("!cdyt8200")) {
					imageName = imageName + "!cdyt8200";
				}
				ModelTopicImage image = new ModelTopicImage();
				image.setImage(imageName);
				if (imageSizes != null && imageSizes.length > i) {
					String imageSize = imageSizes[i];
					try {
						String[] sizes = imageSize.split(",");
						image.setWidth(Integer.valueOf(sizes[0]));
						image.setHeight(Integer.valueOf(sizes[1]));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				images.add(image);
				// At most nine thumbnails are kept; later names are ignored.
				if (images.size() >= 9) {
					break;
				}
				i++;
			}
		}
		if (images!=null && images.size()>0) {
			int imageCount = images.size();
			// Column count: one image uses one column, two or four use two, and three or five to
			// nine use three.
			if (imageCount >= 5 || imageCount == 3) {
				imageGridView.setNumColumns(3);
			}
			else if (imageCount == 2 || imageCount == 4) {
				imageGridView.setNumColumns(2);
			}
			else if (imageCount == 1) {
				imageGridView.setNumColumns(1);
			}
			else {
				imageGridView.setNumColumns(3);
			}
			final AdapterSNSTopicImageGrid adapter = new AdapterSNSTopicImageGrid(images, mActivityFrame);
			int imageWidth = 0;
			int offset = 0;
			// Headers with a named author reserve 49 dp more width, which shrinks each thumbnail.
			if (mTopic.getUserName() != null && mTopic.getUserName().length() > 0) {
				offset = 49;
			}
			// Widths are in px, scaled by density. One image is a fixed 120 dp. Two images each
			// take half the free width, capped at 100 dp. Four are capped at 120 dp. Three or more
			// split the free width in three. Example at density 2, screen 720 px, offset 0: three
			// images give (720 - 36*2)/3 = 216 px; two images give (720 - 26*2)/2 = 334, capped to
			// 200.
			if (imageCount == 1) {
				imageWidth = (int) (MethodsUtil.getScreenDensity() * 120);
			}
			else if (imageCount == 2) {
				imageWidth = (int) ((MethodsUtil.getScreenWidth()-(offset+ 26)*MethodsUtil.getScreenDensity())/2.0f);
				if (imageWidth > (int) (MethodsUtil.getScreenDensity() * 100)) {
					imageWidth = (int) (MethodsUtil.getScreenDensity() * 100);
				}
			}
			else if (imageCount == 4) {
				imageWidth = (int) ((MethodsUtil.getScreenWidth()-(offset + 26)*MethodsUtil.getScreenDensity())/2.0f);
				if (imageWidth > (int) (MethodsUtil.getScreenDensity() * 120)) {
					imageWidth = (int) (MethodsUtil.getScreenDensity() * 120);
				}
			}
			else if (imageCount == 3 || imageCount >= 5) {
				imageWidth = (int) ((MethodsUtil.getScreenWidth()-(offset + 36)*MethodsUtil.getScreenDensity())/3.0f);
			}
			adapter.setWidth(imageWidth);
			adapter.setMaxHeight();
			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageGridView.getLayoutParams();
			int imageGridViewWidth = 0;
			// The grid width adds 10 dp for each gap between columns. With the three-image example
			// above: 216*3 + 20*2 = 688 px.
			if (imageCount == 1) {
				imageGridViewWidth = imageWidth;
			}
			else if (imageCount == 2 || imageCount == 4) {
				imageGridViewWidth = (int) (imageWidth*2+10*MethodsUtil.getScreenDensity());
			}
			else if (imageCount == 3 || imageCount >= 5) {
				imageGridViewWidth = (int) (imageWidth*3+20*MethodsUtil.getScreenDensity());
			}
			imageParams.width = imageGridViewWidth;
			imageGridView.setLayoutParams(imageParams);
			adapter.setImageCount(imageCount);
			imageGridView.setAdapter(adapter);
			imageGridView.setVisibility(View.VISIBLE);
			imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mActivityFrame, ActivityRemoteBigImagePreview.class);
					List<String> bigImages = new ArrayList<>();
					// The preview gets the raw names from getImages, without the thumbnail
					// suffixes and without the nine-image limit, and starts at the tapped
					// position.
					String[] bigImagess = mTopic.getImages().split(";");
					for(String image:bigImagess) {
						bigImages.add(image);
					}
					intent.putExtra("images", (Serializable)bigImages);
					intent.putExtra("curIndex", position);
					mActivityFrame.startActivity(intent);
				}
			});
		}
		else {
			imageGridView.setVisibility(View.GONE);
		}
		
		// Only the named-author header has these views, so this block is skipped for topics
		// without an author name.
		if (mTopic.getUserName() != null && mTopic.getUserName().length() > 0) {
			BusinessUtil.setUserFlagView(0, mTopic.isUserIsVip(), ivUserFlag);
			if (mTopic.isUserIsVip()) {
				tvDevice.setTextColor(Color.parseColor("#eb3d00"));
			}
			else {
				tvDevice.setTextColor(Color.parseColor("#888888"));
			}
			tvDevice.setText(mTopic.getUserName());
			// Sex 0 shows the male icon; any other value shows the female icon.
			if (mTopic.getUserSex() == 0) {
				tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
			}
			else {
				tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
			}
			if (mTopic.getUserCity() != null && mTopic.getUserCity().length() > 0) {
				tvCity.setVisibility(View.VISIBLE);
				// Commas are stripped before the city is bracketed, so "A,B" shows as "[AB]".
				tvCity.setText("["+mTopic.getUserCity().replace(",", "")+"]");
			}
			else {
				tvCity.setVisibility(View.GONE);
			}
			MethodsUtil.setImageViewImageRound(mTopic.getUserHead(), ivHead);
		}
		
		//更新右上角按钮显示状态,是否有收藏权限
		int userId = 0;
		// userId stays 0 when no account is bound, so a guest never passes the author check.
		if (BusinessUtil.isBindAccount()) {
			userId = AccountManager.getInstance().getUserInfo().getId();
		}
		// The topic's author, or a user whose id is 3, gets the delete label on the right button
		// and the operations menu. Everyone else gets favorite toggling and the report button. The
		// btnRight and btnMore click handlers branch on these exact label texts, so changing a
		// label here means changing the matching equals check.
		if ((userId > 0 && userId == mTopic.getUserId()) || userId == 3) {
			ivLineTop.setVisibility(View.VISIBLE);
			btnMore.setVisibility(View.VISIBLE);
			btnRight.setText("删 除");
		}
		else {
			if (favorite) {
				btnRight.setText("取消收藏");
			}
			else {
				btnRight.setText("收 藏");
			}
			btnMore.setText("举 报");
			ivLineTop.setVisibility(View.VISIBLE);
			btnMore.setVisibility(View.VISIBLE);
		}
		// A null type name, or "其它", hides the type tag.
		if (mTopic.getTypeName() != null && !mTopic.getTypeName().equals("其它")) {
			tvType.setVisibility(View.VISIBLE);
			tvType.setText(mTopic.getTypeName());
		}
		else {
			tvType.setVisibility(View.GONE);
		}
		
		// Every call resets the reply target to the topic, so a reload that brings a topic also
		// drops any floor chosen earlier.
		replyFloor = 0;
		replyContentSimple = mTopic.getContent();
		replyUserName = mTopic.getUserName();
		replyUserId = mTopic.getUserId();
	}
	
	/**
	 * Rebuilds all vote rows from mVoteItems on each call. With no items, both the list and its
	 * heading are hidden.
	 */
	private void refreshVoteItems() {
		if (mVoteItems == null || mVoteItems.size() <= 0) {
			llVoteItems.setVisibility(View.GONE);
			llVoteHead.setVisibility(View.GONE);
			return;
		}
		llVoteItems.setVisibility(View.VISIBLE);
		llVoteHead.setVisibility(View.VISIBLE);
		llVoteItems.removeAllViews();
		// Total votes across all options, used for the percentages and the participant line.
		int totalCount = 0;
		for (int i=0; i<mVoteItems.size(); i++) {
			totalCount = totalCount + mVoteItems.get(i).getCount();
		}
    	for (int i=0; i<mVoteItems.size(); i++) {
    		final ModelTopicVoteItem item = mVoteItems.get(i);
    		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.item_sns_vote, null);
    		TextView tvVoteIndex = (TextView) view.findViewById(R.id.tvVoteIndex);
    		TextView tvVoteName = (TextView) view.findViewById(R.id.tvVoteName);
    		TextView tvVote = (TextView) view.findViewById(R.id.tvVote);
    		TextView tvVoteStatus = (TextView) view.findViewById(R.id.tvVoteStatus);
    		View llVoteCount = view.findViewById(R.id.llVoteCount);
    		
    		tvVoteIndex.setText(""+(i+1));
    		tvVoteName.setText(""+item.getContent());
    		// Once voteItemId is set, each row shows its count, a percent bar and a mark for
    		// chosen or not chosen. The percent uses integer division: counts 3 and 1 give 3*100/4
    		// = 75 and 1*100/4 = 25.
    		if (voteItemId > 0) {
    			tvVote.setVisibility(View.GONE);
    			tvVoteStatus.setVisibility(View.VISIBLE);
    			llVoteCount.setVisibility(View.VISIBLE);
    			TextView tvVoteCount = (TextView) view.findViewById(R.id.tvVoteCount);
    			tvVoteCount.setText(item.getCount()+"票");
    			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    			progressBar.setProgress(item.getCount()*100/totalCount);
    			TextView tvVotePercent = (TextView) view.findViewById(R.id.tvVotePercent);
    			tvVotePercent.setText(progressBar.getProgress() + "%");
    			if (item.getId() == voteItemId) {
    				tvVoteStatus.setBackgroundResource(R.drawable.bbs_icon_choice);
    			}
    			else {
    				tvVoteStatus.setBackgroundResource(R.drawable.bbs_icon_close);
    			}
    		}
    		
    		// The vote button keeps its listener after voting; only its visibility hides it.
    		tvVote.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (!BusinessUtil.isBindAccount()) {
    					AccountManager.promptLogin(mActivityFrame);
    					return;
    				}
    				showProgressDialog("正在发送请求...", null);
    				HttpVoteTopic.runTask(
    						mTopic.getId(), 
    						item.getId(),
    						new HttpRequestBaseTask.OnHttpRequestListener<String>() {

    							@Override
    							public void responseSuccess(String modelData) {
    							} 

    							@Override
    							public void responseSuccess(String modelData,
    									HttpRequestBaseTask<String> task) {
    								dismissProgressDialog();
    								MethodsUtil.showToast("投票成功");
    								// The count is raised locally instead of reloading, then the
    								// rows are redrawn in result mode for this item.
    								item.setCount(item.getCount()+1);
				    				voteItemId = item.getId();
				    				refreshVoteItems();
    							}

    							@Override
								public void responseFailed(
										ModelHttpFailed httpFailed, Object request) {
									dismissProgressDialog();
									if (httpFailed != null && httpFailed.getValue() != null) {
										// 失败信息格式为 "提示:已投选项id"
										String[] values = httpFailed.getValue().split(":");
										// A value with exactly two parts is treated as an
										// already-voted answer: the second part becomes voteItemId
										// and the results are shown. Any other shape, or a
										// non-numeric id, falls through to a toast of the whole
										// text.
										if (values.length == 2) {
											try {
												voteItemId = Integer.valueOf(values[1]);
												MethodsUtil.showToast(values[0]);
												refreshVoteItems();
												return;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										MethodsUtil.showToast(httpFailed.getValue());
									}
								}

								@Override
    							public void responseException(Exception ex,
    									Object request) {
    								dismissProgressDialog();
    								if (ex != null && ex.getMessage() != null) {
    									MethodsUtil.showToast(ex.getMessage());
    								}
    							}
    			    			
    			    		});
    			}
    		});
    		
    		llVoteItems.addView(view);
    	}
    	
    	// Looked up from the activity rather than a row view, because it sits in the list header.
    	TextView tvTotalVoteCount = (TextView) findViewById(R.id.tvTotalVoteCount);
    	tvTotalVoteCount.setText("共"+totalCount+"人参与");
	}
	
	/**
	 * Folds long topic text to 8 lines and shows the expand control. The check is posted 100 ms
	 * later because a TextView reports its line count only after layout, and getLineCount returns
	 * 0 before that.
	 */
	private void checkContentLen() {
		if (contentLenChecked) {
			return;
		}
		contentLenChecked = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tvComment.getLineCount() > 8) {
					tvComment.setMaxLines(8);
					tvDisplay.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}

	@Override
	protected void setListeners() {
		// ivHead exists only in the named-author header.
		if (ivHead != null) {
			ivHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTopic != null) {
						BusinessUtil.requestPlayerInfo(mActivityFrame, mTopic.getUserId());
					}
				}
				
			});
		}
		
		tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTopic == null) {
					return;
				}
				// The author tapping the praise count opens the list of praisers instead of
				// praising.
				if (AccountManager.getInstance().getUserInfo() != null && 
						mTopic.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
					Intent intent = new Intent(mActivityFrame, ActivityTopicPraiseList.class);
					intent.putExtra("topicId", mTopic.getId());
					startActivity(intent);
					return;
				} 
				// A local flag per topic id blocks a second praise from this device. The count is
				// raised before the server answers. Failure or exception removes the flag so a
				// retry is possible, while the shown count keeps the increment.
				int praiedFlag = PreferencesUtilPraiseTopic.getInstance(mActivityFrame).getInt(""+topicId);
				if (praiedFlag == 1) {
					MethodsUtil.showToast("已经赞过了");
					return;
				}
				PreferencesUtilPraiseTopic.getInstance(mActivityFrame).putInt(""+topicId, 1);
				mTopic.setPraiseCount(mTopic.getPraiseCount()+1);
				tvPraiseCount.setText(""+mTopic.getPraiseCount());
				HttpPraiseTopic.runTask(
						topicId,  
						new HttpRequestBaseTask.OnHttpRequestListener<String>() {

							@Override
							public void responseSuccess(String modelData) {
								
							} 

							@Override
							public void responseSuccess(String modelData,
									HttpRequestBaseTask<String> task) {
							}

							@Override
							public void responseFailed(
									ModelHttpFailed httpFailed, Object request) {
								PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove(""+topicId);
							}

							@Override
							public void responseException(Exception ex,
									Object request) {
								PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove(""+topicId);
							}
			    			
			    		});
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is rejected before the login check, and the keyboard is hidden before
				// any login prompt.
				final String content = etContent.getText().toString();
				if (content.length() == 0) {
					MethodsUtil.showToast("请输入评论");
					return;
				}
				MethodsUtil.hideKeybord(mActivityFrame);
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				
				startReplyRequest(content);
			}
		});
		
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = etContent.getText().toString();
				int length = content.length();
				// The counter appears from 150 characters on and is shown against 200, e.g.
				// "160/200". This watcher only displays the count.
				if (length >= 150) {
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(length+"/200");
				}
				else {
					tvLimit.setVisibility(View.GONE);
				}
			}
		});
		
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				// Fetches the page at the current pageIndex and appends it, since only pull-down
				// resets the index.
				startRequest();
			}
			
		});
		
		tvReplyCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the target back to the topic. If the target already is the topic,
				// nothing happens and the typed text is kept.
				if (replyFloor == 0) {
					return;
				}
				replyFloor = 0;
				replyContentSimple = mTopic.getContent();
				replyUserName = mTopic.getUserName();
				replyUserId = mTopic.getUserId();
				
				etContent.setHint("回复楼主");
				etContent.setText("");
				MethodsUtil.showToast("回复楼主");
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header, so rows 1 to replys.size() map to replys[position-1].
				// The header and any footer fall outside the range and are ignored.
				if (position < replys.size()+1 && position >= 1) {
					showAddBlackListDialog(replys.get(position-1));
				}
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				
				// The label set in setValuesForViews picks the action: delete after confirmation;
				// otherwise favorite or unfavorite by the favorite flag.
				if (btnRight.getText().toString().equals("删 除")) {
					DialogUtil.showTwoButtonDialog(mActivityFrame, 
							"提示", 
							"你确定要删除这条动态吗?\n删除后无法恢复!", 
							"取消", 
							null, 
							"确定", 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startDeleteTopicRequest();
								}
							}, 
							true);
					return;
				}
				
				if (favorite) {
					startCancelFavoriteRequest();
				}
				else {
					startFavoriteRequest();
				}
			}
		});
		
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down always restarts at page 0, and the success handler then clears replys
				// before adding.
				pageIndex = 0;
				startRequest();
			}
		});
		
		tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityTopicFavoriteList.class);
				intent.putExtra("topicId", topicId);
				startActivity(intent);
			}
		});
		
		tvDisplay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches between 8 lines and an effectively unlimited 10000.
				if (tvDisplay.getText().equals("展开全部")) {
					tvComment.setMaxLines(10000);
					tvDisplay.setText("收 起");
				}
				else {
					tvComment.setMaxLines(8);
					tvDisplay.setText("展开全部");
				}
			}
		});
		
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRequesting) {
					MethodsUtil.showToast("正在请求中,请稍候再试");
					return;
				}
				// Flips the stored order between 1 and 0 and updates the label, then asks the
				// refresh view to simulate a pull-down. When rows exist, the list first jumps to
				// the top and the pull waits 100 ms.
				int replySort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
				if (replySort == 1) {
					tvOrder.setText("切为正序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
					replySort = 0;
				}
				else {
					tvOrder.setText("切为倒序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
					replySort = 1;
				}
				PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", replySort);
				if (replys.size() > 0) {
					listView.setSelection(0);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							pullRefreshView.simulatePullDown();
						}
					}, 100);
				}
				else {
					pullRefreshView.simulatePullDown();
				}
			}
		});
		
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reporting needs a login; the other label (the author case) opens the operations
				// menu.
				if (btnMore.getText().toString().equals("举 报")) {
					//如果未登录
					if (!BusinessUtil.isBindAccount()) {
						AccountManager.promptLogin(mActivityFrame);
						return;
					}
					showReportDialog();
				}
				else {
					showMoreOpDialog();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		startRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The conversation screen returns the chosen reply as "reply", and that reply becomes the
		// new target.
		if (requestCode == REQUEST_CODE_CONV && resultCode == RESULT_OK) {
			ModelTopicReply reply = (ModelTopicReply) data.getSerializableExtra("reply");
			updateReplyFloor(reply);
		}
	}
	
	/**
	 * Picking the same floor again changes nothing. Otherwise the target takes the reply's floor,
	 * content, author and author id, and the input is cleared with a hint naming the floor, e.g.
	 * "回复5楼".
	 */
	public void updateReplyFloor(ModelTopicReply reply) {
		if (replyFloor == reply.getFloor()) {
			return;
		}
		replyFloor = reply.getFloor();
		replyContentSimple = reply.getContent();
		replyUserName = reply.getUserName();
		replyUserId = reply.getUserId();
		
		etContent.setText("");
		etContent.setHint("回复"+replyFloor+"楼");
		MethodsUtil.showToast("回复"+replyFloor+"楼");
	}

	/**
	 * Sends the reply with the current target fields. A response is honoured only if the activity
	 * is still open and the returning task is still mAddTopicReplyTask. Cancelling the progress
	 * dialog clears that field, so a late reply is not inserted.
	 */
	private void startReplyRequest(final String content) {
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
	    	@Override
	    	public void onCancel(DialogInterface dialog) {
	    		mAddTopicReplyTask = null;
	    	}
	    });
		mAddTopicReplyTask = HttpAddTopicReply.runTask(
				content, 
				replyFloor, 
				topicId+"",
				replyUserId, 
				replyUserName, 
				replyContentSimple, 
				new HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply>() {

					@Override
					public void responseSuccess(ModelTopicReply modelData) {
					}

					@Override
					public void responseSuccess(ModelTopicReply reply,
							HttpRequestBaseTask<ModelTopicReply> task) {
						if (isFinishing() || mAddTopicReplyTask != task) {
							return;
						}
						// The new reply is put at the top and the list scrolls there, whatever
						// order the stored sort preference selects.
						replys.add(0, reply);
			    		adapter.notifyDataSetChanged();
			    		listView.setSelection(0);
			    		etContent.setText("");
			    		dismissProgressDialog();
					}

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						if (isFinishing() || mAddTopicReplyTask != request) {
							return;
						}
						dismissProgressDialog();
						if (httpFailed != null && httpFailed.getValue() != null && httpFailed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							httpFailed.getValue(), 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						if (isFinishing() || mAddTopicReplyTask != request) {
							return;
						}
						dismissProgressDialog();
						if (ex != null) {
							// Only the exception's class is shown after the prefix, e.g.
							// "发布失败,class java.net.SocketTimeoutException".
							String message = "发布失败,"+String.valueOf(ex.getClass());
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							message, 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}
	    			
	    		});
	}
	
	/**
	 * Fetches page pageIndex with 20 replies per page. orderType is 1 when the screen was opened
	 * by id only and 0 when a topic object was passed. The topic type name is sent when known.
	 */
	private void startRequest() {
		listView.setEmptyViewPbLoading();
		int orderType = 1;
		if (mTopic != null) {
			orderType = 0;
		}
		String topicType = null;
		if (mTopic != null) {
			topicType = mTopic.getTypeName();
		}
		isRequesting = true;
		HttpGetTopicReplyList.runTask(
				pageIndex, 
				20, 
				topicId, 
				orderType, 
				topicType,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>() {

					@Override
					public void responseSuccess(
							List<ModelTopicReply> modelData) {
						
					}

					@Override
					public void responseSuccess(
							List<ModelTopicReply> modelData,
							HttpRequestBaseTask<List<ModelTopicReply>> task) {
						// The listener receives the concrete task, so the topic and vote data it
						// parsed can be read from it.
						HttpGetTopicReplyList httpTask = (HttpGetTopicReplyList) task;
						if (httpTask.getTopic() != null) {
							mTopic = httpTask.getTopic();
							setValuesForViews();
						}
						// A zero vote id from the server does not clear one set earlier.
						if (httpTask.getVoteItemId() != 0) {
							voteItemId = httpTask.getVoteItemId();
						}
						if (httpTask.getVoteItems() != null) {
							mVoteItems = httpTask.getVoteItems();
							refreshVoteItems();
						}
						// A full page of 20 means more may follow, so the load-more footer is
						// shown; a shorter page removes it.
						if (modelData.size() >= 20) {
							listView.addFooterLoadMore();
			        	}
			        	else {
			        		listView.removeFooterLoadMore();
			        	}
			        	// Page 0 replaces the list and later pages append. pageIndex advances only
			        	// on success, so a failed page is requested again next time.
			        	if (pageIndex == 0) {
			        		replys.clear();
			        	}
			        	replys.addAll(modelData);
			            adapter.notifyDataSetChanged();
			            pageIndex++;
			            listView.setEmptyViewNone();
			            pullRefreshView.onHeaderRefreshComplete();
			            checkContentLen();
			            isRequesting = false;
					}

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						// Failure keeps pageIndex and the current rows, shows the retry state and
						// clears isRequesting so the sort toggle works again.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						pullRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						pullRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}
	    			
	    		});
	}

	/**
	 * Menu for a tapped reply. A non-author tapping a reply whose reply floor is 0 gets nothing.
	 * Otherwise the dialog offers the conversation (hidden when the reply floor is 0),
	 * blacklisting (author only) and deleting the floor (author only).
	 */
	private void showAddBlackListDialog(final ModelTopicReply reply) {
		boolean isMyTopic = false;
		ModelUserInfo info = AccountManager.getInstance().getUserInfo();
		if (info != null && mTopic.getUserId() == info.getId()) {
			isMyTopic = true;
		}
		if (!isMyTopic && reply.getReplyFloor() == 0) {
			return;
		}
		
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(
				mActivityFrame).inflate(R.layout.view_dialog_add_blacklist,
				null);
		int width = MethodsUtil.getScreenWidth()-(int) (MethodsUtil.getScreenDensity()*40.0f);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
	
		TextView tvConversation = (TextView) contentView.findViewById(R.id.tvConversation);
		View ivLine1 = contentView.findViewById(R.id.ivLine1);
		if (reply.getReplyFloor() == 0) {
			tvConversation.setVisibility(View.GONE);
			ivLine1.setVisibility(View.GONE);
		}
		tvConversation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityTopicReplyConversation.class);
				intent.putExtra("reply", reply);
				// Opened for a result, so a floor picked in the conversation becomes the reply
				// target through onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});
		TextView tvAddBlackList = (TextView) contentView.findViewById(R.id.tvAddBlackList);
		View ivLine2 = contentView.findViewById(R.id.ivLine1);
		if (!isMyTopic) {
			tvAddBlackList.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
		}
		tvAddBlackList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String nickName = reply.getUserName();
				DialogUtil.showTwoButtonDialog(mActivityFrame, 
						"提示", 
						"你确定要将\""+nickName+"\"加入黑名单吗?加入后TA将无法再评论你的动态", 
						"取消", 
						null, 
						"确定", 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startAddBlackListRequest(reply);
							}
						}, 
						true);
			}
		});
		
		if (isMyTopic) {
			TextView tvDelComment = (TextView) contentView.findViewById(R.id.tvDelComment);
			View ivLine3 = contentView.findViewById(R.id.ivLine3);
			tvDelComment.setVisibility(View.VISIBLE);
			ivLine3.setVisibility(View.VISIBLE);
			tvDelComment.setText("删除此楼");
	        tvDelComment.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	                DialogUtil.showTwoButtonDialog(mActivityFrame, 
	                        "提示", 
	                        "你确定要将 "+reply.getFloor()+" 楼的回复删除吗?\n\n删除后将无法恢复!", 
	                        "取消", 
	                        null, 
	                        "确定", 
	                        new DialogInterface.OnClickListener() {

	                			@Override
	                			public void onClick(DialogInterface dialog,
	                					int which) {
	                			    startDeleteReply(reply);
	                			}
	                		}, 
	                		true);
	            }
	        });
		}
        
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Blacklists the reply's author, passing the reply id and two zeros; on success the server's
	 * text is shown as a toast.
	 */
	private void startAddBlackListRequest(final ModelTopicReply reply) {
		showProgressDialog("正在发送请求...", null);
		HttpAddBlackList.runTask(
				reply.getUserId(), 
				reply.getId(), 
				0,
				0,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String modelData) {
						dismissProgressDialog();
						MethodsUtil.showToast(""+modelData);
					}

					@Override
					public void responseSuccess(String modelData,
							HttpRequestBaseTask<String> task) {
					}

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						dismissProgressDialog();
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						dismissProgressDialog();
					}
	    			
	    		});
	}
	
	/**
	 * On success the flag is set. The label changes only if it shows the favorite text, so the
	 * author's delete label is left alone.
	 */
	private void startFavoriteRequest() {
		showProgressDialog("正在发送请求...", null);
		HttpFavoriteTopic.runTask(
				topicId,  
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String modelData) {
						dismissProgressDialog();
						favorite = true;
						if (btnRight.getText().toString().equals("收 藏")) {
							btnRight.setText("取消收藏");
						}
						MethodsUtil.showToast(""+modelData);
					}

					@Override
					public void responseSuccess(String modelData,
							HttpRequestBaseTask<String> task) {
					} 

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						dismissProgressDialog();
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						dismissProgressDialog();
					}
	    			
	    		});
	}
	
	/**
	 * Mirror of startFavoriteRequest: clears the flag and relabels only a button that shows the
	 * unfavorite text.
	 */
	private void startCancelFavoriteRequest() {
		showProgressDialog("正在发送请求...", null);
		HttpCancelFavoriteTopic.runTask(
				topicId,  
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String modelData) {
						dismissProgressDialog();
						favorite = false;
						if (btnRight.getText().toString().equals("取消收藏")) {
							btnRight.setText("收 藏");
						}
						MethodsUtil.showToast(""+modelData);
					}

					@Override
					public void responseSuccess(String modelData,
							HttpRequestBaseTask<String> task) {
					} 

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						dismissProgressDialog();
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						dismissProgressDialog();
					}
	    			
	    		});
	}
	
	/**
	 * Deletes the topic, then finishes with RESULT_OK and hands back the TOPIC_POS the screen was
	 * opened with (-1 if none).
	 */
	private void startDeleteTopicRequest() {
		showProgressDialog("正在发送请求...", null);
		HttpDeleteTopic.runTask(
				topicId,  
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String modelData) {
						dismissProgressDialog();
						Intent intent = new Intent();
						intent.putExtra(ActivityReplyTopic.TOPIC_POS, topicPos);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void responseSuccess(String modelData,
							HttpRequestBaseTask<String> task) {
					} 

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						dismissProgressDialog();
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						dismissProgressDialog();
					}
	    			
	    		});
	}
	
	private HttpDeleteTopicReply mHttpDeleteTopicReply;
	/**
	 * Deletes one reply, guarded like startReplyRequest by comparing the task with
	 * mHttpDeleteTopicReply. On success the reply object is removed from replys, which relies on
	 * ModelTopicReply equality.
	 */
	private void startDeleteReply(final ModelTopicReply reply) {
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
          
	    	@Override
	    	public void onCancel(DialogInterface dialog) {
	    		mHttpDeleteTopicReply = null;
	    	}
	    });
		mHttpDeleteTopicReply = HttpDeleteTopicReply.runTask(
				reply.getId(),  
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String modelData) {
					}

					@Override
					public void responseSuccess(String modelData,
							HttpRequestBaseTask<String> task) {
						if (isFinishing() || mHttpDeleteTopicReply != task) {
							return;
						}
						replys.remove(reply);
						adapter.notifyDataSetChanged();
			    		dismissProgressDialog();
						MethodsUtil.showToast("删除成功");
					}

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						if (isFinishing() || mHttpDeleteTopicReply != request) {
							return;
						}
						dismissProgressDialog();
						if (httpFailed != null && httpFailed.getValue() != null && httpFailed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							httpFailed.getValue(), 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						if (isFinishing() || mHttpDeleteTopicReply != request) {
							return;
						}
						dismissProgressDialog();
						if (ex != null) {
							String message = "发布失败,"+String.valueOf(ex.getClass());
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							message, 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}
	    			
	    		});
	}
	
	/**
	 * Operations menu reached through the author label path. Its single option restricts who may
	 * reply. When the current user is not the topic author, e.g. the user with id 3 on someone
	 * else's topic, that option is relabelled and rewired to favorite toggling.
	 */
	private void showMoreOpDialog() {

	   	final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(
				mActivityFrame).inflate(R.layout.view_dialog_reply_topic_op,
				null);
		int width = MethodsUtil.getScreenWidth()-(int) (MethodsUtil.getScreenDensity()*40.0f);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
	
		int userId = 0;
		if (BusinessUtil.isBindAccount()) {
			userId = AccountManager.getInstance().getUserInfo().getId();
		}
		
        TextView tvBanReply = (TextView) contentView.findViewById(R.id.tvBanReply);
        tvBanReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showBanReplyDialog();
            }
        });
        
        // 非楼主时该项改为收藏/取消收藏
        if (userId != mTopic.getUserId()) {
        	if (favorite) {
        		tvBanReply.setText("取消收藏");
        	}
        	else {
        		tvBanReply.setText("收藏");
        	}
        	// Setting a new listener replaces the ban listener attached above.
        	tvBanReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (favorite) {
						startCancelFavoriteRequest();
					}
					else {
						startFavoriteRequest();
					}
				}
			});
        }
        
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
    
	}

	private HttpSetBanTopicReply mHttpSetBanTopicReply;
	/**
	 * Lets the author choose who may reply. Option ids are 0 (everyone), 2 (followed users) and 1
	 * (only me), listed in that order, so stored type 1 selects row 2 and type 2 selects row 1.
	 * The current type comes from the global cache and defaults to 0 when this topic has no entry.
	 */
	private void showBanReplyDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(
				this).inflate(R.layout.view_dialog_set_topic_ban_reply,
				null);
		int width = MethodsUtil.getScreenWidth()-(int) (MethodsUtil.getScreenDensity()*40.0f);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
		
        ListView speakerListView = (ListView) contentView.findViewById(R.id.listView);
        final List<ModelFunction> speakers = new ArrayList<>();
        ModelFunction speaker0 = new ModelFunction();
        speaker0.setName("所有人都可以评论");
        speaker0.setId("0");
        speakers.add(speaker0);
        ModelFunction speaker1 = new ModelFunction();
        speaker1.setName("仅我关注的人可评");
        speaker1.setId("2");
        speakers.add(speaker1);
        ModelFunction speaker2 = new ModelFunction();
        speaker2.setName("仅我自己可以评论");
        speaker2.setId("1");
        speakers.add(speaker2);
        final AdapterSpeakerList adapterSpeakerList = new AdapterSpeakerList(speakers, mActivityFrame);
        speakerListView.setAdapter(adapterSpeakerList);
        
        int type = 0;
        List<ModelBanTopicReply> banTopicReplyIds = GlobalManager.getInstance().getBanTopicReplyIds();
        for (ModelBanTopicReply banTopicReplyId : banTopicReplyIds) {
        	if (banTopicReplyId.getTopicId() == topicId) {
        		type = banTopicReplyId.getType();
        		break;
        	}
        }
        if (type == 0) {
        	adapterSpeakerList.setCurSpeaker(speakers.get(0));
        }
        else if (type == 1) {
        	adapterSpeakerList.setCurSpeaker(speakers.get(2));
        }
        else if (type == 2) {
        	adapterSpeakerList.setCurSpeaker(speakers.get(1));
        }
 
		// listview点击事件
		speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapterSpeakerList.setCurSpeaker(speakers.get(position));
				adapterSpeakerList.notifyDataSetChanged();
			}
		});
        
        Button buttonTwo = (Button) contentView.findViewById(R.id.buttonTwo);
        Button buttonOne = (Button) contentView.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        final int fType = type;
        buttonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The chosen row's id string is parsed as the type, so the second row sends 2.
				// Choosing the type already in force sends nothing.
				int newType = Integer.valueOf(adapterSpeakerList.getCurSpeaker().getId());
				if (newType == fType) {
					return;
				}
				startBanTopicReplyRequest(newType);
			}
		});
        
        dialog.show();
	}
	
	/**
	 * Sets the reply restriction on the server, then mirrors it into the global ban cache. Type 0
	 * removes this topic's entry; any other type updates the entry or adds one if it is missing.
	 */
	private void startBanTopicReplyRequest(final int type) {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
	    	@Override
	    	public void onCancel(DialogInterface dialog) {
	    		mHttpSetBanTopicReply = null;
	    	}
	    });
		mHttpSetBanTopicReply = HttpSetBanTopicReply.runTask(
				topicId, 
				type, 
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String modelData) {
					}

					@Override
					public void responseSuccess(String modelData,
							HttpRequestBaseTask<String> task) {
						if (isFinishing() || mHttpSetBanTopicReply != task) {
							return;
						}
						dismissProgressDialog();
						MethodsUtil.showToast("设置成功");
						List<ModelBanTopicReply> banTopicReplyIds = GlobalManager.getInstance().getBanTopicReplyIds();
						for (ModelBanTopicReply banTopicReply : banTopicReplyIds) {
							if (banTopicReply.getTopicId() == topicId) {
								if (type == 0) {
									// The entry is removed during iteration and the method returns
									// at once, so the iterator is never advanced after the
									// removal.
									banTopicReplyIds.remove(banTopicReply);
								}
								else {
									banTopicReply.setType(type);
								}
								return;
							}
						}
						if (type != 0) {
							ModelBanTopicReply banTopicReply = new ModelBanTopicReply();
							banTopicReply.setTopicId(topicId);
							banTopicReply.setType(type);
							banTopicReplyIds.add(banTopicReply);
						}
					}

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						if (isFinishing() || mHttpSetBanTopicReply != request) {
							return;
						}
						dismissProgressDialog();
						if (httpFailed != null && httpFailed.getValue() != null && httpFailed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							httpFailed.getValue(), 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						if (isFinishing() || mHttpSetBanTopicReply != request) {
							return;
						}
						dismissProgressDialog();
						if (ex != null) {
							String message = "设置失败,"+String.valueOf(ex.getClass());
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							message, 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}
	    			
	    		});
	}
	
	/**
	 * ll2 and ll3 act as a two-choice selector. Confirming without a choice only shows a toast;
	 * otherwise it sends type 2 or 3.
	 */
	private void showReportDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(
				mActivityFrame).inflate(R.layout.view_dialog_report_topic,
				null);
		int width = MethodsUtil.getScreenWidth()-(int) (MethodsUtil.getScreenDensity()*40.0f);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
	
		View ll2 = contentView.findViewById(R.id.ll2);
		View ll3 = contentView.findViewById(R.id.ll3);
		final ImageView ivState2 = (ImageView) contentView.findViewById(R.id.ivState2);
		final ImageView ivState3 = (ImageView) contentView.findViewById(R.id.ivState3);
		ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivState2.setSelected(true);
				ivState3.setSelected(false);
			}
		});
		ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivState2.setSelected(false);
				ivState3.setSelected(true);
			}
		});
		
		Button buttonOne = (Button) contentView.findViewById(R.id.buttonOne);
		Button buttonTwo = (Button) contentView.findViewById(R.id.buttonTwo);
		buttonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ivState2.isSelected() && !ivState3.isSelected()) {
					MethodsUtil.showToast("请选择举报原因");
					return;
				}
				dialog.dismiss();
				int type = 1;
				if (ivState2.isSelected()) {
					type = 2;
				}
				else if (ivState3.isSelected()) {
					type = 3;
				}
				startReportRequest(type);
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Report responses are checked only against isFinishing, with no comparison to a stored task.
	 */
	private void startReportRequest(int type) {
		showProgressDialog("正在发送请求...", null);
		HttpReportTopic.runTask(
				topicId,  
				type,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String modelData) {
					}

					@Override
					public void responseSuccess(String modelData,
							HttpRequestBaseTask<String> task) {
						if (isFinishing()) {
							return;
						}
						dismissProgressDialog();
						DialogUtil.showOneButtonDialog(mActivityFrame, 
	        					"提示", 
	        					""+modelData, 
	        					"知道了", 
	        					null, 
	        					true);
					} 

					@Override
					public void responseFailed(
							ModelHttpFailed httpFailed, Object request) {
						if (isFinishing()) {
							return;
						}
						dismissProgressDialog();
						if (httpFailed != null && httpFailed.getValue() != null && httpFailed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							httpFailed.getValue(), 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}

					@Override
					public void responseException(Exception ex,
							Object request) {
						if (isFinishing()) {
							return;
						}
						dismissProgressDialog();
						if (ex != null) {
							String message = "举报失败,"+String.valueOf(ex.getClass());
							DialogUtil.showOneButtonDialog(mActivityFrame, 
		        							"提示", 
		        							message, 
		        							"知道了", 
		        							null, 
		        									true);
						}
					}
	    			
	    		});
	}
	
}
