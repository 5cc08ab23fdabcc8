/*
 * Renders a feed of topics. Each row shows the poster's avatar, name, city, VIP and gender marks,
 * the content text, the publish time, counters and a grid of up to nine images. Every twentieth
 * row, starting at index 3, can also carry a strip of book picks. setValuesForViews parses the
 * topic's semicolon-separated image URLs and sizes, sizes the grid from screen width and density,
 * and reuses image adapters from a small cache held in mImageAdapterHash and mTopicArray. Praise
 * taps raise the count at once, record the praise in PreferencesUtilPraiseTopic, and roll both
 * back if the request fails.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityMyTopicList;
import com.renlavex.txtreader.activity.ActivityReplyTopic;
import com.renlavex.txtreader.activity.ActivityTopicFavoriteList;
import com.renlavex.txtreader.activity.ActivityTopicPraiseList;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpPraiseTopic;
import com.renlavex.txtreader.imageselect.ActivityRemoteBigImagePreview;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicImage;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 动态列表 */
public class AdapterFriendTopicList extends AdapterBaseList<ModelTopic> {
	
	public AdapterFriendTopicList(List<ModelTopic> items, Context context) {
		super(items, context);
	}
	
	/**
	 * Book list supplied through setBooks. When it is null or empty, no row shows the book strip.
	 */
	private List<ModelBook> mBooks;
	

