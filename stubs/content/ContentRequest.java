// Stand-in for AndroidX Core's ContentInfoCompat (renamed ContentRequest in the app's build); holds
// the real ContentInfoCompat.
package content;

import androidx.core.view.ContentInfoCompat;

public final class ContentRequest {
    public final ContentInfoCompat info;

    public ContentRequest(ContentInfoCompat info) {
        this.info = info;
    }
}
