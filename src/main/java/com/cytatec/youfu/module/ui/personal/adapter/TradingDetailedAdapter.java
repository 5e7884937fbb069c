/*
 * Shows account transaction records, one row per item. Each record's trigger type picks a title, a
 * signed formatted amount and an icon, and rows are shaded alternately. Records are held in the
 * adapter's own list, which setDataList replaces, addDataList extends and clear empties; each of
 * these calls notifyDataSetChanged. getView reuses inflated rows through a ViewHolder stored in
 * the view's tag and, for a non-null item, rewrites every field on each bind, so a recycled row
 * carries nothing over from another record.
 */
package com.cytatec.youfu.module.ui.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.module.entry.TriggerDetailed;

import java.util.ArrayList;
import java.util.List;

public class TradingDetailedAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<TriggerDetailed.AccountListBean> personalMessagesList = new ArrayList<>();
    private int selectPos = -1;
    private Animation mAnimation;

    public TradingDetailedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passing the position that is already stored returns early without a redraw. Any other value
     * is stored and all rows are redrawn.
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
    public TriggerDetailed.AccountListBean getItem(int position) {
        // Null comes back only for an empty list. A non-empty list still throws
        // IndexOutOfBoundsException for a position past its end.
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

        TriggerDetailed.AccountListBean itemData = getItem(position);
        ViewHolder viewHolder = null;
        // Views are inflated only when the list has none to recycle. The holder in the tag keeps
        // the six child lookups from being repeated on every bind.
        if (view == null) {
            view = View.inflate(this.context, R.layout.item_lv_personal_account_trading_listdetailed, null);
            viewHolder = new ViewHolder();
            viewHolder.trading_icom = (ImageView) view.findViewById(R.id.iv_trading_icom);

            viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.value = (TextView) view.findViewById(R.id.tv_conut);
            viewHolder.times = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.all_bg = (RelativeLayout) view.findViewById(R.id.rl_all_bg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The tag is reset on every bind because a recycled title view may have carried another
        // row's position.
        viewHolder.title.setTag(Integer.valueOf(position));
        // A null item, which getItem returns only for an empty list, leaves the row as inflated or
        // as it was last bound.
        if (itemData != null) {
            // Trigger types are compared as strings, with a null check first. Types 1 and 16
            // prefix the amount with "+", and 3, 13 and 17 prefix it with "-". Any other or null
            // type gets the generic title, and the amount is cleared.
            if (itemData.getTriggerType() != null && itemData.getTriggerType().equals("1")) {
                viewHolder.title.setText("订单收入");
                viewHolder.value.setText("+" + MoneyUtil.getMoneyStr(itemData.getTradeAmount()));
            } else if (itemData.getTriggerType() != null && itemData.getTriggerType().equals("3")) {
                viewHolder.title.setText("提现");
                viewHolder.value.setText("-" + MoneyUtil.getMoneyStr(itemData.getTradeAmount()));
            } else if (itemData.getTriggerType() != null && itemData.getTriggerType().equals("13")) {
                viewHolder.title.setText("退款");
                viewHolder.value.setText("-" + MoneyUtil.getMoneyStr(itemData.getTradeAmount()));
            } else if (itemData.getTriggerType() != null && itemData.getTriggerType().equals("16")) {
                viewHolder.title.setText("充值");
                viewHolder.value.setText("+" + MoneyUtil.getMoneyStr(itemData.getTradeAmount()));
            } else if (itemData.getTriggerType() != null && itemData.getTriggerType().equals("17")) {
                viewHolder.title.setText("消费");
                viewHolder.value.setText("-" + MoneyUtil.getMoneyStr(itemData.getTradeAmount()));
            } else {
                viewHolder.title.setText("交易记录");
                viewHolder.value.setText("");
            }
            // Status text and change date are shown exactly as the record gives them. Only the
            // amount goes through MoneyUtil formatting.
            viewHolder.content.setText(itemData.getStatusStr());
            viewHolder.times.setText(itemData.getChangeDate());
            // Example: row 0 gets #ffffff, row 1 gets #eeeeee and row 2 gets #ffffff again. Both
            // branches set a colour, so a recycled row never keeps the other shade.
            if (position % 2 == 0) {
                viewHolder.all_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.all_bg.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            // The icon resource comes from MoneyUtil, keyed on the raw trigger type string. That
            // string is passed even when it is null or matched none of the titled types above.
            viewHolder.trading_icom.setImageResource(MoneyUtil.gettriggerImage(itemData.getTriggerType()));

        }
        return view;
    }

    private Animation getAnimation() {
        return null;
    }

    public void setDataList(List<TriggerDetailed.AccountListBean> list) {
        // Old rows are dropped before the new ones are added. A null list throws
        // NullPointerException from addAll after the clear has already happened.
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        this.personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * This adds to the existing rows without clearing them, and nothing removes duplicates, so a
     * record passed twice shows twice.
     */
    public void addDataList(List<TriggerDetailed.AccountListBean> list) {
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
        RelativeLayout all_bg;
        TextView title;
        TextView content;
        TextView times;
        TextView value;
        ImageView trading_icom;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }
}
