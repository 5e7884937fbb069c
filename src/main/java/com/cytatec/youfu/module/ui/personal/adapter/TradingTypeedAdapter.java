/*
 * Shows a selectable list of transaction-type choices, each row with a title, an icon chosen by
 * row position and a check mark. Once setSelectPos has stored a non-negative position, the check
 * mark follows it. Until then, each item's own isIschoose flag decides whether its mark shows.
 * Items are held in the adapter's own list and changed through setDataList, addDataList and clear,
 * each of which triggers a redraw.
 */
package com.cytatec.youfu.module.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.entry.Choose;

import java.util.ArrayList;
import java.util.List;

public class TradingTypeedAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Choose> personalMessagesList = new ArrayList<>();
    private int selectPos = -1;
    private Animation mAnimation;

    public TradingTypeedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Setting the position already stored returns early. Any other value, negative ones included,
     * redraws all rows, and a negative value hands the check mark back to the items' own flags.
     */
    public void setSelectPos(int position) {
        if (selectPos == position) {
            return;
        }
        selectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return personalMessagesList == null ? 0 : personalMessagesList.size();
    }

    @Override
    public Choose getItem(int position) {
        // Null comes back only for an empty list. A position past the end of a non-empty list
        // still throws IndexOutOfBoundsException.
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            return personalMessagesList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Choose itemData = getItem(position);
        ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view. Its three child views are found
        // once and cached in the ViewHolder kept as the view's tag.
        if (view == null) {
            view = View.inflate(this.context, R.layout.item_lv_trading_choose, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.show_title);
            viewHolder.image = (ImageView) view.findViewById(R.id.iv_iamge);
            viewHolder.ischoose = (ImageView) view.findViewById(R.id.iv_ischoose);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The position tag is reset on every bind because the same title view is reused for
        // different rows.
        viewHolder.title.setTag(Integer.valueOf(position));
        if (itemData != null) {
            viewHolder.title.setText(itemData.getTitle());

            // The icon depends on the row position rather than the item. Data must come in the
            // order all, consumption, earning, withdrawal, recharge, refund, freeze (the filter
            // list's order); rows past 6 get no icon set here.
            if (position == 0) {
                viewHolder.image.setImageResource(R.mipmap.trading_all);
            } else if (position == 1) {
                viewHolder.image.setImageResource(R.mipmap.trading_consumption);
            } else if (position == 2) {
                viewHolder.image.setImageResource(R.mipmap.trading_earning);
            } else if (position == 3) {
                viewHolder.image.setImageResource(R.mipmap.trading_withdrawal);
            } else if (position == 4) {
                viewHolder.image.setImageResource(R.mipmap.trading_recharge);
            } else if (position == 5) {
                viewHolder.image.setImageResource(R.mipmap.trading_refund);
            } else if (position == 6) {
                viewHolder.image.setImageResource(R.mipmap.trading_freeze);
            }
            // Example: with selectPos at -1, a row shows the mark only when its item's flag is
            // true. After setSelectPos(2), only row 2 shows it, whatever the flags say. GONE,
            // unlike INVISIBLE, collapses the mark's space.
            if (selectPos >= 0 ? position == selectPos : itemData.isIschoose()) {
                viewHolder.ischoose.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ischoose.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private Animation getAnimation() {
        return null;
    }

    /**
     * Existing choices are dropped before the new ones are added. A null list throws
     * NullPointerException from addAll with the adapter already emptied.
     */
    public void setDataList(List<Choose> list) {
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        this.personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<Choose> list) {
        if (personalMessagesList != null) {
            this.personalMessagesList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (personalMessagesList != null) {
            this.personalMessagesList.clear();
            notifyDataSetChanged();
        }
    }


    class ViewHolder {
        TextView title;
        ImageView image;
        ImageView ischoose;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }

}
