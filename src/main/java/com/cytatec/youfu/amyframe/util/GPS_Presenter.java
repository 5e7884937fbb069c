package com.cytatec.youfu.amyframe.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.cytatec.youfu.amyframe.interf.GPS_Interface;

/**
 * Watches the location switch and tells the listener each time a provider is turned on or off
 * (on = the GPS or the network provider is enabled). onDestroy stops watching.
 */
public class GPS_Presenter {

    private final Activity activity;
    private final GPS_Interface listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                listener.gpsSwitchState(isGpsOpen());
            }
        }
    };
    private boolean registered;

    public GPS_Presenter(Activity activity, GPS_Interface listener) {
        this.activity = activity;
        this.listener = listener;
        activity.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        registered = true;
    }

    private boolean isGpsOpen() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void onDestroy() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
