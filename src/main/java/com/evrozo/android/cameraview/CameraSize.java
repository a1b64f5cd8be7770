/*
 * Immutable width and height pair whose equals compares both sides while compareTo compares only
 * area, so 1600x900 and 1200x1200, both 1440000, order as 0 yet are not equal.
 */
package com.evrozo.android.cameraview;

import android.support.annotation.NonNull;

public class CameraSize implements Comparable<Object> {
    private final int width;
    private final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareArea((CameraSize) o);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof CameraSize) {
            CameraSize s = (CameraSize) o;
            return width == s.width && height == s.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of width and xors in height: 1920x1080 gives 0x07800000 ^
        // 0x438 = 125830200.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    public int compareArea(@NonNull CameraSize size) {
        // Positive when this area is larger: 1920x1080 against 1280x720 gives 2073600 - 921600 =
        // 1152000; exact only while the areas and their difference fit in an int.
        return width * height - size.width * size.height;
    }
}
