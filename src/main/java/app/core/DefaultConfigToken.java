package app.core;

/**
 * Passed to DefaultConfig's constructor. It holds nothing.
 */
public final class DefaultConfigToken {
}
