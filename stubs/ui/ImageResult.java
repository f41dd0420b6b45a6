// Stand-in for AndroidX Core's ResourcesCompat.FontCallback (renamed ui.ImageResult in the app's
// build): receives the loaded typeface, or hears that loading failed.
package ui;

import app.widget.TypefaceTarget;

public abstract class ImageResult implements TypefaceTarget {
    public abstract void onLoadFailed();
}
