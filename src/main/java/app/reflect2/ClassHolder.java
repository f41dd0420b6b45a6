/*
 * Anything that can return a Java Class, such as ClassReference.
 */
package app.reflect2;

public interface ClassHolder {
    Class getJavaClass();
}
