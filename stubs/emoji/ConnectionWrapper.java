// Stand-in for emoji2's EmojiInputConnection (renamed ConnectionWrapper in the app's build): the
// input connection of an emoji EditText; passes everything on to the wrapped connection.
package emoji;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public final class ConnectionWrapper extends InputConnectionWrapper {
    public final EditText editText;

    public ConnectionWrapper(EditText editText, InputConnection connection, EditorInfo editorInfo) {
        super(connection, false);
        this.editText = editText;
    }
}
