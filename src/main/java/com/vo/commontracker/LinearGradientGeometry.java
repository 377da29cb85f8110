/*
 * Exposes native linear-gradient geometry routines through static Java wrappers; the static
 * initializer links the native library once, on first use of the class, before any wrapper reaches
 * native code.
 */
package com.vo.commontracker;

/**
 * Native linear-gradient geometry calculator backed by the rngradient library.
 */
abstract class LinearGradientGeometry {
    // Loads the library from an explicit path if the system property is set, otherwise by name.
    static {
        // An empty property counts as unset, so the library is then loaded by name from
        // java.library.path.
        String path = System.getProperty("rngradient.jni");
        if (path != null && !path.isEmpty()) {
            // System.load requires an absolute file path.
            System.load(path);
        } else {
            System.loadLibrary("rngradient");
        }
    }

    /**
     * The first call triggers class initialization, so a loading failure surfaces here as
     * UnsatisfiedLinkError and later calls get NoClassDefFoundError.
     */
    public static float[] resolveGeometry(
            float x1,
            float y1,
            boolean hasSecondPoint,
            float x2,
            float y2,
            float width,
            float height,
            float angleDegrees,
            float scale,
            float translateX,
            int mode) {
        // Arguments pass through unchanged, and the native side decides the returned array's
        // length and contents.
        return nativeResolve(
                x1,
                y1,
                hasSecondPoint,
                x2,
                y2,
                width,
                height,
                angleDegrees,
                scale,
                translateX,
                mode);
    }

    public static float[] fillLocations(float[] out, int count) {
        // Returns whatever array the native call yields.
        return nativeFillLocations(out, count);
    }

    private static native float[] nativeResolve(
            float x1,
            float y1,
            boolean hasSecondPoint,
            float x2,
            float y2,
            float width,
            float height,
            float angleDegrees,
            float scale,
            float translateX,
            int mode);

    private static native int nativeSample(
            float x1,
            float y1,
            boolean hasSecondPoint,
            float x2,
            float y2,
            float width,
            float height,
            float angleDegrees,
            float scale,
            float translateX,
            int[] colors,
            float[] locations,
            float sampleX,
            float sampleY);

    private static native float[] nativeFillLocations(float[] out, int count);
}
