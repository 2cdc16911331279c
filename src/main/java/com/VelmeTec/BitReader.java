/*
 * Reads and writes most-significant-bit-first fields in one shared static byte array. A single
 * shared bit cursor is advanced one step per bit by both readBits and writeBits. setBuffer must
 * run first, and it also rewinds the cursor to 0.
 */
package com.VelmeTec;

public final class BitReader {

  protected static byte[] bitBuffer;
  protected static int bitPosition;

  public static void clearBuffer() {
    BitReader.bitBuffer = null;
  }

  public static void setBitPosition(int pos) {
    BitReader.bitPosition = pos;
  }

  public static void writeBits(int value, int bitCount) {
    int i = 1;
    while (i <= bitCount) {
      int pos = BitReader.bitPosition;
      int byteIndex = pos >> 3;
      // Mask for the current bit, counted from the high end of its byte. Cursor 10 gives byte 1,
      // offset 2, mask 0x20.
      byte b = (byte) (1 << 7 - (pos - (byteIndex << 3)));
      if ((1 << bitCount - i & value) != 0) {
        BitReader.bitBuffer[byteIndex] = ((byte) (b | BitReader.bitBuffer[byteIndex]));
      } else {
        BitReader.bitBuffer[byteIndex] = ((byte) ((byte) (b ^ 0xff) & BitReader.bitBuffer[byteIndex]));
      }
      i++;
      BitReader.bitPosition += 1;
    }
  }

  public static void setBuffer(byte[] buffer) {
    BitReader.bitBuffer = buffer;
    BitReader.bitPosition = 0;
  }

  public static int readBits(int bitCount) {
    int result = 0;
    int i = 1;
    while (i <= bitCount) {
      int pos = BitReader.bitPosition;
      int byteIndex = pos >> 3;
      // The first bit read carries the highest weight. From cursor 0 over byte 0xA0, readBits(3)
      // reads 1, 0, 1 and returns 5.
      result += (BitReader.bitBuffer[byteIndex] >> 7 - (pos - (byteIndex << 3)) & 1) << bitCount - i;
      i++;
      BitReader.bitPosition += 1;
    }
    return result;
  }

}
