// Stand-in for the success side of AndroidX Core's ResourcesCompat.FontCallback (renamed
// TypefaceTarget in the app's build): receives the loaded typeface.
package app.widget;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
