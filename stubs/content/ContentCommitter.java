// Stand-in for AndroidX Core's ViewCompat.performReceiveContent (renamed ContentCommitter in the
// app's build); hands on to ViewCompat. Returns what the view did not consume, null when it took
// everything.
package content;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import widget.ContentHost;

public final class ContentCommitter {
    private ContentCommitter() {
    }

    public static ContentRequest commit(ContentHost view, ContentRequest request) {
        ContentInfoCompat remaining = ViewCompat.performReceiveContent(view, request.info);
        return remaining != null ? new ContentRequest(remaining) : null;
    }
}
