// Stand-in for Kotlin's Function0 with invoke renamed get (named internal.ValueProvider in the app's
// build; function.ValueSupplier extends it).
package internal;

public interface ValueProvider {
    /** invoke */
    Object get();
}
