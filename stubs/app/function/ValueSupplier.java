// Stand-in for Kotlin's Function0 as a plain value supplier (named app.function.ValueSupplier in
// the app's build); it is also a function.ValueSupplier, so its implementers (SettingsProvider)
// can go wherever that one is taken.
package app.function;

public interface ValueSupplier extends function.ValueSupplier {
}
