package com.cytatec.youfu.utils;

import com.baidu.mapapi.model.LatLng;

public class GoToMap {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Baidu (BD-09) coordinates to the national GCJ-02 ones that Amap uses. */
    public static LatLng BD09ToGCJ02(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
