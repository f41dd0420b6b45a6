// Stand-in for Kotlin's Ref.ObjectRef (renamed app.refs.ValueHolder in the app's build): a box a
// lambda writes and its caller reads afterwards.
package app.refs;

public final class ValueHolder {
    public Object value;

    public ValueHolder() {
    }
}
