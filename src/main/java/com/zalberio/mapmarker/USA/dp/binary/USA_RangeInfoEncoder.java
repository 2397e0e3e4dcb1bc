/*
 * Packs address-range attributes into one byte and carrier route codes into a short, with decoders
 * that reverse them. encode ORs four fields: a record type code in bits 0-2, the alt-base flag as
 * 8, the LACS flag as 16, and the odd/even code shifted into bits 5 and up. decode pulls each
 * field back out with the matching mask or shift.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.utils.StringUtilities;

public class USA_RangeInfoEncoder {

  /**
   * A record type's position in this table is its stored code, so 'S' is 1 and 'G' is 6. Index 0
   * holds the null char, so code 0 means no known type.
   */
  private static final char[]  RECTYPE_CHAR_ARRAY = {  0, 'S', 'H', 'F', 'P', 'R', 'G' };
  private static final int     RECTYPE_AND_MASK   =  7;

  private static final byte    ALT_BASE_TRUE  = 8;
  private static final byte    LACS_TRUE      = 16;
  private static final byte    ODD_EVEN_SHIFT = 5;

  /**
   * The position of the leading letter becomes the thousands digit of an encoded carrier route.
   */
  private static final char[]  CARRIER_ROUTE_LETTERS = {
      'B', 'H', 'R', 'C', 'G' };

  public static byte encode(
    char      recordType,
    boolean   altBase,
    boolean   lacs,
    byte      oddEven)
  {
    byte   returnValue;

    // Example: 'H', altBase true, lacs false and oddEven 1 give 2 | 8 | 0 | 32 = 42.
    returnValue = (byte) (encodeRecordType(recordType)
                  | encodeAltBase(altBase) 
                  | encodeLACS(lacs)
                  | encodeOddEven(oddEven));

    return returnValue;

  }

  public static USA_ExtendedRangeInfo decode(byte rangeInfo) {

    USA_ExtendedRangeInfo returnValue;

    returnValue = new USA_ExtendedRangeInfo();
    // A zero byte returns the object just as it was constructed, with no setter called.
    if( rangeInfo != 0 ) {
      returnValue.setRecordType(decodeRecordType(rangeInfo));
      returnValue.setAltBase(decodeAltBase(rangeInfo));
      returnValue.setLACS(decodeLACS(rangeInfo));
      returnValue.setOddEven(decodeOddEven(rangeInfo));
    }

    return returnValue;
  }

  public static short encodeCarrierRoute(String carrierRoute) {

    short      i = 0;
    short      found_i = -1;
    short      largeValue = 0;;
    char       ch;


    // Only the first char picks the letter, and the rest must parse as a short, otherwise
    // parseShort throws NumberFormatException.
    ch = carrierRoute.charAt(0);
    for( i=0; i<CARRIER_ROUTE_LETTERS.length; ++i ) {
      if( ch == CARRIER_ROUTE_LETTERS[i] ) {
        found_i = i;
        break;
      }
    }

    // An unknown leading letter yields 0, which decodeCarrierRoute maps to null.
    if( found_i == -1 ) {
      return 0;
    }

    largeValue = Short.parseShort(carrierRoute.substring(1));
    // Example: "R005" gives 2 * 1000 + 5 = 2005.
    largeValue = (short) (found_i * 1000 + largeValue);

    return largeValue;
  }

  public static String decodeCarrierRoute(short carrierRoute) {

    StringBuffer  buf;
    short         carrierRouteLetterIndex;
    short         carrierRouteNumber;

    if( carrierRoute == 0 ) {
      return null;
    }

    buf = new StringBuffer();


    // Example: 2005 splits into letter index 2 ('R') and number 5, which is rebuilt as "R005".
    carrierRouteLetterIndex = (short) (carrierRoute / 1000);
    carrierRouteNumber = (short) (carrierRoute % 1000);

    buf.append(CARRIER_ROUTE_LETTERS[carrierRouteLetterIndex]);
    // Numbers of 100 or more already have three digits. Smaller ones are zero-padded to three.
    if( carrierRouteNumber > 99 ) {
      buf.append(Integer.toString(carrierRouteNumber));
    }
    else {
      buf.append(StringUtilities.intToLeadingZeroString(3,carrierRouteNumber));
    }

    return buf.toString();
  }

  private static byte encodeRecordType(char recordType) {

    byte returnValue = 0;

    // A char that is not in the table leaves the code at 0.
    for( byte i=0; i<RECTYPE_CHAR_ARRAY.length; ++i ) {
     if( recordType == RECTYPE_CHAR_ARRAY[i] ) {
       returnValue = i;
       break;
     }
    }

    return returnValue;
  }

  private static char decodeRecordType(byte rangeInfo) {

    byte index = (byte) (rangeInfo & RECTYPE_AND_MASK);


    return RECTYPE_CHAR_ARRAY[index];
  }

  private static byte encodeAltBase(boolean altBase) {

    if( altBase ) {
      return ALT_BASE_TRUE;
    }

    return 0;
  }

  private static boolean decodeAltBase(byte rangeInfo) {
    return (rangeInfo & ALT_BASE_TRUE) != 0;
  }

  private static byte encodeLACS(boolean lacs) {
    if( lacs ) {
      return LACS_TRUE;
    }

    return 0;
  }

  private static boolean decodeLACS(byte rangeInfo) {
    return (rangeInfo & LACS_TRUE) != 0;
  }

  private static byte encodeOddEven(byte oddEven) {

    if( oddEven != 0 ) {
      return (byte) (oddEven << ODD_EVEN_SHIFT);
    }

    return 0;
  }

  private static byte decodeOddEven(byte rangeInfo) {

    // Example: 64 >> 5 gives oddEven 2, and the alt-base and LACS bits shift off the right.
    return (byte) (rangeInfo >> ODD_EVEN_SHIFT);
  }
}
