// Stand-in for the device maker's press feedback drawable (SeslRecoilDrawable of its AppCompat
// variant): a layer drawable whose press color fades in and out with the animation progress.
package androidx.appcompat.graphics.drawable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.animation.LinearInterpolator;

public class SeslRecoilDrawable extends LayerDrawable {
    public static final LinearInterpolator k = new LinearInterpolator();

    public final int color;
    /** Animation progress from 0 (released) to 1 (pressed). */
    public float progress;

    public SeslRecoilDrawable(int color, Drawable[] layers) {
        super(layers);
        this.color = color;
    }

    /** The press color at the current progress. */
    public int a() {
        int alpha = Math.round(Color.alpha(this.color) * Math.max(0.0f, Math.min(1.0f, this.progress)));
        return (this.color & 0x00FFFFFF) | (alpha << 24);
    }
}
