/*
 * Shows the user's orders on a map next to a swipeable pager of order cards, and draws a driving
 * route to an order when its marker is tapped. onCreate reads trackType and acceptRange from the
 * intent, builds views and the route search in init, wires listeners in initEvents, and starts
 * location tracking in initData; onResume then requests the orders. Network and location callbacks
 * post message codes that handMsg turns into pager updates, marker rebuilds or stopping the
 * location client. mIndexOrder, the parallel lists mMarkerList and mMarkerOrderList, and the zoom
 * field are the state these paths share.
 */
package com.cytatec.youfu.amyframe.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapsdkplatform.comapi.util.PermissionCheck;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.BizTypeUtil;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.IndexOrder;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.base.CarAdapter;
import com.cytatec.youfu.module.ui.base.ScaleTransformer;
import com.cytatec.youfu.module.ui.home.net.IndexNet;

import java.io.IOException;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OrderMapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Parallel to mMarkerOrderList: entry k of that list is the order index of marker k. For
     * example, orders A, B, C where B has no coordinates give markers [A, C] and indices [0, 2].
     */
    private LinkedList<Marker> mMarkerList = new LinkedList<>();
    private LinkedList<Integer> mMarkerOrderList = new LinkedList<>();
    private ImageView get_location;

    /**
     * Receives fixes from mLocClient, about once per second given the 1000 ms scan span set in
     * getlocaton. It validates the fix, publishes good ones to App, updates the location dot, and
     * on the first fix of a session centers the map and draws the accept-range circle.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            } else {
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
            }
            // getlocsucc is reset only here and by the locate button, so accepted fixes do not
            // clear it. Once more than 60 rejected fixes have been counted, this posts code 22,
            // which stops the client, and returns before the location dot is updated.
            if (getlocsucc > 60) {
                getlocsucc = 0;
                handler.sendEmptyMessageDelayed(22, 100L);

                toast("定位不成功");
                return;
            } else if (mCurrentLat != 0 && mCurrentLon != 0 && mCurrentLat != Double.MIN_VALUE && mCurrentLon != Double.MIN_VALUE
                    && !(mCurrentLat < -90) && !(mCurrentLon < -180)) {
                App.setmCurrentLat(mCurrentLat);
                App.setmCurrentLon(mCurrentLon);
                handler.sendEmptyMessageDelayed(22, 100L);
            } else {
                // A rejected fix only bumps the counter and still falls through to update the
                // location dot below.
                getlocsucc++;
            }

            // The dot is built from the raw fix even when it was rejected above. mCurrentDirection
            // stays 0 in this file, so no heading is shown.
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // isFirstLoc makes the recentering and the circle happen once per location session.
            // The locate button sets it back to true, so the next good fix redraws them.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                goMapAddress(ll);
                //画圆的
                OverlayOptions ooCircle = new CircleOptions().fillColor(0x384d73b3)
                        .center(ll).stroke(new Stroke(3, 0x784d73b3))
                        .radius(App.getAcceptRange() * 1000);
                mBaiduMap.addOverlay(ooCircle);

            }
        }
    }

    /**
     * Returns true when either the network or the GPS provider is enabled, so a network-only setup
     * also counts as on.
     */
    private static boolean isOPenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager
                .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) {
            return true;
        }
        return false;
    }

    /**
     * Fires a broadcast at the system settings widget provider through a PendingIntent. A
     * cancelled intent is only logged.
     */
    private static void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener instance is kept so that getlocaton and onDestroy can unregister the same
     * object they registered.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    ImageView back_last;
    TextView center_text;
    LocationClient mLocClient;
    private float mCurrentAccracy;
    private int mCurrentDirection = 0;
    private MyLocationData locData;

    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Used by goMapAddress for every camera move. It starts at 10, is replaced by getZoomLevel in
     * initData, and is replaced by the user's current zoom when a pager page is selected.
     */
    private float zoom = 10;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private CarAdapter carAdapte;
    private ViewPager viewPager;

    /**
     * Code 0 restarts location, -1 reports a network failure, 22 stops the location client, and
     * 234 opens the login dialog. Codes 1 to 3 are ignored. Code 101 fills the pager and rebuilds
     * the markers, but only while isFirstData is true.
     */
    @Override
    public void handMsg(Message msg) {
            switch (msg.what) {
                case 0:
                    initData();
                    break;
                case 1:
                case 2:
                case 3:

                    break;
                case -1:
                    toast("联网登录出现网络异常错误");

                    break;
                case 22:
                    mLocClient.stop();
                    break;

                case 234:
                    LoginedDialog.loginedOpen(this);
                    break;
                case 101:
                    if (isFirstData) {
                        if (carAdapte != null) {
                            if (mIndexOrder != null && mIndexOrder.getElementData() != null) {
                                // Reuses the adapter that initPage created with null data instead
                                // of replacing it, so the pager keeps its adapter object.
                                carAdapte.setData(mIndexOrder.getElementData());
                                carAdapte.notifyDataSetChanged();
                            }
                        }
                        // Markers are rebuilt after the adapter gets the same list, so the order
                        // indices stored with the markers match the pager positions.
                        initOverlay1();
                    }
                    break;

            }
    }

    /**
     * No request is made without the trackType from the intent. The callbacks below never touch
     * views and only close the progress dialog, store the parsed orders and post message codes
     * with short delays.
     */
    private void Api_getOrderData(String userKey) {
        if (trackType == null || trackType.isEmpty()) {
            toast("数据异常");
            return;
        } else {
        }

        IndexNet.api_getOrderData(this, userKey, trackType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 100L);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body is read once into a string, and both the return-code check and the
                // parser work on that copy.
                String data = response.body().string();
                // Return code 0 counts as success. Code 101 is posted only when at least one order
                // came back, otherwise 100. Any other return code posts 1, which handMsg ignores.
                if (JsonParserFirst.getRetCode(data) == 0) {
                    handler.sendEmptyMessageDelayed(102, 10L);
                    // Stored before code 101 is posted with a 1000 ms delay, so handMsg reads the
                    // new orders when it handles that code.
                    mIndexOrder = IndexOrder.objectFromData(data, "bizResponse");
                    if (mIndexOrder != null && mIndexOrder.getElementData() != null && mIndexOrder.getElementData().size() > 0) {
                        handler.sendEmptyMessageDelayed(101, 1000L);
                    } else {
                        handler.sendEmptyMessageDelayed(100, 1000L);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(1, 100L);

                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_index);
        trackType = getIntent().getStringExtra("trackType");
        // The range must reach App before initData, because getZoomLevel and the circle radius
        // read it from there.
        acceptRange = getIntent().getStringExtra("acceptRange");
        App.setAcceptRange(acceptRange);
        init();
        initEvents();
        initData();
        // The user is looked up after initData has run. onResume, which follows onCreate, needs it
        // to decide whether to fetch orders.
        user = App.getUser_2();
        isFirstData = true;
    }

    String trackType;
    String acceptRange;

    @Override
    public void onResume() {
        // Orders are requested again on every resume, for example after returning from
        // the service-area page. This happens only when a user was found in onCreate.
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
            if (user != null) {
                Api_getOrderData(App.getUserKey());
            }

        }
    }

    /**
     * Fetches orders again on demand, with the same user guard as onResume.
     */
    public void changNewData() {
        if (user != null) {
            Api_getOrderData(App.getUserKey());
        }
    }

    /**
     * The location layer is enabled before the client starts so fixes can be shown. Zoom is
     * computed afterwards, but the first fix is delivered later through the listener, so
     * goMapAddress already sees this level.
     */
    protected void initData() {
        mBaiduMap.setMyLocationEnabled(true);
        getlocaton();
        zoom = getZoomLevel();
    }

    private RoutePlanSearch mSearch;

    protected void init() {
        // The route listener is attached here, before any marker can be tapped and call
        // setElement.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
        back_last = (ImageView) findViewById(R.id.back_last);
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText("订单");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        get_location = (ImageView) findViewById(R.id.bt_get_location_data);
        setting_service_area = (LinearLayout) findViewById(R.id.ll_setting_service_area);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        /*
         * 设置地图操作属性
         */
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false);//设置地图是否允许俯视手势
        uiSettings.setRotateGesturesEnabled(false);//设置地图是否允许旋转手势
        mMapView.removeViewAt(2);//移除地图自带的子控件
        // getZoomLevel has not run yet, so the first map status uses the field's default of 10.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
        mBaiduMap.setMapStatus(msu);
        boolean permissionCheck = PermissionCheck.permissionCheck();
        // The permission check result is only logged and does not change what init does.
        Log.d("permissionCheck", "permissionCheck " + permissionCheck);
        // The marker's index in mMarkerList is found by identity, and the order index kept beside
        // it is used as the pager position, because initOverlay1 skips entries without
        // coordinates. Returning true consumes the click.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {

                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                LatLng ll = marker.getPosition();
                goMapAddress(ll);
                {
                    viewPager.setVisibility(View.VISIBLE);
                    // Markers are compared by identity. The match's stored order index selects the
                    // pager page, and its position becomes the route end.
                    for (int i = 0; i < mMarkerList.size(); i++) {
                        if (marker == mMarkerList.get(i)) {
                            viewPager.setCurrentItem(mMarkerOrderList.get(i));
                            endLatLng = marker.getPosition();
                            // Asks for a driving route from the last stored fix to the tapped
                            // marker. The result arrives later in onGetDrivingRouteResult.
                            setElement(endLatLng);
                        }
                    }
                }
                return true;
            }
        });
        //隐藏地图上的子控件
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // Attaches an empty adapter so the pager exists before any orders arrive.
        initPage();
    }

    /**
     * Maps the accept range to a zoom level. For example, 5 gives 12, 20 gives 11, 50 gives 10 and
     * 200 gives 9.
     */
    public float getZoomLevel() {
        int acceptRange = App.getAcceptRange();
        if (acceptRange <= 10) {
            return 12;
        } else if (acceptRange > 10 && acceptRange <= 30) {
            return 11;
        } else if (acceptRange > 30 && acceptRange < 150) {
            return 10;
        } else if (acceptRange >= 150) {
            return 9;
        } else {
            return 13;
        }

    }

    /**
     * Needs both a target and a stored current fix, which is only set after an accepted location.
     * Otherwise it shows a toast and sends no search.
     */
    private void setElement(LatLng endLatLng) {
        if (endLatLng != null) {
            if (App.getmCurrentLat() == 0 || App.getmCurrentLat() == 0) {
                toast("数据异常，路径规划异常");
                return;
            }
            LatLng ll = new LatLng(App.getmCurrentLat(), App.getmCurrentLon());
            //设置起终点信息
            PlanNode stNode = PlanNode.withLocation(ll);
            PlanNode enNode = PlanNode.withLocation(endLatLng);
            // The search is asynchronous, and only the driving callback of
            // onGetRoutePlanResultListener handles its answer.
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode)
                    .to(enNode));
        } else {
            toast("数据异常，路径规划异常");
            return;
        }

    }

    protected void initEvents() {
        back_last.setOnClickListener(this);
        get_location.setOnClickListener(this);
        setting_service_area.setOnClickListener(this);
        // The touch listener always returns false, so the pager still receives every gesture.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                }
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // position indexes mIndexOrder directly because the adapter holds the same list. The
            // map moves only when the order has both coordinates, otherwise a toast reports a bad
            // address.
            @Override
            public void onPageSelected(int position) {
                if (mIndexOrder != null) {
                    if (mIndexOrder.getElementData().get(position) != null) {
                        String latitude = mIndexOrder.getElementData().get(position).getLatitude();
                        String longitude = mIndexOrder.getElementData().get(position).getLongitude();
                        if (latitude != null && !latitude.isEmpty()) {
                            if (longitude != null && !longitude.isEmpty()) {
                                // Copies the user's current zoom first, so the following camera
                                // move keeps it instead of jumping back to the level from
                                // getZoomLevel.
                                updateMapState();
                                changeSelectedOrder(position);
                            } else {
                                toast("订单地址异常");
                            }
                        } else {
                            toast("订单地址异常");
                        }
                    }
                }

            }
        });
    }

    /**
     * Frees the route search, detaches and stops the location client, then destroys the map view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mMapView.onDestroy();
    }

    /**
     * Any earlier client is detached and stopped before a new one is made, so the single listener
     * is not fed by two clients at once.
     */
    public void getlocaton() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms. The listener stops the client after the first accepted fix
        // or after more than 60 rejected ones.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private LinearLayout setting_service_area;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finish();
                break;
            // With no provider enabled, only the notice dialog is shown. Otherwise isFirstLoc and
            // the failure counter are reset and tracking restarts, so the next good fix recenters
            // the map and draws the circle again.
            case R.id.bt_get_location_data:
                if (!isOPenGPS(this)) {
                    chenckisPositioningsys();
                    return;
                }
                isFirstLoc = true;
                getlocsucc = 0;
                getlocaton();
                break;
            case R.id.ll_setting_service_area:
                Intent intent = new Intent(this, ChildWebViewActivity.class).putExtra("where", ChildWebViewActivity.WHERE_fwfw);
                startActivity(intent);
                break;
        }
    }

    private IndexOrder mIndexOrder;

    /**
     * The 12 dp page margin is converted to pixels for the current display. Any exception while
     * setting up the pager is only logged.
     */
    private void initPage() {
        try {
            carAdapte = new CarAdapter(this, null);
            viewPager.setAdapter(carAdapte);
            viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            viewPager.setPageTransformer(false, new ScaleTransformer(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes a new adapter only when at least one order exists. An empty or missing list leaves the
     * current adapter in place.
     */
    private void initPageNew() {
        if (mIndexOrder != null && mIndexOrder.getElementData() != null && mIndexOrder.getElementData().size() > 0) {
            carAdapte = new CarAdapter(this, mIndexOrder.getElementData());
            viewPager.setAdapter(carAdapte);
            try {
                int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                viewPager.setPageMargin(dimension);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager.setPageTransformer(false, new ScaleTransformer(this));
        }

    }

    private DrivingRouteResult mDrivingRouteResult = null;
    private RouteLine mRouteLine = null;

    /**
     * Removes the old markers and clears both parallel lists, then adds one marker for each order
     * that has both coordinates, recording its order index. An order whose coordinates fail to
     * parse is skipped through the catch.
     */
    public void initOverlay1() {
        if (mIndexOrder != null && mIndexOrder.getElementData() != null && mIndexOrder.getElementData().size() > 0) {
            if (mMarkerList != null) {
                for (Marker marker : mMarkerList) {
                    marker.remove();
                }
                mMarkerList.clear();
            } else {
                mMarkerList = new LinkedList<Marker>();
            }
            mMarkerOrderList.clear();
            int size = 0;
            try {
                size = mIndexOrder.getElementData().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < size; i++) {
                if (mIndexOrder != null && mIndexOrder.getElementData() != null && mIndexOrder.getElementData().get(i) != null) {
                    try {
                        LatLng latLng = new LatLng(22.640201, 114.194625);

                        if (mIndexOrder.getElementData().get(i) == null || mIndexOrder.getElementData().get(i).equals("")
                                || mIndexOrder.getElementData().get(i).getLatitude() == null || mIndexOrder.getElementData().get(i).getLatitude().isEmpty()
                                || mIndexOrder.getElementData().get(i).getLongitude() == null || mIndexOrder.getElementData().get(i).getLongitude().isEmpty()) {
                            continue;
                        }

                        latLng = new LatLng(Double.parseDouble(mIndexOrder.getElementData().get(i).getLatitude()),
                                Double.parseDouble(mIndexOrder.getElementData().get(i).getLongitude()));
                        // The icon for order i comes from BizTypeUtil.
                        OverlayOptions options = new MarkerOptions().position(latLng).zIndex(9).draggable(true);
                        ((MarkerOptions) options).icon(BizTypeUtil.getBitmapDescriptor(this, mIndexOrder, i));
                        Marker mMarker = (Marker) mBaiduMap.addOverlay(options);
                        mMarkerList.add(mMarker);
                        mMarkerOrderList.add(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (oldSelectPosition > mMarkerList.size()) {
                        oldSelectPosition = mMarkerList.size();
                    }
                    viewPager.setCurrentItem(oldSelectPosition);
                    return;
                }
            }

        }
    }

    /**
     * Animates to ll at the current zoom field, so the zoom chosen on the last page selection is
     * kept.
     */
    public void goMapAddress(LatLng ll) {
        MapStatus mMapStatus;
        MapStatus.Builder builder = new MapStatus.Builder();
        mMapStatus = builder.target(ll).zoom(zoom).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
    }

    boolean isFirstShow = true;
    boolean isFirstLoc = true;
    private int getlocsucc = 0;
    private int oldSelectPosition = 0;

    /**
     * Acts only when markers exist. The map moves to the order at position itself, since orders
     * without coordinates have no marker. The position is remembered so it can be restored after
     * markers are rebuilt.
     */
    private void changeSelectedOrder(int position) {
        if (mMarkerList != null && mMarkerList.size() > 0) {
            // Capped at the marker count before position replaces it. The stored position is
            // updated even if the coordinates fail to parse.
            if (oldSelectPosition > mMarkerList.size()) {
                oldSelectPosition = mMarkerList.size();
            }

            IndexOrder.ElementDataBean elementDataBean = null;
            try {
                elementDataBean = mIndexOrder.getElementData().get(position);
                //地图移动
                goMapAddress(new LatLng(Double.parseDouble(elementDataBean.getLatitude()),
                        Double.parseDouble(elementDataBean.getLongitude())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            oldSelectPosition = position;
        }


    }

    String responsemsg = "请求数据为空";
    boolean isFirstData = true;

    /**
     * Copies the map's current zoom into zoom, skipping a zero value so goMapAddress never gets
     * zoom 0.
     */
    private void updateMapState() {
        MapStatus ms = mBaiduMap.getMapStatus();
        String state = "";
        state += String.format("zoom=%.1f rotate=%d overlook=%d",
                ms.zoom, (int) ms.rotate, (int) ms.overlook);
        if (ms.zoom != 0) {
            zoom = ms.zoom;
        }
    }

    /**
     * Only driving results are handled. Walking, transit, mass-transit, indoor and biking
     * callbacks do nothing.
     */
    OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // Ambiguous addresses and unfinished permission checks are only logged. On success
            // with at least one route line, the previous overlay is removed and the first line is
            // drawn, so at most one route is on the map. A line-less result or any other error
            // shows a toast.
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                Log.d("baiduMap", "起终点或途经点地址有岐义");
            } else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                Log.d("baiduMap", "权限鉴定未完成,再次尝试");
            } else {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (result.getRouteLines().size() >= 1) {
                                if (overlay != null) {
                                    overlay.removeFromMap();
                                }
                                overlay = new MyDrivingRouteOverlay(mBaiduMap);
                                overlay.setData(result.getRouteLines().get(0));
                                overlay.addToMap();
                            } else {
                                toast("未搜索到合适路径");
                            }
                        }

                    } else {
                        toast("抱歉，未找到结果 " + result.error.toString());
                    }
                } else {
                    Toast.makeText(OrderMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };
    MyDrivingRouteOverlay drivingRouteOverlay;
    MyDrivingRouteOverlay overlay;

    /**
     * Uses the same drawable for the route's start and end markers.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        private MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_startend);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_startend);
        }
    }

    LatLng endLatLng;
    private User user;
    private InfoWindow mInfoWindow;

    /**
     * Shows a location notice with confirm and cancel buttons. Neither button's click handler does
     * anything itself.
     */
    private void chenckisPositioningsys() {
        AlertDialog builder = new AlertDialog(this).builder()
                .setTitle(getString(R.string.location_notice))
                .setMsg(getString(R.string.open_location_notice))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        builder.show();

    }
}
