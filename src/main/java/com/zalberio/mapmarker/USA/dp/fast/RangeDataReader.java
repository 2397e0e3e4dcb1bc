/*
 * Decodes one compactly encoded address range from a binary stream into a fresh RangeInfo,
 * covering low and high house numbers, optional alphanumeric house parts, place name, parity,
 * ZIP+4 values and CASS fields. Most fields are delta-coded. A small flag says whether a value is
 * copied, offset by a constant, offset by a following byte or short, or read in full. The base is
 * either the range being built or the previous range held by the StreetDataStatObject. readRange
 * fixes the order: an optional special prefix, then a header byte split into house and ZIP+4
 * descriptor indexes, then a CASS component byte. Every reader consumes the next bytes of the
 * shared DataInput, so this order must match the stream exactly.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads in range data, which describes a range of addresses.
 */
public class RangeDataReader
{
	/**
	 * Read a range.
	 */
	static RangeInfo readRange(StreetDataStatObject sdObj, DataInput input)
		throws IOException
	{
		// A new RangeInfo is built on each call; the previous range from sdObj is only read, as a
		// base for deltas.
		RangeInfo range = new RangeInfo();

		int rangeHeader = readRangeCode(input);
		// Header values 245 to 255 mark a special prefix rather than a range code, and the header
		// minus 244 is a bit set for decodeSpecial. For example, 249 gives 5: alpha parts and an
		// urbanization offset, but no range units. The real range header is then the next byte.
		if(rangeHeader > 244) {
			decodeSpecial(rangeHeader - 244, range, input);
			rangeHeader = readRangeCode(input);
		}

		// The current segment's house-sides value is passed as the default parity, which is used
		// only when the house descriptor says no explicit parity byte follows.
		decodeRange(rangeHeader,
				  range,
			  sdObj.getLastRangeInfo(),
			  sdObj.getCurrentSegmentInfo().getHouseSides(),
					  input);
		// CASS components are read last because their bytes follow the house, place, parity and
		// ZIP+4 data.
		decodeCASSComponents(range, sdObj.getLastRangeInfo(), input);
		return range;
	}


	/**
	 * Read a one byte range header.
	 */
	private static int readRangeCode(DataInput input)
		throws IOException
	{
	// Unsigned, so codes range from 0 to 255, which the 244 and 253 thresholds rely on.
	return input.readUnsignedByte();
}


	/**
	 * Decode a range
	 */
	private static void decodeRange(int rangeHeader,
				  RangeInfo currentRange,
				  RangeInfo lastRange,
			  int defaultParity,
					  DataInput input)
		throws IOException
	{
		// The ZIP+4 sub-code is taken from the header first, and the house sub-code comes from
		// what remains after stripping it. Swapping these two steps would index the wrong
		// descriptor tables.
		int zip4Code = DataUtilities.extractSubCode(rangeHeader, IRangeZip4Constants.ZIP4_CODE_COUNT);

		rangeHeader = DataUtilities.stripSubCode(rangeHeader, IRangeZip4Constants.ZIP4_CODE_COUNT);
		int houseCode = DataUtilities.extractSubCode(rangeHeader, IRangeHouseConstants.RANGE_HOUSE_SUB_CODES);


		// Houses are decoded before ZIP+4 values because their bytes come first in the stream.
		decodeRangeHouses(houseCode,
			  currentRange,
			  lastRange,
			  defaultParity,
			  input);

		decodeRangeZip4Values(zip4Code,
			  currentRange,
			  lastRange,
			  input);
	}


