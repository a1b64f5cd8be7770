package com.sj33333.chancheng.smartcitycommunity.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens route planning to a destination in the Baidu, AMap (高德) or Tencent map app.
 */
public class MapRouteUtil {

    /**
     * lat and lng are Baidu (bd09ll) coordinates.
     */
    public static void openBaiduMap(Context context, String lat, String lng, String name) {
        open(context, "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "|name:" + Uri.encode(name) + "&coord_type=bd09ll&mode=driving");
    }

    /**
     * Coordinates are GCJ-02. Empty start values let AMap start from the current position.
     */
    public static void openGaodeMap(Context context, String sourceApplication, String sid, String slat, String slon,
                                    String sname, String did, String dlat, String dlon, String dname, String dev, String t) {
        open(context, "amapuri://route/plan/?sourceApplication=" + Uri.encode(sourceApplication)
                + "&sid=" + sid + "&slat=" + slat + "&slon=" + slon + "&sname=" + Uri.encode(sname)
                + "&did=" + did + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname)
                + "&dev=" + dev + "&t=" + (TextUtils.isEmpty(t) ? "0" : t));
    }

    /**
     * tocoord is "lat,lng" in GCJ-02. An empty type means driving; empty start values mean the
     * current position.
     */
    public static void openTencentMap(Context context, String type, String from, String fromcoord, String to, String tocoord) {
        open(context, "qqmap://map/routeplan?type=" + (TextUtils.isEmpty(type) ? "drive" : type)
                + "&from=" + Uri.encode(from) + "&fromcoord=" + fromcoord
                + "&to=" + Uri.encode(to) + "&tocoord=" + tocoord + "&referer=" + context.getPackageName());
    }

    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
