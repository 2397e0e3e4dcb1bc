/*
 * Decodes one compressed address range record from a byte stream into a new DBQRangeInfo, taking
 * most fields as deltas from the previous range. read takes a leading code byte, where 0xff ends
 * the list and yields null, and may first decode house alpha suffixes. It then splits the next
 * code into an add-on index and a house index, and each index selects an entry of a fixed
 * descriptor table. The house descriptor drives the low house, high house, place name and parity.
 * The add-on descriptor drives the low and high Zip+4 values, and a final byte gives the last-line
 * number. Each step consumes bytes in a fixed order, so the call sequence must match the stream
 * layout.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.readers;

import com.zalberio.mapmarker.USA.dp.DBQ.DBQCompressedStringReader;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQRangeHouseInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQRangeInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQSegmentInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQZip4Info;
import com.zalberio.mapmarker.USA.dp.fast.CharacterArrayUtilities;
import com.zalberio.mapmarker.USA.dp.fast.DataUtilities;

import java.io.DataInput;
import java.io.IOException;

/**
 * A DBQRangeReader reads range buffers to create <i>full</i> DBQRangeInfo objects.
 */

public class DBQRangeReader {

  /**
   * Range code that ends a run of ranges; read returns null for it and consumes no further bytes.
   */
  private final static int LAST_RANGE_CODE = 0xff;

  // Constants used for decoding the first byte and determining whether its an alpha byte or not
  private final static int RANGE_COMPONENT_BASE = 244;
  /**
   * Alpha type sub-code values handled by decodeAlphas. The fifth possible value, 4, has no case,
   * so the low alpha is then read as an explicit compressed string.
   */
  private final static int A_VALUE = 0;
  private final static int AA_VALUE = 1;
  private final static int B_VALUE = 2;
  private final static int C_VALUE = 3;
  /**
   * Low/high difference sub-code meaning the high alpha is not derived from the low one but read
   * as its own compressed string.
   */
  private final static int OTHER_LOW_HIGH_DIFF = 4;

  /**
   * Sizes passed to DataUtilities as the number of possible values for each sub-code packed in the
   * alpha byte.
   */
  private final static int NUMBER_ALPHA_VALUES = 3;
  private final static int NUMBER_LOW_BOX_VALUES = 5;
  private final static int NUMBER_LOW_HIGH_DIFF_VALUES = 5;

  // Constants for the house number add-ons
  private final static int R_ADDON_NONE                         = 0;
  /**
   * Zip+4 add-on operations named by ADD_ON_DESCRIPTORS. CURLOW refers to the low add-on of the
   * range being built, and PREVLOW to the low add-on of prevRange.
   */
  private final static int R_ADDON_CURLOW                       = 1;
  private final static int R_ADDON_CURLOW_PLUS_1BYTE            = 2;
  private final static int R_ADDON_CURLOW_PLUS_2BYTES           = 3;
  private final static int R_ADDON_PREVLOW                      = 4;
  private final static int R_ADDON_PREVLOW_MINUS_1              = 5;
  private final static int R_ADDON_PREVLOW_PLUS_1               = 6;
  private final static int R_ADDON_PREVLOW_PLUS_2               = 7;
  private final static int R_ADDON_PREVLOW_PLUS_1BYTE           = 8;
  private final static int R_ADDON_PREVLOW_PLUS_2BYTES          = 9;
  private final static int R_ADDON_STRING                       = 10;
  /**
   * Length argument passed to DBQCompressedStringReader for an explicit add-on string.
   */
  private final static int R_ADDON_STRING_LEN                   =  4;
  
