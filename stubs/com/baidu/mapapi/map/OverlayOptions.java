// Stand-in for the Baidu map overlay options (map engine, not served): each kind makes its overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
