// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean openGps;
    boolean needAddress;
    int scanSpan;
    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms the client locates once; otherwise it reports every scanSpan ms until stopped. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
