/*
 * Wraps a platform LocaleList behind LocaleListCompat and parses comma-separated language tags
 * into a new instance. toString and hashCode use the wrapped list directly, while equals compares
 * the wrappers.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public final LocaleListWrapper impl;
    /**
     * Shared result for a null or empty tag string, so every such call returns this same instance.
     */
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new LocaleListWrapper(new LocaleList(new Locale[0])));

    public LocaleListCompat(LocaleListWrapper localeListWrapper) {
        this.impl = localeListWrapper;
    }

    @Override
    public final String toString() {
        return this.impl.localeList.toString();
    }

    @Override
    public final int hashCode() {
        return this.impl.localeList.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof LocaleListCompat) && this.impl.equals(((LocaleListCompat) obj).impl);
    }

    public static LocaleListCompat forLanguageTags(String str) {
        if (str == null || str.isEmpty()) {
            return EMPTY;
        }
        // A negative limit keeps trailing empty pieces, so "en,fr," yields three entries rather
        // than two, and each becomes a Locale.
        String[] split = str.split(",", -1);
        Locale[] localeArr = new Locale[split.length];
        for (int i = 0; i < localeArr.length; i++) {
            // Reads the helper's static field so that its class gets initialized.
            int initMarker = LanguageTagHelper.initMarker;
            localeArr[i] = Locale.forLanguageTag(split[i]);
        }
        return new LocaleListCompat(new LocaleListWrapper(new LocaleList(localeArr)));
    }
}
