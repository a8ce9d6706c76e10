// Stand-in for the Baidu location SDK's BDLocation: one location result, with Android's
// coordinates (WGS84; no conversion to Baidu's coordinate systems).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    /** No provider could give a location. */
    static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude, longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
