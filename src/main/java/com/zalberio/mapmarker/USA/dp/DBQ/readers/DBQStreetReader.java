/*
 * Decodes one street record from a byte stream into a USA_StreetCandidateAddress. read takes a
 * one-byte street code, optionally preceded by a compressed original name and a second code, and
 * splits it into direction, type and name sub-codes. It then reads the name, the pre and post
 * thoroughfare types and the directionals, in that stream order. Common values are built in, while
 * others come from compressed strings or from FrequentDataFileStrings tables addressed by one-byte
 * indexes.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.readers;

import com.zalberio.mapmarker.USA.USA_StreetCandidateAddress;
import com.zalberio.mapmarker.USA.dp.DBQ.DBQCompressedStringReader;
import com.zalberio.mapmarker.USA.dp.fast.DataUtilities;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a DBQ street record from a byte stream into a
 * USA_StreetCandidateAddress.
 */
public class DBQStreetReader {
  /************************************************
   * Hardcoded values
   ***********************************************/
  private static final int LAST_STREET_CODE = 0x000000ff;

  /************************************************
   * Street info descriptors
   ***********************************************/
  private static final int S_NAME_INDEX = 0;
  private static final int S_NAME_STRING = 1;
  // all name sub codes must be last!
  private static final int S_NAME_SUB_CODES = S_NAME_STRING + 1;
  /**
   * Type values used inside STREET_TYPE_DESCRIPTORS: 1 to 11 map to built-in abbreviations in
   * decodeType, and S_TYPE_INDEX reads a byte index into frequent string table 3.
   */
  private static final int S_TYPE_NONE = 0;
  private static final int S_TYPE_AVE = 1;
  private static final int S_TYPE_DR = 2;
  private static final int S_TYPE_RD = 3;
  private static final int S_TYPE_ST = 4;
  private static final int S_TYPE_LN = 5;
  private static final int S_TYPE_CT = 6;
  private static final int S_TYPE_BLVD = 7;
  private static final int S_TYPE_PL = 8;
  private static final int S_TYPE_CIR = 9;
  private static final int S_TYPE_WAY = 10;
  private static final int S_TYPE_TRL = 11;
  // all type sub code(s) must be last!
  private static final int S_TYPE_INDEX = 12;
  /**
   * Indexed by the type sub-code, so its 15 entries define the range of the type field. Entries 0
   * to 11 give an absent or built-in post type, 12 reads a post type index, 13 reads a pre type
   * index, and 14 reads both, pre first.
   */
  private static final StreetTypesDescriptor[] STREET_TYPE_DESCRIPTORS = {
      // pre post
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_NONE),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_AVE),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_DR),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_RD),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_ST),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_LN),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_CT),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_BLVD),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_PL),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_CIR),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_WAY),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_TRL),
      new StreetTypesDescriptor(S_TYPE_NONE, S_TYPE_INDEX),
      new StreetTypesDescriptor(S_TYPE_INDEX, S_TYPE_NONE),
      new StreetTypesDescriptor(S_TYPE_INDEX, S_TYPE_INDEX) };
  private static final int S_TYPE_SUB_CODES = STREET_TYPE_DESCRIPTORS.length;
  /**
   * Direction sub-codes: 1 to 6 each set one built-in directional, and S_DIR_INDEX reads a byte
   * that packs both.
   */
  private static final int S_DIR_NONE = 0;
  private static final int PREDIR_N = 1;
  private static final int PREDIR_S = 2;
  private static final int PREDIR_E = 3;
  private static final int PREDIR_W = 4;
  private static final int POSTDIR_N = 5;
  private static final int POSTDIR_S = 6;
  private static final int S_DIR_INDEX = 7;
  // must be last sub code
  private static final int S_DIR_SUB_CODES = S_DIR_INDEX + 1;
  /**
   * 15 type sub-codes times 8 direction times 2 name, plus one, gives 241, the street code that
   * flags an original name ahead of the real code.
   */
  private static final int S_NAME_ORIGINAL = (S_TYPE_SUB_CODES * S_DIR_SUB_CODES * S_NAME_SUB_CODES)
      + 1;

  /************************************************
   * Desirable street description sizes
   ***********************************************/
  private static final int STREET_NAME_LEN = 50;

  /**
   * Returns null at LAST_STREET_CODE (255) and otherwise builds a new address; freqStrings must be
   * non-null whenever a sub-code asks for a table lookup.
   */
  public static USA_StreetCandidateAddress read(DataInput is,
      FrequentDataFileStrings freqStrings) throws IOException {
    int streetCode;
    /************************************************
     * Read the street code
     ***********************************************/
    streetCode = readStreetCode(is);
    if (streetCode == LAST_STREET_CODE)
      return null;
    // decompose the street code
    USA_StreetCandidateAddress curStreet = new USA_StreetCandidateAddress();
    // The original name bytes follow the marker directly, and then a second street code describes
    // the rest of the record.
    if (streetCode == S_NAME_ORIGINAL) {
      curStreet.setOriginalStreetName(DBQCompressedStringReader.read(is,
          STREET_NAME_LEN));
      // fetch the street code now the original name has been extracted
      streetCode = readStreetCode(is);
    }
    int subSegmentCode = streetCode;
    // Sub-codes are taken off in the order direction, type, name, but the stream is read name
    // first, then types, then directions.
    int dirCode = DataUtilities.extractSubCode(subSegmentCode, S_DIR_SUB_CODES);
    subSegmentCode = DataUtilities.stripSubCode(subSegmentCode,
        S_DIR_SUB_CODES);
    int typeCode = DataUtilities
        .extractSubCode(subSegmentCode, S_TYPE_SUB_CODES);
    subSegmentCode = DataUtilities
        .stripSubCode(subSegmentCode, S_TYPE_SUB_CODES);
    int nameCode = DataUtilities
        .extractSubCode(subSegmentCode, S_NAME_SUB_CODES);
    curStreet.setMainAddress(decodeName(nameCode, is, freqStrings));
    // decode the type code
    decodeTypes(typeCode, curStreet, freqStrings, is);
    // decode the dir code
    decodeDirs(dirCode, curStreet, freqStrings, is);
    return curStreet;
  }

  /************************************************
   * STREET CODE
   ***********************************************/
  private static int readStreetCode(DataInput is) throws IOException {
    // A single unsigned byte, so street codes run from 0 to 255.
    return is.readUnsignedByte();
  }

  /************************************************
   * NAME
   ***********************************************/
  private static String decodeName(int nameCode, DataInput is,
      FrequentDataFileStrings freqStrings) throws IOException {
    // An indexed name costs one byte looked up in table 0; otherwise the name is read as a
    // compressed string with STREET_NAME_LEN passed as its length.
    switch (nameCode) {
    case S_NAME_INDEX:
      // frequent string table 0 holds street names
      return freqStrings.getFrequentString(0, (is.readUnsignedByte()));
    case S_NAME_STRING:
      return DBQCompressedStringReader.read(is, STREET_NAME_LEN);
    default:
      throw new IllegalArgumentException();
    }
  }

  /************************************************
   * TYPES
   ***********************************************/
  private static void decodeTypes(int typeCode, Address curStreet,
      FrequentDataFileStrings freqStrings, DataInput is) throws IOException {
    // The pre type is decoded before the post type, which matters for descriptor 14, where both
    // read an index byte in that order. A type sub-code outside 0 to 14 throws
    // ArrayIndexOutOfBoundsException.
    curStreet.setPreThoroughfareType(decodeType(STREET_TYPE_DESCRIPTORS[typeCode]
        .getPreType(), freqStrings, is));
    curStreet
        .setPostThoroughfareType(decodeType(
            STREET_TYPE_DESCRIPTORS[typeCode].getPostType(), freqStrings,
            is));
  }

  private static String decodeType(int typeCode,
      FrequentDataFileStrings freqStrings, DataInput is) throws IOException {
    // S_TYPE_NONE yields null and leaves that type absent; only S_TYPE_INDEX consumes a byte.
    switch (typeCode) {
    case S_TYPE_NONE:
      return null;
    case S_TYPE_AVE:
      return "AVE";
    case S_TYPE_DR:
      return "DR";
    case S_TYPE_RD:
      return "RD";
    case S_TYPE_ST:
      return "ST";
    case S_TYPE_LN:
      return "LN";
    case S_TYPE_CT:
      return "CT";
    case S_TYPE_BLVD:
      return "BLVD";
    case S_TYPE_PL:
      return "PL";
    case S_TYPE_CIR:
      return "CIR";
    case S_TYPE_WAY:
      return "WAY";
    case S_TYPE_TRL:
      return "TRL";
    case S_TYPE_INDEX:
      // frequent string table 3 holds street types
      return freqStrings.getFrequentString(3, (is.readUnsignedByte()));
    default:
      throw new IllegalArgumentException();
    }
  }

  /************************************************
   * DIRECTIONS
   ***********************************************/
  private static void decodeDirs(int dirCode, Address curStreet,
      FrequentDataFileStrings freqStrings, DataInput is) throws IOException {
    // Codes 1 to 6 set one directional without reading, and the other side is left untouched.
    switch (dirCode) {
    case S_DIR_NONE:
      return;
    case PREDIR_N:
      curStreet.setPreDirectional("N");
      return;
    case PREDIR_S:
      curStreet.setPreDirectional("S");
      return;
    case PREDIR_E:
      curStreet.setPreDirectional("E");
      return;
    case PREDIR_W:
      curStreet.setPreDirectional("W");
      return;
    case POSTDIR_N:
      curStreet.setPostDirectional("N");
      return;
    case POSTDIR_S:
      curStreet.setPostDirectional("S");
      return;
    case S_DIR_INDEX:
      // frequent string table 2 holds directionals
      int combined = is.readUnsignedByte();
      // The high nibble indexes the pre directional and the low nibble the post, so 0x31 looks up
      // entries 3 and 1; a zero nibble is still looked up rather than skipped.
      curStreet.setPreDirectional(freqStrings.getFrequentString(
          2, combined >> 4));
      curStreet.setPostDirectional(freqStrings.getFrequentString(
          2, (combined & 0x0f)));
      return;
    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * Holds the pre and post type values for one type sub-code, set once in the constructor.
   */
  private static class StreetTypesDescriptor {
    private int m_preType;

    private int m_postType;

    StreetTypesDescriptor(int typePre, int typePost) {
      m_preType = typePre;
      m_postType = typePost;
    }

    int getPreType() {
      return m_preType;
    }

    int getPostType() {
      return m_postType;
    }
  }
}
