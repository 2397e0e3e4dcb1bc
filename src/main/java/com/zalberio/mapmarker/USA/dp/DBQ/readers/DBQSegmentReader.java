/*
 * Decodes one segment record from a binary stream and uses the previous segment to resolve fields
 * stored as repeats or deltas. read takes a three-byte segment code and splits it into zip,
 * census, house-sides and point-count sub-codes. It then reads the remaining bytes in a fixed
 * order: compressed segment data, house sides, zip numbers, census data. Each decode helper
 * consumes exactly the bytes its sub-code calls for, so the helpers must run in that order for the
 * stream to stay aligned. Callers pass the segment returned by the previous call as prevSegment
 * and stop when read returns null.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.readers;

import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQCompressedSegment;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQSegmentInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.USA.dp.fast.DataUtilities;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a DBQ binary segment.
 */
public class DBQSegmentReader {
  /**
   * Sentinel code that ends a run of segments; read returns null on it without consuming any
   * further bytes.
   */
  private static final int LAST_SEGMENT_CODE = 0x00ffffff;

  /************************************************
   * Point count and suffix descriptors
   ***********************************************/
  private static final int P_TOTAL_POINT_SUBCODES = 55 * 7;

  /**
   * Suffix sub-codes 0 to 7 for decodeSuffix: six fixed left/right combinations, then two codes
   * that read the suffixes from one or two extra bytes.
   */
  private static final int BOTH_NULL = 0;
  private static final int LEFT_A_RIGHT_NULL = 1;
  private static final int LEFT_NULL_RIGHT_A = 2;
  private static final int BOTH_A = 3;
  private static final int LEFT_NULL_RIGHT_B = 4;
  private static final int LEFT_B_RIGHT_NULL = 5;
  private static final int ONE_BYTE_SUFFIX = 6;
  private static final int TWO_BYTE_SUFFIX = 7;

  /************************************************
   * Census block descriptors
   ***********************************************/
  private static final int P_SUFFIX_SUBCODES = 8;

  /**
   * Cur-prev sub-codes: 0 to 6 set the right block to the previous segment's right block plus a
   * delta of 0, ±1, ±2 or ±3, while 7 to 10 read a biased delta from one to four extra bytes.
   */
  private static final int R_BLOCK_EQUAL_PREV = 0;
  private static final int R_BLOCK_EQUAL_PREV_PLUS_1 = 1;
  private static final int R_BLOCK_EQUAL_PREV_MINUS_1 = 2;
  private static final int R_BLOCK_EQUAL_PREV_PLUS_2 = 3;
  private static final int R_BLOCK_EQUAL_PREV_MINUS_2 = 4;
  private static final int R_BLOCK_EQUAL_PREV_PLUS_3 = 5;
  private static final int R_BLOCK_EQUAL_PREV_MINUS_3 = 6;
  private static final int ONE_BYTE_CUR_PREV_BLOCK = 7;
  private static final int TWO_BYTE_CUR_PREV_BLOCK = 8;
  private static final int THREE_BYTE_CUR_PREV_BLOCK = 9;
  private static final int FOUR_BYTE_CUR_PREV_BLOCK = 10;
  private static final int P_CUR_PREV_BLOCK_SUBCODES = 11;

  /**
   * Left-right sub-codes: 0 to 7 derive the left block from this segment's own right block with a
   * fixed difference between -4 and +3, while 8 to 11 read a biased difference from one to four
   * extra bytes.
   */
  private static final int L_BLOCK_EQUAL_R = 0;
  private static final int L_BLOCK_EQUAL_R_MINUS_1 = 1;
  private static final int L_BLOCK_EQUAL_R_PLUS_1 = 2;
  private static final int L_BLOCK_EQUAL_R_MINUS_2 = 3;
  private static final int L_BLOCK_EQUAL_R_PLUS_2 = 4;
  private static final int L_BLOCK_EQUAL_R_MINUS_3 = 5;
  private static final int L_BLOCK_EQUAL_R_PLUS_3 = 6;
  private static final int L_BLOCK_EQUAL_R_MINUS_4 = 7;
  private static final int ONE_BYTE_LR_BLOCK = 8;
  private static final int TWO_BYTE_LR_BLOCK = 9;
  private static final int THREE_BYTE_LR_BLOCK = 10;
  private static final int FOUR_BYTE_LR_BLOCK = 11;
  private static final int P_LR_BLOCK_SUBCODES = 12;

