package com.cytatec.youfu.amyframe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.cytatec.youfu.App;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Location refresh for the location alarm (AlarmLocationReceiver): each start takes the phone's
 * last known position (GPS, else network) into App's current coordinates, sends it for the
 * signed-in user (OrderNet.Api_upLocationLat), then stops.
 */
public class LocationUpService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) {
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (loc != null) {
                App.setmCurrentLat(loc.getLatitude());
                App.setmCurrentLon(loc.getLongitude());
                if (App.islogined()) {
                    OrderNet.Api_upLocationLat(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()),
                            App.getUserKey(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtils.i("LocationUpService: upload failed " + e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    LogUtils.i("LocationUpService: " + response.body().string());
                                }
                            });
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.i("LocationUpService: no location " + e.getMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