	/**
	 * Decode the low and high house ranges.
	 */
	private static void decodeRangeHouses(int rangeHouseCode,
				  RangeInfo currentRange,
				  RangeInfo lastRange,
			  int defaultParity,
					  DataInput input)
		throws IOException
	{
		// The current low house is passed as decodedHouse to both calls, so flags 8 to 11 make the
		// high house relative to the low house just decoded. For the low house call, those flags
		// would refer to the low house itself.
		readHouse(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[rangeHouseCode].getLowHouse(),
			  currentRange.getLowHouse(),
			  currentRange.getLowHouse(),
			  lastRange.getLowHouse(),
			  lastRange.getHighHouse(),
			  input);

		readHouse(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[rangeHouseCode].getHighHouse(),
			  currentRange.getHighHouse(),
			  currentRange.getLowHouse(),
			  lastRange.getLowHouse(),
			  lastRange.getHighHouse(),
			  input);

		// Parity is decoded last because the implicit parity path reads both final house numbers.
		readRangePlace(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[rangeHouseCode].getPlaceName(),
			   currentRange,
			   lastRange,
			   input);

		readParity(IRangeHouseConstants.RANGE_HOUSE_DESCRIPTORS[rangeHouseCode].getParity(),
			   currentRange,
			   defaultParity,
				   input);
	}


	/**
	 * Decode one house number according to its state flag.
	 */
	private static void readHouse(int houseFlag,
					  RangeHouseInfo houseToDecode,
					  RangeHouseInfo decodedHouse,
					  RangeHouseInfo decodedLowHouse,
					  RangeHouseInfo decodedHighHouse,
							  DataInput input)
		throws IOException
	{
		// Flags 0 to 4 derive from the previous range: 0 copies its low, 1 and 2 add one or two to
		// that low, and 3 and 4 add one or two to its high. Flags 5 and 6 add a signed byte or
		// short to the previous low. Flag 7 reads a full value, and 8 to 11 build on decodedHouse.
		// For example, a previous high of 120 with flag 4 gives 122.
		switch(houseFlag) {
		case 0 :
			houseToDecode.setNumber(decodedLowHouse.getNumber());
			break;
		case 1 :
			houseToDecode.setNumber(decodedLowHouse.getNumber() + 1);
			break;
		case 2 :
			houseToDecode.setNumber(decodedLowHouse.getNumber() + 2);
			break;
		case 3 :
			houseToDecode.setNumber(decodedHighHouse.getNumber() + 1);
			break;
		case 4 :
			houseToDecode.setNumber(decodedHighHouse.getNumber() + 2);
			break;
		case 5 :
			// The delta is signed, so the result can fall below the previous low; a previous low
			// of 200 and a byte of -6 give 194.
			houseToDecode.setNumber(decodedLowHouse.getNumber() + 
							input.readByte());
			break;
		case 6 :
			houseToDecode.setNumber(decodedLowHouse.getNumber() +
							input.readShort());
			break;
		case 7 :
			char[] alpha = CharacterArrayUtilities.readCharAsCompressed(input);
			// A purely numeric value without leading zeros is stored as a number; any other value
			// is kept as characters with alpha type 4.
			if(CharacterArrayUtilities.isNumericNoLeadingZeros(alpha)) {
				houseToDecode.setNumber(CharacterArrayUtilities.charArrayToInt(alpha));
			} else {
				houseToDecode.setAlpha(alpha);
				houseToDecode.setAlphaType(4);
			}
			break;
		case 8 :
			houseToDecode.setNumber(decodedHouse.getNumber());

			//if decodedHouse was alphanumeric, make a copy so values
			//for a lo/hi pair do not point at the same char array.

			if(decodedHouse.getAlphaType() == 4) {
				houseToDecode.setAlpha(CharacterArrayUtilities.makeCopy(decodedHouse.getAlpha()));
				houseToDecode.setAlphaType(4);
			}
			break;
		case 9 :
			// A previous number of 100 gives 198.
			houseToDecode.setNumber(decodedHouse.getNumber() + 98);
			break;
		case 10 :
			// Flags 10 and 11 read unsigned deltas, so the result is never below decodedHouse; 100
			// plus a byte of 250 gives 350.
			houseToDecode.setNumber(decodedHouse.getNumber() + 
							input.readUnsignedByte());
			break;
		case 11 :
			houseToDecode.setNumber(decodedHouse.getNumber() + 
							input.readUnsignedShort());
			break;
		default :
			// readRange does not catch this exception, so an unknown flag fails the whole range
			// read.
			throw new IllegalArgumentException();
		}
	}