  // Constants for the House Number Descriptors
  private final static int R_HOUSE_CURLOW                       = 0;
  /**
   * House number operations named by RANGE_HOUSE_DESCRIPTORS. The 1BYTE and 2BYTES forms read an
   * extra unsigned value, which is biased for PREVLOW deltas and unbiased for CURLOW deltas.
   */
  private final static int R_HOUSE_CURLOW_PLUS_98               = 1;
  private final static int R_HOUSE_CURLOW_PLUS_1BYTE            = 2;
  private final static int R_HOUSE_CURLOW_PLUS_2BYTES           = 3;
  private final static int R_HOUSE_PREVLOW                      = 4;
  private final static int R_HOUSE_PREVLOW_PLUS_1               = 5;
  private final static int R_HOUSE_PREVLOW_PLUS_2               = 6;
  private final static int R_HOUSE_PREVLOW_PLUS_1BYTE           = 7;
  private final static int R_HOUSE_PREVLOW_PLUS_2BYTES          = 8;
  private final static int R_HOUSE_PREVHIGH_PLUS_1              = 9;
  private final static int R_HOUSE_PREVHIGH_PLUS_2              = 10;
  private final static int R_HOUSE_STRING                       = 11;
  /**
   * Length argument for an explicit house string read by readHouse.
   */
  private final static int R_HOUSE_NUMBER_STRING_LEN            = 12;
  private final static int DBQ_HOUSE_LEN                        = 10;

  // Constants for the Place Name Descriptors
  private final static int R_PLACENAME_NONE                     = 0;
  private final static int R_PLACENAME_STRING                   = 1;
  /**
   * Prefix byte value that tells readPlace to copy the previous place name whole. PLACE_NAME_LEN
   * is the budget from which a shared prefix length is subtracted.
   */
  private final static int SAME_AS_PREV_PLACE_NAME              = 0xff;
  private final static int PLACE_NAME_LEN                       = 50;

  // Constants for the Parity Descriptors
  private final static int R_PARITY_IMPLICIT                    = 0;
  /**
   * Parity operations: IMPLICIT derives odd/even and left/right from the house numbers and the
   * segment's house sides, while 1BYTE reads both packed into one byte.
   */
  private final static int R_PARITY_1BYTE                       = 1;

