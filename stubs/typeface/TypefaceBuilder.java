// Stand-in for AndroidX Core's TypefaceCompat (renamed TypefaceBuilder in the app's build); hands
// on to androidx.core.graphics.TypefaceCompat.
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import provider.FontResult;

public final class TypefaceBuilder {
    private TypefaceBuilder() {
    }

    public static Typeface create(Context context, FontResult[] fonts, int style) {
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            infos[i] = fonts[i].info;
        }
        return TypefaceCompat.createFromFontInfo(context, null, infos, style);
    }
}
