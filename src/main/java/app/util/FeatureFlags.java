/*
 * Holds four static flag holders, each built from a FlagProvider with its own index 1 to 4, and
 * isEnabled reports the first one's value as a boolean.
 */
package app.util;

public abstract class FeatureFlags {
    public static final W2.f_2 flagOne = new W2.f_2(new FlagProvider(1));
    public static final W2.f_2 flagTwo = new W2.f_2(new FlagProvider(2));
    public static final W2.f_2 flagThree = new W2.f_2(new FlagProvider(3));
    public static final W2.f_2 flagFour = new W2.f_2(new FlagProvider(4));

    public static final boolean isEnabled() {
        return (Boolean) flagOne.a();
    }
}
