/*
 * Checks that StringSplitter keeps empty pieces and accepts multi-character separators, and that
 * BitReader reads bits back in the order they were written.
 */
package com.VelmeTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringSplitterBitReaderTest {

    @Test
    public void splitKeepsEmptyPieces() {
        assertArrayEquals(new String[] {"a", "", "b"}, StringSplitter.split("a,,b", ","));
        assertArrayEquals(new String[] {"Key:ON", "Next:1"}, StringSplitter.split("Key:ON\r\nNext:1", "\r\n"));
    }

    @Test
    public void bitsWrittenReadBackMostSignificantFirst() {
        byte[] buffer = new byte[8];
        BitReader.setBuffer(buffer);
        BitReader.writeBits(5, 3);
        BitReader.writeBits(0xABCD, 16);
        BitReader.writeBits(-2, 32);
        // 5 in three bits is 101 and the top five bits of 0xABCD are 10101, so the first byte is
        // 10110101, which is 0xB5.
        assertEquals((byte) 0xB5, buffer[0]);
        BitReader.setBitPosition(0);
        assertEquals(5, BitReader.readBits(3));
        assertEquals(0xABCD, BitReader.readBits(16));
        assertEquals(-2, BitReader.readBits(32));
    }
}
