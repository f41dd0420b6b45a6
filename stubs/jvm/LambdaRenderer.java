// Stand-in for Kotlin's Reflection.renderLambdaToString (named jvm.LambdaRenderer in the app's
// build); hands on to kotlin.jvm.internal.Reflection.
package jvm;

public final class LambdaRenderer {
    private LambdaRenderer() {
    }

    public static String renderLambdaToString(kotlin.jvm.internal.FunctionBase lambda) {
        return kotlin.jvm.internal.Reflection.renderLambdaToString(lambda);
    }
}
