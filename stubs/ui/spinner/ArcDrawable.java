// Stand-in for the device maker's progress indicator arc (renamed ArcDrawable in the app's build):
// a quarter circle stroke of the given width, centred on an angle (0 right, 90 bottom, 180 left,
// 270 top), drawn with the shared paint and its own color filter.
package ui.spinner;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ArcDrawable extends Drawable {
    public final int strokeWidth;
    public final Paint paint;
    public final float angle;
    public ColorFilter colorFilter;
    private int alpha = 255;

    public ArcDrawable(int strokeWidth, Paint paint, float angle) {
        this.strokeWidth = strokeWidth;
        this.paint = paint;
        this.angle = angle;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF oval = new RectF(getBounds());
        float inset = this.strokeWidth / 2.0f;
        oval.inset(inset, inset);
        Paint.Style style = this.paint.getStyle();
        float width = this.paint.getStrokeWidth();
        ColorFilter filter = this.paint.getColorFilter();
        int paintAlpha = this.paint.getAlpha();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColorFilter(this.colorFilter);
        this.paint.setAlpha(this.alpha);
        canvas.drawArc(oval, this.angle - 45.0f, 90.0f, false, this.paint);
        this.paint.setStyle(style);
        this.paint.setStrokeWidth(width);
        this.paint.setColorFilter(filter);
        this.paint.setAlpha(paintAlpha);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
