/*
 * Shows every page image of a ModelOcrPdf task in a list. It decodes imageDir/0.jpg, 1.jpg and so
 * on into memory until a page fails to load, then fills the adapter's list with them.
 */
package com.renlavex.txtreader.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterBitmapList;
import com.renlavex.txtreader.model.ModelOcrPdf;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表栏界面
 */
public class ActivityBitmapList extends ActivityFrame {
    /**
     * Intent extra key for the serialized ModelOcrPdf.
     */
    public static String PATH = "path";
    public static Uri filePath;

    //图片裁剪模型
    private ModelOcrPdf ocrPdf;

    private ListView listView;

    private AdapterBitmapList adapter;
    private List<Bitmap> items;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_bitmap_list);
    }

    @Override
    protected void initValues() {
        //获取图片裁剪模型
        ocrPdf = (ModelOcrPdf) getIntent().getSerializableExtra(PATH);

        // The adapter is given this same list, so adding to items and calling notifyDataSetChanged
        // updates the view.
        items = new ArrayList<Bitmap>();
        adapter = new AdapterBitmapList(items, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initOver() {
        // Reads pages 0.jpg, 1.jpg, ... in order and stops at the first file that does not decode.
        for (int i = 0; ; i++) {
            String url = ocrPdf.getImageDir() + "/" + i + ".jpg";
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            if (bitmap == null) {
                break;
            }

            items.add(bitmap);
        }

        // Notified once after all pages are loaded, not once per page.
        adapter.notifyDataSetChanged();
    }

}