	/**
	 * Decode the low and high ZIP+4 values of a range.
	 */
	private static void decodeRangeZip4Values(int zip4RangeCode,
				  RangeInfo currentRange,
				  RangeInfo lastRange,
					  DataInput input)
		throws IOException
	{
		// Both calls use the previous range's low ZIP+4 as the earlier reference. The high value
		// can also build on the current low value, which the first call has just decoded.
		readZip4(IRangeZip4Constants.ZIP4_DESCRIPTORS[zip4RangeCode].getLowZip4(),
			 currentRange.getLowZip4Info(),
			 currentRange.getLowZip4Info(),
			 lastRange.getLowZip4Info(),
				 input);

		readZip4(IRangeZip4Constants.ZIP4_DESCRIPTORS[zip4RangeCode].getHighZip4(),
			 currentRange.getHighZip4Info(),
			 currentRange.getLowZip4Info(),
			 lastRange.getLowZip4Info(),
				 input);
	}


	/**
	 * Decode one ZIP+4 value according to its state flag.
	 */
	private static void readZip4(int zip4Flag,
					 Zip4Info zip4ToDecode,
					 Zip4Info decodedLowZip4,
					 Zip4Info lastLowZip4,
							 DataInput input)
		throws IOException
	{
		// Flag 0 leaves the value as the new RangeInfo holds it. Flags 1 to 3 use the current low
		// (a copy, or plus an unsigned byte or short). Flags 4 to 9 use the previous low, and 10
		// reads a text value and marks it as a string. For example, a previous low of 1500 with
		// flag 5 gives 1499.
		switch(zip4Flag) {
		case 0 :
			break;
		case 1 :
			zip4ToDecode.copy(decodedLowZip4);
			break;
		case 2 :
			zip4ToDecode.setNumber(decodedLowZip4.getNumber() + 
						   input.readUnsignedByte());
			break;
		case 3 :
			zip4ToDecode.setNumber(decodedLowZip4.getNumber() +
						   input.readUnsignedShort());
			break;
		case 4 :
			zip4ToDecode.copy(lastLowZip4);
			break;
		case 5 :
			zip4ToDecode.setNumber(lastLowZip4.getNumber() -1);
			break;
		case 6 :
			zip4ToDecode.setNumber(lastLowZip4.getNumber() + 1);
			break;
		case 7 :
			zip4ToDecode.setNumber(lastLowZip4.getNumber() +2);
			break;
		case 8 :
			zip4ToDecode.setNumber(lastLowZip4.getNumber() +
						   input.readByte());
			break;
		case 9 :
			zip4ToDecode.setNumber(lastLowZip4.getNumber() +
						   input.readShort());
			break;
		case 10 :
			zip4ToDecode.setStr(CharacterArrayUtilities.readCharAsCompressed(input));
			zip4ToDecode.setIsStr(true);
			break;
		default : 
			throw new IllegalArgumentException();
		}
	}


	/**
	 * This method decodes optional values that may or may not be present
	 */
	private static void decodeSpecial(int specialFlags,
					  RangeInfo range,
					  DataInput input)
		throws IOException
	{
		// Bit 1 selects the alpha parts and bit 4 an unsigned-short urbanization offset; bit 2
		// only sets the range-units flag. The alpha bytes are read before the offset.
		if((specialFlags & 1) != 0) {
			decodeAlpha(range.getLowHouse(),
				range.getHighHouse(),
				input);
		}
		if((specialFlags & 4) != 0) {
			range.getCASSInfo().setUrbOffset(input.readUnsignedShort());
		}
		range.setHasRangeUnits((specialFlags & 2) != 0);
	}


