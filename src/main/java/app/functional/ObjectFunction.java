/*
 * Untyped single-method function mapping one Object to another Object.
 */
package app.functional;

public interface ObjectFunction {
    Object apply(Object obj);
}
