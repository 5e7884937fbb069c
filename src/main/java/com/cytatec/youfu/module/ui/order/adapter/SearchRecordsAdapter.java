/*
 * Feeds a list view one plain TextView row per search string, reading straight from the list
 * passed in and recycling old rows.
 */
package com.cytatec.youfu.module.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the search history, one text per row. It shows the caller's list itself, so changes
 * to that list appear after notifyDataSetChanged.
 */
public class SearchRecordsAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> records;

    public SearchRecordsAdapter(Context context, List<String> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list shows as no rows instead of failing.
        return records == null ? 0 : records.size();
    }

    @Override
    public String getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a TextView, so a recycled view can be cast and only its
        // text reset.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // Padding is 12 dp in pixels: at density 2 that is 24 px on each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(15);
            row.setTextColor(0xff333333);
        }
        row.setText(records.get(position));
        return row;
    }
}
