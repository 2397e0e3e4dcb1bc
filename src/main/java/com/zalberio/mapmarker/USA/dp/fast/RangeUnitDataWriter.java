package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * RangeUnitDataWriter is used to write data information for a given range of
 * units.
 */
public class RangeUnitDataWriter {

	/**
	 * Encode and write the range unit information.
	 */
	public static void write(USA_DBFRangeUnitRecord rangeUnitRecord, StreetDataStatObject statObject, DataOutput output) throws IOException {
		RangeUnitInfo info = rangeUnitRecord.getRangeUnitInfo();

		// The sub-codes are known only after every part has been encoded, but the reader needs the
		// code first. So the parts are collected here and copied out behind the code.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream (baos);


		// Encode different parts of information and keep track of codes used
		int unitsCode = encodeUnits (info, statObject.getLastRangeUnitInfo(), dos);
		int placeCode = encodePlaceName (info, statObject.getLastRangeUnitInfo(), statObject.getCurrentRangeInfo(), dos);
		int zip4Code = encodeUnitZip4s (info, statObject.getLastRangeUnitInfo(), statObject.getCurrentRangeInfo(), dos);
		int cassCode = encodeCASSInfo (info.getCASSInfo(), statObject.getLastRangeUnitInfo().getCASSInfo(), statObject.getCurrentRangeInfo().getCASSInfo(), dos);


		// Form the code
		int code = 0;
		// Each sub-code is appended with the count of values it may take. The reader has to use
		// the same order and the same counts, so both are part of the format.
		code = DataUtilities.appendSubCode (code, zip4Code, IRangeUnitZip4Constants.ZIP4_CODE_COUNT);
		code = DataUtilities.appendSubCode (code, unitsCode, 29);
		code = DataUtilities.appendSubCode (code, placeCode, 2);
		code = DataUtilities.appendSubCode (code, cassCode, IRangeUnitCASSConstants.NEW_CASS_SUB_CODES);
		code = DataUtilities.appendSubCode (code, info.getOddEven(), 3);

		dos.flush();
		writeRangeUnitCode (code, output);
		output.write (baos.toByteArray());

		// Stored only after this record is written, so the next record is encoded against this
		// one. In-place changes made while encoding go with it, such as the ranged field and a
		// zip4 turned into a string.
		statObject.setLastRangeUnitInfo (info);
	}


	/**
	 * Write an int encoded range unit code.
	 */
	private static void writeRangeUnitCode (int code, DataOutput output) throws IOException {
		// writeShort keeps only the low 16 bits, so the combined sub-codes must fit in 16 bits.
		output.writeShort (code);
	}


	/**
	 * Encode the zip4s of the units in a range.
	 */
	private static int encodeUnitZip4s (RangeUnitInfo info, RangeUnitInfo lastInfo, RangeInfo rangeInfo, DataOutput output) throws IOException {
		int i = 0;

		// The first pass only tests. It finds the first descriptor whose low and high zip4 forms
		// both apply, without writing anything.
		while (i < IRangeUnitZip4Constants.ZIP4_CODE_COUNT) {
			// The low zip4 is passed as its own low reference, so code 1 always matches it. The
			// high zip4 is measured against this record's low.
			if (writeZip4 (IRangeUnitZip4Constants.ZIP4_DESCRIPTORS [i].getLowZip4(), info.getLowZip4Info(), info.getLowZip4Info(), lastInfo.getLowZip4Info(), rangeInfo.getLowZip4Info(), output, false)) {
				if (writeZip4 (IRangeUnitZip4Constants.ZIP4_DESCRIPTORS [i].getHighZip4(), info.getHighZip4Info(), info.getLowZip4Info(), lastInfo.getLowZip4Info(), rangeInfo.getHighZip4Info(), output, false)) {
					break;
				}
			}

			i++;
		}

		// The second pass writes the data for the chosen descriptor, low before high, and the
		// reader relies on this order.
		writeZip4 (IRangeUnitZip4Constants.ZIP4_DESCRIPTORS [i].getLowZip4(), info.getLowZip4Info(), info.getLowZip4Info(), lastInfo.getLowZip4Info(), rangeInfo.getLowZip4Info(), output, true);
		writeZip4 (IRangeUnitZip4Constants.ZIP4_DESCRIPTORS [i].getHighZip4(), info.getHighZip4Info(), info.getLowZip4Info(), lastInfo.getLowZip4Info(), rangeInfo.getHighZip4Info(), output, true);
		return (i);
	}


