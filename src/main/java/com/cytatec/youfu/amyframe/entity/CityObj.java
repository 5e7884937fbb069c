/*
 * Holds one city's code and name as plain text, read and written through getters and setters.
 */
package com.cytatec.youfu.amyframe.entity;

/**
 * A city of the province/city list (BO0030, inside AddressObj): {"cityCode":..,"cityName":..}.
 */
public class CityObj {
    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        // Shows both fields for logging; a null field prints as null.
        return "CityObj{cityCode='" + cityCode + "', cityName='" + cityName + "'}";
    }
}
