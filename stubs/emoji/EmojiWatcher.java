// Stand-in for emoji2's EmojiTextWatcher (renamed EmojiWatcher in the app's build): watches an
// EditText so its text gets emoji spans once the emoji fonts have loaded. No emoji font is loaded
// here (androidx.emoji2.text.i_2), so the text is left as typed.
package emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled = true;
    public LoadCallback initCallback;

    public EmojiWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Processes the text of the field again once loading has succeeded (load state 1). Loading
     * never succeeds here, so there is never anything to redo.
     */
    public static void updateText(EditText editText, int loadState) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
