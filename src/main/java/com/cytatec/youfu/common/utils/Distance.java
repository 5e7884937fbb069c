package com.cytatec.youfu.common.utils;

/**
 * Straight-line distance between two points on the earth, and a driving-time estimate from it.
 */
public class Distance {

    private static final double EARTH_RADIUS = 6378137.0;
    /** Average city driving speed of the estimate, km/h. */
    private static final double DRIVING_SPEED = 30.0;

    /** Metres between two points (haversine). */
    static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /** Distance text: "850m" below one kilometre, else "12.3km". */
    public static String getDistanceyf(double orderLon, double orderLat, double curLon, double curLat) {
        double m = getDistance(orderLon, orderLat, curLon, curLat);
        if (m < 1000) {
            return Math.round(m) + "m";
        }
        return String.format(java.util.Locale.CHINA, "%.1fkm", m / 1000);
    }

    /** Minutes to drive from the current point to the order, at least 1. */
    public static int getDrivingTimes(double curLat, double curLon, double orderLat, double orderLon) {
        double km = getDistance(curLon, curLat, orderLon, orderLat) / 1000;
        return Math.max(1, (int) Math.ceil(km / DRIVING_SPEED * 60));
    }
}
