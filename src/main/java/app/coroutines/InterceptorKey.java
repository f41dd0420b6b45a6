/*
 * Singleton key under which the continuation interceptor element is looked up and removed.
 */
package app.coroutines;

public final class InterceptorKey implements Key {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

}
