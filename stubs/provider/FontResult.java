// Stand-in for AndroidX Core's fetched font (FontsContractCompat.FontInfo, renamed FontResult in
// the app's build): the font file's uri and the provider's result code for it.
package provider;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

public final class FontResult {
    public final FontsContractCompat.FontInfo info;
    public final Uri uri;
    public final int resultCode;

    public FontResult(FontsContractCompat.FontInfo info) {
        this.info = info;
        this.uri = info.getUri();
        this.resultCode = info.getResultCode();
    }
}
