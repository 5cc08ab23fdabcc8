/*
 * Lets the user edit the recognized text of a PDF one page at a time. Page i is stored as i.txt,
 * with its image as i.jpg, in the image directory of the ModelOcrPdf passed in the intent. curPage
 * is the shared cursor: page buttons save the editor to the current page's file, move the cursor,
 * then reload the editor from the new page's file. Export joins every page file in order, then
 * either registers the result in the book database or hands a public copy to the share sheet. All
 * page and export files are written in GBK.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

public class ActivityEditOcrPdf extends ActivityFrame {

	/**
	 * Intent extra key; the caller must put a serializable ModelOcrPdf under it, which initValues
	 * reads.
	 */
	public static final String PDF = "pdf";

	private ModelOcrPdf ocrPdf;

	private EditText etContent;
	private Button btnPre;
	private Button btnNext;
	private Button btnShare;
	private TextView tvPage;

	/**当前查看的页数*/
	private int curPage = 0;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_edit_ocr_pdf);
	}
	// 初始化变量
	@Override
	protected void initValues() {
		ocrPdf = (ModelOcrPdf)getIntent().getSerializableExtra(PDF);
	}
	// 查找各个View
	@Override
	protected void initViews() {
		tvPage = (TextView)findViewById(R.id.tvPage);
		etContent = (EditText)findViewById(R.id.etContent);
		btnPre = (Button)findViewById(R.id.btnPre);
		btnNext = (Button)findViewById(R.id.btnNext);
		btnShare = (Button)findViewById(R.id.btnShare);
	}
	// 为View设置数值等
	@Override
	protected void setValuesForViews() {
		// The label is 1-based, e.g. curPage 0 with 5 pages shows 第1页/共5页.
		tvPage.setText("第" + (curPage + 1) + "页/共" + ocrPdf.getTotalPageCount() + "页");
	}
	// 设置Listener监听
	@Override
	protected void setListeners() {
		btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving comes before the bounds check, so edits are kept even when already on the
				// first page and nothing moves.
				saveCurPage();

				if(curPage <= 0) {
					return;
				}

				curPage--;
				tvPage.setText("第" + (curPage + 1) + "页/共" + ocrPdf.getTotalPageCount() + "页");
				loadContent();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCurPage();

				// The last valid index is count - 1, so with 5 pages a curPage of 4 stops here;
				// with zero pages the bound is -1 and every tap returns.
				if(curPage >= ocrPdf.getTotalPageCount() - 1) {
					return;
				}
				curPage++;
				tvPage.setText("第" + (curPage + 1) + "页/共" + ocrPdf.getTotalPageCount() + "页");
				loadContent();
			}
		});

		//一键加入书架
		findViewById(R.id.btnImport).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				importToBookShelf(ocrPdf);
			}
		});

		//分享
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Builds the whole text by reading page files 0 to count-1 in order and adding no
				// separator between pages.
				String content = "";
				for(int i=0; i<ocrPdf.getTotalPageCount(); i++) {
					content += FileUtil.readFile(ocrPdf.getImageDir() + "/" + i + ".txt");
				}

				// Lowercasing before replace lets an uppercase extension match too, e.g.
				// "Scan.PDF" becomes "scan.txt".
				String path = ConstantsUtil.DOWNLOAD_BOOK_DIR + ocrPdf.getFileName().toLowerCase().replace(".pdf", ".txt");
				// A failed write is only logged, and the public-directory step below still runs.
				try {
					FileUtil.writeToFile(path, content, false, "gbk");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The download-dir file is deleted only after writeTxtToPublicDir returns, and
					// sharing uses the returned path; any exception skips both the delete and the
					// share.
					String publicPath = FileUtil.writeTxtToPublicDir(path);
					FileUtil.deleteFile(path);
					//分享
					MethodsUtil.shareTxtFile(mActivityFrame, publicPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		//查看这一页图片
		findViewById(R.id.btnImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGuideDialog();
			}
		});

		//内容替换
		findViewById(R.id.btnReplace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReplaceDialog();
			}
		});
	}
	//设置Adapter
	@Override
	protected void setAdapters() {
	}
	//加载完成后执行的方法
	@Override
	protected void initOver() {
		// First display: fills the editor with page 0, the initial value of curPage.
		loadContent();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Writes the editor back when the screen leaves the foreground, so unsaved text survives
		// leaving it.
		saveCurPage();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		saveCurPage();
	}

	/**
	 * Overwrites the editor with curPage's file, so callers must call saveCurPage first or the
	 * current edits are lost.
	 */
	private void loadContent() {
		String content = FileUtil.readFile(ocrPdf.getImageDir() + "/" + curPage + ".txt");
		etContent.setText(content);
	}

	/**
	 * Overwrites the file of curPage (append false) with the editor text, so curPage must still
	 * point at the page on screen when this runs; on failure the editor keeps its text and a toast
	 * is shown.
	 */
	private void saveCurPage() {
		String path = ocrPdf.getImageDir() + "/" + curPage + ".txt";
		String content = etContent.getText().toString();
		try {
			FileUtil.writeToFile(path, content, false, "gbk");
		} catch (Exception e) {
			e.printStackTrace();
			MethodsUtil.showToast("保存失败");
		}
	}

	//保存到书架
	public void importToBookShelf(ModelOcrPdf ocrPdf) {
		// Joins the pages the same way the share button does.
		String content = "";
		for(int i=0; i<ocrPdf.getTotalPageCount(); i++) {
			content += FileUtil.readFile(ocrPdf.getImageDir() + "/" + i + ".txt");
		}

		// The millisecond prefix gives each import its own file, e.g. <millis>_scan.txt, so
		// importing the same PDF twice does not overwrite the earlier book.
		String path = ConstantsUtil.DOWNLOAD_BOOK_DIR + System.currentTimeMillis() + "_" + ocrPdf.getFileName().toLowerCase().replace(".pdf", ".txt");
		try {
			FileUtil.writeToFile(path, content, false, "gbk");
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "加入书架失败", "知道了", null, true);
			// Returning here means no ModelBook reaches the database when the write fails.
			return;
		}

		//补充信息后加入书架
		File file = new File(path);
		ModelBook newBook = new ModelBook();
		// The id is the path's hash, so it follows the timestamped path and differs from one
		// import to the next.
		newBook.setBookId(path.hashCode());
		newBook.setDownloadPath(path);
		// The name is the file name minus the extension, so it keeps the timestamp prefix.
		newBook.setBookName(file.getName().replace(".txt", "").replace(".TXT", ""));
		newBook.setPercent("0.00%");
		newBook.setLastReadTime(System.currentTimeMillis());

		//存放到本地数据库
		BookDao.getInstance().addBook(newBook);
		
		//提示
		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "已加入书架，可返回书架查看", "知道了", null, true);
	}

	private void showGuideDialog() {
		Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_ocr_edit_image, null);

		// The dialog is the screen less a 40dp width margin and an 80dp height margin, with height
		// capped at 620dp; e.g. at density 2 with a 2000px screen, 1840px is capped to 1240px.
		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		int height = MethodsUtil.getScreenHeight() - (int)(80 * MethodsUtil.getScreenDensity());
		if(height > 620 * MethodsUtil.getScreenDensity()) {
			height = (int)(620 * MethodsUtil.getScreenDensity());
		}

		dialog.addContentView(view, new ViewGroup.LayoutParams(width, height));



		ImageView ivImage = (ImageView)view.findViewById(R.id.ivImage);
		//找到图片
		final Bitmap bitmap = BitmapFactory.decodeFile(ocrPdf.getImageDir() + "/" + curPage + ".jpg");
		if(bitmap != null) {
			ivImage.setImageBitmap(bitmap);
		}


		//关闭
		view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first takes the view off screen before the bitmap is recycled.
				dialog.dismiss();
				if(bitmap != null) {
					bitmap.recycle();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		// Taps outside do not close it, so the dialog stays open until it is dismissed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showReplaceDialog() {
		Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_ocr_edit_replace, null);

		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				width, ViewGroup.LayoutParams.WRAP_CONTENT));

		EditText etContent1 = (EditText)view.findViewById(R.id.etContent1);
		EditText etContent2 = (EditText)view.findViewById(R.id.etContent2);
		Button buttonTwo = (Button)view.findViewById(R.id.buttonTwo);
		Button buttonOne = (Button)view.findViewById(R.id.buttonOne);
		
		buttonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content1 = etContent1.getText().toString();
				String content2 = etContent2.getText().toString();

				String content = etContent.getText().toString();
				// String.replace swaps every literal, non-regex occurrence, and an empty search
				// string inserts the replacement between all characters. Only the editor changes;
				// the page file picks it up on the next save.
				String content_ = content.replace(content1, content2);
				etContent.setText(content_);
				MethodsUtil.showToast("已替换");
				dialog.dismiss();
			}
		});
		buttonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
