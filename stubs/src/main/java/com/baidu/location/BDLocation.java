// Stand-in for the Baidu location SDK's BDLocation: one fix (coordinates, accuracy and, when asked, city and province).
package com.baidu.location;

/**
 * Latitude and longitude start at Double.MIN_VALUE and stay there when LocationClient finds no
 * fix; the setters are package-private.
 */
public class BDLocation {
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String city;
    private String province;

    public double getLatitude() {
        return latitude;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    void setCity(String city) {
        this.city = city;
    }

    void setProvince(String province) {
        this.province = province;
    }
}
