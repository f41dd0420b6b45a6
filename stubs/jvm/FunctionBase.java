// Stand-in for Kotlin's FunctionBase (named jvm.FunctionBase in the app's build); it is the real
// kotlin.jvm.internal.FunctionBase, so getArity is the only member.
package jvm;

public interface FunctionBase extends kotlin.jvm.internal.FunctionBase {
}
