// Stand-in for a Baidu map marker image (map engine, not served): the stand-in map draws no
// icons, so it holds no pixels.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }

    public void recycle() {
    }
}