	/**
	 * Write a zip4 value.
	 */
	private static boolean writeZip4 (int code, Zip4Info zip4Info, Zip4Info lowZip4Info, Zip4Info lastZip4Info, Zip4Info currentZip4Info, DataOutput output, boolean writeData) throws IOException {
		int number;

		switch (code) {
			case 0:
				return (zip4Info.equals (currentZip4Info));

			case 1:
				return (zip4Info.equals (lowZip4Info));

			case 2:
				number = zip4Info.getNumber() - lowZip4Info.getNumber();
				// Only differences from 0 to 255 fit. A negative difference sets the high bits and
				// fails the mask.
				if (!zip4Info.isStr() && (number & 0xFFFFFF00) == 0) {
					if (writeData) {
						output.writeByte (number);
					}

					return (true);
				} else {
					return (false);
				}

			case 3:
				number = zip4Info.getNumber() - lowZip4Info.getNumber();
				// Differences up to 65535 are written with writeShort, so the reader has to read
				// them as unsigned.
				if (!zip4Info.isStr() && (number & 0xFFFF0000) == 0) {
					if (writeData) {
						output.writeShort (number);
					}

					return (true);
				} else {
					return (false);
				}

			case 4:
				return (zip4Info.equals (lastZip4Info));

			case 5:
				return (!zip4Info.isStr() && zip4Info.getNumber() == lastZip4Info.getNumber() - 1);

			case 6:
				return (!zip4Info.isStr() && zip4Info.getNumber() == lastZip4Info.getNumber() + 1);

			case 7:
				return (!zip4Info.isStr() && zip4Info.getNumber() == lastZip4Info.getNumber() + 2);

			case 8:
				number = zip4Info.getNumber() - lastZip4Info.getNumber();
				// Unlike codes 2 and 3, these deltas are signed, so a value below the previous
				// record's is allowed.
				if (!zip4Info.isStr() && number <= 127 && number >= -128) {
					if (writeData) {
						output.writeByte ((byte) number);
					}

					return (true);
				} else {
					return (false);
				}

			case 9:
				number = zip4Info.getNumber() - lastZip4Info.getNumber();
				if (!zip4Info.isStr() && number <= 32767 && number >= -32768) {
					if (writeData) {
						output.writeShort ((short) number);
					}

					return (true);
				} else {
					return (false);
				}

			// This code always succeeds, so it is the fallback when no compact form applies.
			case 10:
				if (writeData) {
					// if a number, convert to a string
					if (!zip4Info.isStr()) {
						zip4Info.setStr (StringUtilities.intToLeadingZeroString (4, zip4Info.getNumber()).toCharArray());
						zip4Info.setIsStr (true);
						zip4Info.setNumber (0);
					}

					CharacterArrayUtilities.writeAsCompressed (zip4Info.getStr(), output);
				}

				return (true);

			default:
				return (false);
		}
	}


	/**
	 * Encode CASS Info.
	 */
	private static int encodeCASSInfo (CASSInfo cassInfo, CASSInfo lastInfo, CASSInfo rangeInfo, DataOutput output) throws IOException {
		int code = 0;

		// Encode CASS Other Info (everything but carrier route)
		int cassOtherCode = encodeCASSOtherInfo (cassInfo, lastInfo, rangeInfo);

		// Encode CASS carrier route
		int cassCarrierRouteCode = writeCarrierRoute (cassInfo, lastInfo, rangeInfo, output);

		// Compose the sub code and append
		code = DataUtilities.appendSubCode (code, cassOtherCode, IRangeUnitCASSConstants.NEW_CASS_COMBO_VALUE_COUNT);
		// The carrier route sub-code takes the values 0 to 2.
		code = DataUtilities.appendSubCode (code, cassCarrierRouteCode, 3);

		return (code);
	}


	/**
	 * Encode other segment based CASS info.
	 */
	private static int encodeCASSOtherInfo (CASSInfo cassInfo, CASSInfo lastInfo, CASSInfo rangeInfo) {
		int langCode;
		int altCode;
		int lacsCode;


		// See if it matches the last segment or the range
		if (cassInfo.equals (lastInfo)) {
			return (1);
		} else if (cassInfo.equals (rangeInfo)) {
			return (0);
		}

		// Find the record type
		for (langCode = 0; langCode < IRangeUnitCASSConstants.RECORD_TYPE_VALUES; langCode++) {
			if (cassInfo.getRecordType() == IRangeUnitCASSConstants.RECORD_TYPE_CHARS [langCode]) {
				break;
			}
		}

		// Find the alt base
		for (altCode = 0; altCode < IRangeUnitCASSConstants.ALT_BASE_VALUE_COUNT; altCode++) {
			if (cassInfo.getAltBase() == IRangeUnitCASSConstants.ALT_BASE_VALUES [altCode]) {
				break;
			}
		}

		// Find the lacs
		for (lacsCode = 0; lacsCode < IRangeUnitCASSConstants.LACS_VALUE_COUNT; lacsCode++) {
			if (cassInfo.getLACS() == IRangeUnitCASSConstants.LACS_VALUES [lacsCode]) {
				break;
			}
		}

		// Compose the code
		int code = 0;
		code = DataUtilities.appendSubCode (code, langCode, IRangeUnitCASSConstants.RECORD_TYPE_VALUES);
		code = DataUtilities.appendSubCode (code, altCode, IRangeUnitCASSConstants.ALT_BASE_VALUE_COUNT);
		code = DataUtilities.appendSubCode (code, lacsCode, IRangeUnitCASSConstants.LACS_VALUE_COUNT);

		// Offset past the codes for matching the range and the last segment
		return (code + 2);
	}


