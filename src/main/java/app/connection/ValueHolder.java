package app.connection;

/**
 * An object with one value, body, as PropertyGetterRef (a reference to this property, used as a
 * function) reads it.
 */
public final class ValueHolder {
    public Object body;
}
