/*
 * Decodes one street segment record from a DataInput into a SegmentInfo. read takes a three-byte
 * header, splits it into sub-codes for ranges and points, house numbering, suffix, both blocks,
 * FIPS and postal codes, then reads the variable-length fields in a fixed order: postal codes,
 * FIPS codes, right block, left block, suffixes and finally the points. Many encodings read no
 * bytes and repeat or offset values from metadata.getLastSegmentInfo(), which read does not
 * update, so results depend on the caller keeping that segment current. An unknown mask throws
 * IllegalArgumentException.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.dp.binary.USA_CompressedSegment;

import java.io.DataInput;
import java.io.IOException;

public class SegmentReader {
  public static SegmentInfo read(DataInput dataInput, StreetDataStatObject metadata) throws IOException {
    final SegmentInfo segmentInfo = new SegmentInfo();
    final int packA = DataUtilities.readThreeByteValue(dataInput, false);

    // Each field is taken off the header with extractSubCode, then removed with stripSubCode using
    // the same count, so the counts 3, 5, 8, 11, 11, 2, 5 and their order define the header layout
    // and must match how it was written.
    final int rangesAndPointsCode = DataUtilities.extractSubCode(packA, 3);

    int remainingBits = DataUtilities.stripSubCode(packA, 3);

    final int houseNumberingCode = DataUtilities.extractSubCode(remainingBits, 5);
    final HouseNumberEncoding houseNumberEncoding = HouseNumberEncoding.getEncoding((byte) houseNumberingCode);

    remainingBits = DataUtilities.stripSubCode(remainingBits, 5);

    final int suffixCode = DataUtilities.extractSubCode(remainingBits, 8);

    remainingBits = DataUtilities.stripSubCode(remainingBits, 8);

    final int leftBlockCode = DataUtilities.extractSubCode(remainingBits, 11);

    remainingBits = DataUtilities.stripSubCode(remainingBits, 11);

    final int rightBlockCode = DataUtilities.extractSubCode(remainingBits, 11);

    remainingBits = DataUtilities.stripSubCode(remainingBits, 11);

    final int fipsCode = DataUtilities.extractSubCode(remainingBits, 2);
    // The postal sub-code is the last field, taken after the FIPS one is stripped inline.
    final int postalCode = DataUtilities.extractSubCode(DataUtilities.stripSubCode(remainingBits, 2), 5);

    segmentInfo.setHouseSides(houseNumberEncoding.getMask());

    // handle postal codes:
    final PostalEncoding postalEncoding = PostalEncoding.getEncoding((byte) postalCode);
    // Only the previous segment's left postal offset is passed in, so encodings that reuse an old
    // value reuse that left offset.
    final PostalCodes postalCodes = readPostalCodes(postalEncoding, dataInput, metadata.getLastSegmentInfo().getLeftPostalOffset());
    segmentInfo.setLeftPostalOffset(postalCodes.getLeftCode());
    segmentInfo.setRightPostalOffset(postalCodes.getRightCode());

    // read FIPS codes
    final FipsEncoding fipsEncoding = FipsEncoding.getEncoding((byte) fipsCode);
    final FIPSCodes fipsCodes = readFIPSCodes(fipsEncoding, dataInput, metadata.getLastSegmentInfo().getLeftFIPSIndex(), metadata.getLastSegmentInfo().getRightFIPSIndex());
    segmentInfo.setLeftFIPSIndex(fipsCodes.getLeftCode());
    segmentInfo.setRightFIPSIndex(fipsCodes.getRightCode());

    // read the block values
    segmentInfo.setRightBlock(readBlock(BlockEncoding.getEncoding((byte) rightBlockCode), dataInput, metadata.getLastSegmentInfo().getRightBlock()));

    // The right block (line above) is a delta from the previous segment's right block, but the
    // left block is a delta from this segment's right block, so the right one must be decoded
    // first.
    segmentInfo.setLeftBlock(readBlock(BlockEncoding.getEncoding((byte) leftBlockCode), dataInput, segmentInfo.getRightBlock()));

    // and finally read the suffixes
    final SuffixCodes suffixCodes = readSuffix(SuffixEncoding.getEncoding((byte) suffixCode), dataInput);

    segmentInfo.setLeftSuffix(suffixCodes.getLeftCode());
    segmentInfo.setRightSuffix(suffixCodes.getRightCode());

    // now handle the points and ranges:
    decodeSegmentRangesAndPoints(rangesAndPointsCode, segmentInfo, metadata, dataInput);

    // return the results:
    return segmentInfo;
  }

  /**
   * Code 3 and any other unlisted value throw IllegalArgumentException. Ranges consume no bytes
   * here, so only POINTS and RANGES_AND_POINTS advance the stream.
   */
  private static void decodeSegmentRangesAndPoints(int rangesAndPointsCode, SegmentInfo segmentInfo, StreetDataStatObject metadata, DataInput dataInput) throws IOException {
    boolean readPoints = false;

    switch (rangesAndPointsCode) {
      case SegmentInfo.RANGES_AND_POINTS:
        segmentInfo.setHasRanges(true);
        readPoints = true;
        break;
      case SegmentInfo.RANGES:
        segmentInfo.setHasRanges(true);
        break;
      case SegmentInfo.POINTS:
        readPoints = true;
        break;
      case SegmentInfo.RANGES_AND_POINTS_CODES:
      default:
        throw new IllegalArgumentException();
    }

    if (readPoints) {
      readPoints(segmentInfo, metadata, dataInput);
    }
  }

  /**
   * The point data is read first, then given the x and y powers of ten and factors from the file
   * metadata before it is stored on the segment.
   */
  private static void readPoints(SegmentInfo segmentInfo, StreetDataStatObject metadata, DataInput dataInput) throws IOException {
    final USA_CompressedSegment usa_compressedSegment = new USA_CompressedSegment();
    usa_compressedSegment.read(dataInput);
    usa_compressedSegment.setPow10(metadata.getMetadata().getXPow10(),
                                   metadata.getMetadata().getYPow10(),
                                   metadata.getMetadata().getXFactor(),
                                   metadata.getMetadata().getYFactor());
    segmentInfo.setCompressedSegment(usa_compressedSegment);
  }


  /**
   * Decodes left and right postal offsets from zero, one or three bytes depending on the mask.
   */
  public static PostalCodes readPostalCodes(PostalEncoding postalEncoding, DataInput dataInput, int lastLeftPostalCode) throws IOException {
    final int retLeftPostalCode;
    final int retRightPostalCode;

    switch (postalEncoding.getMask()) {
      case 0:
        // Mask 0 reads nothing: both sides repeat the previous left offset.
        retLeftPostalCode = lastLeftPostalCode;
        retRightPostalCode = retLeftPostalCode;
        break;
      case 1:
        retLeftPostalCode = lastLeftPostalCode;
        retRightPostalCode = dataInput.readUnsignedByte();
        break;
      case 2:
        retLeftPostalCode = dataInput.readUnsignedByte();
        retRightPostalCode = retLeftPostalCode;
        break;
      case 3:
        // Mask 3 sets bit 8, so a byte of 5 yields 261; this covers offsets 256 to 511, which one
        // unsigned byte cannot hold.
        retLeftPostalCode = dataInput.readUnsignedByte() | 0x100;
        retRightPostalCode = retLeftPostalCode;
        break;
      case 4:
        // Mask 4 packs both offsets into three bytes, the right one taken first with count 4096.
        final int bytes3 = DataUtilities.readThreeByteValue(dataInput, false);
        retRightPostalCode = DataUtilities.extractSubCode(bytes3, 4096);
        retLeftPostalCode = DataUtilities.extractSubCode(DataUtilities.stripSubCode(bytes3, 4096), 4096);
        break;
      default:
        throw new IllegalArgumentException();
    }

    return new PostalCodes(retLeftPostalCode, retRightPostalCode);
  }


  /**
   * Mask 0 repeats both previous FIPS indexes without reading; mask 1 reads one byte holding both,
   * the right one taken first with count 16.
   */
  public static FIPSCodes readFIPSCodes(FipsEncoding fipsEncoding, DataInput dataInput, int lastLeftFips, int lastRightFips) throws IOException {
    final int retRightFips;
    final int retLeftFips;

    switch (fipsEncoding.getMask()) {
      case 0:
        retLeftFips = lastLeftFips;
        retRightFips = lastRightFips;
        break;
      case 1:
        final int packFips = dataInput.readUnsignedByte();
        retRightFips = DataUtilities.extractSubCode(packFips, 16);
        retLeftFips = DataUtilities.extractSubCode(DataUtilities.stripSubCode(packFips, 16), 16);
        break;
      default:
        throw new IllegalArgumentException();
    }

    return new FIPSCodes(retLeftFips, retRightFips);
  }

  /**
   * Masks 0 to 6 apply a fixed delta of 0, +1, -1, +2, -2, +3 or -3 to lastBlock without reading;
   * masks 7 to 10 read a signed delta of one, two, three or four bytes. For example, lastBlock 100
   * with mask 4 gives 98, and mask 7 with byte 0xFF reads -1 and gives 99.
   */
  public static int readBlock(BlockEncoding blockEncoding, DataInput dataInput, int lastBlock) throws IOException {
    int retBlockValue;

    switch (blockEncoding.getMask()) {
      case 0:
        retBlockValue = lastBlock;
        break;
      case 1:
        retBlockValue = lastBlock + 1;
        break;
      case 2:
        retBlockValue = lastBlock - 1;
        break;
      case 3:
        retBlockValue = lastBlock + 2;
        break;
      case 4:
        retBlockValue = lastBlock - 2;
        break;
      case 5:
        retBlockValue = lastBlock + 3;
        break;
      case 6:
        retBlockValue = lastBlock - 3;
        break;
      case 7:
        retBlockValue = lastBlock + dataInput.readByte();
        break;
      case 8:
        retBlockValue = lastBlock + dataInput.readShort();
        break;
      case 9:
        retBlockValue = lastBlock + DataUtilities.readThreeByteValue(dataInput, true);
        break;
      case 10:
        retBlockValue = lastBlock + dataInput.readInt();
        break;
      default:
        throw new IllegalArgumentException();
    }

    return retBlockValue;
  }

  /**
   * Decodes two suffix characters, with 0 meaning no suffix; masks 0 to 5 cover fixed combinations
   * of 'A' and 'B' without reading, mask 6 reads one byte and mask 7 reads two.
   */
  public static SuffixCodes readSuffix(SuffixEncoding suffixEncoding, DataInput dataInput) throws IOException {
    char retLeftSuffix;
    char retRightSuffix;

    switch (suffixEncoding.getMask()) {
      case 0:
        retLeftSuffix = 0;
        retRightSuffix = 0;
        break;
      case 1:
        retLeftSuffix = 'A';
        retRightSuffix = 0;
        break;
      case 2:
        retLeftSuffix = 0;
        retRightSuffix = 'A';
        break;
      case 3:
        retLeftSuffix = 'A';
        retRightSuffix = 'A';
        break;
      case 4:
        retLeftSuffix = 0;
        retRightSuffix = 'B';
        break;
      case 5:
        retLeftSuffix = 'B';
        retRightSuffix = 0;
        break;
      case 6:
        final int suffixRls = dataInput.readUnsignedByte();
        retRightSuffix = (char) DataUtilities.extractSubCode(suffixRls, 16);
        retLeftSuffix = (char) DataUtilities.extractSubCode(DataUtilities.stripSubCode(suffixRls, 16), 16);
        // A packed value v other than 0 maps to 'A' + v - 1, so 1 gives 'A' and 3 gives 'C'; 0
        // stays as no suffix.
        if (retLeftSuffix != 0) {
          retLeftSuffix = (char) ('A' + retLeftSuffix - 1);
        }
        if (retRightSuffix != 0) {
          retRightSuffix = (char) ('A' + retRightSuffix - 1);
        }
        break;
      case 7:
        // Each side is one byte from readByte cast straight to char, left first.
        retLeftSuffix = (char) dataInput.readByte();
        retRightSuffix = (char) dataInput.readByte();
        break;
      default:
        throw new IllegalArgumentException();
    }

    return new SuffixCodes(retLeftSuffix, retRightSuffix);
  }


  /**
   * Holds the offset pair returned by readPostalCodes; the private constructor means only
   * SegmentReader creates it.
   */
  public static class PostalCodes {
    private final int m_leftCode;
    private final int m_rightCode;

    private PostalCodes(int leftCode, int rightCode) {
      m_leftCode = leftCode;
      m_rightCode = rightCode;
    }

    public int getLeftCode() {
      return m_leftCode;
    }

    public int getRightCode() {
      return m_rightCode;
    }
  }

  public static class FIPSCodes {
    private final int m_leftCode;
    private final int m_rightCode;

    private FIPSCodes(int leftCode, int rightCode) {
      m_leftCode = leftCode;
      m_rightCode = rightCode;
    }

    public int getLeftCode() {
      return m_leftCode;
    }

    public int getRightCode() {
      return m_rightCode;
    }
  }

  public static class SuffixCodes {
    private final char m_leftCode;
    private final char m_rightCode;

    private SuffixCodes(char leftCode, char rightCode) {
      m_leftCode = leftCode;
      m_rightCode = rightCode;
    }

    public char getLeftCode() {
      return m_leftCode;
    }

    public char getRightCode() {
      return m_rightCode;
    }
  }
}
