package com.sj33333.chancheng.smartcitycommunity.utils;

/**
 * Coordinate conversion for the map apps: the pages give Baidu coordinates (BD-09), while AMap and
 * Tencent Maps take GCJ-02.
 */
public class GPSUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Converts a BD-09 point to GCJ-02 and returns {lat, lng}.
     */
    public static double[] convertCoordinate(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
