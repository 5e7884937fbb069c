/*
 * Shows a paged list of orders, filtered either by the device's location or by a province and city
 * the user picks. onCreate binds the views, starts a version check and asks for permissions; once
 * the permission request is answered, initData loads the province/city tree and requests page 1.
 * That request goes out by region at once, or from the location listener after a single fix when
 * GPS is on. addressType, pageNo, result and orderHomeOrderObj are shared by pull-to-refresh, the
 * refresh button, the picker, endless scrolling and handMsg. The network callbacks post Messages
 * through handler, and handMsg switches on their what codes to append rows, toggle the empty view
 * and show the update dialog.
 */
package com.cytatec.youfu.amyframe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cytatec.libbase.permission.PermissionListener;
import com.cytatec.libbase.permission.PermissionUtil;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.OrderHomeListAdapter;
import com.cytatec.youfu.amyframe.entity.AddressObj;
import com.cytatec.youfu.amyframe.entity.CityObj;
import com.cytatec.youfu.amyframe.entity.OrderHomeOrderObj;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.base.AppManager;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UpdataByParams;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.cytatec.youfu.utils.AppUpdate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implementing OnClickListener lets one onClick serve the login, refresh, close and address views
 * registered in init.
 */
public class HomeOrderActivity extends BaseActivity implements View.OnClickListener{

    SwipeRefreshLayout home_order_refreshLayout;

    TextView order_home_city,order_home_refresh;
    ImageView order_home_login,order_home_close;
    LinearLayout order_home_address,order_home_topLay,order_home_dataLay;

    LinearLayout order_home_none;//没有数据、断网
    /**定位**/
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationManager myLocationManager;
    LocationClient mLocClient;
    double mCurrentLat, mCurrentLon;// 当前经纬度
    /**
     * What codes for the Messages the two list requests post. handMsg also handles -1 for a failed
     * connection and 1113 for the version check.
     */
    private static final int Order_List_Success = 1000;
    private static final int Order_List_Failed = 1001;
    private static final int Address_Success = 1002;
    private static final int Address_Failed = 1003;

    RecyclerView order_home_recycler;
    OrderHomeListAdapter orderHometListAdapter;
    OrderHomeOrderObj orderHomeOrderObj;
    /**
     * Rows gathered across pages. null means nothing is loaded; every reset path restores it, and
     * handMsg tests it to decide whether the empty view may be shown.
     */
    List<OrderHomeOrderObj.BizResponse.OrderItem> result;
    AddressObj addressObj;
    /**
     * Region codes sent when addressType is "2". These defaults hold until the picker replaces
     * them.
     */
    String provinceCode="44";
    String cityCode="4403";

