/*
 * Binds pictures to grid cells inflated from check_image_gridview_item, keeping the three child
 * views in a ViewHolder stored as the cell's tag. Each bind loads the local file with Picasso,
 * sets the tick and the touchView overlay from isSelected, and sets a click listener that hands
 * the holder and the item to OnSelectItemTouch. The handler can thus update the visible cell
 * through the holder without rebinding the grid.
 */
package com.cytatec.youfu.module.img_select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cytatec.youfu.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of pictures. Each square cell shows the picture with its tick; a tap on a
 * cell goes to {@link OnSelectItemTouch}, which changes the tick through the holder.
 */
public class ImageGridViewAdapter extends BaseAdapter {

    public interface OnSelectItemTouch {
        /**
         * The holder belongs to a recycled cell, so it shows data only until that cell is bound to
         * another position.
         */
        void onItemtTouch(ViewHolder holder, ImageModel data);
    }

    public static class ViewHolder {
        public ImageView image;
        public ImageView isSelected;
        public View touchView;
    }

    private final Context context;
    private List<ImageModel> data = new ArrayList<ImageModel>();
    private OnSelectItemTouch onSelectItemTouch;

    public ImageGridViewAdapter(Context context) {
        this.context = context;
    }

    public void setOnSelectItemTouch(OnSelectItemTouch onSelectItemTouch) {
        this.onSelectItemTouch = onSelectItemTouch;
    }

    public void setData(List<ImageModel> data) {
        // The caller's list is kept, not copied, and nothing here notifies the grid of the change.
        this.data = data == null ? new ArrayList<ImageModel>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ImageModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.check_image_gridview_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.isSelected = (ImageView) convertView.findViewById(R.id.selected_flag);
            holder.touchView = convertView.findViewById(R.id.touchview);
            // Column width is 0 before the grid's first layout, so the square size is set only
            // once it is known, e.g. 240 px gives a 240 by 240 image; cells made earlier keep the
            // layout's own size.
            if (parent instanceof GridView && ((GridView) parent).getColumnWidth() > 0) {
                ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
                lp.width = lp.height = ((GridView) parent).getColumnWidth();
                holder.image.setLayoutParams(lp);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageModel item = data.get(position);
        Picasso.with(context).load("file://" + item.getImageUrl()).placeholder(R.drawable.pictures_no).fit().centerCrop().into(holder.image);
        holder.isSelected.setVisibility(View.VISIBLE);
        holder.isSelected.setImageResource(item.isSelected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        // The touchView overlay shows only on picked cells; the tick itself is always visible.
        holder.touchView.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        // Set on every bind so the click carries the item now shown, not the one the recycled view
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectItemTouch != null) {
                    onSelectItemTouch.onItemtTouch(holder, item);
                }
            }
        });
        return convertView;
    }
}
