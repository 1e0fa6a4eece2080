package app.core;

/**
 * Passed to ZigZag's constructor. It holds nothing.
 */
public final class ZigZagToken {
}
