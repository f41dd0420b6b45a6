/*
 * Base for function objects whose arity is fixed at construction.
 */
package app.reflect2;

import java.io.Serializable;

public abstract class LambdaBase implements FunctionBase, Serializable
{

    public final int arity;

    public LambdaBase(int arity)
    {
        this.arity = arity;
    }

    @Override
    public final int getArity()
    {
        return this.arity;
    }

    @Override
    public final String toString()
    {
        // The text comes from LambdaRenderer.renderLambdaToString and is checked for null before
        // it is returned.
        String rendered = LambdaRenderer.renderLambdaToString(this);
        Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(...)");

        return rendered;
    }
}
