package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class RangeDataWriter
{
  /**
   * Writes one range as codes relative to stats' last range, which this range replaces at the end,
   * so ranges must be written in reading order. Output order is: the optional range code with
   * alpha and Urb data, the house/zip4 code with its bytes, the CASS data, then the unit count and
   * the units.
   */
  static void writeRange(USA_DBFRangeRecord range, StreetDataStatObject stats, DataOutput output) throws IOException
  {
    //
    // Reset the last range unit info.
    //
    stats.setLastRangeUnitInfo(new RangeUnitInfo());
    //
    // Get the current range.
    //
    RangeInfo currentRangeInfo = range.getRangeInfo();
    //
    // Record the current range.
    //
    stats.setCurrentRangeInfo(currentRangeInfo);
    //
    // Check for Urb and alpha code presence.
    //
    boolean bUrb = currentRangeInfo.getCASSInfo().getUrbOffset() != -1;
    // The range code adds 1 for alpha, 2 for range units and 4 for Urb to 244. For example, alpha
    // and Urb without units gives 249. A range with none of these writes no range code.
    boolean bAlpha = checkAlpha(currentRangeInfo);
    //
    // If there is Urb, alpha, and/or range unit info then the appropriate
    // range code must be written.
    //
    if (bAlpha || bUrb || currentRangeInfo.hasRangeUnits())
    {
      //
      // Offset the range code from 244 according to Urb, alpha, and
      // range unit info.
      //
      int code = (244 +
                  (bAlpha ? 1 : 0) +
                  (bUrb ? 4 : 0) +
                  (currentRangeInfo.hasRangeUnits() ? 2 : 0));
      //
      // Write the range code.
      //
      writeRangeCode(code, output);
      //
      // Write the special cases, such as the alpha and Urb codes.
      //
      encodeSpecial(code - 244, currentRangeInfo, output);
    }
    //
    // Write the house and zip4 codes.  These are done together because their
    // sub codes are combined into a single code byte.
    //
    ByteArrayOutputStream houseZip4OutputBuffer = new ByteArrayOutputStream();
    // The code byte must come before the house and zip4 bytes, but its sub codes are known only
    // after encoding, so the bytes are buffered first. Houses are encoded before zip4s, which
    // fixes their order in the output.
    DataOutputStream houseZip4OutputStream = new DataOutputStream(houseZip4OutputBuffer);
    int houseSubCode = encodeRangeHouses(currentRangeInfo, stats.getLastRangeInfo(),
                                         stats.getCurrentSegmentInfo().getHouseSides(), houseZip4OutputStream);
    int zip4SubCode = encodeRangeZip4s(currentRangeInfo, stats.getLastRangeInfo(), houseZip4OutputStream);
    int houseZip4Code = 0;
    houseZip4Code = DataUtilities.appendSubCode(houseZip4Code, houseSubCode, IRangeHouseConstants.RANGE_HOUSE_SUB_CODES);
    houseZip4Code = DataUtilities.appendSubCode(houseZip4Code, zip4SubCode, IRangeZip4Constants.ZIP4_CODE_COUNT);
    houseZip4OutputStream.flush();
    //
    // Write the house and zip4 codes with the sub codes appended together.
    //
    writeRangeCode(houseZip4Code, output);
    //
    // Write the buffered house and zip4 codes.
    //
    output.write(houseZip4OutputBuffer.toByteArray());
    //
    // Write the CASS codes.
    //
    encodeCASSInfo(currentRangeInfo.getCASSInfo(), stats.getLastRangeInfo().getCASSInfo(), output);
    //
    // If the range has range units, write them as well.
    //
    if (currentRangeInfo.hasRangeUnits())
    {
      // The cast requires getRangeUnits to return an ArrayList. The count is written before the
      // units, and writeShort keeps only its low 16 bits.
      ArrayList units = (ArrayList)range.getRangeUnits();
      output.writeShort(units.size());
      //
      // Write the code for each range unit.
      //
      for (int i = 0; i < units.size(); ++i)
      {
        // The first unit of each range sees the fresh RangeUnitInfo set at the top of writeRange.
        RangeUnitDataWriter.write((USA_DBFRangeUnitRecord)units.get(i), stats, output);
      }
    }
    //
    // Record information about the range.
    //
    stats.setLastRangeInfo(currentRangeInfo);
  }

  /**
   * writeByte keeps only the low 8 bits, so every code passed here must lie in 0 to 255.
   */
  private static void writeRangeCode(int code, DataOutput output) throws IOException
  {
    output.writeByte(code);
  }

  /**
   * True only when neither house has alpha type 0 or 4. A single plain or whole-alpha house turns
   * the alpha code off for the range.
   */
  private static boolean checkAlpha(RangeInfo range)
  {
    //
    // Alpha type 0 is a plain number and 4 is a whole alpha; neither uses the alpha code.
    //
    return (range.getLowHouse().getAlphaType() != 0 &&
            range.getLowHouse().getAlphaType() != 4 &&
            range.getHighHouse().getAlphaType() != 0 &&
            range.getHighHouse().getAlphaType() != 4);
  }

  /**
   * alphaUrbSubCode is the range code minus 244: 1 marks alpha and 4 marks Urb, while 2 (range
   * units) is handled by writeRange. The alpha data always comes before the Urb offset.
   */
  private static void encodeSpecial(int alphaUrbSubCode, RangeInfo range, DataOutput output) throws IOException
  {
    boolean bAlpha = ((alphaUrbSubCode & 1) != 0);
    boolean bUrb = ((alphaUrbSubCode & 4) != 0);
    //
    // If there are alpha characters, write the alpha code.
    //
    if (bAlpha)
    {
      ByteArrayOutputStream alphaOutputBuffer = new ByteArrayOutputStream();
      DataOutputStream alphaOutputStream = new DataOutputStream(alphaOutputBuffer);
      int alphaCode = encodeAlpha(range.getLowHouse(), range.getHighHouse(), alphaOutputStream);
      alphaOutputStream.flush();
      //
      // Write the alpha code.
      //
      writeRangeCode(alphaCode, output);
      //
      // Write the buffered alpha code.
      //
      output.write(alphaOutputBuffer.toByteArray());
    }
    //
    // If there is an Urb code, write it.
    //
    if (bUrb)
    {
      // writeShort keeps only the low 16 bits of the offset.
      output.writeShort(range.getCASSInfo().getUrbOffset());
    }
  }

  /**
   * Returns the alpha code and writes any alpha characters that cannot be implied. Alpha types 1
   * to 3 map to codes 0 to 2. The low alpha must not be empty, because its first character is
   * read.
   */
  private static int encodeAlpha(RangeHouseInfo low, RangeHouseInfo high, DataOutput output) throws IOException
  {
    int lowCode = low.getAlphaType() - 1;
    int highCode = high.getAlphaType() - 1;
    //
    // A prefix or diff of 4 means the alpha characters are written explicitly.
    //
    int lowPrefix = 4;
    int highPrefix = 4;
    //
    // Check for single letter and double letter AA prefixes.
    //
    if (low.getAlpha()[0] == 'A')
    {
      if (low.getAlpha().length == 1)
      {
        lowPrefix = 0;
      }
      else if (low.getAlpha().length == 2 && low.getAlpha()[1] == 'A')
      {
        lowPrefix = 1;
      }
    }
    //
    // Check for single letter B prefix.
    //
    else if (low.getAlpha()[0] == 'B' && low.getAlpha().length == 1)
    {
      lowPrefix = 2;
    }
    //
    // Check for single letter C prefix.
    //
    else if (low.getAlpha()[0] == 'C' && low.getAlpha().length == 1)
    {
      lowPrefix = 3;
    }
    //
    // If the lengths are equal and all but the last characters match, the high
    // alpha may be encoded as a difference from the low alpha.
    //
    if (low.getAlpha().length == high.getAlpha().length &&
        (low.getAlpha().length == 1 ||
         CharacterArrayUtilities.equalLengthMinusOne(low.getAlpha(), high.getAlpha())))
    {
      // A diff of 0 to 3 goes into the high prefix and no high characters are written. Any other
      // diff, or unequal lengths or differing leading characters, leaves the prefix at 4.
      int diff = CharacterArrayUtilities.computeDiffLengthMinusOne(high.getAlpha(), low.getAlpha());
      if (diff < 0 || diff > 3)
      {
        //
        // The diff was out of bounds so the high alpha is written explicitly.
        //
        highPrefix = 4;
      }
      else
      {
        //
        // The diff was in bounds so set the high prefix to the valid diff.
        //
        highPrefix = diff;
      }
    }
    // Four sub codes are packed in this order with bounds 3, 3, 5 and 5.
    int alphaCode = 0;
    alphaCode = DataUtilities.appendSubCode(alphaCode, lowCode, 3);
    alphaCode = DataUtilities.appendSubCode(alphaCode, highCode, 3);
    alphaCode = DataUtilities.appendSubCode(alphaCode, lowPrefix, 5);
    alphaCode = DataUtilities.appendSubCode(alphaCode, highPrefix, 5);
    //
    // Write the alpha characters that could not be encoded.
    //
    if (lowPrefix == 4 ||
        highPrefix == 4)
    {
      // When both alphas are explicit, the low characters come before the high.
      if (lowPrefix == 4)
      {
        CharacterArrayUtilities.writeAsCompressed(low.getAlpha(), output);
      }
      if (highPrefix == 4)
      {
        CharacterArrayUtilities.writeAsCompressed(high.getAlpha(), output);
      }
    }
    return alphaCode;
  }

  private static int encodeRangeHouses(RangeInfo range, RangeInfo lastRange, int houseSides, DataOutput output) throws IOException
  {
    // Matching passes bWrite false, so nothing is written until the second pass below. The loop
    // can stop at RANGE_HOUSE_SUB_CODES, and that value is then used as an index.
    // RANGE_HOUSE_DESCRIPTORS therefore needs one more entry as a fallback; if that entry does not
    // fit, the write below throws.
    int houseSubCode;
    //
    // Loop through the range house descriptors looking for the first one that
    // matches. If none of the descriptors match then the house subcode is the
    // index that is one after the last defined index.
    //
    for (houseSubCode = 0;
         houseSubCode < IRangeHouseConstants.RANGE_HOUSE_SUB_CODES &&
         (!writeHouse(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getLowHouse(), range.getLowHouse(), range.getLowHouse(),
                      lastRange.getLowHouse(), lastRange.getHighHouse(), output, false) ||
          !writeHouse(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getHighHouse(), range.getHighHouse(), range.getLowHouse(),
                      lastRange.getLowHouse(), lastRange.getHighHouse(), output, false) ||
          !writePlaceName(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getPlaceName(), range, lastRange, output, false) ||
          !writeParity(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getParity(), range, houseSides, output, false));
         ++houseSubCode);
    //
    // At this point one of the RangeHouseDescriptors has been found or
    // the code is set to default descriptor. Write the descriptor for real.
    //
    if (!(writeHouse(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getLowHouse(), range.getLowHouse(), range.getLowHouse(),
                     lastRange.getLowHouse(), lastRange.getHighHouse(), output, true) &&
          writeHouse(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getHighHouse(), range.getHighHouse(), range.getLowHouse(),
                     lastRange.getLowHouse(), lastRange.getHighHouse(), output, true) &&
          writePlaceName(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getPlaceName(), range, lastRange, output, true) &&
          writeParity(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[houseSubCode].getParity(), range, houseSides, output, true)))
    {
      //
      // This should never happen.
      //
      throw new IllegalArgumentException();
    }
    return houseSubCode;
  }

  private static int encodeRangeZip4s(RangeInfo range, RangeInfo lastRange, DataOutput output) throws IOException
  {
    // As with houses, matching writes nothing. The loop can stop at ZIP4_CODE_COUNT, which is then
    // used as an index, so ZIP4_DESCRIPTORS needs one more entry as a fallback.
    int zip4SubCode;
    //
    // Loop through the range zip4 descriptors looking for the first one that
    // matches. If none of the descriptors match then the zip4 subcode is the
    // index that is one after the last defined index.
    //
    for (zip4SubCode = 0;
         zip4SubCode < IRangeZip4Constants.ZIP4_CODE_COUNT &&
         (!writeZip4(IRangeZip4Constants.ZIP4_DESCRIPTORS[zip4SubCode].getLowZip4(), range.getLowZip4Info(),
                     range.getLowZip4Info(), lastRange.getLowZip4Info(), output, false) ||
          !writeZip4(IRangeZip4Constants.ZIP4_DESCRIPTORS[zip4SubCode].getHighZip4(), range.getHighZip4Info(),
                     range.getLowZip4Info(), lastRange.getLowZip4Info(), output, false));
         ++zip4SubCode);
    //
    // At this point one of the zip4 descriptors has been found or the zip4SubCode is set
    // to the default. Write the zip4 descriptor for real.
    //
    if (!(writeZip4(IRangeZip4Constants.ZIP4_DESCRIPTORS[zip4SubCode].getLowZip4(), range.getLowZip4Info(),
                    range.getLowZip4Info(), lastRange.getLowZip4Info(), output, true) &&
          writeZip4(IRangeZip4Constants.ZIP4_DESCRIPTORS[zip4SubCode].getHighZip4(), range.getHighZip4Info(),
                    range.getLowZip4Info(), lastRange.getLowZip4Info(), output, true)))
    {
      //
      // This should never happen.
      //
      throw new IllegalArgumentException();
    }
    return zip4SubCode;
  }

  /**
   * Tests whether the house fits the given sub code and writes its bytes only when bWrite is true.
   * Cases 0 to 4, 8 and 9 are implied and write nothing, and case 7 always fits. Cases 0 to 6
   * compare with the previous range; 8 to 11 compare with this range's low house. For example,
   * with a previous low of 100, house 102 fits case 2. House 350 fails case 5 because 250 > 127,
   * so case 6 writes a short.
   */
  private static boolean writeHouse(int houseSubCode, RangeHouseInfo house, RangeHouseInfo lowHouse,
                                    RangeHouseInfo lastLowHouse, RangeHouseInfo lastHighHouse, DataOutput output,
                                    boolean bWrite) throws IOException
  {
    //
    // Alpha type 4 is a whole alpha house with no number.
    //
    boolean bNumeric = (house.getAlphaType() != 4);
    switch (houseSubCode)
    {
      case 0:
        //
        // Same as the last low house.
        //
        return (bNumeric && house.getNumber() == lastLowHouse.getNumber());
      case 1:
        return (bNumeric && house.getNumber() == lastLowHouse.getNumber() + 1);
      case 2:
        return (bNumeric && house.getNumber() == lastLowHouse.getNumber() + 2);
      case 3:
        return (bNumeric && house.getNumber() == lastHighHouse.getNumber() + 1);
      case 4:
        return (bNumeric && house.getNumber() == lastHighHouse.getNumber() + 2);
      case 5:
        //
        // Signed byte difference from the last low house.
        //
        int sDiff = (house.getNumber() - lastLowHouse.getNumber());
        if (!bNumeric || sDiff > Byte.MAX_VALUE || sDiff < Byte.MIN_VALUE)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeByte((byte)sDiff);
        }
        break;
      case 6:
        //
        // Signed short difference from the last low house.
        //
        int lDiff = (house.getNumber() - lastLowHouse.getNumber());
        if (!bNumeric || lDiff > Short.MAX_VALUE || lDiff < Short.MIN_VALUE)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeShort((short)lDiff);
        }
        break;
      case 7:
        //
        // Explicit, written as compressed characters.
        //
        if (bWrite)
        {
          if (bNumeric)
          {
            CharacterArrayUtilities.writeAsCompressed(CharacterArrayUtilities.intToCharArray(house.getNumber()), output);
          }
          else
          {
            CharacterArrayUtilities.writeAsCompressed(house.getAlpha(), output);
          }
        }
        break;
      case 8:
        //
        // Equal to the low house of this range.
        //
        return ((house.getNumber() == lowHouse.getNumber() && bNumeric) ||
                ((house.getAlphaType() == lowHouse.getAlphaType() &&
                  Arrays.equals(house.getAlpha(), lowHouse.getAlpha())) && !bNumeric));
      case 9:
        // For example, low 100 and high 198.
        return (house.getNumber() == lowHouse.getNumber() + 98 && bNumeric);
      case 10:
        //
        // Unsigned byte difference from the low house of this range.
        //
        int lowHighSDiff = (house.getNumber() - lowHouse.getNumber());
        // The mask rejects negative differences and those above 255. Low 100 with high 350 gives
        // 250 in one byte; high 99 gives -1 and fails.
        if ((lowHighSDiff & ~0xFF) != 0)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeByte(lowHighSDiff);
        }
        break;
      case 11:
        //
        // Unsigned short difference from the low house of this range.
        //
        int lowHighLDiff = (house.getNumber() - lowHouse.getNumber());
        if ((lowHighLDiff & ~0xFFFF) != 0)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeShort(lowHighLDiff);
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * Case 0 fits only a range with no place name. Case 1 writes the count of leading characters
   * shared with the previous range's place name, then the remaining characters.
   */
  private static boolean writePlaceName(int placeNameSubCode, RangeInfo range, RangeInfo lastRange,
                                        DataOutput output, boolean bWrite) throws IOException
  {
    switch (placeNameSubCode)
    {
      case 0:
        return (range.getPlaceName() == null);
      case 1:
        if (range.getPlaceName() == null)
        {
          return false;
        }
        else if (bWrite)
        {
          int same = CharacterArrayUtilities.findCommonPlaceChars(range.getPlaceName(), lastRange.getPlaceName());
          output.writeByte(same);
          //
          // Only write the place name if not all of the characters are identical.
          //
          if (same != 0xFF)
          {
            CharacterArrayUtilities.writeAsCompressed(range.getPlaceName(), same,
                                                      range.getPlaceName().length - same, output);
          }
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * Case 0 implies parity from the house numbers and sides, so nothing is written. Case 1 writes
   * oddEven shifted left 2 plus leftRight: oddEven 2 and leftRight 1 give 9. leftRight must stay
   * below 4 to keep the fields apart.
   */
  private static boolean writeParity(int paritySubCode, RangeInfo range, int houseSides,
                                     DataOutput output, boolean bWrite) throws IOException
  {
    switch (paritySubCode)
    {
      case 0:
        return checkImplicitParity(range, houseSides);
      case 1:
        if (bWrite)
        {
          output.writeByte(((range.getOddEven() << 2) + range.getLeftRight()));
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * The implied odd/even comes from the parities of the two house numbers: 101 to 199 gives 1, 100
   * to 201 gives 0, and 100 to 200 gives 2. directIndicator is the segment's house sides. Values 0
   * and 4 imply leftRight 0, 1 implies 1, and 2 and 3 depend on the parity. Any other value is
   * never implicit.
   */
  private static boolean checkImplicitParity(RangeInfo range, int directIndicator)
  {
    int specifiedOddEven;
    //
    // Check the low house number.
    //
    if ((range.getLowHouse().getNumber() & 0x1) == 1)
    {
      //
      // The low house is ODD so if the high house is also ODD then ODD (1) is
      // implied. Otherwise ODD/EVEN (0) is implied.
      //
      specifiedOddEven = ((range.getHighHouse().getNumber() & 0x1) == 1) ? 1 : 0;
    }
    else
    {
      //
      // The low house is EVEN so if the high house is ODD then ODD/EVEN (0) is
      // implied. Otherwise EVEN (2) is implied.
      //
      specifiedOddEven = ((range.getHighHouse().getNumber() & 0x1) == 1) ? 0 : 2;
    }
    //
    // Check if the specifiedOddEven mismatches with the odd even setting on the range.
    //
    if (specifiedOddEven != range.getOddEven())
    {
      return false;
    }
    switch (directIndicator)
    {
      case 0:
      case 4:
        return (range.getLeftRight() == 0);
      case 1:
        return (range.getLeftRight() == 1);
      case 2:
        return (specifiedOddEven == 1) ?
            (range.getLeftRight() == 0) :
            (range.getLeftRight() == 1);
      case 3:
        return (specifiedOddEven == 1) ?
            (range.getLeftRight() == 1) :
            (range.getLeftRight() == 0);
    }
    return false;
  }

  /**
   * Cases 0, 1 and 4 to 7 write nothing, and case 10 always fits. Cases 1 to 3 compare with this
   * range's low zip4; 4 to 9 compare with the previous range's low zip4. Cases 2, 3 and 5 to 9
   * need a numeric zip4.
   */
  private static boolean writeZip4(int zip4SubCode, Zip4Info zip4, Zip4Info lowZip4,
                                   Zip4Info lastLowZip4, DataOutput output, boolean bWrite) throws IOException
  {
    switch (zip4SubCode)
    {
      case 0:
        return (zip4.isStr() && zip4.getStr() == null);
      case 1:
        //
        // Equal to the low zip4 of this range, comparing as a string when writing.
        //
        boolean bEquals = zip4.equals(lowZip4);
        if (bWrite && !bEquals && !zip4.isStr())
        {
          // The zip4 object itself becomes a four-digit string with number 0, for example 42
          // becomes "0042", and it stays that way afterwards.
          zip4.setStr(StringUtilities.intToLeadingZeroString(4, zip4.getNumber()).toCharArray());
          zip4.setIsStr(true);
          zip4.setNumber(0);
          bEquals = zip4.equals(lowZip4);
        }
        return bEquals;
      case 2:
        //
        // Unsigned byte difference from the low zip4 of this range.
        //
        int sDiff = (zip4.getNumber() - lowZip4.getNumber());
        // The mask rejects negative differences and those above 255. For example, low 1200 and
        // high 1450 give 250.
        if (zip4.isStr() || (sDiff & ~0xFF) != 0)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeByte(sDiff);
        }
        break;
      case 3:
        //
        // Unsigned short difference from the low zip4 of this range.
        //
        int lDiff = (zip4.getNumber() - lowZip4.getNumber());
        if (zip4.isStr() || (lDiff & ~0xFFFF) != 0)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeShort(lDiff);
        }
        break;
      case 4:
        return zip4.equals(lastLowZip4);
      case 5:
        return (!zip4.isStr() && zip4.getNumber() == lastLowZip4.getNumber() - 1);
      case 6:
        return (!zip4.isStr() && zip4.getNumber() == lastLowZip4.getNumber() + 1);
      case 7:
        return (!zip4.isStr() && zip4.getNumber() == lastLowZip4.getNumber() + 2);
      case 8:
        //
        // Signed byte difference from the last low zip4.
        //
        int lastSDiff = (zip4.getNumber() - lastLowZip4.getNumber());
        if (zip4.isStr() || (lastSDiff > Byte.MAX_VALUE || lastSDiff < Byte.MIN_VALUE))
        {
          return false;
        }
        if (bWrite)
        {
          output.writeByte((byte)lastSDiff);
        }
        break;
      case 9:
        //
        // Signed short difference from the last low zip4.
        //
        int lastLDiff = (zip4.getNumber() - lastLowZip4.getNumber());
        if (zip4.isStr() || (lastLDiff > Short.MAX_VALUE || lastLDiff < Short.MIN_VALUE))
        {
          return false;
        }
        if (bWrite)
        {
          output.writeShort((short)lastLDiff);
        }
        break;
      case 10:
        //
        // Explicit, written as a compressed string.
        //
        if (bWrite)
        {
          if (!zip4.isStr())
          {
            // The zip4 keeps this string form and number 0 after the call, including when this
            // range becomes the previous range.
            zip4.setStr(StringUtilities.intToLeadingZeroString(4, zip4.getNumber()).toCharArray());
            zip4.setIsStr(true);
            zip4.setNumber(0);
          }
          CharacterArrayUtilities.writeAsCompressed(zip4.getStr(), output);
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * A last line offset of -1 writes code 253 and zeroes the carrier route, so the next range's
   * carrier route is compared with 0. Otherwise the option bytes follow the code in this order:
   * last line, optional CASS other byte, carrier route.
   */
  private static void encodeCASSInfo(RangeCASSInfo cassInfo, RangeCASSInfo lastCassInfo, DataOutput output) throws IOException
  {
    if (cassInfo.getLastLineOffset() == -1)
    {
      DataCreationStreetDataStatObject.logLastLineCase(4);
      cassInfo.setCarrierRoute(0);
      //
      // Write the special CASS code (253) in place of the CASS data.
      //
      writeRangeCode(253, output);
    }
    else
    {
      ByteArrayOutputStream options = new ByteArrayOutputStream();
      DataOutputStream optionsWriter = new DataOutputStream(options);
      // When no case fits, the loop stops at 4. writeLastLine has no case 4, so this ends in the
      // exception below. For example, a previous offset of 100 and an offset of 70000 fail the
      // byte and short forms and use three bytes.
      int lastLineSubCode;
      //
      // Find the first last line case that applies.
      //
      for (lastLineSubCode = 0; lastLineSubCode < 4 &&
           !writeLastLine(lastLineSubCode, cassInfo, lastCassInfo, optionsWriter, false); ++lastLineSubCode);
      //
      // If the last line could not be written with one of the defined known
      // cases then we have an error.
      //
      if (!writeLastLine(lastLineSubCode, cassInfo, lastCassInfo, optionsWriter, true))
      {
        throw new IllegalArgumentException();
      }
      int carrierRouteSubCode;
      // Called between the last line and the carrier route, so its optional byte lands between
      // their bytes in the buffer.
      int otherSubCode = writeCASSOther(cassInfo, optionsWriter);
      //
      // Find the first carrier route case that applies.
      //
      for (carrierRouteSubCode = 0; carrierRouteSubCode < 4 &&
           !writeCarrierRoute(carrierRouteSubCode, cassInfo, lastCassInfo, optionsWriter, false); ++carrierRouteSubCode);
      //
      // If carrier route cannot be written with one of the defined known
      // cases then we have an error.
      //
      if (!writeCarrierRoute(carrierRouteSubCode, cassInfo, lastCassInfo, optionsWriter, true))
      {
        throw new IllegalArgumentException();
      }
      // The sub codes are packed in the order carrier route, other, last line, with bounds 4, 15
      // and 4. The result is written as one byte, so it must stay within 0 to 255.
      int combined = 0;
      combined = DataUtilities.appendSubCode(combined, carrierRouteSubCode, 4);
      combined = DataUtilities.appendSubCode(combined, otherSubCode, 15);
      combined = DataUtilities.appendSubCode(combined, lastLineSubCode, 4);
      optionsWriter.flush();
      //
      // Write the CASS code.
      //
      writeRangeCode(combined, output);
      //
      // Write the byte-array buffering the CASS code options.
      //
      output.write(options.toByteArray());
    }
  }

  private static boolean writeLastLine(int lastLineSubCode, RangeCASSInfo cassInfo, RangeCASSInfo lastCassInfo,
                                       DataOutput output, boolean bWrite) throws IOException
  {
    switch (lastLineSubCode)
    {
      case 0:
        if (bWrite)
        {
          DataCreationStreetDataStatObject.logLastLineCase(0);
        }
        return (cassInfo.getLastLineOffset() == lastCassInfo.getLastLineOffset());
      case 1:
        int sDiff = cassInfo.getLastLineOffset() - lastCassInfo.getLastLineOffset();
        if (sDiff > Byte.MAX_VALUE ||
            sDiff < Byte.MIN_VALUE)
        {
          return false;
        }
        if (bWrite)
        {
          DataCreationStreetDataStatObject.logLastLineCase(1);
          output.writeByte((byte)sDiff);
        }
        break;
      case 2:
        if ((cassInfo.getLastLineOffset() & ~0xFFFF) != 0)
        {
          return false;
        }
        if (bWrite)
        {
          DataCreationStreetDataStatObject.logLastLineCase(2);
          output.writeShort(cassInfo.getLastLineOffset());
        }
        break;
      case 3:
        if ((cassInfo.getLastLineOffset() & ~0xFFFFFF) != 0)
        {
          return false;
        }
        if (bWrite)
        {
          DataCreationStreetDataStatObject.logLastLineCase(3);
          DataUtilities.writeThreeByteValue(output, cassInfo.getLastLineOffset());
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * Finds each CASS value's index in its table; a value not in the table gets the table's count as
   * its index. The combined index selects a CASS_OTHER_CODES entry. Entries below 14 are returned
   * as the sub code; any other entry is written as one byte and sub code 14 is returned.
   */
  private static int writeCASSOther(RangeCASSInfo cassInfo, DataOutput output) throws IOException
  {
    int lacs;
    int altBase;
    int recordType;
    for (lacs = 0; lacs < IRangeCASSConstants.LACS_VALUE_COUNT &&
         cassInfo.getLACS() != IRangeCASSConstants.LACS_VALUES[lacs]; ++lacs);
    for (altBase = 0; altBase < IRangeCASSConstants.ALT_BASE_VALUE_COUNT &&
         cassInfo.getAltBase() != IRangeCASSConstants.ALT_BASE_VALUES[altBase]; ++altBase);
    for (recordType = 0; recordType < IRangeCASSConstants.RECORD_TYPE_VALUE_COUNT &&
         cassInfo.getRecordType() != IRangeCASSConstants.RECORD_TYPE_VALUES[recordType]; ++recordType);
    int combined = 0;
    combined = DataUtilities.appendSubCode(combined, altBase, IRangeCASSConstants.ALT_BASE_VALUE_COUNT);
    combined = DataUtilities.appendSubCode(combined, lacs, IRangeCASSConstants.LACS_VALUE_COUNT);
    combined = DataUtilities.appendSubCode(combined, recordType, IRangeCASSConstants.RECORD_TYPE_VALUE_COUNT);
    byte caseValue = IRangeCASSConstants.CASS_OTHER_CODES[combined];
    //
    // Values below 14 fit in the sub code; others are written explicitly.
    //
    if (caseValue < 14)
    {
      return caseValue;
    }
    output.writeByte(caseValue);
    return 14;
  }

  /**
   * Cases 0 and 1 write nothing; 2 and 3 write signed byte and short differences. A difference
   * beyond the short range fits no case, and encodeCASSInfo then throws.
   */
  private static boolean writeCarrierRoute(int carrierRouteSubCode, CASSInfo cassInfo, CASSInfo lastCassInfo, DataOutput output, boolean bWrite) throws IOException
  {
    switch (carrierRouteSubCode)
    {
      case 0:
        return (cassInfo.getCarrierRoute() == lastCassInfo.getCarrierRoute());
      case 1:
        return (cassInfo.getCarrierRoute() == lastCassInfo.getCarrierRoute() + 1);
      case 2:
        int sDiff = (cassInfo.getCarrierRoute() - lastCassInfo.getCarrierRoute());
        if (sDiff > Byte.MAX_VALUE || sDiff < Byte.MIN_VALUE)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeByte((byte)sDiff);
        }
        break;
      case 3:
        int lDiff = (cassInfo.getCarrierRoute() - lastCassInfo.getCarrierRoute());
        if (lDiff > Short.MAX_VALUE || lDiff < Short.MIN_VALUE)
        {
          return false;
        }
        if (bWrite)
        {
          output.writeShort((short)lDiff);
        }
        break;
      default:
        return false;
    }
    return true;
  }
}