	/**
	 * Write the carrier route information if necessary.
	 */
	private static int writeCarrierRoute (CASSInfo cassInfo, CASSInfo lastInfo, CASSInfo rangeInfo, DataOutput output) throws IOException {
		// Write the carrier routes
		if (cassInfo.getCarrierRoute() == lastInfo.getCarrierRoute()) {
			return (1);
		} else if (cassInfo.getCarrierRoute() == rangeInfo.getCarrierRoute()) {
			return (0);
		} else {
			output.writeShort (cassInfo.getCarrierRoute());
			return (2);
		}
	}


	/**
	 * Encode the place name meta data about a range.
	 */
	private static int encodePlaceName (RangeUnitInfo info, RangeUnitInfo lastInfo, RangeInfo rangeInfo, DataOutput output) throws IOException {
		int i;

		// With no place name, nothing is written and the sub-code is 0.
		if (info.getPlaceName() == null) {
			return (0);
		} else {
			// The reference is the previous record's place name, or the range's when the previous
			// record has none. With neither, i is 0 and the whole name is written.
			if (lastInfo.getPlaceName() == null) {
				if (rangeInfo.getPlaceName() != null) {
					i = CharacterArrayUtilities.findCommonPlaceChars (info.getPlaceName(), rangeInfo.getPlaceName());
				} else {
					i = 0;
				}
			} else {
				i = CharacterArrayUtilities.findCommonPlaceChars (info.getPlaceName(), lastInfo.getPlaceName());
			}

			output.writeByte (i);
			// A count of 255 writes no characters. Otherwise only the characters from position i
			// onward are written.
			if (i != 255) {
				CharacterArrayUtilities.writeAsCompressed (info.getPlaceName(), i, info.getPlaceName().length - i, output);
			}

			return (1);
		}
	}


	/**
	 * Returns the encoded units code.
	 */
	private static int encodeUnits (RangeUnitInfo info, RangeUnitInfo lastInfo, DataOutput output) throws IOException {
		int code = encodeAsDelta (info, lastInfo, output);
		// 28 means the delta form failed. encodeNonDelta then writes its own 16-bit code and data
		// into the payload and also returns 28, so a units sub-code of 28 tells the reader a full
		// unit block follows.
		if (code == 28) {
			code = encodeNonDelta (info, output);
		}

		return (code);
	}


