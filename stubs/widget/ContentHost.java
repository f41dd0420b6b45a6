// Stand-in for AppCompat's AppCompatEditText as the app's build names it (ContentHost): the field
// that receives committed content; extends the real AppCompatEditText.
package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ContentHost extends AppCompatEditText {
    public ContentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
