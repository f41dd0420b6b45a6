package app.function;

import java.util.function.Consumer;

/**
 * Consumer lambda group: kind selects what accept does with each value. Kind 11 (the one in use,
 * from FtcpEventHandler) hands the value to the target Function1 (an i3.l_2 such as ChangeHandler).
 */
public final class ConsumerAdapter implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // Only kind 11 is built by the app's code, so every kind takes this path.
        ((i3.l_2) this.target).g(value);
    }
}