	@Override
	protected AdapterBaseList<ModelTopic>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	
	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.imageGridView = (MyGridView)convertView.findViewById(R.id.imageGridView);
		holder.tvComment = (TextView)convertView.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
		holder.tvType = (TextView)convertView.findViewById(R.id.tvType);
		holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
		holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
		holder.tvFavoriteCount = (TextView) convertView.findViewById(R.id.tvFavoriteCount);
		holder.ivHead = (ImageView)convertView.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView)convertView.findViewById(R.id.ivUserFlag);
		holder.tvDevice = (TextView)convertView.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView)convertView.findViewById(R.id.tvCity);
		holder.scBooks = convertView.findViewById(R.id.scBooks);
		holder.llBooks = (LinearLayout)convertView.findViewById(R.id.llBooks);
		holder.viewBookLine = convertView.findViewById(R.id.viewBookLine);
	}
	

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		// The holder is final so the listeners created below can capture it along with the topic
		// and position of this bind.
		final MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelTopic topic = mItems.get(position);
		holder.tvComment.setText(topic.getContent());
		// Clears any movement method, so a tap on the text goes to the click listener below and
		// nothing else handles it.
		holder.tvComment.setMovementMethod(null);
		holder.tvComment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the reply screen with the topic, this adapter's favorite flag and the row
				// position, started for a result with the request code from ActivityMyTopicList.
				// mContext must therefore be an ActivityFrame.
				Intent intent = new Intent(mContext, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("favorite", favorite);
				intent.putExtra("topicPos", position);
				((ActivityFrame)mContext).startActivityForResult(intent, ActivityMyTopicList.REQUEST_CODE_TOPIC_REPLY);
			}
		});
		
		MethodsUtil.setImageViewImageRound(topic.getUserHead(), holder.ivHead);
		BusinessUtil.setUserFlagView(0, topic.isUserIsVip(), holder.ivUserFlag);
		// VIP posters get an orange name and everyone else gets grey. The gender icon that follows
		// is the male one only for sex 0, and any other value shows the female icon.
		if(topic.isUserIsVip()){
			holder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvDevice.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvDevice.setText(""+topic.getUserName());
		if(topic.getUserSex()==0){
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else{
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		if(topic.getUserCity()!=null && topic.getUserCity().length()>0){
			holder.tvCity.setVisibility(View.VISIBLE);
			// Commas are removed and the city is bracketed, so "A,B" is shown as "[AB]".
			String c = "[" +topic.getUserCity().replace(",", "")+"]";
			holder.tvCity.setText(c);
		}else{
			holder.tvCity.setVisibility(View.GONE);
		}
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic.getCreatetime()));
		holder.tvPraiseCount.setText(""+topic.getPraiseCount());
		holder.tvReplyCount.setText(""+topic.getReplyCount());
		holder.tvFavoriteCount.setText(""+topic.getFavoriteCount());
		String imagesSize = topic.getImageSize();
		String imagesSizeArray[] = null;
		// imageSize holds one "width,height" pair per image, separated by ';'. Each pair is
		// matched to an image URL by index i.
		if(imagesSize!=null && imagesSize.length()>0){
			 imagesSizeArray = imagesSize.split(";");
		}
		String imagesStr = topic.getImages();
		List<ModelTopicImage> images = null;
		if(imagesStr!=null && imagesStr.length()>0){
			images = new ArrayList<ModelTopicImage>();
			String array[] = imagesStr.split(";");
			int i = 0;
			for(String imageStr:array){
				// URLs from the two recognised hosts get a fixed suffix appended once. The check
				// for "?" or for the suffix itself keeps the suffix from being added twice.
				if(imageStr.contains("clouddn.com") && !imageStr.contains("?")){
					imageStr+= "?imageView2/2/w/200/q/75";
				}else if(imageStr.contains("tximage") && !imageStr.contains("!cdyt8200")){
					imageStr+="!cdyt8200";
				}
				ModelTopicImage image = new ModelTopicImage();
				image.setImage(imageStr);
				if(imagesSizeArray!=null && imagesSizeArray.length>i){
					String sizeStr = imagesSizeArray[i];
					// A pair that is malformed or missing its height leaves that image's width and
					// height unset, and the image is still added.
					try{
						String sizeStrs[] = sizeStr.split(",");
						image.setWidth(Integer.valueOf(sizeStrs[0]));
						image.setHeight(Integer.valueOf(sizeStrs[1]));
					}catch(Exception e){
						e.fillInStackTrace();
					}
				}
				images.add(image);
				// Stops after nine images no matter how many URLs the topic lists.
				if(images.size() >= 9){
					break;
				}
				i++;
			}
		}
		int layout_marginRight = 0;
		int imageWidth = 0;
		if(images!=null && images.size()>0){
			int imageCount = images.size();
			// Column count by image count: 1 gives one column, 2 or 4 give two, and 3 or 5 to 9
			// give three.
			if(imageCount >= 5  ||  imageCount == 3){
				holder.imageGridView.setNumColumns(3);
			}else if(imageCount == 2 || imageCount == 4){
				holder.imageGridView.setNumColumns(2);
			}else if(imageCount == 1){
				holder.imageGridView.setNumColumns(1);
			}else{
				holder.imageGridView.setNumColumns(3);
			}
			// Image adapters are cached per topic for at most five topics. When a sixth is added,
			// the oldest inserted topic in mTopicArray is evicted from both the list and the map.
			AdapterSNSTopicImageGrid imageAdapter = mImageAdapterHash.get(topic);
			if(imageAdapter==null){
				imageAdapter = new AdapterSNSTopicImageGrid(images, mContext);
				mImageAdapterHash.put(topic, imageAdapter);
				mTopicArray.add(topic);
				if(mTopicArray.size() > 5){
					mImageAdapterHash.remove(mTopicArray.get(0));
					mTopicArray.remove(0);
				}
			}
			// The adapter is set only when it differs from the grid's current one, so a grid
			// already showing this topic is not reset.
			if(holder.imageGridView.getAdapter()!=imageAdapter){
				holder.imageGridView.setAdapter(imageAdapter);
			}
			
			// Example on a 1080 px wide screen at density 3. One image is 360 px wide. Two images
			// get (1080 − 225) / 2 = 427 px, capped to 300. Four images also get 427 px, capped to
			// 360. Three or more images get (1080 − 255) / 3 = 275 px each.
			if(imageCount == 1){
				imageWidth = (int)(120*MethodsUtil.getScreenDensity());
			}else if(imageCount == 2){
				imageWidth = (int)( ( (MethodsUtil.getScreenWidth() - 75*MethodsUtil.getScreenDensity() ) / 2 ));
				if(imageWidth > (int)(100*MethodsUtil.getScreenDensity())){
					imageWidth = (int)(100*MethodsUtil.getScreenDensity());
				}
			}else if(imageCount == 4){
				imageWidth = (int)( ( (MethodsUtil.getScreenWidth() - 75*MethodsUtil.getScreenDensity() ) / 2 ));
				if(imageWidth > (int)(120*MethodsUtil.getScreenDensity())){
					imageWidth = (int)(120*MethodsUtil.getScreenDensity());
				}
			}else if(imageCount == 3 || imageCount >= 5){
				imageWidth = (int) ( (MethodsUtil.getScreenWidth() - 85*MethodsUtil.getScreenDensity() ) / 3);
			}
			imageAdapter.setWidth(imageWidth);
			imageAdapter.setMaxHeight();
			
			// Despite its name, this value becomes the grid's total width: the image width times
			// the column count plus the gaps. For example, three columns of 275 px at density 3
			// give 825 + 60 = 885 px.
			if(imageCount == 1){
				layout_marginRight = imageWidth;
			}else if(imageCount == 2 || imageCount == 4){
				layout_marginRight = (int)(imageWidth*2+10*MethodsUtil.getScreenDensity());
			}else if(imageCount == 3 || imageCount >= 5){
				layout_marginRight = (int)(imageWidth*3+20*MethodsUtil.getScreenDensity());
			}
			
			// The cast assumes the grid sits inside a LinearLayout in
			// player_item_friend_topic_list.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.imageGridView.getLayoutParams();
			layoutParams.width = layout_marginRight;
			holder.imageGridView.setLayoutParams(layoutParams);
			
			imageAdapter.setImageCount(imageCount);
			holder.imageGridView.setVisibility(View.VISIBLE);
			holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent(mContext, ActivityRemoteBigImagePreview.class);
					List<String> imageStrs = new ArrayList<String>();
					// The preview receives every URL from the topic as originally stored, without
					// the appended suffixes and without the nine-image limit. curIndex is the
					// tapped grid position.
					String images[] = topic.getImages().split(";");
					for(String image:images){
						imageStrs.add(image);
					}
					intent.putExtra("images", (Serializable)imageStrs);
					intent.putExtra("curIndex", position);
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.imageGridView.setVisibility(View.GONE);
		}
		
		holder.tvPraiseCount.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onPraiseClicked(topic, (TextView) v);
			}
		});
		holder.ivHead.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, topic.getUserId());
			}
		});
		holder.tvFavoriteCount.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityTopicFavoriteList.class);
				intent.putExtra("topicId", topic.getId());
				mContext.startActivity(intent);
			}
		});
		// The type label is hidden when the type is missing or equals "其它".
		if(topic.getTypeName()!=null && !topic.getTypeName().equals("其它")){
			holder.tvType.setVisibility(View.VISIBLE);
			holder.tvType.setText(topic.getTypeName());
		}else{
			holder.tvType.setVisibility(View.GONE);
		}
		// The book strip can appear only at positions 3, 23, 43 and so on.
		if(position % 20 == 3){
			if(mBooks!=null && mBooks.size()>0){
				holder.scBooks.setVisibility(View.VISIBLE);
				// Existing children are removed before the books are added again. The else
				// branches also clear them, so book views left from an earlier bind of this row
				// view do not remain.
				holder.llBooks.removeAllViews();
				holder.viewBookLine.setVisibility(View.VISIBLE);
				// Four covers share the screen width minus 31 dp, and each cover is 4:3 tall. For
				// example, at 1080 px and density 3: (1080 − 93) / 4 = 246 px wide and 328 px
				// high.
				int margin = (int) (31*MethodsUtil.getScreenDensity());
				int width = (MethodsUtil.getScreenWidth()-margin)/4;
				List<ModelBook> books = BusinessUtil.getRandBooks(mBooks, 4);
				for(int i=0; i<books.size(); i++){
					final ModelBook book = books.get(i);
					View convertView2 = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.item_book_grid, null);
					TextView tvTitle = (TextView)convertView2.findViewById(R.id.tvTitle);
					TextView tvType = (TextView)convertView2.findViewById(R.id.tvType);
					FrameLayout flCover = (FrameLayout)convertView2.findViewById(R.id.flCover);
					ImageView ivImage = (ImageView)convertView2.findViewById(R.id.ivImage);
					ImageView ivVipNovelFlag = (ImageView)convertView2.findViewById(R.id.ivVipNovelFlag);
					tvTitle.getLayoutParams().width = width;
					tvType.getLayoutParams().width = width;
					flCover.getLayoutParams().width = width;
					flCover.getLayoutParams().height = width*4/3;
					ivImage.getLayoutParams().width = width;
					ivImage.getLayoutParams().height = width*4/3;
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Every cover except the first gets a 5 dp left margin, so the covers sit with
					// gaps only between them.
					if(i != 0){
						layoutParams.leftMargin = (int) (5*MethodsUtil.getScreenDensity());
					}
					holder.llBooks.addView(convertView2, layoutParams);
					tvTitle.setText(book.getBookName());
					tvType.setText(book.getTypeName());
					//设置封面
					MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), ivImage);
					// The free-VIP badge shows only when the online config "vipIcon" is "1" and
					// the book's vipFree is 1.
					String open = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
					if(open.equals("1") && book.getVipFree()==1){//vip小说免费
						ivVipNovelFlag.setVisibility(View.VISIBLE);
					}else{
						ivVipNovelFlag.setVisibility(View.GONE);
					}
					convertView2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ActivityBookDetail.class);
							intent.putExtra(ActivityBookDetail.BOOK, book);
							mContext.startActivity(intent);
						}
					});
				}
			}else{
				holder.scBooks.setVisibility(View.GONE);
				holder.viewBookLine.setVisibility(View.GONE);
				holder.llBooks.removeAllViews();
			}
		}else{
			holder.scBooks.setVisibility(View.GONE);
			holder.viewBookLine.setVisibility(View.GONE);
			holder.llBooks.removeAllViews();
		}
		
	}

	@Override
	protected int getLayResId() {
		return R.layout.player_item_friend_topic_list;
	}
	
	class MyViewHolder extends AdapterBaseList<ModelTopic>.ViewHolder{
		private MyGridView imageGridView;
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvType;
		private TextView tvPraiseCount;
		private TextView tvReplyCount;
		private TextView tvFavoriteCount;
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvDevice;
		private TextView tvCity;
		private View scBooks;
		private LinearLayout llBooks;
		private View viewBookLine;
		private boolean mIsBeClick = false;
	}
	private class MyURLSpan extends URLSpan{
		/**
		 * Must be assigned before a click, because onClick writes mIsBeClick through it.
		 */
		public MyViewHolder mMyViewHolder = null;
		public MyURLSpan(String url) {
			super(url);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#22acec"));
			ds.setUnderlineText(false);//去掉下划线
		}

	    @Override
	    public void onClick(View view) {    
	    	mMyViewHolder.mIsBeClick = true;
	       String url = this.getURL();
	       // Link targets have the form "book:<id>" or "user:<id>". A non-numeric id is caught and
	       // the tap does nothing.
	       if(url.startsWith("book:")){
	    	   url = url.replace("book:", "");
	    	   try{
	    		   int bookId = Integer.valueOf(url);
	    		   BusinessUtil.requestBookInfo((ActivityFrame)mContext, bookId);
	    	   }catch(Exception e){
	    		   
	    	   }
	       }else if(url.startsWith("user:")){
	    	   url = url.replace("user:", "");
	    	   try{
	    		   int userId = Integer.valueOf(url);
	    		   BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, userId);
	    	   }catch(Exception e){
	    		   
	    	   }
	       }
	    }
	}
	
	/**
	 * Passed as the "favorite" extra when the reply screen is opened.
	 */
	private boolean favorite;
	
	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public List<ModelBook> getBooks() {
		return mBooks;
	}

	public void setBooks(List<ModelBook> books) {
		this.mBooks = books;
	}

	///////////////////////////点赞//////////////////////////////////
	private void onPraiseClicked(final ModelTopic topic, final TextView tvPraiseCount){
		// On the signed-in user's own topic, the tap opens the list of who praised it instead of
		// praising.
		if(AccountManager.getInstance().getUserInfo()!=null 
				&& topic.getUserId() == AccountManager.getInstance().getUserInfo().getId()){//自己发的帖子
			Intent intent = new Intent(mContext, ActivityTopicPraiseList.class);
			intent.putExtra("topicId", topic.getId());
			mContext.startActivity(intent);
		}else{
			// A stored value of 1 for the topic id marks it as praised on this device, which
			// blocks a repeat praise before any request is sent.
			int hasPraise = PreferencesUtilPraiseTopic.getInstance(mContext).getInt(topic.getId()+"");
			if(hasPraise==1){
				MethodsUtil.showToast("已经赞过了");
				return;
			}
			// The mark and count are updated before the request so the UI responds at once, and
			// the callbacks undo them on failure.
			PreferencesUtilPraiseTopic.getInstance(mContext).putInt(topic.getId()+"", 1);
			topic.setPraiseCount(topic.getPraiseCount() + 1);
			tvPraiseCount.setText("" + topic.getPraiseCount());
			
			HttpPraiseTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>(){
				@Override
				public void responseSuccess(String data,	HttpRequestBaseTask<String> task) {
				}

				@Override
				public void responseSuccess(String data) {
				}

				@Override
				public void responseFailed(ModelHttpFailed modelHttpFailed, Object tag) {
					// Clearing the mark lets another tap retry. The count is rolled back.
					PreferencesUtilPraiseTopic.getInstance(mContext).remove(topic.getId()+"");
					topic.setPraiseCount(topic.getPraiseCount() - 1);
					notifyDataSetChanged();
				}

				@Override
				public void responseException(Exception e, Object tag) {
					// Same rollback as on failure, and notifyDataSetChanged rebinds the rows so
					// the count text reverts.
					PreferencesUtilPraiseTopic.getInstance(mContext).remove(topic.getId()+"");
					topic.setPraiseCount(topic.getPraiseCount() - 1);
					notifyDataSetChanged();
				}
			});
		
		}
	}
	private boolean canceled;
	/**
	 * Maps a topic to its image grid adapter. mTopicArray records insertion order so the oldest
	 * entry is evicted once more than five are held.
	 */
	private HashMap<ModelTopic, AdapterSNSTopicImageGrid> mImageAdapterHash = new HashMap<ModelTopic, AdapterSNSTopicImageGrid>();
	private List<ModelTopic> mTopicArray = new ArrayList<ModelTopic>();
}
