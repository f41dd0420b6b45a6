/*
 * Picks one LambdaRenderer when the class loads and creates owner holders for references that are
 * not top-level.
 */
package app.reflect2;

public abstract class ReflectionFactory {

    public static final LambdaRenderer factory;

    public static final ReflectiveClassReference createClass(Class clazz)
    {
        return new ReflectiveClassReference(clazz);
    }

    static {
        LambdaRenderer instance = null;
        try {
            // If the named class is absent, cannot be instantiated or is not a LambdaRenderer,
            // factory falls back to a plain LambdaRenderer, so it is never null.
            Object newInstance = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
            if (newInstance instanceof LambdaRenderer) {
                instance = (LambdaRenderer) newInstance;
            }
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            instance = null;
        }
        factory =  (instance == null) ? new LambdaRenderer() : instance;
    }
}
