/*
 * Lists the audio downloads that are not finished and lets the user tick several of them and
 * delete them together. initValues builds mFiles and its AdapterChapterDownloadingEditor, then
 * fills mFiles from DownloadManager. The click listeners read and change the adapter's checked set
 * returned by getCheckedFiles, which is the one piece of selection state shared by the activity
 * and the adapter. Each listener ends with notifyDataSetChanged so that rows redraw their
 * checkboxes from that set.
 */
package com.renlavex.readernovel.audio.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDownloadingChapterEditor extends ActivityFrame {

	private LoadMoreListView listView;
	private Button btnDelete;
	private Button btnSelectAll;
	public List<ModelDownloadFile> mFiles;
	private AdapterChapterDownloadingEditor mAdapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.audio_activity_downloading_chapter_edidtor);
	}

	@Override
	protected void initValues() {
		mFiles = new ArrayList<ModelDownloadFile>();
		mAdapter = new AdapterChapterDownloadingEditor(mFiles, mActivityFrame);
		refreshDownloadingFile();
	}

	/**
	 * Collects into a temporary list first, then clears and refills mFiles in place instead of
	 * assigning a new list, so the field keeps the same instance that was handed to the adapter's
	 * constructor.
	 */
	private void refreshDownloadingFile() {
		List<ModelDownloadFile> files = new ArrayList<ModelDownloadFile>();
		for (ModelDownloadFile modelDownloadFile : DownloadManager.getInstance().getDownloadFiles()) {
			// skip finished downloads
			if (modelDownloadFile.getDownloadState() == 3) {
				continue;
			}
			files.add(modelDownloadFile);
		}
		mFiles.clear();
		mFiles.addAll(files);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("批量删除");
		btnBack.setVisibility(View.VISIBLE);
		listView.getTvEmpty().setText("没有正在下载的内容");
		listView.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		btnSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button label doubles as the selection state: when it reads 反选 everything is
				// ticked, so a click empties the set. Otherwise all of mFiles is added and the
				// label switches; for example, with 4 rows and 1 ticked, the set grows from 1 item
				// to 4.
				if (btnSelectAll.getText().toString().equals("反选")) {
					btnSelectAll.setText("全选");
					mAdapter.getCheckedFiles().clear();
					mAdapter.notifyDataSetChanged();
				} else {
					btnSelectAll.setText("反选");
					mAdapter.getCheckedFiles().addAll(mFiles);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped row's file in the checked set, with membership decided by the
				// set's equality for ModelDownloadFile.
				if (mAdapter.getCheckedFiles().contains(mFiles.get(position))) {
					mAdapter.getCheckedFiles().remove(mFiles.get(position));
				} else {
					mAdapter.getCheckedFiles().add(mFiles.get(position));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter.getCheckedFiles().size() == 0) {
					MethodsUtil.showToast("请选择要删除的文件");
					return;
				}
				// deleteFiles is a separate list, so clearing the checked set a few steps later
				// does not empty what was passed to deleteDownloadFiles.
				List<ModelDownloadFile> deleteFiles = new ArrayList<ModelDownloadFile>();
				deleteFiles.addAll(mAdapter.getCheckedFiles());
				DownloadManager.getInstance().deleteDownloadFiles(deleteFiles);
				MethodsUtil.showToast("删除成功");
				// removeAll must run before the set is cleared, because it uses the set to know
				// which rows to drop; clearing first would leave the deleted files on screen.
				mFiles.removeAll(mAdapter.getCheckedFiles());
				mAdapter.getCheckedFiles().clear();
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {

	}

}
