/*
 * Pages order cards in a ViewPager. Each page inflates fragment_car and fills it from one
 * IndexOrder.ElementDataBean: business-type icon, distance from the current location, shop, price
 * in yuan, install time, address, order number and the "cnt" entry of the customer description.
 * Tapping the title area opens ChildWebViewActivity for that order. checkData copies the non-null
 * entries into the adapter's own list. Because getItemPosition always answers POSITION_NONE, every
 * setData call rebuilds all pages.
 */
package com.cytatec.youfu.module.ui.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.common.utils.BizTypeUtil;
import com.cytatec.youfu.common.utils.Distance;
import com.cytatec.youfu.module.entry.IndexOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<IndexOrder.ElementDataBean> list;


    public CarAdapter(Context context, List<IndexOrder.ElementDataBean> list) {
        this.context = context;
        // The list is filtered before the inflater is created. A failure while creating the
        // inflater is only logged.
        checkData(list);
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(List<IndexOrder.ElementDataBean> list) {
        checkData(list);
        notifyDataSetChanged();
    }

    /**
     * Always builds a fresh list and leaves the caller's list unchanged. A null or empty input
     * gives an empty list, so getCount returns 0. Null elements are dropped.
     */
    public void checkData(List<IndexOrder.ElementDataBean> list) {
        List<IndexOrder.ElementDataBean> checkedList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    if (!list.get(i).equals("")) {
                        checkedList.add(list.get(i));
                    }
                }
            }
        }
        this.list = checkedList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale on notifyDataSetChanged, so the pager recreates them
        // from the new list instead of keeping old views.
        return POSITION_NONE;
    }

    class ViewHolder {
        TextView bizName; // 业务类别
        TextView price; //销售额
        TextView installTime; //下单时间
        TextView orderAddress; //访问地址
        TextView tv_orderMdName;
        TextView tv_orderShopName;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final View contentView = inflater.inflate(R.layout.fragment_car, container, false);
        //从 list 中拿到一个订单，取出需要的信息进行赋值
        final IndexOrder.ElementDataBean item = list.get(position);

        if (item == null)
        {
            return null;
        }

        if (item.equals("")) {
            return null;
        }

        final RelativeLayout cv = (RelativeLayout) contentView.findViewById(R.id.ll_title);
        TextView tvName = (TextView) contentView.findViewById(R.id.tv_bizName);
        final TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        final TextView tvInstallTime = (TextView) contentView.findViewById(R.id.tv_installTime);
        final TextView tvOrderdistance = (TextView) contentView.findViewById(R.id.tv_orderdistance);
        final TextView tv_orderAddress = (TextView) contentView.findViewById(R.id.tv_orderAddress);
        final ImageView orderType = (ImageView) contentView.findViewById(R.id.order_type);
        final TextView tv_orderNo = (TextView) contentView.findViewById(R.id.tv_orderNo);
        final TextView tv_orderShopName = (TextView) contentView.findViewById(R.id.tv_orderShopName);//门店名
        final TextView tv_orderMdName = (TextView) contentView.findViewById(R.id.tv_orderMdName);//MD名

        try {
            // Errors while setting the type icon are logged so the rest of the page is still
            // filled.
            BizTypeUtil.bizTypeBlack(orderType, item.getBizType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //订单有经纬度时才计算距离
        if (item.getLatitude() != null && !item.getLatitude().isEmpty() && item.getLongitude() != null && !item.getLongitude().isEmpty()) {
            // The coordinate strings must be numeric, because Double.parseDouble is not guarded
            // here. Longitude comes before latitude for both points. The result is shown as its
            // plain string form.
            String m = Distance.getDistanceyf(Double.parseDouble(String.valueOf(item.getLongitude())),
                    Double.parseDouble(String.valueOf(item.getLatitude())),
                    App.getmCurrentLon(), App.getmCurrentLat()) + "";

            tvOrderdistance.setText(m);
        } else {
            tvOrderdistance.setText("未知");
        }


        // getShopName must not be null. A blank name hides the label, and otherwise the label
        // reads "门店：" followed by the name.
        if (item.getShopName().trim().isEmpty()) {
            tv_orderShopName.setVisibility(View.GONE);
        } else {
            tv_orderShopName.setText("门店：" + item.getShopName());
        }

        String MdName = IndexOrder.ElementDataBean.getCnt(item.getCustomerDescription(), "cnt");
        tv_orderMdName.setText(MdName);//MD名
        tv_orderNo.setText("订单号" + item.getOrderNo() + "");//订单号
        tvName.setText(item.getBizName());
        // The price string is in hundredths of a yuan and must parse as a number. For example,
        // "12345" becomes 123.45 and is shown as "123.45元". "5" becomes 0.05 and is shown as
        // "0.05元".
        double pr1 = Double.parseDouble(item.getPrice()) / 100;
        DecimalFormat myformat = new DecimalFormat("0.00");
        String mm1 = myformat.format(pr1);
        tvPrice.setText(mm1 + "元");
        tvInstallTime.setText(item.getInstallTime() + "");
        tv_orderAddress.setText(item.getOrderAddress());


        final TextView more_detail = (TextView) contentView.findViewById(R.id.iv_more_detail);
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order number is passed as a string, and "where" is set to 2001 for the
                // opened activity.
                Intent intent = new Intent(context, ChildWebViewActivity.class);
                intent.putExtra("where", 2001);
                intent.putExtra("OrderNo", "" + item.getOrderNo());
                context.startActivity(intent);
            }
        });

        // The pager needs instantiateItem to add the view to the container itself. Returning that
        // same view lets isViewFromObject and destroyItem match it.
        container.addView(contentView);

        return contentView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so removing it undoes the addView.
        container.removeView((View)object);
    }
}
