// Stand-in for AndroidX Core's ContentInfoCompat.BuilderCompatImpl (renamed
// LegacyContentInfoBuilder in the app's build), the builder used below API 31; hands on to
// ContentInfoCompat.Builder.
package content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

public final class LegacyContentInfoBuilder implements ContentInfoBuilder {
    public ClipData clip;
    public int source;
    public int flags;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentRequest build() {
        return new ContentRequest(new ContentInfoCompat.Builder(this.clip, this.source)
                .setFlags(this.flags)
                .setLinkUri(this.linkUri)
                .setExtras(this.extras)
                .build());
    }
}
