// Stand-in for a Baidu map status change (map engine, not served): the stand-in map moves nowhere.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