	/**
	 * Returns the code for the units encoded as a delta from the units in
	 * lastInfo, or 28 if they can't be encoded that way.
	 */
	private static int encodeAsDelta (RangeUnitInfo info, RangeUnitInfo lastInfo, DataOutput output) throws IOException {
		RangeUnitNumberInfo lowUnitInfo = info.getLowUnitInfo();
		RangeUnitNumberInfo highUnitInfo = info.getHighUnitInfo();

		RangeUnitNumberInfo lastLowUnitInfo = lastInfo.getLowUnitInfo();
		RangeUnitNumberInfo lastHighUnitInfo = lastInfo.getHighUnitInfo();


		// if they dash different need a new one
		if (lowUnitInfo.hasDash() != lastLowUnitInfo.hasDash()) {
			return (28);
		}

		// if the unit type for this one is null and the last one is not, then encode normally
		if (info.getUnitType() == null && lastInfo.getUnitType() != null) {
			return (28);
		}

		// if it has a unit type, and it doesn't match the last one, then 
		// we need to encode normally
		if (info.getUnitType() != null && !info.getUnitType().equals (lastInfo.getUnitType())) {
			return (28);
		}

		// Get this information to test if it should be encoded
		boolean prefixSame = false;
		boolean suffixSame = false;
		boolean numberSame = false;
		boolean numericSuffix = false;

		// Units exactly the same
		if (lowUnitInfo.equals (lastLowUnitInfo) && highUnitInfo.equals (lastHighUnitInfo)) {
			// Code 27 writes no data, because both units equal the previous record's.
			return (27);
		}

		int diffCount = 0;

		// See if 2 number ranges can be reused
		if (lowUnitInfo.getNumber() == lastLowUnitInfo.getNumber() && highUnitInfo.getNumber() == lastHighUnitInfo.getNumber()) {
			numberSame = true;
		}

		// Number is not same, so use it as the ranging field
		if (!numberSame) {
			// numberSame is forced true because a differing number can always serve as the ranged
			// field. The limit of one differing field is enforced by diffCount below.
			diffCount++;
			numberSame = true;

			// This sets the ranged field on this record's low unit in place, even if the delta
			// attempt later fails. A later prefix or suffix match overwrites it.
			lowUnitInfo.setRangedField (0);
		}

		// See if 2 prefix ranges can be reused
		if (Arrays.equals (lowUnitInfo.getPrefix(), lastLowUnitInfo.getPrefix()) && Arrays.equals (highUnitInfo.getPrefix(), lastHighUnitInfo.getPrefix())) {
			prefixSame = true;
		}

		// Prefix is not same, if it differs by 1 ranging, then use it as the ranging field
		if (!prefixSame && CharacterArrayUtilities.equalLengthMinusOne (lowUnitInfo.getPrefix(), lastLowUnitInfo.getPrefix()) && CharacterArrayUtilities.equalLengthMinusOne (highUnitInfo.getPrefix(), lastHighUnitInfo.getPrefix())) {
			prefixSame = true;
			diffCount++;

			lowUnitInfo.setRangedField (1);
		}

		// See if 2 suffix ranges can be reused
		if (Arrays.equals (lowUnitInfo.getSuffix(), lastLowUnitInfo.getSuffix()) && Arrays.equals (highUnitInfo.getSuffix(), lastHighUnitInfo.getSuffix())) {
			suffixSame = true;
		}

		// Suffix is not same, if it differs by 1, then use it as the ranging field
		if (!suffixSame) {
			// If these 2 are numeric and can be deltaed
			if (CharacterArrayUtilities.isNumericNoLeadingZeros (lowUnitInfo.getSuffix()) &&
			  CharacterArrayUtilities.isNumericNoLeadingZeros (lastLowUnitInfo.getSuffix()) &&
			  CharacterArrayUtilities.isNumericNoLeadingZeros (highUnitInfo.getSuffix()) &&
			  CharacterArrayUtilities.isNumericNoLeadingZeros (lastHighUnitInfo.getSuffix())) {
			  	numericSuffix = true;
			  	suffixSame = true;
			  	diffCount++;
			  	lowUnitInfo.setRangedField (2);
			} else if (!CharacterArrayUtilities.isNumericNoLeadingZeros (lowUnitInfo.getSuffix()) && !CharacterArrayUtilities.isNumericNoLeadingZeros (lastLowUnitInfo.getSuffix()) && !CharacterArrayUtilities.isNumericNoLeadingZeros (highUnitInfo.getSuffix()) && !CharacterArrayUtilities.isNumericNoLeadingZeros (lastHighUnitInfo.getSuffix())) {
				int lowSuffixLength = lowUnitInfo.getSuffix() == null ? 0 : lowUnitInfo.getSuffix().length;
				int lastLowSuffixLength = lastLowUnitInfo.getSuffix() == null ? 0 : lastLowUnitInfo.getSuffix().length;
				int highSuffixLength = highUnitInfo.getSuffix() == null ? 0 : highUnitInfo.getSuffix().length;
				int lastHighSuffixLength = lastHighUnitInfo.getSuffix() == null ? 0 : lastHighUnitInfo.getSuffix().length;

				if (lowSuffixLength == lastLowSuffixLength && lowSuffixLength == highSuffixLength && highSuffixLength == lastHighSuffixLength && 
				  CharacterArrayUtilities.equalLengthMinusOne (lowUnitInfo.getSuffix(), lastLowUnitInfo.getSuffix()) &&
				  CharacterArrayUtilities.equalLengthMinusOne (highUnitInfo.getSuffix(), lastHighUnitInfo.getSuffix())) {
					suffixSame = true;
					diffCount++;

					lowUnitInfo.setRangedField (2);
				}
			}
		}

		// If all fields are the same, then this segment can be referenced completely off of the last segment
		if (!prefixSame || !numberSame || !suffixSame) {
			return (28);
		}

		// More than one field changed, so the units can't be described by one ranged delta.
		if (diffCount > 1) {
			return (28);
		}

		// See if they differ by too much
		int lowLowDiff = 0;
		int lowHighDiff = 0;


		// Fill this in based on current ranged field
		switch (lowUnitInfo.getRangedField()) {
			// lowLowDiff runs from the previous record's high unit to this low unit, and
			// lowHighDiff spans this range. For example, previous 1-10 and this 11-20 give
			// lowLowDiff = 11 - 10 = 1 and lowHighDiff = 20 - 11 = 9. That yields code 1, then
			// code 2 with the byte 9.
			case 0:
				// then difference is between the low number in this segment and the high number in the last segment
				lowLowDiff = lowUnitInfo.getNumber() - lastHighUnitInfo.getNumber();
				lowHighDiff = highUnitInfo.getNumber() - lowUnitInfo.getNumber();
				break;
			case 1:
				// then difference is between the prefixes
				lowLowDiff = CharacterArrayUtilities.computeDiffLengthMinusOne (lowUnitInfo.getPrefix(), lastHighUnitInfo.getPrefix());
				lowHighDiff = CharacterArrayUtilities.computeDiffLengthMinusOne (highUnitInfo.getPrefix(), lowUnitInfo.getPrefix());
				break;
			case 2:
				// then difference is between the suffixes
				if (numericSuffix) {
					lowLowDiff = CharacterArrayUtilities.computeNumericDelta (lowUnitInfo.getSuffix(), lastHighUnitInfo.getSuffix());
					lowHighDiff = CharacterArrayUtilities.computeNumericDelta (highUnitInfo.getSuffix(), lowUnitInfo.getSuffix());
				} else {
					lowLowDiff = CharacterArrayUtilities.computeDiffLengthMinusOne (lowUnitInfo.getSuffix(), lastHighUnitInfo.getSuffix());
					lowHighDiff = CharacterArrayUtilities.computeDiffLengthMinusOne (highUnitInfo.getSuffix(), lowUnitInfo.getSuffix());
				}

				break;
			default:
				break;
		}


		// See if the low difference is backwards or too far
		if ((lowLowDiff & 0xFFFFFF00) != 0) {
			return (28);
		}

		// See if the high/low difference is too far
		if ((lowHighDiff & 0xFFFFFF00) != 0) {
			return (28);
		}


		// Figure out what low-low code to use
		int lowLowCode;

		// Code 0 (difference 0) and code 1 (difference 1) are tried first and write nothing; code
		// 2 writes a byte. After the range checks above, code 2 always fits.
		for (lowLowCode = 0; lowLowCode < 3; lowLowCode++) {
			if (writeUnitDelta (lowLowCode, lowLowDiff, output, false)) {
				break;
			}
		}

		if (!writeUnitDelta (lowLowCode, lowLowDiff, output, true)) {
			System.out.println ("ERROR: RangeUnitDataWriter::encodeAsDelta -- unable to encode lowLaqstHighDelta of: " + lowLowDiff);
			System.out.println ("\nLowUnit: " + lowUnitInfo.toString());
			System.out.println ("\nHighUnit: " + highUnitInfo.toString());
			System.out.println ("\nLastLowUnit: " + lastLowUnitInfo.toString());
			System.out.println ("\nLastHighUnit: " + lastHighUnitInfo.toString());
			throw new IllegalArgumentException();
		}


		// Figure out what high-low code to use
		int lowHighCode;

		for (lowHighCode = 0; lowHighCode < 3; lowHighCode++) {
			if (writeUnitDelta (lowHighCode, lowHighDiff, output, false)) {
				break;
			}
		}

		if (!writeUnitDelta (lowHighCode, lowHighDiff, output, true)) {
			System.out.println ("ERROR: RangeUnitDataWriter::encodeAsDelta -- unable to encode highlow delta of: " + lowHighDiff);
			System.out.println ("\nLowUnit: " + lowUnitInfo.toString());
			System.out.println ("\nHighUnit: " + highUnitInfo.toString());
			System.out.println ("\nLastLowUnit: " + lastLowUnitInfo.toString());
			System.out.println ("\nLastHighUnit: " + lastHighUnitInfo.toString());
			throw new IllegalArgumentException();
		}


		// Form the code
		int code = 0;
		// The ranged field is 0, 1 or 2 here. The value 3 comes only from encodeRangedField.
		code = DataUtilities.appendSubCode (code, lowUnitInfo.getRangedField(), 4);
		code = DataUtilities.appendSubCode (code, lowLowCode, 3);
		code = DataUtilities.appendSubCode (code, lowHighCode, 3);

		return (code);
	}


