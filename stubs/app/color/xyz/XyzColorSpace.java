// Stand-in for AndroidX Core's conversion of CIE XYZ to an sRGB color (CamUtils, renamed
// XyzColorSpace in the app's build); hands on to ColorUtils.XYZToColor.
package app.color.xyz;

import androidx.core.graphics.ColorUtils;

public final class XyzColorSpace {
    private XyzColorSpace() {
    }

    public static int fromXyz(float x, float y, float z) {
        return ColorUtils.XYZToColor(x, y, z);
    }
}
