/*
 * Receives each fix from the Baidu location client and copies the good ones into Session, where
 * later reads find the last good position.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.sj33333.chancheng.smartcitycommunity.Session;

/**
 * Stores a successful location fix (GPS 61 or network 161) in Session: coordinates, address,
 * district and street.
 */
public class MyLocationListener extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        int type = bdLocation.getLocType();
        // Any other location type leaves Session's earlier values in place, so it keeps the last
        // good fix.
        if (type == 61 || type == 161) {
            Session.setLatitude(bdLocation.getLatitude());
            Session.setLongitude(bdLocation.getLongitude());
            Session.setAddress(bdLocation.getAddrStr());
            Session.setDistrict(bdLocation.getDistrict());
            Session.setStreet(bdLocation.getStreet());
        }
    }
}
