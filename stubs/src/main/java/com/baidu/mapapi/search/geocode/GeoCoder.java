// Stand-in for the Baidu search SDK's GeoCoder: hands the lookup on to Android's Geocoder (with the context given
// to SDKInitializer) and answers on the main thread; with no platform geocoder or no match, RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike the SDK's service lookup, this queries Android's Geocoder inside the posted task and
     * answers later on the main thread. City "A" with address "B" queries "AB", but address "A B"
     * is sent as it is.
     */
    public boolean geocode(final GeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                GeoCodeResult result = new GeoCodeResult();
                Context context = SDKInitializer.getContext();
                if (option != null && option.address != null && context != null && Geocoder.isPresent()) {
                    String query = option.city != null && !option.address.contains(option.city)
                            ? option.city + option.address : option.address;
                    try {
                        List<Address> found = new Geocoder(context).getFromLocationName(query, 1);
                        if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
                            result.location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                            result.error = SearchResult.ERRORNO.NO_ERROR;
                        }
                    } catch (Exception e) {
                        // not found
                    }
                }
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
