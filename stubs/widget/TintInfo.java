// Stand-in for AppCompat's TintInfo (renamed widget.TintInfo in the app's build): a tint list and
// mode and whether each is set.
package widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
}
