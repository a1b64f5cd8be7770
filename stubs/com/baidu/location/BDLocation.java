// Stand-in for a Baidu location SDK fix (device location service, not served). The LocationClient
// stand-in makes no fixes, so none is ever created. Type 61 is a GPS fix, as the callers read it.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public int getLocType() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }
}
