/*
 * Groups camera sizes by aspect ratio, each ratio holding a TreeSet ordered smallest area first.
 * add files a size under the first ratio whose matches accepts it, or starts a new ratio built
 * from the size's own width and height; getSizes returns null for an unknown ratio.
 */
package com.evrozo.android.cameraview;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * 相机大小映射表 根据比例匹配
 */

class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<CameraSize>> sizesByRatio = new ArrayMap<>();

    public boolean add(CameraSize size) {
        for (AspectRatio ratio : sizesByRatio.keySet()) {
            if (ratio.matches(size)) {
                SortedSet<CameraSize> sizes = sizesByRatio.get(ratio);
                // The TreeSet compares by area, so a size with the same area as one already stored
                // counts as present and add returns false.
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }
        SortedSet<CameraSize> sizes = new TreeSet<>();
        sizes.add(size);
        sizesByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    SortedSet<CameraSize> getSizes(AspectRatio ratio) {
        return sizesByRatio.get(ratio);
    }

    void clear() {
        sizesByRatio.clear();
    }

    public void remove(AspectRatio ratio) {
        sizesByRatio.remove(ratio);
    }

    Set<AspectRatio> getRatios() {
        return sizesByRatio.keySet();
    }
}
