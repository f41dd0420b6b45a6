package app.util;

/**
 * Supplies one development setting for FeatureFlags, chosen by kind: 1 the debug switch, 2 the
 * server URL, 3 the connection channel, 4 the properties read from config.properties.
 */
public final class FlagProvider implements i3.a_2 {
    public final int kind;

    public FlagProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a() {
        // The settings lambda group reads the same kinds from config.properties.
        return new SettingsProvider(this.kind).get();
    }
}
