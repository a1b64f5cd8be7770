// Stand-in for a Baidu location SDK fix (device location service, not served). The LocationClient
// stand-in makes no fixes of its own: a test makes one with the setters, as the device would, and
// hands it over through LocationClient.deliver. Type 61 is a GPS fix, as the callers read it.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;

    private double latitude;
    private double longitude;
    private float radius;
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
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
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
