package com.cytatec.youfu.amyframe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.cytatec.youfu.App;
import com.cytatec.youfu.common.utils.LogUtils;

/**
 * Location refresh for the location alarm (AlarmLocationReceiver): each start takes the phone's
 * last known position (GPS, else network) into App's current coordinates, then stops.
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
