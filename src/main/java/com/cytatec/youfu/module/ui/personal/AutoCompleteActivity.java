/*
 * Lets the user type an address, lists Baidu map suggestions for it, and returns the coordinates
 * of the chosen suggestion to the calling activity. Each text change sends a suggestion request
 * for serviceCity. onGetSuggestionResult collects the entries that have a key into pendingdatalist
 * and posts message 2 with a 100 ms delay; handMsg case 2 then publishes that list as
 * searchdatalist and loads it into madapter. Tapping a row geocodes that suggestion's city and
 * key, and the geocode callback sets RESULT_OK with latitude and longitude extras before closing
 * the screen. The suggestion search and the geocoder are created in onCreate and released in
 * onDestroy, so they can only be used between those two calls.
 */
package com.cytatec.youfu.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.module.ui.personal.adapter.LocNearAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：地址编辑信息类
 */
public class AutoCompleteActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {

    /**
     * Its text changes drive the suggestion requests, and its window token is used each time the
     * soft keyboard is hidden.
     */
    private CustomEditText keyWorldsView = null;
    private ArrayAdapter<String> sugAdapter = null;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private ListView lvLocNear;
    private List<String> suggest;
    private LocNearAdapter madapter;
    private TextView next_left;
    private ImageView search;
    /**
     * City sent with every suggestion request; because it is non-empty here, the "深圳" fallback in
     * the text watcher is used only if this field is set to null or "".
     */
    String serviceCity = "深圳市";
    /**
     * The list currently shown in madapter; a row click uses its position as an index into this
     * list, so it must be replaced together with the adapter's data.
     */
    List<SuggestionResult.SuggestionInfo> searchdatalist;
    /**
     * Filled by each suggestion callback and held there until handMsg case 2 publishes it.
     */
    private List<SuggestionResult.SuggestionInfo> pendingdatalist;
    GeoCoder mGeoCoder;

    /**
     * Only the forward geocode result ends the screen; the reverse result only logs the address
     * and province.
     */
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // The location is read only when the result exists and reports NO_ERROR.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                LatLng location = result.getLocation();
                Intent intent = new Intent();
                intent.putExtra("latitude", location.latitude);
                intent.putExtra("longitude", location.longitude);
                // The caller reads the "latitude" and "longitude" double extras.
                AutoCompleteActivity.this.setResult(RESULT_OK, intent);
                // The result is set before the screen closes, so the caller receives the
                // coordinates together with RESULT_OK.
                finishActivity();
            } else {
                // On failure the screen stays open, so the user can pick another suggestion.
                Toast.makeText(AutoCompleteActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            }
        }

        // 反地理编码查询结果回调函数
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                result.getLocation();
                LogUtils.i("111111111111 "+result.getAddress());
                LogUtils.i("111111111111 "+result.getAddressDetail().province);
            } else {
                Toast.makeText(AutoCompleteActivity.this, "没有找到检索结果", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Case 2 is sent by onGetSuggestionResult after pendingdatalist has been rebuilt. Cases 0 and 1
     * do nothing.
     */
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                // Case -1 shows a network-error toast.
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                // Skips the swap when no suggestion list has been built yet.
                if (pendingdatalist != null) {
                    // searchdatalist and the adapter receive the same list object, so a clicked
                    // row's position matches the suggestion it shows.
                    searchdatalist = pendingdatalist;
                    madapter.setDataList(searchdatalist);
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the findViewById calls below, which would otherwise find no
        // views.
        this.setContentView(R.layout.activity_set_autocomplete);
        // The suggestion search and the geocoder are created before the text watcher and click
        // listener that use them are attached.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);

        search = (ImageView) findViewById(R.id.btn_search);
        next_left = (TextView) findViewById(R.id.back_next_left);
        keyWorldsView = (CustomEditText) findViewById(R.id.emoji_edit);
        lvLocNear = (ListView) findViewById(R.id.xl_order_list);

        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        madapter = new LocNearAdapter(this);
        lvLocNear.setAdapter(madapter);
        keyWorldsView.setHint("输入搜索地址");
        next_left.setText("取消");
        next_left.setOnClickListener(this);
        search.setOnClickListener(this);

        // 设置listview的item的点击事件
        lvLocNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Geocodes the chosen suggestion's city and key; a result arrives later in
            // GeoListener.onGetGeoCodeResult.
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Any exception from the list lookup or the geocode call is printed and the click
                // is ignored.
                try {
                    if (searchdatalist != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);

                        mGeoCoder.geocode(new GeoCodeOption()
                                .city(searchdatalist.get(i).city)
                                .address(searchdatalist.get(i).key));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // 给输入框添加监听器
        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // Clearing the field sends no request, so the last suggestions stay on screen.
                if (cs.length() <= 0) {
                    return;
                }

                if (serviceCity != null && !serviceCity.equals("")) {
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(
                            serviceCity));
                } else {
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(
                            "深圳"));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    public void onClick(View v) {
        // Both search ids share one branch, which trims the typed text and hides the keyboard but
        // sends no request; suggestions come only from the text watcher.
        switch (v.getId()) {
            case R.id.tv_search_address:
            case R.id.btn_search:
                String key = keyWorldsView.getText().toString().trim();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
                break;
            case R.id.back_next_left:
                InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager2.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
                // Closes without calling setResult, so the caller receives no coordinates.
                finishActivity();
                break;
            case R.id.ll_service_area_setting:
                InputMethodManager inputMethodManager3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager3.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
                // Opens ChildWebViewActivity with its WHERE_fwfw value in the "where" extra.
                startActivity(new Intent(this, com.cytatec.youfu.amyframe.activity.ChildWebViewActivity.class).putExtra("where", com.cytatec.youfu.amyframe.activity.ChildWebViewActivity.WHERE_fwfw));
                break;
        }
    }

    @Override
    public void onGetPoiResult(PoiResult res) {
    }

    @Override
    protected void onDestroy() {
        // Releases the suggestion search and geocoder created in onCreate.
        mSuggestionSearch.destroy();
        mGeoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // A failed lookup shows a short toast; a successful one shows the place name and address.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(AutoCompleteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AutoCompleteActivity.this, result.getName() + ": " + result.getAddress(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(AutoCompleteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            // Shows the whole result's toString text when the lookup succeeds.
            Toast.makeText(AutoCompleteActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A missing result or suggestion list leaves the previous suggestions and pending list
        // untouched.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }

        // Both lists are rebuilt together and skip entries with a null key, so suggest and
        // pendingdatalist keep the same length and order.
        suggest = new ArrayList<String>();
        pendingdatalist = new ArrayList<SuggestionResult.SuggestionInfo>();
        // Entries without a key are dropped; for example, three suggestions where one has a null
        // key give a pending list of two.
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null) {
                pendingdatalist.add(info);
                suggest.add(info.key);
            }
        }
        // Sent as message 2 after 100 ms; handMsg then makes pendingdatalist the searchdatalist
        // and loads it into madapter.
        handler.sendEmptyMessageDelayed(2, 100);
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }
}
