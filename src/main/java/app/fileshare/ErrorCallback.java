package app.fileshare;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the inbound screen's file list: the view's bounds with rounded corners, so that with
 * clipToOutline the list's rows are cut to the same shape.
 */
public final class ErrorCallback extends ViewOutlineProvider {
    /** Corner radius in dp. */
    public static final float CORNER_RADIUS_DP = 16.0f;

    @Override
    public final void getOutline(View view, Outline outline) {
        float radius = CORNER_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
