package com.cytatec.youfu.module.img_select;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows an uploaded picture (a certificate) from its address. Extras: "title" and "url".
 */
public class ShowImageActivity extends ImageSampleActivity {

    @Override
    protected void showImage(ImageView image) {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(image);
        }
    }
}
