// Stand-in for AndroidX Core's font request (FontRequest, renamed FontProviderInfo in the app's
// build); hands on to androidx.core.provider.FontRequest.
package provider;

import androidx.core.provider.FontRequest;

import java.util.List;

public final class FontProviderInfo {
    public final FontRequest request;

    public FontProviderInfo(String providerAuthority, String providerPackage, String query, List certificates) {
        this.request = new FontRequest(providerAuthority, providerPackage, query, certificates);
    }
}
