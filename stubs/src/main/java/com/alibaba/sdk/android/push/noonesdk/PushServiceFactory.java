// Stand-in for Alibaba cloud push's PushServiceFactory: init keeps the context; getCloudPushService gives the service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService(null);
        }
        return service;
    }
}
