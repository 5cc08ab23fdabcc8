/*
 * Binds each scanned audio file to a row that shows its name and a display form of its absolute
 * path. When a search keyword is set through setKeyword, both texts are rendered as HTML so that
 * every literal occurrence of the keyword is wrapped in a font tag. A null or empty keyword shows
 * plain text. Views are looked up once per holder in initViews and filled per position in
 * setValuesForViews. The row whose absolute path equals the stored background-music path shows the
 * added label instead of the forward arrow.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.List;

public class AdapterScanMusicFileList extends com.renlavex.readernovel.adapter.AdapterBaseList<File> {

    /**
     * Starts empty so rows render as plain text until a keyword is set; null is treated the same
     * as empty.
     */
    private String keyword = "";

    public AdapterScanMusicFileList(List<File> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvName = convertView.findViewById(R.id.tvName);

        holder.ivNext = convertView.findViewById(R.id.ivNext);
        holder.tvAdded = convertView.findViewById(R.id.tvAdded);
        holder.tvPath = convertView.findViewById(R.id.tvPath);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final File mFile = mItems.get(position);
        // String.replace is literal and case-sensitive and hits every occurrence: with keyword
        // "rain", "rain_rain.mp3" gets two font tags, while "Rain.mp3" is left unmarked.
        if (keyword == null || keyword.length() == 0) {
            holder.tvName.setText(mFile.getName());
            holder.tvPath.setText(MethodsUtil
                    .getLocalDisplayPath(mFile.getAbsolutePath()));
        } else {
            // Highlight the search keyword in red
            String name = mFile.getName().replace(keyword,
                    "<font color=\"#ff0000\">" + keyword + "</font>");
            holder.tvName.setText(Html.fromHtml(name));
            String path = MethodsUtil.getLocalDisplayPath(mFile
                    .getAbsolutePath());
            path = path.replace(keyword, "<font color=\"#ff0000\">" + keyword
                    + "</font>");
            holder.tvPath.setText(Html.fromHtml(path));
        }
        // Exact string match on the absolute path. Each branch sets both visibilities, so neither
        // view keeps a state set by an earlier call for another file.
        if (BusinessUtil.getBgMusicPath().equals(mFile.getAbsolutePath())) {
            holder.ivNext.setVisibility(View.GONE);
            holder.tvAdded.setVisibility(View.VISIBLE);
        } else {
            holder.ivNext.setVisibility(View.VISIBLE);
            holder.tvAdded.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayResId() {

        return R.layout.item_scan_music_file_list;
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvName;

        private ImageView ivNext;
        private TextView tvAdded;
        private TextView tvPath;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