  /**
   * FIPS sub-codes: 0 copies both indexes from the previous segment, and 1 reads them packed into
   * one byte.
   */
  private static final int COMMON_FIPS = 0;
  private static final int UNCOMMON_FIPS = 1;
  private static final int P_FIPS_SUBCODES = 2;

  /**
   * Combined census codes run from 0 to 11*12*2*8-1 = 2111, and the next value, 2112, marks a
   * segment with no census fields at all.
   */
  private static final int ENTIRE_BLOCK_NULL = P_CUR_PREV_BLOCK_SUBCODES
      * P_LR_BLOCK_SUBCODES * P_FIPS_SUBCODES * P_SUFFIX_SUBCODES;
  /**
   * Counts the extra no-census value as well, so the census field spans 2113 values.
   */
  private static final int P_TOTAL_BLOCK_SUBCODES = ENTIRE_BLOCK_NULL + 1;

  /************************************************
   * House Sides descriptors
   ***********************************************/
  private static final int P_HOUSE_SIDES_ODDS_LEFT = 0;
  private static final int P_HOUSE_SIDES_ODDS_RIGHT = 1;
  private static final int P_HOUSE_SIDES_MIXED = 2;
  private static final int P_HOUSE_SIDES_ALL = 3;
  /**
   * Four house-sides codes, of which only P_HOUSE_SIDES_ALL reads an extra byte.
   */
  private static final int P_HOUSE_SIDES_CODES = 4;

  /************************************************
   * Zip Text File Descriptors
   ***********************************************/
  private static final int ALL_THE_SAME = 0;
  private static final int SAME_CUR_PREV_1_BYTE_RIGHT = 1;
  private static final int SAME_L_R_1_BYTE_LEFT = 2;
  private static final int SAME_L_R_1_BYTE_LEFT_OFFSET = 3;
  private static final int USE_3_BYTES = 4;
  /**
   * Five zip codes; the zip field is the first one taken off the segment code.
   */
  private static final int P_ZIP_INDEX_CODES = 5;

  /**
   * Returns null at the end marker and otherwise a new segment. prevSegment is dereferenced
   * whenever a zip or census sub-code copies or offsets from it, so it may be null only when this
   * segment's codes use none of those cases; otherwise a NullPointerException results.
   */
  public static DBQSegmentInfo read(DataInput is, DBQSegmentInfo prevSegment)
      throws IOException {
    /************************************************
     * Read the segment code
     ***********************************************/
    int segmentCode = readSegmentCode(is);
    if (segmentCode == LAST_SEGMENT_CODE)
      return null;
    // decompose the segment code
    int subSegmentCode = segmentCode;
    // Sub-codes are peeled off in a fixed sequence (zip, census, house sides, then points), and
    // each strip removes the field just extracted before the next one is taken, so the order and
    // the counts here must stay as they are.
    int zipCode = DataUtilities.extractSubCode(subSegmentCode,
        P_ZIP_INDEX_CODES);
    subSegmentCode = DataUtilities.stripSubCode(subSegmentCode,
        P_ZIP_INDEX_CODES);
    int censusCode = DataUtilities.extractSubCode(subSegmentCode,
        P_TOTAL_BLOCK_SUBCODES);
    subSegmentCode = DataUtilities.stripSubCode(subSegmentCode,
        P_TOTAL_BLOCK_SUBCODES);
    int houseSidesCode = DataUtilities.extractSubCode(subSegmentCode,
        P_HOUSE_SIDES_CODES);
    subSegmentCode = DataUtilities.stripSubCode(subSegmentCode,
        P_HOUSE_SIDES_CODES);
    int ptsCode = DataUtilities.extractSubCode(subSegmentCode,
        P_TOTAL_POINT_SUBCODES);
    // fill segment object
    DBQSegmentInfo curSegment = new DBQSegmentInfo();
    // The point sub-code is handed to the compressed segment, whose read consumes its bytes before
    // any house-sides, zip or census bytes.
    DBQCompressedSegment compressedSegment = new DBQCompressedSegment(ptsCode);
    compressedSegment.read(is);
    curSegment.setCompressedSegment(compressedSegment);
    // These calls run in stream order: each helper may consume bytes, so house sides must come
    // before zip, and zip before census.
    curSegment.setHouseSides(decodeHouseSides(houseSidesCode, is));
    decodePostalCodes(zipCode, curSegment, prevSegment, is);
    decodeCensusInfo(censusCode, curSegment, prevSegment, is);
    return curSegment;
  }

