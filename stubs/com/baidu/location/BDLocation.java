// Stand-in for a Baidu location SDK fix (device location service, not served). The LocationClient
// stand-in makes no fixes itself; a fix is what the device would report, with the values set on
// it. Type 61 is a GPS fix, 161 a network fix, as the callers read them.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;

    private double latitude;
    private double longitude;
    private int locType;
    private String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return 0;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }
}
