// Stand-in for Alibaba cloud push's CloudPushService: gives this install's device id (a random id made once and kept
// in the app's SharedPreferences); there is no push server to register with.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final Context context;
    private String deviceId;

    public CloudPushService(Context context) {
        this.context = context;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            if (context == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            } else {
                SharedPreferences prefs = context.getSharedPreferences("cloudpush.device", Context.MODE_PRIVATE);
                deviceId = prefs.getString("deviceId", null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("deviceId", deviceId).apply();
                }
            }
        }
        return deviceId;
    }
}
