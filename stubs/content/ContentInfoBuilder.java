// Stand-in for AndroidX Core's ContentInfoCompat.BuilderCompat (renamed ContentInfoBuilder in the
// app's build): builds the content description handed to a view.
package content;

import android.net.Uri;
import android.os.Bundle;

public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentRequest build();
}
