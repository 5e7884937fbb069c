/*
 * A fragment showing one order card with a details image. Tapping the image first notifies the
 * listener stored by setiOnItemClickListener, if one is set, and then opens
 * OrderStateDetailActivity. setBannerItem and the position only store values on the fragment.
 * initEvents uses the view that initViews looks up, so initViews must run first.
 */
package com.cytatec.youfu.module.ui.base;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.fragment.BaseFragment;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.entry.Order;
import com.cytatec.youfu.module.ui.order.OrderDetailActivity;
import com.cytatec.youfu.module.ui.order.OrderStateDetailActivity;

public class FragmentVideo1 extends BaseFragment{

    private ImageView more_detail;
    Order homeBean;
    IOnItemClickListener   iOnItemClickListener;
    int position;
    public  interface  IOnItemClickListener{
        void onItemClick();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video1;
    }
    @Override
    protected void initViews() {

       more_detail = (ImageView) root.findViewById(R.id.iv_more_detail);


    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initEvents() {

       more_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional. With no listener set, only the activity is started.
                if (iOnItemClickListener!=null){
                    iOnItemClickListener.onItemClick();
                }
                LogUtils.i("777777777777777777777");
                new Intent(getActivity(), OrderDetailActivity.class);
                // The detail screen is started with no extras.
                Intent intent2 = new Intent(getActivity(), OrderStateDetailActivity.class);
                startActivity(intent2);
            }
        });
    }

    public void setBannerItem(Order homeBean )
    {
        this.homeBean = homeBean;
    }


    /**
     * The position is stored next to the listener because onItemClick takes no arguments.
     */
    public void setiOnItemClickListener(int position ,IOnItemClickListener iOnItemClickListener){
        this.iOnItemClickListener = iOnItemClickListener;
        this.position = position;
    }


    public  IOnItemClickListener  getiOnItemClickListener (){
        return iOnItemClickListener;
    }
    @Override
    public void handMsg(Message msg) {

    }

}
