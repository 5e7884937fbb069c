/*
 * Fills the banner library's Holder contract. createView makes the one ImageView this holder
 * keeps, and UpdateUI later loads into that same view, so createView must run first.
 */
package com.cytatec.youfu.amyframe.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.cytatec.youfu.amyframe.entity.BannerBean;
import com.squareup.picasso.Picasso;

/**
 * One page of the home banner: the banner's picture, filling the page.
 */
public class IndexBannerHolderView implements Holder<BannerBean.BizResponseBean.ResultBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean.BizResponseBean.ResultBean data) {
        // A null item or an empty address leaves the view untouched, so a reused page keeps its
        // previous picture.
        if (data != null && !TextUtils.isEmpty(data.getImgUrl())) {
            Picasso.with(context).load(data.getImgUrl()).into(imageView);
        }
    }
}
