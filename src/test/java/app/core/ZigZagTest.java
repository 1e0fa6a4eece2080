/*
 * Checks zigzag decoding for int and long: an even n decodes to n / 2 and an odd n to -(n + 1) /
 * 2, so 0, 1, 2 and 3 become 0, -1, 1 and -2.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZigZagTest {
    @Test
    public void decodesIntsOfBothSignsAndTheExtremes() {
        assertEquals(0, ZigZag.decodeZigZagInt(0));
        assertEquals(-1, ZigZag.decodeZigZagInt(1));
        assertEquals(1, ZigZag.decodeZigZagInt(2));
        assertEquals(-2, ZigZag.decodeZigZagInt(3));
        // Inputs are unsigned bit patterns: 0xFFFFFFFE halved as unsigned is MAX_VALUE, where a
        // signed shift would give -1.
        assertEquals(Integer.MAX_VALUE, ZigZag.decodeZigZagInt(0xFFFFFFFE));
        assertEquals(Integer.MIN_VALUE, ZigZag.decodeZigZagInt(0xFFFFFFFF));
    }

    @Test
    public void decodesLongsOfBothSignsAndTheExtremes() {
        assertEquals(0L, ZigZag.decodeZigZagLong(0L));
        assertEquals(-1L, ZigZag.decodeZigZagLong(1L));
        assertEquals(1L, ZigZag.decodeZigZagLong(2L));
        assertEquals(-2L, ZigZag.decodeZigZagLong(3L));
        assertEquals(Long.MAX_VALUE, ZigZag.decodeZigZagLong(0xFFFFFFFFFFFFFFFEL));
        assertEquals(Long.MIN_VALUE, ZigZag.decodeZigZagLong(0xFFFFFFFFFFFFFFFFL));
    }
}
