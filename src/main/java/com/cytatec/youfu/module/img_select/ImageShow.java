/*
 * Pages through a list of picture addresses in a ViewPager below the shared title bar, the title
 * reading n/total for the current page. onCreate gets the addresses from pictures(), lets
 * addBelow() add views under the pager, then installs the layout through
 * ImageSampleActivity.page(). Pages are ImageViews made on demand and filled by Picasso;
 * pictures() and addBelow() are the hooks a subclass overrides.
 */
package com.cytatec.youfu.module.img_select;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.module.img_select.adapter.ImageModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the picked pictures, swiped one by one; the title shows "n/total".
 * Extras: "selectList" (List of ImageModel) and "position", the first picture to show, counted
 * from 1.
 */
public class ImageShow extends BaseActivity {

    /**
     * Returned by page() in onCreate and updated by the page listener.
     */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> pictures = pictures(getIntent());
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        ViewPager pager = new ViewPager(this);
        // ViewPager keeps its saved state under its view id, so it gets a generated one.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageShow.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Picasso rejects an empty path, so an empty address leaves the page blank.
                if (!TextUtils.isEmpty(pictures.get(position))) {
                    Picasso.with(ImageShow.this).load(pictures.get(position)).into(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Weight 1 gives the pager whatever height the views added by addBelow leave.
        body.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addBelow(body);
        titleView = ImageSampleActivity.page(this, "", body);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText((position + 1) + "/" + pictures.size());
            }
        });
        // Turns the 1-based extra into an index in range: position 1 gives 0, position 5 with
        // three pictures gives 2, and an empty list gives max(0, -1) = 0. A missing extra counts
        // as 1.
        int start = Math.max(0, Math.min(pictures.size() - 1, getIntent().getIntExtra("position", 1) - 1));
        pager.setCurrentItem(start);
        // Set here as well because the listener is only called when the page changes, which
        // setCurrentItem(0) does not do; with no pictures the title stays empty.
        titleView.setText(pictures.isEmpty() ? "" : (start + 1) + "/" + pictures.size());
    }

    /** The addresses to load: the local file of each picture, or its uploaded address. */
    @SuppressWarnings("unchecked")
    protected List<String> pictures(Intent intent) {
        List<String> pictures = new ArrayList<String>();
        List<ImageModel> list = (List<ImageModel>) intent.getSerializableExtra("selectList");
        if (list != null) {
            for (ImageModel model : list) {
                pictures.add(!TextUtils.isEmpty(model.getImageUrl()) ? "file://" + model.getImageUrl() : model.getEdpath());
            }
        }
        return pictures;
    }

    /** Adds views under the pictures; none here. */
    protected void addBelow(LinearLayout body) {
    }

    @Override
    public void handMsg(Message msg) {
    }
}
