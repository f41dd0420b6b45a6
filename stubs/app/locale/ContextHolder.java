// Stand-in for AppCompat's delegate implementation (AppCompatDelegateImpl, renamed ContextHolder
// here in the app's build) as far as the locale sync reads it: the context of its activity.
package app.locale;

import android.content.Context;

public abstract class ContextHolder extends AppLocaleStore {
    public Context context;
}
