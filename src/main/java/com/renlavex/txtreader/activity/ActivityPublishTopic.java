/*
 * Screen for composing and publishing a topic post with text, up to nine local images and, when
 * the topic type id is 9, a list of vote items. The publish button checks length and sensitive
 * words, then after confirmation checkImage builds the vote string, checks the network and either
 * uploads images through QiNiuUploadImage before calling doPublish or calls doPublish directly,
 * which sends HttpAddTopic. The images list (with a trailing null placeholder) and the ets list of
 * vote inputs are shared by the listeners, adapter and publish path. mUploadSerial and
 * mAddTopicTask let late callbacks from cancelled work be ignored, and onPause saves or deletes a
 * draft.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterSnsAddImageList;
import com.renlavex.txtreader.asynctask.HttpAddTopic;
import com.renlavex.txtreader.asynctask.HttpGetQiniuUploadToken;
import com.renlavex.txtreader.db.TopicDraftDao;
import com.renlavex.txtreader.imageselect.ActivityLocalSmallImageList;
import com.renlavex.txtreader.imageupload.QiNiuUploadImage;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.model.ModelIllegalPos;
import com.renlavex.txtreader.model.ModelTopicDraft;
import com.renlavex.txtreader.model.ModelTopicType;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityPublishTopic extends ActivityFrame {
	public static final int REQUEST_CODE_ADD_IMAGE = 273;
	public static final int REQUEST_CODE_SELECT_TYPE = 275;
	private EditText etContent;// 内容输入框
	private TextView tvWordCount;
	private TextView tvType;
	private Button btnDraft;
	private Button btnAddNewItem;

	private View llVoteCount, llImageCount;
	private TextView tvVoteCount, tvImageCount;// 投票项数量,图片选择数量

	private LinearLayout llVoteItem;

	private MyGridView imageGridView;// 图片列表
	/**
	 * Holds the selected paths plus, while fewer than 9 are chosen, one trailing null that the
	 * grid shows as the add tile.
	 */
	private List<String> images;// 本地图片路径
	private AdapterSnsAddImageList imageAdapter;

	private HttpAddTopic mAddTopicTask;
	/**
	 * Bumped once per upload and again on cancel, so an upload callback acts only if its captured
	 * serial still matches.
	 */
	private int mUploadSerial;
	private ModelTopicType topicType;
	/**
	 * Set only on a successful publish; onPause reads it to delete the draft instead of saving it.
	 */
	private boolean publishSuccess;
	/**
	 * Only created in onPause here, then reused so later pauses update the same draft object.
	 */
	private ModelTopicDraft mDraft;
	private boolean isCancelPublish;// 已取消发布
	/**
	 * Mirrors the vote item inputs in display order; the vote string and the hint numbers are
	 * built from it.
	 */
	private List<EditText> ets;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.player_activity_write_topic);
	}

	@Override
	protected void initValues() {
		ets = new ArrayList<EditText>();
		// If the type list is empty or absent, topicType stays null; setValuesForViews then does
		// nothing and initOver closes the screen.
		try {
			// 默认取第一项
			topicType = GlobalManager.getInstance().getTopicTypes().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		images = new ArrayList<String>();
		// Starts with just the placeholder so the grid offers one add tile.
		images.add(null);
		imageAdapter = new AdapterSnsAddImageList(images, mActivityFrame);
	}

	@Override
	protected void initViews() {
		etContent = (EditText) findViewById(R.id.etContent);
		tvWordCount = (TextView) findViewById(R.id.tvWordCount);
		btnDraft = (Button) findViewById(R.id.btnDraft);

		llVoteItem = (LinearLayout) findViewById(R.id.llVoteItem);
		btnAddNewItem = (Button) findViewById(R.id.btnAddNewItem);
		llVoteCount = findViewById(R.id.llVoteCount);
		tvVoteCount = (TextView) findViewById(R.id.tvVoteCount);

		tvType = (TextView) findViewById(R.id.tvType);

		tvImageCount = (TextView) findViewById(R.id.tvImageCount);
		imageGridView = (MyGridView) findViewById(R.id.imageGridView);
		llImageCount = findViewById(R.id.llImageCount);
	}

	@Override
	protected void setValuesForViews() {
		if (topicType == null) {
			return;
		}
		btnRight.setText("发 布");
		btnRight.setVisibility(View.VISIBLE);
		tvTitle.setText("发布动态");

		etContent.requestFocus();
		tvType.setText(topicType.getName());
		etContent.setHint(topicType.getWriteDes() + "");
		// The length filter caps input at the type's word count, so the counter below can never
		// exceed its limit.
		etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				topicType.getWordCount()) });
		tvWordCount.setText(etContent.length() + "/" + topicType.getWordCount());
	}

	@Override
	protected void setListeners() {
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tvWordCount.setText(etContent.length() + "/"
						+ topicType.getWordCount());
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				// With no image the text needs at least 5 characters; with any image 1 is enough,
				// so "abc" fails alone but passes with a picture.
				if (content.length() < 5 && images.get(0) == null) {
					MethodsUtil.showToast("内容不能少于5个字哦");
					return;
				} else if (content.length() <= 0 && images.get(0) != null) {
					MethodsUtil.showToast("内容不能为空哦");
					return;
				}
				ModelIllegalPos illegalPos = BusinessUtil
						.checkIllegalContent(etContent.getText().toString());
				if (illegalPos != null) {
					etContent.clearFocus();
					etContent.requestFocus();
					// Selects the matched keyword range so the user sees what to change.
					etContent.setSelection(illegalPos.getStartPos(),
							illegalPos.getEndPos());
					final String title = "提示";
					String text = "内容中含有'" + illegalPos.getKeyword()
							+ "'等敏感词,无法发布,请先修改!";
					DialogUtil.showOneButtonDialog(mActivityFrame, title, text,
							"知道了", null, true);
					return;
				}

				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
						"\n检查好了吗?确定要发布了吗?\n", "取消", null, "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								checkImage();
							}
						}, true);
			}
		});

		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the placeholder tile opens the picker, which receives the current non-null
				// selection and a limit of 9.
				if (images.get(position) == null) {
					Intent intent = new Intent(mActivityFrame,
							ActivityLocalSmallImageList.class);
					List<String> temp = new ArrayList<String>();
					for (String s : images) {
						if (s != null) {
							temp.add(s);
						}
					}
					intent.putExtra("selectedImages", (Serializable) temp);
					intent.putExtra("limit", 9);
					startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
				}
			}
		});

		findViewById(R.id.llType).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,
						ActivitySelectTopicType.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_TYPE);
			}
		});
		btnDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,
						ActivityTopicDraftList.class));
			}
		});
		btnAddNewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addVoteItem();
			}
		});
	}

	@Override
	protected void setAdapters() {
		imageGridView.setAdapter(imageAdapter);
	}

	@Override
	protected void initOver() {
		// Requests the upload token up front so it is ready before any image upload.
		HttpGetQiniuUploadToken.runTask(false, true, null);
		if (topicType == null) {
			MethodsUtil.showToast("系统错误,请重启应用再试");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ADD_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			// The picker returns the whole selection, so the list is replaced rather than
			// appended; e.g. 9 returned paths leave no placeholder and show "9/9".
			images.clear();
			@SuppressWarnings("unchecked")
			List<String> img = (List<String>) data
					.getSerializableExtra("selectedImages");
			images.addAll(img);
			if (images.size() < 9) {
				images.add(null);
			}
			imageAdapter.notifyDataSetChanged();
			tvImageCount.setText(img.size() + "/9");
		} else if (requestCode == REQUEST_CODE_SELECT_TYPE
				&& resultCode == Activity.RESULT_OK) {
			ModelTopicType type = (ModelTopicType) data
					.getSerializableExtra("type");
			// Choosing the current type again changes nothing; a new type is refused while the
			// text is longer than its word count.
			if (type.getId() != topicType.getId()) {
				String content = etContent.getText().toString();
				if (content.length() > type.getWordCount()) {
					final String title = "提示";
					String text = "切换失败,输入框的字数大于所选分类的最大字数,请减少输入框字数后再试.";
					DialogUtil.showOneButtonDialog(mActivityFrame, title, text,
							"知道了", null, true);
				} else {
					if (topicType.getId() == 9) {
						llVoteCount.setVisibility(View.GONE);
						llVoteItem.setVisibility(View.GONE);
					} else if (type.getId() == 9) {
						llVoteCount.setVisibility(View.VISIBLE);
						llVoteItem.setVisibility(View.VISIBLE);
						// A child count of 1 means no vote items exist yet, so two are added as
						// the starting pair.
						if (llVoteItem.getChildCount() == 1) {
							addVoteItem();
							addVoteItem();
						}
					}
					this.topicType = type;
					// Reapplies title, hint, length filter and counter for the new type.
					setValuesForViews();
				}
			}
		}
	}

	/**
	 * Removes one path and restores the trailing placeholder when the list was full or became
	 * empty; e.g. deleting from 9 images gives 8 paths plus null and shows "8/9".
	 */
	public void deleteImage(String path) {
		this.images.remove(path);
		int lastIndex = this.images.size();
		if (lastIndex == 0) {
			this.images.add(null);
		} else if (this.images.get(lastIndex - 1) != null) {
			this.images.add(null);
		}
		int lastIndex2 = this.images.size();
		if (this.images.get(lastIndex2 - 1) == null) {
			tvImageCount.setText((lastIndex2 - 1) + "/9");
		} else {
			tvImageCount.setText(this.images.size() + "/9");
		}
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Non-vote types send null votes; for type 9 each item must be non-blank and their untrimmed
	 * texts are joined with ":;:", so "A" and "B" become "A:;:B".
	 */
	private void checkImage() {
		String votes = null;
		if (topicType.getId() == 9) {
			votes = "";
			for (EditText et : ets) {
				String content = et.getText().toString().trim();
				if (content.length() == 0) {
					MethodsUtil.showToast("不能有内容为空的投票项");
					return;
				} else {
					if (votes.length() == 0) {
						votes = et.getText().toString();
					} else {
						votes += ":;:" + et.getText().toString();
					}
				}
			}
		}
		if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
			MethodsUtil.showToast("请检查网络");
			return;
		}

		// Local copy drops the placeholder so only real paths are uploaded.
		List<String> images = new ArrayList<String>();
		for (String s : this.images) {
			if (s != null) {
				images.add(s);
			}
		}
		isCancelPublish = false;
		if (images.size() > 0) {
			uploadImage(images, votes);
		} else {
			// Without images the remark is empty and no picture ids are sent.
			doPublish(null, "", votes);
		}
	}

	/**
	 * Cancelling the progress dialog clears mAddTopicTask, so every callback below compares its
	 * task with the field and returns when they differ or the screen is finishing.
	 */
	private void doPublish(List<String> picResIds, String remark, String votes) {
		showProgressDialog("正在提交数据,请稍候...",
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mAddTopicTask = null;
					}
				});
		mAddTopicTask = HttpAddTopic.runTask(etContent.getText().toString(),
				picResIds, remark, topicType.getId(), votes,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String result,
							HttpRequestBaseTask<String> task) {
						if (isFinishing()
								|| mAddTopicTask != task) {
							return;
						}
						MethodsUtil.hideKeybord(mActivityFrame);
						dismissProgressDialog();
						Intent intent = new Intent();
						// Sets RESULT_OK for the caller and marks success before finish so the
						// following onPause deletes the draft.
						setResult(Activity.RESULT_OK, intent);
						publishSuccess = true;
						finish();
						MethodsUtil.showToast("发布成功");
					}

					@Override
					public void responseSuccess(String result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed errorInfo,
							@SuppressWarnings("rawtypes") Object task) {
						if (isFinishing() || mAddTopicTask != task) {
							return;
						}
						dismissProgressDialog();

						// A failure dialog appears only when the server supplied a non-empty
						// message.
						if (errorInfo != null && errorInfo.getValue() != null
								&& errorInfo.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", errorInfo.getValue(), "知道了", null,
									true);
						}
					}

					@Override
					public void responseException(Exception e,
							@SuppressWarnings("rawtypes") Object task) {
						if (isFinishing() || mAddTopicTask != task) {
							return;
						}
						dismissProgressDialog();
						if (e != null) {
							// The message names only the exception's class.
							String text = "发布失败,"
									+ String.valueOf(e.getClass());
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", text, "知道了", null, true);
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (publishSuccess) {
			// Only a draft with a positive id is deleted.
			if (mDraft != null && mDraft.getId() > 0) {
				TopicDraftDao.getInstance().delete(mDraft.getId());
			}
		} else {
			if (mDraft == null) {
				mDraft = new ModelTopicDraft();
			}
			String content = etContent.getText().toString();
			// Text of 10 or fewer non-space characters is not saved; e.g. an 8-character post
			// leaves no draft.
			if (content.trim().length() > 10) {
				mDraft.setContent(content);

				TopicDraftDao.getInstance().updateDraft(mDraft);
			}
		}
	}

	private void uploadImage(List<String> filePaths, final String votes) {
		// The serial is captured before the dialog so cancelling, which bumps the field, makes
		// both result callbacks return early.
		final int serial = ++mUploadSerial;
		showProgressDialog("正在上传图片...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mUploadSerial++;
			}
		});
		new QiNiuUploadImage(filePaths, mActivityFrame, new QiNiuUploadImage.UploadPictureListener() {
			@Override
			public void uploadSuccess(List<String> remotePaths, String size) {
				if (isFinishing() || serial != mUploadSerial) {
					return;
				}
				dismissProgressDialog();
				// The size string from the uploader is passed on as the post's remark.
				doPublish(remotePaths, size, votes);
			}

			@Override
			public void uploadFailed() {
				if (isFinishing() || serial != mUploadSerial) {
					return;
				}
				dismissProgressDialog();
			}

			@Override
			public void uploadProgress(String progressStr) {
				// Progress text is shown without checking the serial, only that a dialog exists.
				if (mProgressDialog != null) {
					mProgressDialog.setMessage(progressStr);
				}
			}
		}).startUpload();
	}

	/**
	 * The item's EditText is stored as its tag so the delete handler can remove the same input
	 * from ets.
	 */
	private void addVoteItem() {
		final View itemView = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.item_sns_edit_vote, null);
		EditText etItem = (EditText) itemView.findViewById(R.id.etContent);
		itemView.setTag(etItem);
		ets.add(etItem);
		final ImageView ivDelete = (ImageView) itemView
				.findViewById(R.id.ivDelete);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llVoteItem.removeView(itemView);
				ets.remove(itemView.getTag());
				updateEditTextHint();
				tvVoteCount.setText((llVoteItem.getChildCount() - 1) + "/10");
			}
		});
		// Inserted before the layout's last child, which stays at the end; the counts here
		// subtract 1 for it.
		llVoteItem.addView(itemView, llVoteItem.getChildCount() - 1);
		// With that fixed child, 3 or fewer children means one of the first two items, whose
		// delete icon is hidden; the third item makes 4 children and gets a visible icon.
		if (llVoteItem.getChildCount() <= 3) {
			ivDelete.setVisibility(View.GONE);
		} else {
			ivDelete.setVisibility(View.VISIBLE);
		}
		updateEditTextHint();
		tvVoteCount.setText((llVoteItem.getChildCount() - 1) + "/10");
	}

	/**
	 * Renumbers hints as "1.", "2." in ets order after each add or delete.
	 */
	private void updateEditTextHint() {
		int index = 0;
		for (EditText et : ets) {
			index++;
			et.setHint(index + ".");
		}
		// 11 children means 10 vote items, the maximum, so the add button is hidden until one is
		// deleted.
		if (llVoteItem.getChildCount() >= 11) {
			btnAddNewItem.setVisibility(View.GONE);
		} else {
			btnAddNewItem.setVisibility(View.VISIBLE);
		}
	}
}
