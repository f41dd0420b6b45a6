// Stand-in for androidx.core's LocaleListCompat.Api21Impl (renamed app.compat.LanguageTagHelper in
// the app's build). R8 inlined its forLanguageTag into the caller and left only a read of this
// field, which loads the class; there is nothing else to hand on to.
package app.compat;

public final class LanguageTagHelper {
    public static int initMarker;

    private LanguageTagHelper() {
    }
}