	/**
	 * Write a single difference field.
	 */
	private static boolean writeUnitDelta (int type, int diff, DataOutput output, boolean writeDiff) throws IOException {
		// These are the same rules as writeDiff codes 0 to 2. With writeDiff false, it only tests
		// whether the difference fits.
		switch (type) {
		case 0:
            return (diff == 0);
		case 1:
			return (diff == 1);
		case 2:
			if ((diff & 0xFFFFFF00) == 0) {
				if (writeDiff) {
					output.writeByte (diff);
				}

				return (true);
			}
			break;
		default:
			break;
		}

		return (false);
	}


	/**
	 * Encode a range unit field as a non-delta.
	 */
	private static int encodeNonDelta (RangeUnitInfo info, DataOutput output) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream (baos);


		// Get this information to write out
		RangeUnitNumberInfo lowUnitInfo = info.getLowUnitInfo();
		RangeUnitNumberInfo highUnitInfo = info.getHighUnitInfo();


		// Encode this information
		int prefixCode = encodePrefix (lowUnitInfo.getPrefix(), dos);
		int numberCode = encodeNumber (lowUnitInfo.getNumber(), dos);
		int suffixCode = encodeSuffix (lowUnitInfo.getSuffix(), dos);
		// This must run before encodeDiff, which reads the ranged positions it stores on both
		// units.
		int rangedFieldCode = encodeRangedField (info, dos);
		int unitTypeCode;
		// Code 0 is no unit type, and 1 to 25 are the listed types.
		for (unitTypeCode = 0; unitTypeCode < 26; unitTypeCode++) {
			if (encodeUnitType (unitTypeCode, info.getUnitType())) {
				break;
			}
		}

		int dashCode = encodeDash (lowUnitInfo.hasDash());
		// suffixCode decides whether a ranged suffix is stored as a character step or a numeric
		// delta.
		int diffCode = encodeDiff (suffixCode, rangedFieldCode, lowUnitInfo, highUnitInfo, dos);