    /**
     * Next page to request. handMsg raises it only after a non-empty page arrives with hasNext
     * set, so a failed or empty request is retried with the same number.
     */
    private int pageNo=1;
    /**
     * Query mode: "1" sends latitude and longitude with empty region codes, "2" sends 0.0
     * coordinates with provinceCode and cityCode.
     */
    String addressType="2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_order);
        init();
        checkAppVersion();
        // initData runs once, when the permission request is answered (granted or not).
        reqPermission();
    }

    /**
     * Province entries from the server, each city list prefixed by addData. Picker indexes are
     * read back from this list, so it must stay in step with pronvices and citys.
     */
    private List<AddressObj.BizResponse.Result> address=new ArrayList<>();
    /**
     * Picker column data built by parseData; pronvices.get(i) and citys.get(i) come from
     * address.get(i).
     */
    private List<String> pronvices = new ArrayList<>();
    private List<ArrayList<String>> citys = new ArrayList<>();

    /**
     * Binds views and listeners. It runs before initData, whose scroll listener and request
     * results use these views.
     */
    public void init(){
        order_home_city=findViewById(R.id.order_home_city);
        order_home_none=findViewById(R.id.order_home_none);
        order_home_login=findViewById(R.id.order_home_login);
        order_home_refresh=findViewById(R.id.order_home_refresh);
        order_home_close=findViewById(R.id.order_home_close);
        order_home_topLay=findViewById(R.id.order_home_topLay);
        order_home_address=findViewById(R.id.order_home_address);
        order_home_recycler=findViewById(R.id.order_home_recycler);
        order_home_recycler.setLayoutManager(new LinearLayoutManager(HomeOrderActivity.this));
        home_order_refreshLayout=findViewById(R.id.home_order_refreshLayout);
        order_home_dataLay=findViewById(R.id.order_home_dataLay);

        order_home_login.setOnClickListener(this);
        order_home_refresh.setOnClickListener(this);
        order_home_close.setOnClickListener(this);
        order_home_address.setOnClickListener(this);
        // Pull-to-refresh drops the loaded rows and the cached response, so handMsg treats the
        // next success as page 1 and builds a new adapter.
        home_order_refreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                home_order_refreshLayout.setRefreshing(true);
                pageNo=1;
                result=null;
                orderHomeOrderObj=null;
                if (addressType.equals("1")){
                    handApi_orderHomeList(pageNo,addressType,mCurrentLat,mCurrentLon,"","");
                }else if(addressType.equals("2")){
                    handApi_orderHomeList(pageNo,addressType,0.0,0.0,provinceCode,cityCode);
                }
            }
        } );
    }
    /**
     * Starts the address request and the first order request. With GPS on, the first order request
     * waits for the location callback; otherwise it goes out at once with the region codes.
     */
    public void initData(){
        handApi_addressList();
        //设置GPS
        if (isOPenGPS()){
            addressType="1";
            setLocationSet();
        }else {
            toast("请打开gps定位");
            addressType="2";
            handApi_orderHomeList(pageNo,addressType,0.0,0.0,provinceCode,cityCode);
        }
        // Endless scroll: the next page is requested when the last child's bottom meets the
        // RecyclerView's bottom, that child is the final adapter position, and the last response
        // said hasNext.
        order_home_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns while no rows are held, as before the first page or right after a reset.
                if(null==result||result.size()<=0){
                   return;
                }
                // getChildAt(count - 1) is the last attached child view, not necessarily the last
                // item, which is why its position is checked against getItemCount below.
                View view = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                //获得最后一项
                int position = recyclerView.getLayoutManager().getPosition(view);
                //最后一项的底部与recyclerView的底部相等，也就是说滑动到了最后一项
                if(view.getBottom() == recyclerView.getBottom() && position == recyclerView.getLayoutManager().getItemCount()-1) {
                    // handMsg already advanced pageNo when that response arrived, so this asks for
                    // the following page.
                    if (orderHomeOrderObj.getBizResponse().getResultMap().getHasNext()) {
                        if (addressType.equals("1")){
                            handApi_orderHomeList(pageNo,addressType,mCurrentLat,mCurrentLon,"","");
                        }else if(addressType.equals("2")){
                            handApi_orderHomeList(pageNo,addressType,0.0,0.0,provinceCode,cityCode);
                        }
                    }
                }
            }

        });

    }

    //设置定位参数
    public void setLocationSet() {
        // Starts a one-shot location request. The listener then issues the first order request,
        // taking the place of the immediate region request in initData.
        mLocClient = new LocationClient(this);// 定位初始化
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度模式
        option.setCoorType("bd09ll");// 设置定位返回坐标系为百度经纬度
        option.setScanSpan(0);// 定位一次
        mLocClient.setLocOption(option);
        // 开始定位
        mLocClient.start();
        }
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Picks the query mode from the fix. Double.MIN_VALUE coordinates, zero or
            // out-of-range values fall back to region mode. Only a usable fix is stored through
            // App.setmCurrentLat and setmCurrentLon.
            if (location != null) {
                //获得地址
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();

                String city = location.getCity();
                // Zeroing both coordinates makes the request below use the region codes.
                if (mCurrentLat == Double.MIN_VALUE
                        || mCurrentLon == Double.MIN_VALUE) {
                    mCurrentLat =  0d;
                    mCurrentLon = 0d;
                    addressType="2";
                    toast("定位失败");
                } else {
                    // Example: latitude 22.5 with longitude 0 passes the check above but lands
                    // here, so the mode stays "2", and the test below also takes the region branch
                    // because mCurrentLon is 0.
                    if (mCurrentLat == 0 || mCurrentLon == 0
                            || location.getLatitude() == Double.MIN_VALUE
                            || location.getLongitude() == Double.MIN_VALUE
                            || location.getLatitude() < -90
                            || location.getLongitude() < -180) {
                        addressType="2";
                    } else {
                        addressType="1";
                        App.setmCurrentLat(mCurrentLat);
                        App.setmCurrentLon(mCurrentLon);
                    }
                    if(city!=null&&!city.isEmpty()){
                        order_home_city.setText(city);
                        // The client is stopped here once a city name arrives. Otherwise it is
                        // stopped in onDestroy and the label shows the default city.
                        mLocClient.stop();
                    }else {//地址取不到取深圳
                        order_home_city.setText("深圳市");
                    }
                }
            }
            // The request arguments depend on whether both coordinates are non-zero. A null
            // location also reaches this point and uses the values the fields already hold, which
            // are 0 until a fix arrives.
            if(mCurrentLat!=0&&mCurrentLon!=0){
                handApi_orderHomeList(pageNo,addressType,mCurrentLat,mCurrentLon,"","");
            }else {
                handApi_orderHomeList(pageNo,addressType,0.0,0.0,provinceCode,cityCode);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // mLocClient exists only when GPS was on in initData, hence the null check.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    public void checkAppVersion(){
        // A version code of "-1" skips the server check.
        String version_code = Utils.getAppVersionCode(this);
        if (!version_code.equals("-1")) {
            checkAppVersion(version_code);
        }
    }
    private void checkAppVersion(String version_code) {
        // Success with a parsed result posts 1113 so handMsg can decide on the dialog. Other
        // server answers post 5, and a connection failure is only logged.
        PersonalNet.api_CheckAppUp(this, App.getUserKey(), version_code, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("检查app是否需要更新:"+"连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // response.body().string() reads the whole body and can be called only once, so
                // the string is kept and parsed twice: once for the code and once for the
                // bizResponse object.
                String mResult = response.body().string();
                LogUtils.i("版本更新返回结果:"+mResult);
                if (JsonParserFirst.getRetCode(mResult) == 0) {
                    mUpdataByParams = UpdataByParams.objectFromData(mResult,"bizResponse");
                    if ((null==mUpdataByParams)||mUpdataByParams.equals("")){
                        handler.sendEmptyMessageDelayed(5,100);
                        return;
                    }
                    handler.sendEmptyMessageDelayed(1113,100);
                }else{
                    handler.sendEmptyMessageDelayed(5,100);
                }
            }
        });
    }

    /**
     * 检查GPS状态
     * @return
     */
    private boolean isOPenGPS() {
        // Only the GPS provider is checked. A device that locates by network alone still takes the
        // region path in initData.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    /**
     * Appends to pronvices and citys and never clears them. addData must run first so that the
     * "全部" entry sits at index 0 of every city column.
     */
    private void parseData(List<AddressObj.BizResponse.Result> result) {//解析数据
        /**
         * 注意：由于一级、二级属于一对多的关系，即第一项一级包含第二项中多条数据，
         * 因此双重for循环遍历，由于每个item下二级内容的数目不同，
         * 因此小循环终止条件为每个item单独拥有的内容数目
         */
        for(int i=0;i<result.size();i++){//遍历省份
            pronvices.add(result.get(i).getPronviceName());//添加省份
            ArrayList<String> city = new ArrayList<>();
            for(int c=0; c<result.get(i).getCity().size(); c++){//遍历该省份的所有城市
                CityObj cityObj = result.get(i).getCity().get(c);
                String cityName = cityObj.getCityName();
                city.add(cityName);//添加城市
            }
            citys.add(city);
        }
    }
    /**
     * The chosen indexes are read back from address. This works because parseData built both
     * picker columns from that same list in the same order.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(HomeOrderActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = address.get(options1).getPronviceName() + "/" + address.get(options1).getCity().get(option2).getCityName();
                provinceCode= address.get(options1).getPronviceCode();
                // Picking the first entry gives cityCode "00", the code addData assigned it.
                cityCode= address.get(options1).getCity().get(option2).getCityCode();
                // The label shows the province name when that name contains 市 or the "全部" entry
                // was picked, otherwise the city name. For example, index 0 in any province shows
                // the province.
                if (address.get(options1).getPronviceName().contains("市")||address.get(options1).getCity().get(option2).getCityName().equals("全部")) {
                    order_home_city.setText(""+address.get(options1).getPronviceName());
                }else{
                    order_home_city.setText(""+address.get(options1).getCity().get(option2).getCityName());
                }
                // Resets paging the same way pull-to-refresh does and forces region mode, even
                // when a location fix was in use.
                pageNo=1;
                result=null;
                orderHomeOrderObj=null;
                addressType="2";
                handApi_orderHomeList(pageNo,addressType,0.0,0.0,provinceCode,cityCode);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(22)
                .build();
        pvOptions.setPicker(pronvices, citys);//二级选择器
        pvOptions.show();
    }

    /**
     * Inserts a city with code "00" and name "全部" at position 0 of each province's list, changing
     * the lists inside address in place. Each call adds another such entry.
     */
    public void addData(List<AddressObj.BizResponse.Result> address){
        for (int i=0;i<address.size();i++){
            List<CityObj> cityList=address.get(i).getCity();
            CityObj city=new CityObj();
            city.setCityCode("00");
            city.setCityName("全部");
            cityList.add(0,city);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.order_home_login:
                // Opens the login screen, then calls finishActivity.
                startActivity(new Intent(HomeOrderActivity.this, LoginIndexActivity.class));
                finishActivity();
                break;
            case R.id.order_home_close:
                // Hides only the top bar; it is not shown again on this screen.
                order_home_topLay.setVisibility(View.GONE);
                break;
            case R.id.order_home_address:
                    showPickerView();
                break;
            case R.id.order_home_refresh:
                // Same reset as pull-to-refresh, without the swipe spinner.
                pageNo=1;
                result=null;
                orderHomeOrderObj=null;
                if (addressType.equals("1")){
                    handApi_orderHomeList(pageNo,addressType,mCurrentLat,mCurrentLon,"","");
                }else if(addressType.equals("2")){
                    handApi_orderHomeList(pageNo,addressType,0.0,0.0,provinceCode,cityCode);
                }
                break;
        }
    }

    /**
     * The parameters shadow the same-named fields, so callers pass every value explicitly. Numbers
     * are sent as strings: pageNo 2 and latitude 22.5 become "2" and "22.5".
     */
    private void handApi_orderHomeList(int paggeNo,String addressType,double mCurrentLat,double mCurrentLon,String provinceCode,String cityCode) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getOrderHomeList("" + paggeNo,addressType,""+mCurrentLat,""+mCurrentLon,provinceCode,cityCode, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                // -1 leaves loaded rows visible and shows the empty view only when result is null.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // This local result is the raw body, not the rows field of the same name.
                String result = response.body().string();
                int retCode = JsonParserFirst.getRetCode(result);
                Message msg = new Message();
                if (retCode == 0) {
                    // The parsed object is also written to the field here, on OkHttp's callback
                    // thread, before handMsg reads it back from msg.obj.
                    orderHomeOrderObj = OrderHomeOrderObj.objectFromData(result);
                    msg.obj = orderHomeOrderObj;
                    msg.what = Order_List_Success;
                } else {
                    String errorMsg=JsonParserFirst.getErrorMsg(result, "message");
                    // An empty message text falls back to a generic error string.
                    msg.obj = errorMsg.isEmpty()?"数据异常":errorMsg;
                    msg.what = Order_List_Failed;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the province/city tree that feeds the picker. The order request does not depend on
     * it.
     */
    private void handApi_addressList() {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getAddressList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                int retCode = JsonParserFirst.getRetCode(result);
                Message msg = new Message();
                if (retCode == 0) {
                    addressObj=AddressObj.objectFromData(result);
                    // A null parse posts nothing, so the picker keeps its empty lists.
                    if (addressObj==null){
                        return;
                    }
                    msg.obj=addressObj;
                    msg.what = Address_Success;
                    handler.sendMessage(msg);
                } else {
                    String errorMsg=JsonParserFirst.getErrorMsg(result, "message");
                    msg.obj = errorMsg.isEmpty()?"数据异常":errorMsg;
                    msg.what = Address_Failed;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Every answer, whether granted, denied or rationale, goes on to initData. A refusal only adds
     * a toast first.
     */
    public void reqPermission(){
        new PermissionUtil(this).requestPermissions(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                initData();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Toast.makeText(HomeOrderActivity.this, "权限取消，无法定位", Toast.LENGTH_SHORT).show();
                initData();
            }

            @Override
            public void onShouldShowRationale(List<String> permission) {
                Toast.makeText(HomeOrderActivity.this, "权限取消，无法定位", Toast.LENGTH_SHORT).show();
                initData();
            }
        });
    }
    /**
     * Set in the version check callback and read when message 1113 arrives.
     */
    UpdataByParams mUpdataByParams;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case Address_Success:
                if(null==addressObj||null==addressObj.getBizResponse()||null==addressObj.getBizResponse().getResult()){
                    return;
                }
                // address is replaced before addData and parseData run, so the picker indexes
                // match this list.
                address=addressObj.getBizResponse().getResult();
                addData(address);
                parseData(address);
                break;
            case Address_Failed:
                toast(""+(String)msg.obj);
                break;
            case Order_List_Success:
                home_order_refreshLayout.setRefreshing(false);
                orderHomeOrderObj=(OrderHomeOrderObj)msg.obj;
                // An empty or missing page returns before result and pageNo are touched, so the
                // next attempt asks for the same page again. The list is hidden only when no rows
                // have been loaded.
                if (null==orderHomeOrderObj||null==orderHomeOrderObj.getBizResponse()||null==orderHomeOrderObj.getBizResponse().getResult()||orderHomeOrderObj.getBizResponse().getResult().size()<=0){
                    if (result==null) {
                        order_home_dataLay.setVisibility(View.GONE);
                        order_home_none.setVisibility(View.VISIBLE);
                    }
                    return;
                }else {
                    order_home_none.setVisibility(View.GONE);
                    order_home_dataLay.setVisibility(View.VISIBLE);
                }
                // After a reset, the first page becomes the list itself. Later pages are appended
                // and the existing adapter is notified.
                if (result==null){
                    result=orderHomeOrderObj.getBizResponse().getResult();
                }else {
                    result.addAll(orderHomeOrderObj.getBizResponse().getResult());
                }
                // A new adapter is built when pageNo is 1 or none exists yet. Example: page 1
                // arrives with hasNext true, an adapter is created and pageNo becomes 2; page 2 is
                // then appended and notified.
                if (orderHometListAdapter!=null&&pageNo!=1) {
                    orderHometListAdapter.notifyDataSetChanged();
                }else{
                    orderHometListAdapter=new OrderHomeListAdapter(result,HomeOrderActivity.this);
                    order_home_recycler.setAdapter(orderHometListAdapter);
                }
                // Without hasNext, pageNo stays on the last page loaded.
                if (orderHomeOrderObj.getBizResponse().getResultMap().getHasNext()){
                    pageNo++;
                }
                break;
            case -1:
                home_order_refreshLayout.setRefreshing(false);
                if (result==null) {
                    order_home_dataLay.setVisibility(View.GONE);
                    order_home_none.setVisibility(View.VISIBLE);
                }
                break;
            // A server error code hides the list even when rows are already loaded, and shows the
            // server's message.
            case Order_List_Failed:
                home_order_refreshLayout.setRefreshing(false);
                order_home_dataLay.setVisibility(View.GONE);
                order_home_none.setVisibility(View.VISIBLE);
                toast(""+(String)msg.obj);
                break;
            case 1113://检查版本更新
                // Upgrade 1 with mandatory 1 opens a dialog that cannot be dismissed, and
                // mandatory 2 opens a dismissable one. Any other combination shows nothing.
                if (mUpdataByParams != null && mUpdataByParams.getUpgrade() == 1) {//判断等于升级
                    int mandatoryUpdate = mUpdataByParams.getMandatoryUpdate();
                    if (mandatoryUpdate == 1) {//强制更新
                        showUpdateDialog(true,mUpdataByParams.getDownloadUrl());
                    } else if (mandatoryUpdate == 2) {//非强制更新
                        showUpdateDialog(false,mUpdataByParams.getDownloadUrl());
                    }
                }
                break;
        }
    }
    public void showUpdateDialog(boolean isMustUpdate, final String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.update_dialog_style).setView(view).create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//使边角为圆角
        TextView dialogUpdateDown = (TextView) view.findViewById(R.id.dialog_update_down);
        TextView dialogUpdateCancle = (TextView) view.findViewById(R.id.dialog_update_cancle);

        dialogUpdateCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the mandatory case, cancelling closes every activity AppManager tracks and
                // then ends the process.
                if (isMustUpdate) {
                    AppManager.getInstance().finishAllActivity();
                    System.exit(0);
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        dialogUpdateDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url != null && !url.isEmpty()) {
                    // When AppUpdate.isHuaWeiMobile() is true, the store page for this package
                    // opens only if that store app is installed; url is not used on that path.
                    // Other devices open url in a browser.
                    if (AppUpdate.isHuaWeiMobile()) {
                        if (AppUpdate.isAvilible(HomeOrderActivity.this, "com.huawei.appmarket")) {
                            AppUpdate.launchAppDetail(HomeOrderActivity.this, "com.cytatec.youfu",
                                    "com.huawei.appmarket");
                        }
                    } else {
                        AppUpdate.openByBrowse(HomeOrderActivity.this, url);
                    }
                } else {
                    toast("下载地址为空");
                }
                // The dialog closes after either path, including in mandatory mode.
                alertDialog.dismiss();
            }
        });
        // A mandatory dialog ignores back presses and outside taps, leaving only its two buttons.
        if (isMustUpdate) {
            alertDialog.setCancelable(false);
        } else {
            alertDialog.setCancelable(true);
        }
        // Any exception from show() is printed instead of propagating.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
