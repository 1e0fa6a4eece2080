package app.core;

/**
 * Scales the configured size factor into a dimension limit.
 */
public abstract class DimensionScale {
    public static final int TEXTURE_SIZE_MULTIPLIER = 50;

    /**
     * Returns the configured size factor multiplied by {@link #TEXTURE_SIZE_MULTIPLIER}.
     */
    public static int getScaledLimit() {
        // For example, a size factor of 8 gives 8 × 50 = 400.
        return ConfigProvider.getConfiguration().getSizeFactor() * TEXTURE_SIZE_MULTIPLIER;
    }
}
