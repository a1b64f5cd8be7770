// Stand-in for a Baidu geocoding result (vendor web service, not served): the GeoCoder stand-in
// does no forward geocoding, so none is ever created.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
