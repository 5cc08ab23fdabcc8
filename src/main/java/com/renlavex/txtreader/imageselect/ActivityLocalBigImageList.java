/*
 * Shows a list of local image paths as swipeable pages, taken from the IMAGES and LIMIT intent
 * extras. The title tracks the current page as "n/total", and the right button shows the count
 * against an optional limit. When the screen is destroyed, the images held by
 * LocalBigImageLoadManager are cleared.
 */
package com.renlavex.txtreader.imageselect;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.util.List;

public class ActivityLocalBigImageList extends ActivityFrame {
    private int limit;
    private ViewPager viewPager;
    private AdapterLocalBigImageList adapter;
    private List<String> images;

    public final static String IMAGES = "images";
    public final static String LIMIT = "limit";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_activity_big_image_list);
    }

    @Override
    protected void initValues() {
        // A missing LIMIT extra gives 0, which means no limit is shown.
        limit = getIntent().getIntExtra(LIMIT, 0);
        // Expects a serializable List of path strings, which is handed to the adapter unchanged.
        images = (List<String>) getIntent().getSerializableExtra(IMAGES);
        adapter = new AdapterLocalBigImageList(mActivityFrame, images);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void setValuesForViews() {

        // Starts at the first page, so five images show "1/5".
        tvTitle.setText("1/" + images.size());
        btnRight.setVisibility(View.VISIBLE);
        // For example, 3 images with limit 9 read "完成(3/9)", while a limit of 0 reads "完成(3)".
        if (limit > 0) {
            btnRight.setText("完成(" + images.size() + "/" + limit + ")");
        } else {
            btnRight.setText("完成(" + images.size() + ")");
        }
    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, hence the +1.
                tvTitle.setText((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reuses whatever the back button's click handling does instead of duplicating it.
                btnBack.performClick();
            }

        });
    }

    @Override
    protected void setAdapters() {
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loaded images once this viewer is gone.
        LocalBigImageLoadManager.getInstance().clearAllImage();
    }
}
