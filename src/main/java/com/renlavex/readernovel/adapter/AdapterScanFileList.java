/*
 * Binds scanned files to list rows that show the name, the display path and a size rounded down to
 * B, KB, MB or GB, with each occurrence of the current keyword drawn in red. Directories get
 * neither the check box nor the added label. Files already stored by BookDao show the added label,
 * and other files show a check box whose state lives in a shared set of selected files. setKeyword
 * and setSelectedFiles only change what later binds draw, so rows already on screen keep their old
 * look until they are bound again.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.db.BookDao;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class AdapterScanFileList extends AdapterBaseList<File> {

    /**
     * Selected files, matched by File equality. Every bind reads this set and check box clicks
     * change it; getSelectedFiles hands out this same set, not a copy.
     */
    private HashSet<File> mSelectedFiles = new HashSet<>();
    /**
     * The highlight term; null or empty turns highlighting off.
     */
    private String keyword = "";

    public AdapterScanFileList(List<File> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_scan_local_file_list;
    }

    @Override
    protected AdapterBaseList<File>.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvName;
        private ImageView ivCheckBox;
        private TextView tvAdded;
        private TextView tvPath;
        private TextView tvFileSize;
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvName = (TextView) v.findViewById(R.id.tvName);
        holder.ivCheckBox = (ImageView) v.findViewById(R.id.ivCheckBox);
        holder.tvAdded = (TextView) v.findViewById(R.id.tvAdded);
        holder.tvPath = (TextView) v.findViewById(R.id.tvPath);
        holder.tvFileSize = (TextView) v.findViewById(R.id.tvFileSize);
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final File file = mItems.get(position);

        long fileSize = file.length();
        String fileSizeStr = fileSize + " B";
        // Each unit applies only above its threshold, and integer division rounds down. 5,000,000
        // bytes exceeds 1,048,576, so it shows as 4 MB, while exactly 1024 bytes stays "1024 B".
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
            // String.replace is literal and case-sensitive, so only exact matches are wrapped in
            // the red font tag before Html.fromHtml turns that tag into a span.
            Spanned fileName = Html.fromHtml(file.getName().replace(keyword, "<font color=\"#ff0000\">" + keyword + "</font>"));
            holder.tvName.setText(fileName);

            // The keyword is matched against the path text from MethodsUtil rather than the raw
            // absolute path, so highlights line up with what the row shows.
            String displayPath = MethodsUtil.getLocalDisplayPath(file.getAbsolutePath());
            Spanned displayPathSp = Html.fromHtml(displayPath.replace(keyword, "<font color=\"#ff0000\">" + keyword + "</font>"));
            holder.tvPath.setText(displayPathSp);
        }

        if (file.isDirectory()) {
            holder.ivCheckBox.setVisibility(View.GONE);
            holder.tvAdded.setVisibility(View.GONE);
        } else {
            // A file already stored by BookDao under its absolute path cannot be chosen again, so
            // its row shows the added label instead of the check box.
            if (BookDao.getInstance().isExist(file.getAbsolutePath())) {
                holder.ivCheckBox.setVisibility(View.GONE);
                holder.tvAdded.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheckBox.setVisibility(View.VISIBLE);
                holder.tvAdded.setVisibility(View.GONE);
            }
        }

        // 选中的文件，更改选中状态
        if (mSelectedFiles.contains(file)) {
            // Both branches set the state because a recycled row view can still carry the
            // selection of the file it showed before.
            holder.ivCheckBox.setSelected(true);
        } else {
            holder.ivCheckBox.setSelected(false);
        }

        // Toggles the view's selected state, then copies that state into mSelectedFiles.
        holder.ivCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is replaced on every bind, which keeps the captured file in
                        // step with the row the recycled view now shows.
                        view.setSelected(!view.isSelected());
                        if (view.isSelected()) {
                            mSelectedFiles.add(file);
                        } else {
                            mSelectedFiles.remove(file);
                        }
                    }
                });
    }

    /**
     * Returns the live set, so changes made by the caller appear in later binds.
     */
    public HashSet<File> getSelectedFiles() {
        return mSelectedFiles;
    }

    /**
     * Replaces the set object itself, so later clicks add to and remove from the set passed in.
     */
    public void setSelectedFiles(HashSet<File> selectedFiles) {
        this.mSelectedFiles = selectedFiles;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only rows bound after this call use the new keyword; null is handled like empty.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
