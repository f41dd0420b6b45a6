// Stand-in for AndroidX Core's CAM16 color tables (CamUtils, renamed ColorMatrices in the app's
// build): linear sRGB to XYZ, XYZ to the CAM16 cone space and back, and sRGB linearization.
package app.color;

public final class ColorMatrices {
    /** Linear sRGB (0-100) to CIE XYZ, D65. */
    public static final float[][] rgbToXyz = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}
    };

    /** CIE XYZ to CAM16 cone responses. */
    public static final float[][] XYZ_TO_CONE = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}
    };

    /** CAM16 cone responses to CIE XYZ; the inverse of XYZ_TO_CONE. */
    public static final float[][] CONE_TO_XYZ = {
            {1.8620678f, -1.0112547f, 0.14918678f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.0158415f, -0.03412294f, 1.0499644f}
    };

    private ColorMatrices() {
    }

    /** An 8-bit sRGB component as a linear value from 0 to 100. */
    public static float linearized(int component) {
        float normalized = component / 255.0f;
        if (normalized <= 0.04045f) {
            return normalized / 12.92f * 100.0f;
        }
        return (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4) * 100.0f;
    }

    /** The Y of CIE XYZ (0-100) for a CIE L* value. */
    static float yFromLstar(float lstar) {
        if (lstar > 8.0f) {
            return (float) Math.pow((lstar + 16.0) / 116.0, 3.0) * 100.0f;
        }
        return lstar / (24389.0f / 27.0f) * 100.0f;
    }
}
