package ui.spinner;

import theme.DarkThemeChecker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.TypedValue;

public final class SpinnerIndicators {
    private static final float LEFT = 180.0f;
    private static final float RIGHT = 0.0f;
    private static final float BOTTOM = 90.0f;
    private static final float TOP = 270.0f;

    public int position;
    public final Rect bounds = new Rect();

    public final int strokeWidth;
    public final int themeColor;
    public final int tintColor;
    public final int strokeColor;
    public final int filterColor;

    public final ArcDrawable arcLeft;
    public final ArcDrawable arcBottom;
    public final ArcDrawable arcRight;
    public final ArcDrawable arcTop;

    /**
     * Resolves the stroke width and theme colour once and builds the four arc indicators sharing
     * them.
     */
    public SpinnerIndicators(Context context) {

        Resources resources = context.getResources();

        strokeWidth = resources.getDimensionPixelSize(2131099917);

        // Obtain the themed colour (if one is defined), otherwise a default for the current theme
        boolean dark = DarkThemeChecker.isDarkTheme(context);
        TypedValue accentColor = new TypedValue();
        context.getTheme().resolveAttribute(2130903341, accentColor, true);
        // A resource id takes precedence; a literal colour in data is used only when no resource
        // id was resolved.
        if (accentColor.resourceId > 0 && accentColor.type >= TypedValue.TYPE_FIRST_COLOR_INT && accentColor.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            themeColor = resources.getColor(accentColor.resourceId);
        } else if (accentColor.data != 0 && accentColor.type >= TypedValue.TYPE_FIRST_COLOR_INT && accentColor.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            // sometimes the colour is provided as a literal value instead of a resource
            themeColor = accentColor.data;
        } else {
            // Falls back to a per-theme default when the attribute resolves to neither a colour
            // resource nor a non-zero colour value, so a zero data value also lands here.
            themeColor = resources.getColor(!dark ? 2131034355 : 2131034356);
        }
        // All four colours end up equal to the resolved theme colour.
        tintColor = themeColor;
        strokeColor = tintColor;
        filterColor = strokeColor;


        // One white fill paint is shared by all four arcs; the colour filter supplies the visible
        // colour.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // SRC_IN keeps the paint's alpha but replaces its colour with filterColor, so the white
        // paint renders in the theme colour.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN);

        // Each arc gets its own angle in degrees: 0 right, 90 bottom, 180 left, 270 top, measured
        // clockwise as on Android canvases.
        arcRight = new ArcDrawable(strokeWidth, paint, RIGHT);
        arcRight.colorFilter = colorFilter;
        arcBottom = new ArcDrawable(strokeWidth, paint, BOTTOM);
        arcBottom.colorFilter = colorFilter;
        arcTop = new ArcDrawable(strokeWidth, paint, TOP);
        arcTop.colorFilter = colorFilter;
        arcLeft = new ArcDrawable(strokeWidth, paint, LEFT);
        arcLeft.colorFilter = colorFilter;
    }
}
