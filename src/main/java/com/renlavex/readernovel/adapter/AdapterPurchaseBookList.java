/*
 * Turns ModelBook records into rows of a book list. getViewHolder creates the holder, initViews
 * looks up the row's child views into it, and setValuesForViews fills them for one position of
 * mItems. The title, author and cleaned-up description go through Html.fromHtml. Tags are capped
 * at four, and when tags show the description is held to two lines. MethodsUtil.setBookCoverImage
 * loads the cover.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 列表适配器
 */
public class AdapterPurchaseBookList extends AdapterBaseList<ModelBook> {

    public AdapterPurchaseBookList(List<ModelBook> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        // The cast assumes the base class's holder field holds the MyViewHolder returned by
        // getViewHolder.
        MyViewHolder holder = (MyViewHolder)this.holder;

        holder.tvDetail = (TextView) view.findViewById(R.id.tvDetail);
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
        holder.tvExt = (TextView) view.findViewById(R.id.tvExt);
        holder.tvBrief = (TextView) view.findViewById(R.id.tvBrief);
        holder.tvState = (TextView) view.findViewById(R.id.tvState);
        holder.tvTags = (TextView) view.findViewById(R.id.tvTags);
        holder.ivBookCover = (ImageView) view.findViewById(R.id.ivBookCover);
        holder.ivSignFlag = (ImageView) view.findViewById(R.id.ivSignFlag);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder)this.holder;
        ModelBook book = mItems.get(position);
        String bookName = book.getBookName();
        String author = book.getAuthor();

        holder.tvTitle.setText(Html.fromHtml(bookName));
        // The author gets the suffix " 著" (by) after the name.
        holder.tvAuthor.setText(Html.fromHtml(author + " 著"));

        // Order matters. Removing "amp;" first turns "&amp;lt;p&amp;gt;" into "&lt;p&gt;", the
        // next two replaces make that "<p>", and the tag replaces then turn it into a space.
        // Full-width spaces are swapped for ASCII ones before trim, because String.trim only
        // strips characters up to U+0020.
        String brief = book.getAllInfo()
                .replace("amp;", "")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("<div>", " ")
                .replace("</div>", " ")
                .replace("<p>", " ")
                .replace("</p>", " ")
                .replace("<br>", " ")
                .replace("</br>", " ")
                .replace("<br/>", " ")
                .replace("　", " ")
                .trim();

        holder.tvBrief.setText(Html.fromHtml(brief));

        String bookType = book.getTypeName();
        // A missing type name becomes an empty string so the format below never prints "null".
        if(bookType==null)
            bookType = "";
        // The score is doubled and shown with one decimal. For example, an average score of 4.3
        // gives "8.6分" followed by a full-width space and the type name.
        String detail = String.format("%.1f分　%s", book.getAverageScore()*2, bookType);

        holder.tvDetail.setText(detail);

        String tags = "";
        if(book.getTags()!=null) {
            String[] arrTags = book.getTags().split(",");

            int count = 0;
            for(String tag : arrTags) {
                if(count >= 4)
                    break;

                if(tag.trim().length() != 0) {
                    if(tags.length() > 0)
                        tags += "　";
                    tags += "[" + tag + "]";
                    count++;
                }
            }
        }

        // Showing the tag line takes one line from the description (2 instead of 3). The else
        // branch hides the tags and restores 3, which a recycled row needs.
        if(tags.length()>0) {
            holder.tvTags.setText(tags);
            holder.tvTags.setVisibility(View.VISIBLE);
            holder.tvBrief.setMaxLines(2);
        }else {
            holder.tvTags.setVisibility(View.GONE);
            holder.tvBrief.setMaxLines(3);
        }

        // Only getEnd()==1 counts as finished ("完本"); any other value shows as serializing ("连载"),
        // followed by the chapter count.
        String state = book.getEnd()==1?"完本":"连载";
        holder.tvState.setText(state + "　" + book.getChapterCount() + "章");

        MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), holder.ivBookCover);

    }

    @Override
    protected int getLayResId() {
        return R.layout.item_online_book_list;
    }

    class MyViewHolder extends ViewHolder{
        TextView tvTitle, tvDetail, tvAuthor, tvExt, tvBrief, tvState, tvTags;
        ImageView ivBookCover, ivSignFlag;
    }
}