		// Compose sub codes
		int code = 0;
		code = DataUtilities.appendSubCode (code, dashCode, 2);
		code = DataUtilities.appendSubCode (code, unitTypeCode, 26);
		code = DataUtilities.appendSubCode (code, diffCode, 5);
		code = DataUtilities.appendSubCode (code, prefixCode, 3);
		code = DataUtilities.appendSubCode (code, numberCode, 3);
		code = DataUtilities.appendSubCode (code, suffixCode, 6);
		code = DataUtilities.appendSubCode (code, rangedFieldCode, 4);


		// Write it out
		dos.flush();
		writeRangeUnitCode (code, output);
		output.write (baos.toByteArray());

		// Returned so the outer units sub-code marks the full form. The real sub-codes were
		// already written above.
		return (28);
	}


	/**
	 * Encode a unit prefix.
	 */
	private static int encodePrefix (char prefix [], DataOutput output) throws IOException {
		int code;


		// Figure out what prefix code to use
		for (code = 0; code < 3; code++) {
			if (writePrefix (code, prefix, output, false)) {
				break;
			}
		}


		// Write it
		writePrefix (code, prefix, output, true);


		// Return the code
		return (code);
	}


	/**
	 * Write a prefix.
	 */
	private static boolean writePrefix (int code, char prefix [], DataOutput output, boolean writePrefix) throws IOException {
		switch (code) {
		case 0:
			return (prefix == null);
		case 1:
			if (prefix == null || prefix.length != 1) {
				return (false);
			}

			if (writePrefix) {
				output.writeByte (prefix [0]);
			}

			return (true);
		case 2:
			if (prefix == null) {
				return (false);
			}

			if (writePrefix) {
				CharacterArrayUtilities.writeAsCompressed (prefix, output);
			}

			return (true);
		default:
			break;
		}

		return (false);
	}


	/**
	 * Encode a unit number.
	 */
	private static int encodeNumber (int number, DataOutput output) throws IOException {
		int code;


		// Figure out what number code to use
		for (code = 0; code < 3; code++) {
			if (writeNumber (code, number, output, false)) {
				break;
			}
		}


		// Write it
		writeNumber (code, number, output, true);


		// Return the code
		return (code);
	}


	/**
	 * Write a number.
	 */
	private static boolean writeNumber (int code, int number, DataOutput output, boolean writeNumber) throws IOException {
		switch (code) {
		case 0:
			return (number == 0);
		case 1:
			if ((number & 0xFFFFFF00) != 0) {
				return (false);
			}

			if (writeNumber) {
				output.writeByte (number);
			}

			return (true);
		case 2:
			// A leading byte tells whether a short (0) or an int (1) follows
			if ((number & 0xFFFF0000) == 0) {
				if (writeNumber) {
					output.writeByte (0);
					output.writeShort (number);
				}
			} else {
				if (writeNumber) {
					output.writeByte (1);
					output.writeInt (number);
				}
			}

			return (true);
		default:
			break;
		}

		return (false);
	}


	/**
	 * Encode a unit suffix.
	 */
	private static int encodeSuffix (char suffix [], DataOutput output) throws IOException {
		int code;


		// Figure out what suffix code to use
		for (code = 0; code < 6; code++) {
			if (writeSuffix (code, suffix, output, false)) {
				break;
			}
		}


		// Write it
		writeSuffix (code, suffix, output, true);


		// Return the code
		return (code);
	}


	/**
	 * Write a suffix.
	 */
	private static boolean writeSuffix (int code, char suffix [], DataOutput output, boolean writeSuffix) throws IOException {
		int intSuffix;

		switch (code) {
		case 0:
			return (suffix == null);
		case 1:
			if (suffix == null || suffix.length != 1) {
				return (false);
			}

			if (writeSuffix) {
				output.writeByte (suffix [0]);
			}

			return (true);
		case 2:
			if (suffix == null || !CharacterArrayUtilities.isNumericNoLeadingZeros (suffix)) {
				return (false);
			}

			intSuffix = CharacterArrayUtilities.charArrayToInt (suffix);
			if ((intSuffix & 0xFFFFFF00) != 0) {
				return (false);
			}

			if (writeSuffix) {
				output.writeByte (intSuffix);
			}

			return (true);
		case 3:
			if (suffix == null || !CharacterArrayUtilities.isNumericNoLeadingZeros (suffix)) {
				return (false);
			}

			intSuffix = CharacterArrayUtilities.charArrayToInt (suffix);
			if ((intSuffix & 0xFFFF0000) != 0) {
				return (false);
			}

			if (writeSuffix) {
				output.writeShort (intSuffix);
			}

			return (true);
		case 4:
			if (suffix == null || !CharacterArrayUtilities.isNumericNoLeadingZeros (suffix)) {
				return (false);
			}

			intSuffix = CharacterArrayUtilities.charArrayToInt (suffix);

			if (writeSuffix) {
				output.writeInt (intSuffix);
			}

			return (true);
		case 5:
			if (suffix == null) {
				return (false);
			}

			if (writeSuffix) {
				CharacterArrayUtilities.writeAsCompressed (suffix, output);
			}

			return (true);
		default:
			break;
		}

		return (false);
	}


	/**
	 * Encode a dash into a value.
	 */
	private static int encodeDash (boolean hasDash) {
		if (hasDash) {
			return (1);
		} else {
			return (0);
		}
	}


	/**
	 * Encode a given unit type.
	 */
	private static boolean encodeUnitType (int code, String unitType) {
		switch (code) {
			case 0: return (unitType == null);
			case 1: return ("APT".equals (unitType));
			case 2: return ("BLDG".equals (unitType));
			case 3: return ("DEPT".equals (unitType));
			case 4: return ("FL".equals (unitType));
			case 5: return ("HNGR".equals (unitType));
			case 6: return ("LOT".equals (unitType));
			case 7: return ("PIER".equals (unitType));
			case 8: return ("RM".equals (unitType));
			case 9: return ("SLIP".equals (unitType));
			case 10: return ("STE".equals (unitType));
			case 11: return ("STOP".equals (unitType));
			case 12: return ("TRLR".equals (unitType));
			case 13: return ("UNIT".equals (unitType));
			case 14: return ("BSMT".equals (unitType));
			case 15: return ("FRNT".equals (unitType));
			case 16: return ("LBBY".equals (unitType));
			case 17: return ("LOWR".equals (unitType));
			case 18: return ("OFC".equals (unitType));
			case 19: return ("PH".equals (unitType));
			case 20: return ("REAR".equals (unitType));
			case 21: return ("SIDE".equals (unitType));
			case 22: return ("UPPR".equals (unitType));
			case 23: return ("SPC".equals (unitType));
			case 24: return ("FLAT".equals (unitType));
			case 25: return ("MAS".equals (unitType));
			default: break;
        }

        return (false);
    }


    /**
     * Determine which field is ranged between the low and high unit and
     * write any ranged position needed.
     */
	private static int encodeRangedField (RangeUnitInfo info, DataOutput output) throws IOException {
		int diffCount = 0;
		int rangedField = 0;

		RangeUnitNumberInfo lowUnitInfo = info.getLowUnitInfo();
		RangeUnitNumberInfo highUnitInfo = info.getHighUnitInfo();


		// Initialize
		lowUnitInfo.setRangedPosition (0);
		highUnitInfo.setRangedPosition (0);


		// See if both prefixes are different
		if (lowUnitInfo.getPrefix() != null) {
			if (!Arrays.equals (lowUnitInfo.getPrefix(), highUnitInfo.getPrefix())) {
				diffCount++;
				// Prefixes of different length can't be stepped, so position 127 marks the whole
				// high prefix to be written in full.
				if (lowUnitInfo.getPrefix().length != highUnitInfo.getPrefix().length) {
					encodeRangedPosition (127, lowUnitInfo, highUnitInfo, output);
					rangedField = 3;
				} else {
					if (CharacterArrayUtilities.equalLengthMinusOne (lowUnitInfo.getPrefix(), highUnitInfo.getPrefix())) {
						rangedField = 1;
					} else {
						rangedField = 3;

						// Deal with unranged prefixes
						int rangedPosition = CharacterArrayUtilities.findFirstChangedChar (lowUnitInfo.getPrefix(), highUnitInfo.getPrefix());
						// When exactly one character changes, its position is written so
						// encodeDiff can store only that character's delta. Otherwise the whole
						// prefix is written.
						if (rangedPosition == CharacterArrayUtilities.findLastChangedChar (lowUnitInfo.getPrefix(), highUnitInfo.getPrefix())) {
							encodeRangedPosition (rangedPosition, lowUnitInfo, highUnitInfo, output);
						} else {
							encodeRangedPosition (127, lowUnitInfo, highUnitInfo, output);
						}
					}
				}
			}
		}


		// See if both suffixes are different
		if (lowUnitInfo.getSuffix() != null) {
			if (!Arrays.equals (lowUnitInfo.getSuffix(), highUnitInfo.getSuffix())) {
				diffCount++;
				if (lowUnitInfo.getSuffix().length != highUnitInfo.getSuffix().length) {
					// Suffix positions are offset by 128, so a change at position 2 is written as
					// 130. The value 255 marks the whole suffix.
					encodeRangedPosition (255, lowUnitInfo, highUnitInfo, output);
					rangedField = 3;
				} else {
					if (CharacterArrayUtilities.equalLengthMinusOne (lowUnitInfo.getSuffix(), highUnitInfo.getSuffix())) {
						rangedField = 2;
					} else if (CharacterArrayUtilities.isNumericNoLeadingZeros (lowUnitInfo.getSuffix()) && CharacterArrayUtilities.isNumericNoLeadingZeros (highUnitInfo.getSuffix())) {
						rangedField = 2;
					} else {
						rangedField = 3;
	
						// Deal with unranged suffixes
						int rangedPosition = CharacterArrayUtilities.findFirstChangedChar (lowUnitInfo.getSuffix(), highUnitInfo.getSuffix());
						if (rangedPosition == CharacterArrayUtilities.findLastChangedChar (lowUnitInfo.getSuffix(), highUnitInfo.getSuffix())) {
							encodeRangedPosition (128 + rangedPosition, lowUnitInfo, highUnitInfo, output);
						} else {
							encodeRangedPosition (255, lowUnitInfo, highUnitInfo, output);
						}
					}
				}
			}
		}


		// If the numbers are different
		if (lowUnitInfo.getNumber() != highUnitInfo.getNumber()) {
			diffCount++;
		}


		// Can only have 1 ranged field
		if (diffCount > 1) {
			throw new IllegalArgumentException();
		}

		return (rangedField);
	}


	/**
	 * Encode an unranged position.
	 */
	private static void encodeRangedPosition (int rangedPosition, RangeUnitNumberInfo lowUnitInfo, RangeUnitNumberInfo highUnitInfo, DataOutput output) throws IOException {
		lowUnitInfo.setRangedPosition (rangedPosition);
		highUnitInfo.setRangedPosition (rangedPosition);

		// Write out which position is unranged
		output.writeByte (rangedPosition);
	}


	/**
	 * Encode a unit diff.
	 */
	private static int encodeDiff (int suffixCode, int rangedField, RangeUnitNumberInfo lowUnitInfo, RangeUnitNumberInfo highUnitInfo, DataOutput output) throws IOException {
		int diff = 0;

		// Compute the difference in the ranged field
		switch (rangedField) {
		case 0:
			diff = highUnitInfo.getNumber() - lowUnitInfo.getNumber();
			break;
		case 1:
			diff = CharacterArrayUtilities.computeDiffLengthMinusOne (highUnitInfo.getPrefix(), lowUnitInfo.getPrefix());
			break;
		case 2:
			// A ranged suffix that is null (code 0) has no delta form and is rejected.
			switch (suffixCode) {
			case 1:
			case 5:
				diff = CharacterArrayUtilities.computeDiffLengthMinusOne (highUnitInfo.getSuffix(), lowUnitInfo.getSuffix());
				break;
			case 2:
			case 3:
			case 4:
				diff = CharacterArrayUtilities.computeNumericDelta (highUnitInfo.getSuffix(), lowUnitInfo.getSuffix());
				break;
			default:
				throw new IllegalArgumentException();
			}

			break;
		case 3:
			// Positions from 128 up refer to the suffix, below to the prefix
			int rangedPosition = lowUnitInfo.getRangedPosition();

			// 255 and 127 write the whole high field and return diff code 0, so no diff bytes
			// follow.
			if (rangedPosition >= 128) {
				// If the suffix is unranged, just write it as a comp
				if (rangedPosition == 255) {
					CharacterArrayUtilities.writeAsCompressed (highUnitInfo.getSuffix(), output);
					return (0);
				} else {
					// The 128 offset is removed here. The same position is stored on both units,
					// so either one gives it.
					diff = CharacterArrayUtilities.computeDeltaAt (highUnitInfo.getSuffix(), lowUnitInfo.getSuffix(), highUnitInfo.getRangedPosition() - 128);
				}
			} else {
				// If the prefix is unranged, just write it as a comp
				if (rangedPosition == 127) {
					CharacterArrayUtilities.writeAsCompressed (highUnitInfo.getPrefix(), output);
					return (0);
				} else {
					diff = CharacterArrayUtilities.computeDeltaAt (highUnitInfo.getPrefix(), lowUnitInfo.getPrefix(), highUnitInfo.getRangedPosition());
				}
			}
			break;
		default:
			break;
		}


		// Figure out what diff code to use
		int code;
		// The smallest form that fits is chosen. Codes 0 and 1 write nothing, 2 a byte up to 255,
		// 3 a short up to 65535, and 4 an int. Code 4 always fits.
		for (code = 0; code < 5; code++) {
			if (writeDiff (code, diff, output, false)) {
				break;
			}
		}


		// Write it
		if (!writeDiff (code, diff, output, true)) {
			throw new IllegalArgumentException();
		}


		// Return the code
		return (code);
	}


	/**
	 * Write a diff.
	 */
	private static boolean writeDiff (int code, int diff, DataOutput output, boolean writeDiff) throws IOException {
		switch (code) {
		case 0:
			return (diff == 0);
		case 1:
			return (diff == 1);
		case 2:
			if ((diff & 0xFFFFFF00) == 0) {
				if (writeDiff) {
					output.writeByte (diff);
				}

				return (true);
			}

			return (false);
		case 3:
			if ((diff & 0xFFFF0000) == 0) {
				if (writeDiff) {
					output.writeShort (diff);
				}

				return (true);
			}

			return (false);
		case 4:
			if (writeDiff) {
				output.writeInt (diff);
			}

			return (true);
		default:
			break;
		}

		return (false);
	}
}
