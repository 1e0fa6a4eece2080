package app.core;

public abstract class ConfigBuilderBase {
    /**
     * The message that the builder starts from.
     */
    protected final ConfigMessage message;

    protected ConfigBuilderBase(ConfigMessage message) {
        this.message = message;
    }
}
