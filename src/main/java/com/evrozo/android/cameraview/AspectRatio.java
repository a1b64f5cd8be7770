/*
 * Keeps a width:height pair divided by its greatest common divisor, so equal ratios compare, hash
 * and print alike. The matches method reduces a camera size the same way before comparing.
 */
package com.evrozo.android.cameraview;

/**
 * A width:height ratio in lowest terms, e.g. 1920x1080 and 1280x720 both give 16:9.
 */
public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        return new AspectRatio(x / gcd, y / gcd);
    }

    public boolean matches(CameraSize size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        return x == size.getWidth() / gcd && y == size.getHeight() / gcd;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio ratio = (AspectRatio) o;
        return x == ratio.x && y == ratio.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    /**
     * Uses Euclid's algorithm: gcd(1440, 1080) steps b through 360 and then 0 and returns 360, so
     * 1440x1080 becomes 4:3.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }
}
