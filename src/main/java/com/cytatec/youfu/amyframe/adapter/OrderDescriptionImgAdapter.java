/*
 * Shows a RecyclerView of images, one per string in the URL list, each loaded with Picasso into
 * the row's ImageView. Every bind first cancels any load still pending for the recycled view and
 * clears it, so an earlier image never lingers or arrives late over the new one.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytatec.youfu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDescriptionImgAdapter extends RecyclerView.Adapter<OrderDescriptionImgAdapter.MyViewHolder> {
    List<String> urls = null;
    Context context = null;

    public OrderDescriptionImgAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_orderdescription_img, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String url = urls.get(position);
        // Without this cancel, a slow request started for this view's previous position could
        // finish later and overwrite the current image.
        Picasso.with(context).cancelRequest(holder.adapter_orderDescription_img);
        // Clearing first leaves the row blank when the URL is null or empty, instead of showing a
        // recycled picture.
        holder.adapter_orderDescription_img.setImageDrawable(null);
        if (url != null) {
            url = url.replace("http:", "https:");
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context).load(url).into(holder.adapter_orderDescription_img);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null URL list counts as zero rows.
        if (urls == null) {
            return 0;
        }
        return urls.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView adapter_orderDescription_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            adapter_orderDescription_img = (ImageView) itemView.findViewById(R.id.adapter_orderDescription_img);
        }
    }
}
