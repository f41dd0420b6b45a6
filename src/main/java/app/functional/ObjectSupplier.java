/*
 * Untyped single-method supplier producing an Object on each get call.
 */
package app.functional;

public interface ObjectSupplier {
    Object get();
}
