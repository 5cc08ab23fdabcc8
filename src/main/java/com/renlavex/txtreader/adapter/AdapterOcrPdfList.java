/*
 * Binds rows of a PDF text-extraction queue: file name, extracted-page progress, status text, and
 * buttons whose visibility follows that progress. The extract, import and delete taps call
 * promptOcr, importToBookShelf and deleteOcrPdf on the hosting ActivityOcrPdf, so the context must
 * be that activity. The view button opens ActivityEditOcrPdf with the item as the "pdf" extra.
 * Share joins the per-page text files into one file, copies it to a public directory, deletes the
 * joined file and shares the copy.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityEditOcrPdf;
import com.renlavex.txtreader.activity.ActivityOcrPdf;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * pdf书籍队列
 *
 */
public class AdapterOcrPdfList extends AdapterBaseList<ModelOcrPdf> {
  public AdapterOcrPdfList(List<ModelOcrPdf> items, Context context) {
    super(items, context);
  }


  @Override
  protected ViewHolder getViewHolder() {
    return new MyViewHolder();
  }

  @Override
  protected void initViews(View mainView) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    holder.tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
    holder.tvStatus = (TextView) mainView.findViewById(R.id.tvStatus);
    holder.btnResult = (Button) mainView.findViewById(R.id.btnResult);
    holder.btnOcr = (Button) mainView.findViewById(R.id.btnOcr);
    holder.btnImport = (Button) mainView.findViewById(R.id.btnImport);
    holder.tvPrompt = (TextView) mainView.findViewById(R.id.tvPrompt);
    holder.btnShare = (Button) mainView.findViewById(R.id.btnShare);
    holder.btnDel = (Button) mainView.findViewById(R.id.btnDel);
  }

  @Override
  protected void setValuesForViews(View mainView, final int pos) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    final ModelOcrPdf ocfPdf = mItems.get(pos);
    holder.tvTitle.setText(ocfPdf.getFileName());
    //<------------设置提取信息等------------
    String ocrStatusTxt = "已提取：" + ocfPdf.getHasOcrPage() + "页/共" + ocfPdf.getTotalPageCount() + "页";
    // E.g. 3 of 10 pages gives "已提取：3页/共10页", and the status line below shows getOcrStatus
    // unchanged.
    holder.tvStatus.setText(ocrStatusTxt);
    holder.tvPrompt.setText(ocfPdf.getOcrStatus());
    //--------------设置提取信息等------------>
    holder.btnOcr.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ActivityOcrPdf) mContext).promptOcr(ocfPdf);
      }
    });

    // 全部提取完成时显示导入按钮，否则根据提取状态显示提取按钮
    if (ocfPdf.getHasOcrPage() == ocfPdf.getTotalPageCount()) {
      holder.btnOcr.setVisibility(View.INVISIBLE);
      holder.btnImport.setVisibility(View.VISIBLE);
    } else {
      holder.btnImport.setVisibility(View.INVISIBLE);
      // This check is reached only while pages remain, so import stays hidden whether or not
      // extraction is running.
      if (ocfPdf.isOcring()) {
        holder.btnOcr.setVisibility(View.INVISIBLE);
      } else {
        holder.btnOcr.setVisibility(View.VISIBLE);
        if (ocfPdf.getHasOcrPage() == 0) {
          holder.btnOcr.setText("开始提取");
        } else {
          holder.btnOcr.setText("继续提取");
        }
      }
    }
    holder.btnImport.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ActivityOcrPdf) mContext).importToBookShelf(ocfPdf);
      }
    });
    //查看
    holder.btnResult.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mContext, ActivityEditOcrPdf.class);
        intent.putExtra("pdf", ocfPdf);
        mContext.startActivity(intent);
      }
    });
    //删除
    holder.btnDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ActivityOcrPdf) mContext).deleteOcrPdf(ocfPdf);
      }
    });
    //分享
    holder.btnShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String fileContent = "";
        // Pages are read in order as imageDir/0.txt up to imageDir/(total−1).txt, each appended to
        // the growing string.
        for (int i = 0; i < ocfPdf.getTotalPageCount(); i++) {
          fileContent += FileUtil.readFile(ocfPdf.getImageDir() + "/" + i + ".txt");
        }
        // The whole name is lowercased before .pdf is replaced, e.g. "Book.PDF" becomes "book.txt"
        // inside DOWNLOAD_BOOK_DIR.
        String fileName = ConstantsUtil.DOWNLOAD_BOOK_DIR
            + ocfPdf.getFileName().toLowerCase().replace(".pdf", ".txt");
        // A failed write is logged, the user is told, and sharing stops.
        try {
          // The joined text is written with the gbk charset before any sharing step runs.
          FileUtil.writeToFile(fileName, fileContent, false, "gbk");
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(mContext, "文件保存失败，无法分享", Toast.LENGTH_SHORT).show();
          return;
        }

        try {
          // The joined file is deleted only after its public copy path is returned, and
          // shareTxtFile receives that copy. An exception in this block is only logged, so the
          // user sees no message.
          String shareFilePath = FileUtil.writeTxtToPublicDir(fileName);
          FileUtil.deleteFile(fileName);
          MethodsUtil.shareTxtFile(mContext, shareFilePath);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }


  @Override
  protected int getLayResId() {
    return R.layout.item_ocr_pdf_list;
  }

  public class MyViewHolder extends AdapterBaseList<ModelOcrPdf>.ViewHolder {
    public TextView tvTitle;
    public TextView tvStatus;
    public TextView tvPrompt;
    public Button btnOcr;
    public Button btnResult;
    public Button btnImport;
    public Button btnShare;
    public Button btnDel;
  }

}