  // Defining the House Descriptions
  private final static DBQRangeHouseDescriptor[] RANGE_HOUSE_DESCRIPTORS = {
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW, R_HOUSE_CURLOW, R_PLACENAME_STRING, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1, R_HOUSE_CURLOW, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1, R_HOUSE_CURLOW, R_PLACENAME_STRING, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1, R_HOUSE_CURLOW_PLUS_98, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1, R_HOUSE_PREVHIGH_PLUS_1, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1, R_HOUSE_CURLOW_PLUS_1BYTE, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_2, R_HOUSE_CURLOW, R_PLACENAME_STRING, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVHIGH_PLUS_1, R_HOUSE_CURLOW_PLUS_98, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVHIGH_PLUS_1, R_HOUSE_CURLOW_PLUS_1BYTE, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVHIGH_PLUS_2, R_HOUSE_CURLOW_PLUS_98, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVHIGH_PLUS_2, R_HOUSE_CURLOW_PLUS_1BYTE, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW, R_PLACENAME_STRING, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW_PLUS_98, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW_PLUS_1BYTE, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW_PLUS_1BYTE, R_PLACENAME_NONE, R_PARITY_1BYTE),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW_PLUS_1BYTE, R_PLACENAME_STRING, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW_PLUS_1BYTE, R_PLACENAME_STRING, R_PARITY_1BYTE),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_1BYTE, R_HOUSE_CURLOW_PLUS_2BYTES, R_PLACENAME_STRING, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_2BYTES, R_HOUSE_CURLOW, R_PLACENAME_STRING, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_2BYTES, R_HOUSE_CURLOW, R_PLACENAME_STRING, R_PARITY_1BYTE),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_2BYTES, R_HOUSE_CURLOW_PLUS_2BYTES, R_PLACENAME_NONE, R_PARITY_IMPLICIT),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_2BYTES, R_HOUSE_CURLOW_PLUS_2BYTES, R_PLACENAME_NONE, R_PARITY_1BYTE),
      new DBQRangeHouseDescriptor(R_HOUSE_PREVLOW_PLUS_2BYTES, R_HOUSE_CURLOW_PLUS_2BYTES, R_PLACENAME_STRING, R_PARITY_1BYTE),
      new DBQRangeHouseDescriptor(R_HOUSE_STRING, R_HOUSE_CURLOW, R_PLACENAME_STRING, R_PARITY_1BYTE),
      new DBQRangeHouseDescriptor(R_HOUSE_STRING, R_HOUSE_STRING, R_PLACENAME_NONE, R_PARITY_1BYTE),
      new DBQRangeHouseDescriptor(R_HOUSE_STRING, R_HOUSE_STRING, R_PLACENAME_STRING, R_PARITY_1BYTE)
  };

  /**
   * The table length, 27, is the sub-code size used to pick a house descriptor, so each entry's
   * position is part of the encoding. Inserting or reordering entries changes how existing data
   * decodes.
   */
  private final static int NUM_RANGE_HOUSE_DESCRIPTORS = RANGE_HOUSE_DESCRIPTORS.length;

  // Defining the Zip+4 Add-Ons
  private final static DBQAddOnDescriptor[] ADD_ON_DESCRIPTORS = {
                         new DBQAddOnDescriptor(R_ADDON_NONE, R_ADDON_NONE),
                         new DBQAddOnDescriptor(R_ADDON_PREVLOW, R_ADDON_CURLOW),
                         new DBQAddOnDescriptor(R_ADDON_PREVLOW_MINUS_1, R_ADDON_CURLOW),
                         new DBQAddOnDescriptor(R_ADDON_PREVLOW_PLUS_1, R_ADDON_CURLOW),
                         new DBQAddOnDescriptor(R_ADDON_PREVLOW_PLUS_2, R_ADDON_CURLOW),
                         new DBQAddOnDescriptor(R_ADDON_PREVLOW_PLUS_1BYTE, R_ADDON_CURLOW),
                         new DBQAddOnDescriptor(R_ADDON_PREVLOW_PLUS_2BYTES, R_ADDON_CURLOW),
                         new DBQAddOnDescriptor(R_ADDON_PREVLOW_PLUS_2BYTES, R_ADDON_CURLOW_PLUS_2BYTES),
                         new DBQAddOnDescriptor(R_ADDON_STRING, R_ADDON_STRING)
  };

  /**
   * Nine add-on descriptors. As with the house table, entry positions are the encoded indices, and
   * this count is the size of the sub-code taken first from the range code.
   */
  private final static int NUM_ADD_ON_DESCRIPTORS = ADD_ON_DESCRIPTORS.length;

  /**
   * Last-line modes chosen by a sub-code of the CASS byte; R_CASS_LASTLINE_SUBCODES is that
   * sub-code's size.
   */
  private final static int LL_INDEX_EQUAL               = 0;
  private final static int LL_INDEX_PREV_PLUS_1         = 1;
  private final static int LL_INDEX_PREV_PLUS_BYTE      = 2;
  private final static int LL_INDEX_ORIGINAL_VALUE      = 3;
  private final static int R_CASS_LASTLINE_SUBCODES     = 4;
  /**
   * CASS byte value meaning no last-line number is stored; the range's last-line number is then
   * left unset.
   */
  private final static int NO_LASTLINE_AVAILABLE        = 0xfd;

  /**
   * Returns null only for the end code. prevRange must be non-null whenever a record follows,
   * because decodeRangeHouses reads its houses before any descriptor is applied. segmentInfo
   * supplies the house sides used for implicit parity.
   */
  public static DBQRangeInfo read(DataInput file, DBQSegmentInfo segmentInfo, DBQRangeInfo prevRange) throws IOException {
    DBQRangeInfo retVal = null;
    int rangeCode = readRangeCode(file);
    if (rangeCode != LAST_RANGE_CODE) {
      retVal = new DBQRangeInfo();
      // Look at the first byte to determine if it is an alpha byte...
      if (rangeCode > RANGE_COMPONENT_BASE) {
        // Codes from 245 to 254 are prefix bytes, judged by their offset from 244. Codes 245 and
        // 253 set only the alpha bit, so an alpha byte follows. Code 252 sets none of the three
        // bits and is simply passed over. Every other code sets the AA or box bit and is rejected.
        // Each accepted prefix is followed by the real range code.
        boolean isAlpha       = ((rangeCode - RANGE_COMPONENT_BASE) & 0x01) != 0;
        boolean isAATypePlusN = ((rangeCode - RANGE_COMPONENT_BASE) & 0x02) != 0;
        boolean isBoxData     = ((rangeCode - RANGE_COMPONENT_BASE) & 0x04) != 0;
        if (isAATypePlusN || isBoxData) {
          throw new IllegalArgumentException();
        }
        if (isAlpha) {
          // The alpha byte sits between the prefix and the real range code, so it must be consumed
          // here before that code is read.
          decodeAlphas(readRangeCode(file), retVal.getLowHouse(), retVal.getHighHouse(),
                       file);
        }
        rangeCode = readRangeCode(file);
      }
      // The add-on index is extracted and stripped first, and the house index comes from what
      // remains. For example, an add-on sub-code of 8 selects the string form for both the low and
      // high Zip+4.
      int zipMatchComponent = DataUtilities.extractSubCode(rangeCode, NUM_ADD_ON_DESCRIPTORS);
      rangeCode = DataUtilities.stripSubCode(rangeCode, NUM_ADD_ON_DESCRIPTORS);
      int houseDescriptor   = DataUtilities.extractSubCode(rangeCode, NUM_RANGE_HOUSE_DESCRIPTORS);
      int houseSides = segmentInfo.getHouseSides();
      // Houses, add-ons and the CASS byte are decoded in stream order. Each may consume extra
      // bytes, so swapping these calls would misread every later field.
      decodeRangeHouses(houseDescriptor, retVal, prevRange, houseSides, file);
      decodeRangeAddOns(zipMatchComponent, retVal, prevRange, file);
      decodeRangeCASSComponent(retVal, prevRange, file);
    }
    return retVal;
  }


  private static int readRangeCode(DataInput file) throws IOException {
    return file.readUnsignedByte();
  }

  /**
   * The alpha byte packs four sub-codes, taken in this order: low/high difference, alpha type,
   * high alpha type and low alpha type. Each is extracted and then stripped before the next, and
   * both alpha types are stored plus one. Example: type B with difference 2 gives low "B" and high
   * "D"; AA with difference 1 gives low "AA" and high "AB".
   */
  private static void decodeAlphas(int alphaByte, DBQRangeHouseInfo low, DBQRangeHouseInfo high, DataInput file) throws IOException {
    int lowHighDiff = DataUtilities.extractSubCode(alphaByte, NUMBER_LOW_HIGH_DIFF_VALUES);
    alphaByte = DataUtilities.stripSubCode(alphaByte, NUMBER_LOW_HIGH_DIFF_VALUES);
    // An alpha is one of A, AA+n, B, C, or an explicit string
    int alphaTypeByte = DataUtilities.extractSubCode(alphaByte, NUMBER_LOW_BOX_VALUES);
    alphaByte = DataUtilities.stripSubCode(alphaByte, NUMBER_LOW_BOX_VALUES);
    // Alpha types of the high and the low house
    int lowHighType = DataUtilities.extractSubCode(alphaByte, NUMBER_ALPHA_VALUES);
    alphaByte = DataUtilities.stripSubCode(alphaByte, NUMBER_ALPHA_VALUES);
    int lowType = DataUtilities.extractSubCode(alphaByte, NUMBER_ALPHA_VALUES);
    low.setAlphaType(lowType + 1);
    high.setAlphaType(lowHighType + 1);
    char[] alphas = null;
    boolean doubleAA = false;
    switch (alphaTypeByte) {
      case A_VALUE:
        alphas = new char[1];
        alphas[0] = 'A';
        break;
      case B_VALUE:
        alphas = new char[1];
        alphas[0] = 'B';
        break;
      case C_VALUE:
        alphas = new char[1];
        alphas[0] = 'C';
        break;
      case AA_VALUE:
        alphas = new char[2];
        alphas[0] = 'A';
        alphas[1] = 'A';
        doubleAA = true;
        break;
    }
    // When a letter alpha is known and the difference is ordinary, the high alpha is the low one
    // shifted by the difference; for AA only the second letter moves.
    boolean otherLowHighDiff = lowHighDiff == OTHER_LOW_HIGH_DIFF;
    if (alphas != null && !otherLowHighDiff) {
      low.setAlpha(alphas);
      if (doubleAA) {
        alphas = new char[2];
        alphas[0] = 'A';
        alphas[1] = (char)('A' + lowHighDiff);
      }
      else {
        char lowAlpha = alphas[0];
        alphas = new char[1];
        alphas[0] = (char)(lowAlpha + lowHighDiff);
      }
      high.setAlpha(alphas);
    }
    else {
      // An alpha type of 4 reads the low alpha as a compressed string with length argument 11. The
      // high alpha is then either the low alpha shifted at its last character by the difference,
      // or a second string when the difference is OTHER_LOW_HIGH_DIFF.
      if (alphas == null) {
        low.setAlpha(DBQCompressedStringReader.read(file, 11).toCharArray());
      } else {
        low.setAlpha(alphas);
      }
      if (!otherLowHighDiff) {
        char[] workChars = CharacterArrayUtilities.makeCopy(low.getAlpha());
        CharacterArrayUtilities.applyCharDeltaAtEnd(workChars, lowHighDiff);
        high.setAlpha(workChars);
      }
      else {
        high.setAlpha(DBQCompressedStringReader.read(file, 11).toCharArray());
      }
    }
  }

  /**
   * Applies the chosen descriptor's four fields in a fixed order: low house, high house, place
   * name, parity. The low house must be built first, because high-house operations such as
   * CURLOW_PLUS_98 read the new low number. An index of 27 or more throws
   * IllegalArgumentException.
   */
  private static void decodeRangeHouses(int houseDescriptorValue, DBQRangeInfo retVal, DBQRangeInfo prevRange,
                                        int houseSides, DataInput file) throws IOException {
    if (houseDescriptorValue < NUM_RANGE_HOUSE_DESCRIPTORS) {
      DBQRangeHouseDescriptor houseDescriptor = RANGE_HOUSE_DESCRIPTORS[houseDescriptorValue];
      readHouse(houseDescriptor.getLowHouse(), retVal.getLowHouse(), retVal.getLowHouse(),prevRange.getLowHouse(), prevRange.getHighHouse(), file);
      readHouse(houseDescriptor.getHighHouse(), retVal.getHighHouse(), retVal.getLowHouse(), prevRange.getLowHouse(), prevRange.getHighHouse(), file);
      readPlace(houseDescriptor.getPlaceName(), retVal, prevRange, file);
      readParity(houseDescriptor.getParity(), retVal, houseSides, file);
    }
    else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * lowHouseInfo is the current range's low house, and lowPrevHouse and highPrevHouse come from
   * prevRange. CURLOW deltas are unsigned, from 0 to 255 or 0 to 65535. PREVLOW deltas are biased:
   * a byte of 130 gives prev low plus 2, a byte of 0 gives minus 128, and two bytes cover -32768
   * to 32767. Example: low 100 with CURLOW_PLUS_98 gives high 198.
   */
  private static void readHouse(int houseComponent, DBQRangeHouseInfo retVal, DBQRangeHouseInfo lowHouseInfo, DBQRangeHouseInfo lowPrevHouse, DBQRangeHouseInfo highPrevHouse, DataInput file) throws IOException {
    switch (houseComponent) {
      case R_HOUSE_CURLOW:
        retVal.setNumber(lowHouseInfo.getNumber());
        // Alpha type 4 marks a string house, whose text lives in the alpha, so the alpha and type
        // are carried over along with the number.
        if (lowHouseInfo.getAlphaType() == 4) {
          char[] delimitedString = CharacterArrayUtilities.makeCopy(lowHouseInfo.getAlpha());
          retVal.setAlpha(delimitedString);
          retVal.setAlphaType(4);
        }
        break;
      case R_HOUSE_CURLOW_PLUS_98:
        retVal.setNumber(lowHouseInfo.getNumber() + 98);
        break;
      case R_HOUSE_CURLOW_PLUS_1BYTE:
        int number = lowHouseInfo.getNumber()  + file.readUnsignedByte();
        retVal.setNumber(number);
        break;
      case R_HOUSE_CURLOW_PLUS_2BYTES:
        retVal.setNumber(lowHouseInfo.getNumber()  + file.readUnsignedShort());
        break;
      case R_HOUSE_PREVLOW:
        retVal.setNumber(lowPrevHouse.getNumber());
        break;
      case R_HOUSE_PREVLOW_PLUS_1:
        retVal.setNumber(lowPrevHouse.getNumber() + 1);
        break;
      case R_HOUSE_PREVLOW_PLUS_2:
        retVal.setNumber(lowPrevHouse.getNumber() + 2);
        break;
      case R_HOUSE_PREVLOW_PLUS_1BYTE:
        retVal.setNumber(lowPrevHouse.getNumber() + (file.readUnsignedByte() - 128));
        break;
      case R_HOUSE_PREVLOW_PLUS_2BYTES:
        retVal.setNumber(lowPrevHouse.getNumber() + (file.readUnsignedShort() - 32768));
        break;
      case R_HOUSE_PREVHIGH_PLUS_1:
        retVal.setNumber(highPrevHouse.getNumber() + 1);
        break;
      case R_HOUSE_PREVHIGH_PLUS_2:
        retVal.setNumber(highPrevHouse.getNumber() + 2);
        break;
      case R_HOUSE_STRING:
        // A numeric string without leading zeros becomes the number. Anything else, such as text
        // or a zero-padded value, is kept as a string house with number 0 and alpha type 4.
        String strValue = DBQCompressedStringReader.read(file, R_HOUSE_NUMBER_STRING_LEN);
        if (CharacterArrayUtilities.isNumericNoLeadingZeros(strValue.toCharArray())) {
          retVal.setNumber(Integer.parseInt(strValue));
        }
        else {
          retVal.setAlpha(strValue.toCharArray());
          retVal.setNumber(0);
          retVal.setAlphaType(4);
        }
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * NONE leaves the place name unset. STRING reads a prefix byte n: 0xff copies prevRange's name
   * if it has one, and 0 reads a full name. Any other n keeps the first n characters of the
   * previous name and appends a suffix read with length argument 50 minus n. Example: with n 5 and
   * suffix "ON", the result is the previous name's first 5 characters followed by "ON".
   */
  private static void readPlace(int retPlace, DBQRangeInfo retVal, DBQRangeInfo prevRange, DataInput file) throws IOException {
    switch (retPlace) {
      case R_PLACENAME_NONE:
        break;
      case R_PLACENAME_STRING:
        int prevPlaceNamePrefixLen = file.readUnsignedByte();
        if (prevPlaceNamePrefixLen == SAME_AS_PREV_PLACE_NAME) {
          if (prevRange.getPlaceName() != null) {
            char[] delimitedString = CharacterArrayUtilities.makeCopy(prevRange.getPlaceName());
            retVal.setPlaceName(delimitedString);
          }
        }
        else if (prevPlaceNamePrefixLen != 0) {
          String placeSuffix = DBQCompressedStringReader.read(file, PLACE_NAME_LEN - prevPlaceNamePrefixLen);
          char[] placeName = new char[placeSuffix.length() + prevPlaceNamePrefixLen];
          // The previous name must exist and hold at least n characters, otherwise
          // System.arraycopy throws.
          System.arraycopy(prevRange.getPlaceName(), 0, placeName, 0, prevPlaceNamePrefixLen);
          System.arraycopy(placeSuffix.toCharArray(), 0, placeName, prevPlaceNamePrefixLen, placeSuffix.toCharArray().length);
          retVal.setPlaceName(placeName);
        }
        else {
          String placeName = DBQCompressedStringReader.read(file, PLACE_NAME_LEN);
          char[] delimitedString = placeName.toCharArray();
          retVal.setPlaceName(delimitedString);
        }
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * The 1BYTE form reads a signed byte: the bits above the lowest two give odd/even, and the
   * lowest two bits give left/right. Example: 0x09 gives odd/even 2 and left/right 1.
   */
  private static void readParity(int retParity, DBQRangeInfo retVal, int houseSides, DataInput file) throws IOException {
    switch (retParity) {
      case R_PARITY_IMPLICIT:
        getImplicitParity(retVal, houseSides);
        break;
      case R_PARITY_1BYTE:
        byte miscByte = file.readByte();
        retVal.setOddEven(miscByte >> 2);
        retVal.setLeftRight(miscByte & 0x03);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Odd/even comes from the parities of the two house numbers: both odd gives 0, odd low with even
   * high gives 2, both even gives 1, and even low with odd high gives 2. String houses have number
   * 0 and count as even. houseSides must be 0 to 4, otherwise IllegalArgumentException is thrown.
   */
  private static void getImplicitParity(DBQRangeInfo retVal, int houseSides) {
    if ((retVal.getLowHouse().getNumber() & 0x01) != 0) {
      retVal.setOddEven(((retVal.getHighHouse().getNumber() & 0x01) != 0) ? 0 : 2);
    }
    else {
      retVal.setOddEven(((retVal.getHighHouse().getNumber() & 0x01) == 0) ? 1 : 2);
    }
    // For houseSides 0, left/right is 1 only when both numbers are even. For 1 it is 1 only when
    // both are odd. Values 2 and 4 give 0, and 3 gives 1. Example: houses 101 to 199 with
    // houseSides 1 give odd/even 0 and left/right 1.
    switch (houseSides) {
      case 0:
        retVal.setLeftRight((retVal.getOddEven() == 1) ? 1 : 0);
        break;
      case 1:
        retVal.setLeftRight((retVal.getOddEven() == 0) ? 1 : 0);
        break;
      case 2:
      case 4:
        retVal.setLeftRight(0);
        break;
      case 3:
        retVal.setLeftRight(1);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * The low add-on is decoded before the high one, because the high add-on's CURLOW copies the low
   * add-on just decoded. Both PREVLOW forms use only prevRange's low add-on. An index of 9 or more
   * throws IllegalArgumentException.
   */
  private static void decodeRangeAddOns(int addOnComponent, DBQRangeInfo retVal, DBQRangeInfo prevRange, DataInput file) throws IOException {
    if (addOnComponent < NUM_ADD_ON_DESCRIPTORS) {
      DBQAddOnDescriptor addOnDescriptor = ADD_ON_DESCRIPTORS[addOnComponent];
      readAddOn(addOnDescriptor.getLowAddOn(), retVal.getLowZip4Info(), retVal.getLowZip4Info(), prevRange.getLowZip4Info(), file);
      readAddOn(addOnDescriptor.getHighAddOn(), retVal.getHighZip4Info(), retVal.getLowZip4Info(), prevRange.getLowZip4Info(), file);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * NONE marks the add-on as a string without setting any text, while STRING sets both the text
   * and the flag. The numeric forms mirror readHouse: CURLOW deltas are unsigned, and PREVLOW
   * deltas are biased by 128 or 32768, so a byte of 0x7f gives prev low minus 1. Unknown indices
   * reach the IllegalArgumentException below.
   */
  private static void readAddOn(int addOnIndex, DBQZip4Info retZip4, DBQZip4Info lowZip4, DBQZip4Info lowPrevZip4, DataInput file) throws IOException {
    switch (addOnIndex) {
    case R_ADDON_NONE:
      retZip4.setIsStr(true);
      return;
    case R_ADDON_CURLOW:
      retZip4.copy(lowZip4);
      return;
    case R_ADDON_CURLOW_PLUS_1BYTE:
      retZip4.setNumber(lowZip4.getNumber() + file.readUnsignedByte());
      return;
    case R_ADDON_CURLOW_PLUS_2BYTES:
      retZip4.setNumber(lowZip4.getNumber() + file.readUnsignedShort());
      return;
    case R_ADDON_PREVLOW:
      retZip4.copy(lowPrevZip4);
      return;
    case R_ADDON_PREVLOW_MINUS_1:
      retZip4.setNumber(lowPrevZip4.getNumber() - 1);
      return;
    case R_ADDON_PREVLOW_PLUS_1:
      retZip4.setNumber(lowPrevZip4.getNumber() + 1);
      return;
    case R_ADDON_PREVLOW_PLUS_2:
      retZip4.setNumber(lowPrevZip4.getNumber() + 2);
      return;
    case R_ADDON_PREVLOW_PLUS_1BYTE:
      retZip4.setNumber(lowPrevZip4.getNumber() + (file.readUnsignedByte() - 128));
      return;
    case R_ADDON_PREVLOW_PLUS_2BYTES:
      retZip4.setNumber(lowPrevZip4.getNumber() + (file.readUnsignedShort() - 32768));
      return;
    case R_ADDON_STRING:
      char[] textArray = DBQCompressedStringReader.read(file, R_ADDON_STRING_LEN).toCharArray();
      retZip4.setStr(textArray);
      retZip4.setIsStr(true);
      return;
    }
    throw new IllegalArgumentException();
  }


  //Cass
  private static void decodeRangeCASSComponent(DBQRangeInfo retVal, DBQRangeInfo prevRange, DataInput file) throws IOException {
    // The CASS byte is read even when it says no last line is available. Every mode is relative to
    // prevRange's last-line number except ORIGINAL_VALUE, which reads an absolute unsigned 16-bit
    // number. Example: PREV_PLUS_BYTE with a byte of 120 gives the previous number minus 8.
    int cassComponent =readRangeCode(file);
    if (cassComponent == NO_LASTLINE_AVAILABLE) { return;}
    switch (DataUtilities.extractSubCode(cassComponent, R_CASS_LASTLINE_SUBCODES)) {
    case LL_INDEX_EQUAL:
      retVal.setLastLineNumber(prevRange.getLastLineNumber());
      return;
    case LL_INDEX_PREV_PLUS_1:
      retVal.setLastLineNumber(prevRange.getLastLineNumber() + 1);
      return;
    case LL_INDEX_PREV_PLUS_BYTE:
      retVal.setLastLineNumber(prevRange.getLastLineNumber() + (file.readUnsignedByte() - 128));
      return;
    case LL_INDEX_ORIGINAL_VALUE:
      retVal.setLastLineNumber(file.readUnsignedShort());
      return;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Holds the low house, high house, place name and parity operation codes for one house
   * descriptor index.
   */
  private static class DBQRangeHouseDescriptor {
    private int m_lowHouse;
    private int m_highHouse;
    private int m_placeName;
    private int m_parity;

    private DBQRangeHouseDescriptor(int lowHouse, int highHouse, int placeName, int parity) {
      m_lowHouse  = lowHouse;
      m_highHouse  = highHouse;
      m_placeName = placeName;
      m_parity    = parity;
    }

    private int getLowHouse() {
      return m_lowHouse;
    }

    private int getHighHouse() {
      return m_highHouse;
    }

    private int getPlaceName() {
      return m_placeName;
    }

    private int getParity() {
      return m_parity;
    }
  }

  /**
   * Holds the low and high Zip+4 add-on operation codes for one add-on descriptor index.
   */
  private static class DBQAddOnDescriptor {
    private int m_lowAddOn;
    private int m_highAddOn;

    private DBQAddOnDescriptor(int lowAddOn, int highAddOn) {
      m_lowAddOn = lowAddOn;
      m_highAddOn = highAddOn;
    }

    private int getLowAddOn() {
      return m_lowAddOn;
    }

    private int getHighAddOn() {
      return m_highAddOn;
    }
  }
}