  /************************************************
   * SEGMENT CODE
   ***********************************************/
  private static int readSegmentCode(DataInput is) throws IOException {
    // The segment code is a three-byte value read through DataUtilities, the same reader used
    // below for three-byte zip values and block deltas.
    return DataUtilities.readThreeByteValue(is, false);
  }

  /************************************************
   * HOUSE SIDES CODE
   ***********************************************/
  private static int decodeHouseSides(int houseSidesCode, DataInput is)
      throws IOException {
    // The first three codes map to the fixed values 0, 1 and 4 without touching the stream. Only
    // P_HOUSE_SIDES_ALL reads a byte, giving 0 to 255, and any other code throws
    // IllegalArgumentException.
    switch (houseSidesCode) {
    case P_HOUSE_SIDES_ODDS_LEFT:
      return 0;
    case P_HOUSE_SIDES_ODDS_RIGHT:
      return 1;
    case P_HOUSE_SIDES_MIXED:
      return 4;
    case P_HOUSE_SIDES_ALL:
      return is.readUnsignedByte();
    default:
      throw new IllegalArgumentException();
    }
  }

  /************************************************
   * ZIP CODE
   ***********************************************/
  private static void decodePostalCodes(int zipCode, DBQSegmentInfo curSegment,
      DBQSegmentInfo prevSegment, DataInput is) throws IOException {
    // Sets the left and right zip numbers while consuming zero, one or three bytes depending on
    // the code; both copy cases require a non-null prevSegment.
    switch (zipCode) {
    case ALL_THE_SAME:
      curSegment.setLeftZipNumber(prevSegment.getLeftZipNumber());
      curSegment.setRightZipNumber(prevSegment.getRightZipNumber());
      break;
    case SAME_CUR_PREV_1_BYTE_RIGHT:
      curSegment.setLeftZipNumber(prevSegment.getLeftZipNumber());
      // The left number carries over and only the right number is read, which limits it to 0 to
      // 255.
      curSegment.setRightZipNumber(is.readUnsignedByte());
      break;
    case SAME_L_R_1_BYTE_LEFT:
      curSegment.setLeftZipNumber(is.readUnsignedByte());
      curSegment.setRightZipNumber(curSegment.getLeftZipNumber());
      break;
    case SAME_L_R_1_BYTE_LEFT_OFFSET:
      // Like the previous case but shifted by 256, so one byte reaches numbers 256 to 511 on both
      // sides; for example, byte 10 gives 266.
      curSegment.setLeftZipNumber(is.readUnsignedByte() + 256);
      curSegment.setRightZipNumber(curSegment.getLeftZipNumber());
      break;
    case USE_3_BYTES:
      int rawZip = DataUtilities.readThreeByteValue(is, false);
      // The bits above the low twelve give the left number and the low twelve bits give the right;
      // for example, 0x123456 yields left 0x123 (291) and right 0x456 (1110).
      curSegment.setLeftZipNumber(rawZip >> 12);
      curSegment.setRightZipNumber(rawZip & 0x00000fff);
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  /************************************************
   * CENSUS INFORMATION
   ***********************************************/
  private static void decodeCensusInfo(int censusCode,
      DBQSegmentInfo curSegment, DBQSegmentInfo prevSegment, DataInput is)
      throws IOException {
    // A census code equal to ENTIRE_BLOCK_NULL reads no bytes and leaves the FIPS, block and
    // suffix fields of curSegment unset.
    int subSegmentCode = censusCode;

    // no census info?
    if (subSegmentCode == ENTIRE_BLOCK_NULL)
      return;

    // decompose code
    int suffixCode = DataUtilities.extractSubCode(subSegmentCode,
        P_SUFFIX_SUBCODES);
    subSegmentCode = DataUtilities.stripSubCode(subSegmentCode,
        P_SUFFIX_SUBCODES);
    int LRBlockCode = DataUtilities.extractSubCode(subSegmentCode,
        P_LR_BLOCK_SUBCODES);
    subSegmentCode = DataUtilities.stripSubCode(subSegmentCode,
        P_LR_BLOCK_SUBCODES);
    int curPrevBlockCode = DataUtilities.extractSubCode(subSegmentCode,
        P_CUR_PREV_BLOCK_SUBCODES);
    subSegmentCode = DataUtilities.stripSubCode(subSegmentCode,
        P_CUR_PREV_BLOCK_SUBCODES);
    // Fields are taken off the census code starting with the suffix but decoded from the stream
    // starting with FIPS. decodeLeftRightBlock must follow decodeCurrentPrevBlock because it reads
    // the right block that call sets.
    int fipsCode = DataUtilities.extractSubCode(subSegmentCode,
        P_FIPS_SUBCODES);

    // decode fips code
    decodeFIPS(fipsCode, curSegment, prevSegment, is);
    // decode current - previous block range
    decodeCurrentPrevBlock(curPrevBlockCode, curSegment, prevSegment, is);
    // decode left - right block range
    decodeLeftRightBlock(LRBlockCode, curSegment, is);
    // decode suffix
    decodeSuffix(suffixCode, curSegment, is);
  }

  /************************************************
   * census FIPS code
   ***********************************************/
  private static void decodeFIPS(int fipsCode, DBQSegmentInfo curSegment,
      DBQSegmentInfo prevSegment, DataInput is) throws IOException {
    // Code 0 copies both indexes from prevSegment. Code 1 reads one byte whose high nibble is the
    // left index and low nibble the right, each 0 to 15, so 0x35 gives left 3 and right 5.
    switch (fipsCode) {
    case COMMON_FIPS:
      curSegment.setLeftFIPSIndex(prevSegment.getLeftFIPSIndex());
      curSegment.setRightFIPSIndex(prevSegment.getRightFIPSIndex());
      break;
    case UNCOMMON_FIPS:
      int combined = is.readUnsignedByte();
      curSegment.setLeftFIPSIndex(combined >> 4);
      curSegment.setRightFIPSIndex(combined & 0x0f);
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  /************************************************
   * cur-prev Block
   ***********************************************/
  private static void decodeCurrentPrevBlock(int code,
      DBQSegmentInfo curSegment, DBQSegmentInfo prevSegment, DataInput is)
      throws IOException {
    // Every case offsets from prevSegment's right block, so prevSegment must be non-null whenever
    // census data is present.
    switch (code) {
    case R_BLOCK_EQUAL_PREV:
      curSegment.setRightBlock(prevSegment.getRightBlock());
      break;
    case R_BLOCK_EQUAL_PREV_PLUS_1:
      curSegment.setRightBlock(prevSegment.getRightBlock() + 1);
      break;
    case R_BLOCK_EQUAL_PREV_MINUS_1:
      curSegment.setRightBlock(prevSegment.getRightBlock() - 1);
      break;
    case R_BLOCK_EQUAL_PREV_PLUS_2:
      curSegment.setRightBlock(prevSegment.getRightBlock() + 2);
      break;
    case R_BLOCK_EQUAL_PREV_MINUS_2:
      curSegment.setRightBlock(prevSegment.getRightBlock() - 2);
      break;
    case R_BLOCK_EQUAL_PREV_PLUS_3:
      curSegment.setRightBlock(prevSegment.getRightBlock() + 3);
      break;
    case R_BLOCK_EQUAL_PREV_MINUS_3:
      curSegment.setRightBlock(prevSegment.getRightBlock() - 3);
      break;
    case ONE_BYTE_CUR_PREV_BLOCK:
      // Subtracting Byte.MAX_VALUE + 1 = 128 turns the unsigned byte into a delta of -128 to 127;
      // byte 130 adds 2 and byte 120 subtracts 8.
      curSegment.setRightBlock(prevSegment.getRightBlock()
          + (is.readUnsignedByte() - Byte.MAX_VALUE - 1));
      break;
    case TWO_BYTE_CUR_PREV_BLOCK:
      // Same bias idea using 32768 for two bytes, giving deltas from -32768 to 32767.
      curSegment.setRightBlock(prevSegment.getRightBlock()
          + (is.readUnsignedShort() - Short.MAX_VALUE - 1));
      break;
    case THREE_BYTE_CUR_PREV_BLOCK:
      // Three-byte delta biased by 0x800000, so 0x800005 adds 5.
      curSegment.setRightBlock(prevSegment.getRightBlock()
          + (DataUtilities.readThreeByteValue(is, false) - 0x800000));
      break;
    case FOUR_BYTE_CUR_PREV_BLOCK:
      // Casts the stream to DBQLittleEndianRandomAccessFile to read an unsigned four-byte value,
      // so this case throws ClassCastException for any other DataInput; the sum is narrowed to
      // int.
      curSegment.setRightBlock((int)(prevSegment.getRightBlock()
          + ((DBQLittleEndianRandomAccessFile) is).readUnsignedInt()  - 0x80000000));
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  /************************************************
   * left-right Block
   ***********************************************/
  private static void decodeLeftRightBlock(int code,
      DBQSegmentInfo curSegment, DataInput is) throws IOException {
    // The left block is derived from the right block that decodeCurrentPrevBlock just set, and the
    // stored difference is subtracted, the reverse sign of the cur-prev deltas.
    switch (code) {
    case L_BLOCK_EQUAL_R:
      curSegment.setLeftBlock(curSegment.getRightBlock());
      break;
    case L_BLOCK_EQUAL_R_MINUS_1:
      curSegment.setLeftBlock(curSegment.getRightBlock() - 1);
      break;
    case L_BLOCK_EQUAL_R_PLUS_1:
      curSegment.setLeftBlock(curSegment.getRightBlock() + 1);
      break;
    case L_BLOCK_EQUAL_R_MINUS_2:
      curSegment.setLeftBlock(curSegment.getRightBlock() - 2);
      break;
    case L_BLOCK_EQUAL_R_PLUS_2:
      curSegment.setLeftBlock(curSegment.getRightBlock() + 2);
      break;
    case L_BLOCK_EQUAL_R_MINUS_3:
      curSegment.setLeftBlock(curSegment.getRightBlock() - 3);
      break;
    case L_BLOCK_EQUAL_R_PLUS_3:
      curSegment.setLeftBlock(curSegment.getRightBlock() + 3);
      break;
    case L_BLOCK_EQUAL_R_MINUS_4:
      curSegment.setLeftBlock(curSegment.getRightBlock() - 4);
      break;
    case ONE_BYTE_LR_BLOCK:
      // the byte is read unsigned
      int result = is.readUnsignedByte();
      // After the 128 bias, byte 126 gives -2 and so left = right + 2, while byte 131 gives 3 and
      // so left = right - 3.
      curSegment.setLeftBlock(curSegment.getRightBlock()
          - (result - Byte.MAX_VALUE - 1));
      break;
    case TWO_BYTE_LR_BLOCK:
      // the short is read unsigned
      int result1 = is.readUnsignedShort();
      // Two-byte form with a bias of 32768, mapping values to differences from -32768 to 32767
      // that are subtracted from the right block.
      curSegment.setLeftBlock(curSegment.getRightBlock()
          - (result1 - Short.MAX_VALUE - 1));
      break;
    case THREE_BYTE_LR_BLOCK:
      result = DataUtilities.readThreeByteValue(is, false);
      // Three-byte form with a bias of 0x800000; for example, 0x800004 gives left = right - 4.
      curSegment.setLeftBlock(curSegment.getRightBlock()
          - (result - 0x800000));
      break;
    case FOUR_BYTE_LR_BLOCK:
      int result2 = is.readInt();
      curSegment.setLeftBlock(curSegment.getRightBlock()
          - (result2 - Integer.MAX_VALUE - 1));
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  /************************************************
   * suffix
   ***********************************************/
  private static void decodeSuffix(int code, DBQSegmentInfo curSegment,
      DataInput is) throws IOException {
    // Codes 0 to 5 set fixed 'A' or 'B' suffixes without reading and leave the other side unset,
    // while codes 6 and 7 read one or two bytes.
    switch (code) {
    case BOTH_NULL:
      break;
    case LEFT_A_RIGHT_NULL:
      curSegment.setLeftSuffix('A');
      break;
    case LEFT_NULL_RIGHT_A:
      curSegment.setRightSuffix('A');
      break;
    case BOTH_A:
      curSegment.setLeftSuffix('A');
      curSegment.setRightSuffix('A');
      break;
    case LEFT_NULL_RIGHT_B:
      curSegment.setRightSuffix('B');
      break;
    case LEFT_B_RIGHT_NULL:
      curSegment.setLeftSuffix('B');
      break;
    case ONE_BYTE_SUFFIX:
      // a single byte holds two suffix chars as hex digits
      // extract the hex digits and add to/offset from 'A' or null
      // the suffix array is 0 offset
      int combined = is.readUnsignedByte();
      // For example, 0x20 gives left 'B' and no right suffix, and 0x13 gives left 'A' and right
      // 'C'.
      int value = (combined & 0xf0) >> 4;
      if (value != 0)
        curSegment.setLeftSuffix((char) ('A' + value - 1));
      value = combined & 0x0f;
      if (value != 0)
        curSegment.setRightSuffix((char) ('A' + value - 1));
      break;
    case TWO_BYTE_SUFFIX: {
      // Each byte is taken directly as a character code, left first, so suffixes beyond the nibble
      // range can be stored.
      curSegment.setLeftSuffix((char) is.readUnsignedByte());
      curSegment.setRightSuffix((char) is.readUnsignedByte());
      break;
    }
    default:
      throw new IllegalArgumentException();
    }
  }
}