	/**
	 * Decode the alphanumeric portion of a range.
	 */
	private static void decodeAlpha(RangeHouseInfo lowHouse,
					RangeHouseInfo highHouse,
					DataInput input)
		throws IOException
	{
		// The alpha code byte is split into a type code and a high-alpha selector, both radix 5,
		// then two radix-3 sub-codes that become the high and low alpha types after adding one.
		int alphaCode = readRangeCode(input);
		int typeCode = DataUtilities.extractSubCode(alphaCode, 5);
		alphaCode = DataUtilities.stripSubCode(alphaCode, 5);
		int highAlpha = DataUtilities.extractSubCode(alphaCode, 5);
		alphaCode = DataUtilities.stripSubCode(alphaCode, 5);
		highHouse.setAlphaType(DataUtilities.extractSubCode(alphaCode, 3) + 1);
		lowHouse.setAlphaType(DataUtilities.extractSubCode(DataUtilities.stripSubCode(alphaCode, 3), 3) + 1);

		boolean isDoubleDigit;
		char[] baseValue;
		// Selectors 0 to 3 give a preset low alpha of A, AA, B or C. Any other value means the low
		// alpha is read from the stream.
		switch(highAlpha) {
		case 0 :
			baseValue = new char[1];
			baseValue[0] = 'A';
			isDoubleDigit = false;
			break;
		case 1 :
			baseValue = new char[2];
			baseValue[0] = 'A';
			baseValue[1] = 'A';
			isDoubleDigit = true;
			break;
		case 2 :
			baseValue = new char[1];
			baseValue[0] = 'B';
			isDoubleDigit = false;
			break;
		case 3 :
			baseValue = new char[1];
			baseValue[0] = 'C';
			isDoubleDigit = false;
			break;
		default:
			baseValue = null;
			isDoubleDigit = false;
		}

		// type code 4 means the high alpha is stored explicitly
		boolean highCopyLast;
		// Type codes other than 4 are a character delta added to the last character of the low
		// alpha to form the high alpha.
		switch(typeCode) {
		case 4 :
			highCopyLast = true;
			break;
		default :
			highCopyLast = false;
		}
		// With a preset base and a delta, nothing more is read. Selector 2 with type 2 gives B to
		// D, and selector 1 with type 3 gives AA to AD. The high alpha is built in its own new
		// array.
		if(baseValue != null && highCopyLast == false) {
			lowHouse.setAlpha(baseValue);

			//need to handle double digit here.
			char[] newHigh;
			if(isDoubleDigit) {
				newHigh = new char[2];
				newHigh[0] = baseValue[0];
				newHigh[1] = (char)(baseValue[1] + typeCode);
			} else {
				newHigh = new char[1];
				newHigh[0] = (char)(baseValue[0] + typeCode);
			}
			highHouse.setAlpha(newHigh);
			return;
		}

		// The low alpha is read from the stream before any explicit high alpha, matching the byte
		// order.
		if(baseValue == null)
			lowHouse.setAlpha(CharacterArrayUtilities.readCharAsCompressed(input));
		else
			lowHouse.setAlpha(baseValue);

		if(highCopyLast == false) {
			// The delta is applied to the result of makeCopy, not to the low house's own array.
			baseValue = CharacterArrayUtilities.makeCopy(lowHouse.getAlpha());
			CharacterArrayUtilities.applyCharDeltaAtEnd(baseValue, typeCode);
			highHouse.setAlpha(baseValue);
		} else {
			char[] alpha = CharacterArrayUtilities.readCharAsCompressed(input);
			highHouse.setAlpha(alpha);
		}
	}


	/**
	 * Decode the last line offset, CASS record info and carrier route of a range.
	 */
	private static void decodeCASSComponents(RangeInfo currentRange,
						 RangeInfo lastRange,
						 DataInput input)
		throws IOException
	{
		// A code of 253 returns before any CASS setter is called, so the current range keeps
		// whatever CASS values it was created with.
		int compCode = readRangeCode(input);
		// a code of 253 means no CASS components follow.
		if(compCode == 253)
			return;

		// The code is split into a radix-4 last-line-offset code, a radix-15 other code and a
		// radix-4 carrier-route code, and each is decoded in that order to match the stream.
		int lollCode = DataUtilities.extractSubCode(compCode, 4);
		compCode = DataUtilities.stripSubCode(compCode, 4);

		readLastLineOffset(lollCode,
			   currentRange.getCASSInfo(),
			   lastRange.getCASSInfo(),
			   input);

		int otherCode = DataUtilities.extractSubCode(compCode, 15);
		compCode = DataUtilities.stripSubCode(compCode, 15);

		readCASSOther(otherCode, currentRange.getCASSInfo(), input);

		int cartCode = DataUtilities.extractSubCode(compCode, 4);

		readCarrierRoute(cartCode,
				 currentRange.getCASSInfo(),
				 lastRange.getCASSInfo(),
				 input);
	}


