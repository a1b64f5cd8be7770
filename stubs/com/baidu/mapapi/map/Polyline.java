// Stand-in for a Baidu map polyline (map engine, not served): an overlay the stand-in map does not draw.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
