// Stand-in for a Baidu map marker (map engine, not served): an overlay the stand-in map does not draw.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