	/**
	 * Decode the last line offset relative to the previous range.
	 */
	private static void readLastLineOffset(int lollCode,
					   RangeCASSInfo currentCASS,
					   RangeCASSInfo lastCASS,
					   DataInput input)
		throws IOException
	{
		// Code 0 copies the previous offset, 1 adds a signed byte to it, 2 reads an absolute
		// unsigned short, and 3 reads an absolute three-byte value. For example, a previous offset
		// of 1000 with a byte of -3 gives 997.
		switch(lollCode) {
		case 0 :
			currentCASS.setLastLineOffset(lastCASS.getLastLineOffset());
			break;
		case 1 :
			currentCASS.setLastLineOffset(lastCASS.getLastLineOffset() + 
						  input.readByte());
			break;
		case 2 :
			currentCASS.setLastLineOffset(input.readUnsignedShort());
			break;
		case 3 :
			currentCASS.setLastLineOffset(DataUtilities.readThreeByteValue(input, false));
			break;
		default:
			throw new IllegalArgumentException();
		}
	}


	/**
	 * Decode the carrier route relative to the previous range.
	 */
	private static void readCarrierRoute(int cartCode,
					 CASSInfo currentCASS,
					 CASSInfo lastCASS,
					 DataInput input)
		throws IOException
	{
		// For example, a previous carrier route of 12 with code 1 gives 13; codes 2 and 3 add a
		// signed byte or short.
		switch(cartCode) {
		case 0 :
			currentCASS.setCarrierRoute(lastCASS.getCarrierRoute());
			break;
		case 1 :
			currentCASS.setCarrierRoute(lastCASS.getCarrierRoute() + 1);
			break;
		case 2 :
			currentCASS.setCarrierRoute(lastCASS.getCarrierRoute() +
						    input.readByte());
			break;
		case 3 :
			currentCASS.setCarrierRoute(lastCASS.getCarrierRoute() +
						    input.readShort());
			break;
		default:
			throw new IllegalArgumentException();
		}		
	}


	/**
	 * Decode record type, LACS and alternate base flags from a combined code.
	 */
	private static void readCASSOther(int otherCode,
					  RangeCASSInfo currentCASS,
					  DataInput input)
		throws IOException
	{
		// code 14 means the actual code is in the next byte
		if(otherCode == 14)
			otherCode = readRangeCode(input);
		// The code, taken inline or from an extra byte when the inline value is 14, is looked up
		// by position in CASS_OTHER_CODES. The position is then split into indexes, not the code
		// itself. If nothing matches, the position ends at CASS_OTHER_CODES_COUNT and is split the
		// same way.
		int testCode;
		for(testCode = 0; testCode < IRangeCASSConstants.CASS_OTHER_CODES_COUNT; testCode++) {
			if(otherCode == IRangeCASSConstants.CASS_OTHER_CODES[testCode])
				break;
		}

		// The record type is the lowest sub-code, then LACS, then alternate base, each indexing
		// its own value table.
		int subCode = DataUtilities.extractSubCode(testCode, IRangeCASSConstants.RECORD_TYPE_VALUE_COUNT);
		testCode = DataUtilities.stripSubCode(testCode, IRangeCASSConstants.RECORD_TYPE_VALUE_COUNT);
		currentCASS.setRecordType(IRangeCASSConstants.RECORD_TYPE_VALUES[subCode]);
		subCode = DataUtilities.extractSubCode(testCode, IRangeCASSConstants.LACS_VALUE_COUNT);
		testCode = DataUtilities.stripSubCode(testCode, IRangeCASSConstants.LACS_VALUE_COUNT);
		currentCASS.setLACS(IRangeCASSConstants.LACS_VALUES[subCode]);
		subCode = DataUtilities.extractSubCode(testCode, IRangeCASSConstants.ALT_BASE_VALUE_COUNT);
		currentCASS.setAltBase(IRangeCASSConstants.ALT_BASE_VALUES[subCode]);
	}

