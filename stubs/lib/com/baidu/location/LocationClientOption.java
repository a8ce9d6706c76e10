// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** 1000 ms or more: a result every scanSpan ms until stop(); less: one result per request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    // High accuracy (GPS and network) is what LocationClient always asks Android for; the cache,
    // coordinate type, address and process settings have no counterpart there.
    public void setLocationMode(LocationMode mode) {
    }

    public void disableCache(boolean disable) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }
}
