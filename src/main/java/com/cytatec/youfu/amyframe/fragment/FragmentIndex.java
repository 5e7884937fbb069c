/*
 * Runs a Baidu map home screen fragment whose nested listener handles location fixes. Each fix
 * first overwrites the stored latitude and longitude. A fix that passes the validity check is
 * copied into App, and a delayed message 22 is then sent to the inherited handler. A fix that
 * fails the check raises a failure counter, which is reset once it passes 60. A fix that gets past
 * these checks becomes the map's my-location data, and the first such fix also moves the camera to
 * zoom 18. Clicking the service area view opens a web view activity.
 */
package com.cytatec.youfu.amyframe.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.entry.IndexOrder;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.base.CarAdapter;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;

import java.util.LinkedList;

@SuppressLint("ValidFragment")
public class FragmentIndex extends BaseFragment implements View.OnClickListener {


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MyLocationData locData;
    private LinkedList<Marker> mMarkerList = new LinkedList<Marker>();
    public MyLocationListenner myListener = new MyLocationListenner();
    private ImageView get_location;

    private InfoWindow mInfoWindow;

    private float zoom = 10.0f;

    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private LinearLayout setting_service_area;
    /**
     * Counts invalid fixes. A valid fix does not lower it; it goes back to 0 only in the over-60
     * branch of onReceiveLocation.
     */
    private int getlocsucc = 0;
    /**
     * Makes the camera follow only the first fix that reaches the map update; later fixes move the
     * location marker but not the view.
     */
    boolean isFirstLoc = true;
    boolean isFirstShow = true;
    private ViewPager viewPager;
    private CarAdapter carAdapte;
    private IndexOrder mIndexOrder;
    private User user;
    private int oldSelectPosition = 0;

    LocationClient mLocClient;

    String responsemsg = "请求数据为空";
    boolean isFirstData = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the current user from App once, when the fragment is created.
        user = App.getUser_2();
        isFirstData = true;


    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the service area entry starts anything.
        switch (v.getId()) {
            case R.id.bt_get_location_data:
                break;
            case R.id.ll_setting_service_area:

                // Sends ChildWebViewActivity.WHERE_fwfw as the "where" extra to the activity it
                // starts.
                startActivity(new Intent(getActivity(), ChildWebViewActivity.class).putExtra("where", ChildWebViewActivity.WHERE_fwfw));

                break;
        }
    }

    /**
     * Defined as a non-static inner class so it can write the fragment's location fields and call
     * handler and toast directly.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            LogUtils.i("返回经度:" + mCurrentLon);
            LogUtils.i("返回纬度:" + mCurrentLat);
            // When the counter reaches 61, the next fix, whatever its values, resets the counter
            // to 0, sends message 22, shows the toast and returns before the map is updated. The
            // latitude and longitude fields have already been overwritten by then.
            if (getlocsucc > 60) {
                //定位失败超过60次，重置计数并提示定位不成功
                getlocsucc = 0;

                handler.sendEmptyMessageDelayed(22, 100);
                toast("定位不成功");
                return;
            }
            // A fix is rejected when either coordinate is 0.0 or Double.MIN_VALUE, or when
            // latitude is below -90 or longitude below -180. For example, lat 0.0 fails, while lat
            // 31.2 with lon 121.5 passes.
            if (mCurrentLat != 0.0 && mCurrentLon != 0.0 && mCurrentLat != Double.MIN_VALUE &&
                    mCurrentLon != Double.MIN_VALUE && (!(mCurrentLat < -90) && !(mCurrentLon < -180))) {

                /**
                 * 经度，纬度
                 */
                App.setmCurrentLat(mCurrentLat);
                App.setmCurrentLon(mCurrentLon);
                // The same delayed message 22, sent 100 ms later, is used in the failure-reset
                // branch.
                handler.sendEmptyMessageDelayed(22, 100);


            } else {
                //定位失败次数
                getlocsucc++;
            }
            mCurrentAccracy = location.getRadius();

            // Built from the location's own coordinates, so a fix rejected above is still drawn on
            // the map. Its direction comes from mCurrentDirection, which is 0 unless something
            // changes it.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);


            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // The first camera move uses a fixed zoom of 18 and does not use the zoom field.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }


        /**
         * Empty, so POI results passed here are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