	private static final void readRangePlace
		(int          placeCode,
		 RangeInfo    currentRange,
		 RangeInfo    lastRange,
		 DataInput	  input
		)
		throws IOException
	{
		// Code 0 leaves the place name unset; only codes 0 and 1 are accepted.
		switch (placeCode)
			{
			case 0:
				//none
				return;
			case 1:
				{
					// The count byte has three meanings: 255 copies the previous name, 0 means a
					// full name follows, and any other n keeps the first n characters of the
					// previous name and appends a compressed suffix. For example, SPRINGFIELD with
					// n of 6 and suffix VALE gives SPRINGVALE.
					int suffixCharCount = input.readUnsignedByte();
					if (suffixCharCount == 255)
						{
							// deviant case, copy last place name.
							currentRange.setPlaceName (CharacterArrayUtilities.makeCopy (lastRange.getPlaceName()));
						}
					else if (suffixCharCount != 0)
						{
							char [] suffixChars = CharacterArrayUtilities.readCharAsCompressed (input);
							char [] newPlace = new char [suffixCharCount + suffixChars.length];
							System.arraycopy (lastRange.getPlaceName(), 0, newPlace, 0, suffixCharCount);
							System.arraycopy (suffixChars, 0, newPlace, suffixCharCount, suffixChars.length);
							currentRange.setPlaceName (newPlace);
						}
					else
						{
							currentRange.setPlaceName (CharacterArrayUtilities.readCharAsCompressed (input));
						}
					return;
				}
			}
		throw new IllegalArgumentException();
	}

	private static final void readParity
		(int placeCode,
		 RangeInfo currentRange,
		 int defaultParity,
		 DataInput	  input
		)
		throws IOException
	{
		switch (placeCode)
			{
			case 0:
				decodeImplicitParity (currentRange, defaultParity);
				return;
			case 1:
				{
					// readByte is signed. The bits above the lowest two give the odd/even value,
					// and the lowest two give left/right.
					int parity = input.readByte();
					currentRange.setOddEven (parity >> 2);
					currentRange.setLeftRight (parity & 3);
					return;
				}
			}
		throw new IllegalArgumentException();
	}

	private static final void decodeImplicitParity
		(RangeInfo    currentRange,
		 int		  defaultParity
		)
	{
		int oddEven;
		// Odd/even is derived from the two house numbers: both odd gives 1, both even gives 2, and
		// a mixed pair gives 0. For example, 101 to 199 gives 1 and 100 to 198 gives 2.
		if ((currentRange.getLowHouse().getNumber() & 1) == 1) // odd
			oddEven = (currentRange.getHighHouse().getNumber() & 1) == 1 ? 1:0;
		else // even
			oddEven = (currentRange.getHighHouse().getNumber() & 1) == 1 ? 0:2;
		currentRange.setOddEven (oddEven);
		// Default parity 0 or 4 gives left/right 0, and 1 gives 1. Value 2 gives 0 for an all-odd
		// range and 1 otherwise, and 3 is the reverse. For example, default 2 with 100 to 198
		// gives 1.
		switch (defaultParity)
			{
			case 0:
			case 4:
				currentRange.setLeftRight(0);
				break;
			case 1:
				currentRange.setLeftRight(1);
				break;
			case 2:
				if (oddEven == 1)
					currentRange.setLeftRight (0);
				else
					currentRange.setLeftRight (1);
				break;
			case 3:
				if (oddEven == 1)
					currentRange.setLeftRight (1);
				else
					currentRange.setLeftRight (0);
				break;
			default:
				throw new IllegalArgumentException();
			}
	}
}
