// Stand-in for Kotlin's ReflectionFactory / Reflection.renderLambdaToString (named
// app.reflect2.LambdaRenderer in the app's build). The app's LambdaBase is not a Kotlin
// FunctionBase, so the text is built here from the lambda's function interface.
package app.reflect2;

import java.lang.reflect.Type;

public class LambdaRenderer {
    public LambdaRenderer() {
    }

    /**
     * The first interface of the lambda's class as source text, without the
     * "kotlin.jvm.functions." package, e.g. "Function1<java.lang.String, java.lang.Integer>".
     */
    public static String renderLambdaToString(LambdaBase lambda) {
        Type[] interfaces = lambda.getClass().getGenericInterfaces();
        String text = interfaces.length > 0 ? interfaces[0].getTypeName() : lambda.getClass().getName();
        String prefix = "kotlin.jvm.functions.";
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}
