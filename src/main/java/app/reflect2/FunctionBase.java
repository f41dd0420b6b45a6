/*
 * A function type that reports its own arity, which TypeIntrinsics.checkFunctionArity reads.
 */
package app.reflect2;

public interface FunctionBase extends W2.a_2 {
    int getArity();
}
