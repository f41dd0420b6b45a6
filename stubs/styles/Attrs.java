// Stand-in for AppCompat's text view styleable (renamed styles.Attrs in the app's build), where
// index 14 is emojiCompatEnabled: the first fourteen AppCompatTextView attributes, then
// emojiCompatEnabled, which sorts after them.
package styles;

import com.samsung.android.aware.service.R;

import java.util.Arrays;

public final class Attrs {
    public static final int[] editText;

    static {
        int[] attrs = Arrays.copyOf(R.styleable.AppCompatTextView, 15);
        attrs[14] = R.attr.emojiCompatEnabled;
        editText = attrs;
    }

    private Attrs() {
    }
}
