/*
 * CancelAction for "PreviewItems" that records the target device udn, a url, an item index and a
 * retries counter starting at 0.
 */
package app.solsalix;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewItemsRequest extends CancelAction {
    public final String udn;
    public final String url;
    public int retries;
    public final int index;

    public PreviewItemsRequest(int index, String udn, String url) {
        super("PreviewItems");
        // Only udn is null-checked; url may be null.
        Intrinsics.checkNotNullParameter(udn, "Udn");
        this.udn = udn;
        this.url = url;
        this.index = index;
    }
}
