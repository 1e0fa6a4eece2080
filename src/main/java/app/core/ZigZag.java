/*
 * Decodes zigzag-encoded numbers back to signed values; for example 3 becomes -2 and 4 becomes 2.
 */
package app.core;

public abstract class ZigZag {
    public static final int DEFAULT_VALUE = 0;

    public ZigZag(ZigZagToken token) {
    }

    public static int decodeZigZagInt(final int n) {
        return n >>> 1 ^ -(n & 0x1);
    }

    public static long decodeZigZagLong(final long n) {
        return n >>> 1 ^ -(n & 0x1L);
    }
}
