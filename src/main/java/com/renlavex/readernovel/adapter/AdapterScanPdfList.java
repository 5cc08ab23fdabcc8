/*
 * Binds scanned PDF files to list rows that show the name, the display path and a size rounded
 * down to B, KB, MB or GB, with each occurrence of the current keyword marked in red. There is no
 * selection state, and the keyword is the only setting, read afresh on each bind.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.List;

public class AdapterScanPdfList extends AdapterBaseList<File> {

    /**
     * Empty by default; null or empty turns highlighting off.
     */
    private String keyword = "";

    public AdapterScanPdfList(List<File> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_scan_local_pdf_list;
    }

    @Override
    protected AdapterBaseList<File>.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvName;
        private TextView tvPath;
        private TextView tvFileSize;
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvName = (TextView) v.findViewById(R.id.tvName);
        holder.tvPath = (TextView) v.findViewById(R.id.tvPath);
        holder.tvFileSize = (TextView) v.findViewById(R.id.tvFileSize);
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final File file = mItems.get(position);

        long fileSize = file.length();
        String fileSizeStr = fileSize + " B";
        // Thresholds are strict and the division truncates, so 3,000 bytes is over 1024 and gives
        // 3000 / 1024 = 2 KB.
        if (fileSize > 1024 * 1024 * 1024) {
            fileSizeStr = fileSize / (1024 * 1024 * 1024) + " GB";
        } else if (fileSize > 1024 * 1024) {
            fileSizeStr = fileSize / (1024 * 1024) + " MB";
        } else if (fileSize > 1024) {
            fileSizeStr = fileSize / (1024) + " KB";
        }
        holder.tvFileSize.setText(fileSizeStr);

        if (keyword == null || keyword.length() == 0) {
            holder.tvName.setText(file.getName());
            holder.tvPath.setText(MethodsUtil.getLocalDisplayPath(file.getAbsolutePath()));
        } else {
            // The match is a literal, case-sensitive replace that wraps every occurrence in the
            // name before Html.fromHtml parses the font tag.
            Spanned fileName = Html.fromHtml(file.getName().replace(keyword, "<font color=\"#ff0000\">" + keyword + "</font>"));
            holder.tvName.setText(fileName);

            // Highlighting runs on the path text from MethodsUtil, which is the text the row
            // actually displays.
            String displayPath = MethodsUtil.getLocalDisplayPath(file.getAbsolutePath());
            Spanned displayPathSp = Html.fromHtml(displayPath.replace(keyword, "<font color=\"#ff0000\">" + keyword + "</font>"));
            holder.tvPath.setText(displayPathSp);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only rows bound after this call use the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
