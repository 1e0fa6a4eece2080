/*
 * Configuration view seeded from ConfigMessage's default instance; the token is ignored.
 */
package app.core;

public final class DefaultConfig extends ConfigBuilderBase implements ConfigView {
    public DefaultConfig(DefaultConfigToken token) {
        super(ConfigMessage.defaultInstance());
    }
}
