package app.core;

public final class ConfigMessage {
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    /**
     * Returns the one shared default instance.
     */
    public static ConfigMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
