/*
 * Decodes one range unit record from a binary stream into a new RangeUnitInfo. The record begins
 * with a 16-bit code holding packed sub-codes for odd/even, CASS, place name, units and ZIP+4.
 * After that the payload follows in a fixed order: units, place name, ZIP+4s, then CASS. Many
 * sub-codes do not carry values but point to earlier data: the previous unit from the caller's
 * StreetDataStatObject, or the current range. Both must already be filled before read is called. A
 * sub-code outside its expected cases throws IllegalArgumentException, and a short stream ends in
 * an IOException from DataInput.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import java.io.DataInput;
import java.io.IOException;

public class RangeUnitDataReader
{
	static RangeUnitInfo read(StreetDataStatObject obj, DataInput in) throws IOException
	{
		RangeUnitInfo rangeUnitInfo = new RangeUnitInfo();
		
		// Each extractSubCode is paired with a stripSubCode of the same count, so the fields must
		// be peeled off in exactly this order (odd/even, CASS, place name, units, ZIP+4) for each
		// one to get its own sub-code.
		int code = readRangeUnitCode(in);
		rangeUnitInfo.setOddEven((byte)DataUtilities.extractSubCode(code, 3));
		code = DataUtilities.stripSubCode(code, 3);
		int casscodeSubCode = DataUtilities.extractSubCode(code, IRangeUnitCASSConstants.NEW_CASS_SUB_CODES);
		code = DataUtilities.stripSubCode(code, IRangeUnitCASSConstants.NEW_CASS_SUB_CODES);
		int placeNameSubCode = DataUtilities.extractSubCode(code, 2);
		code = DataUtilities.stripSubCode(code, 2);
		// The units sub-code has 29 values: 28 selects a fully coded unit and 27 repeats the last
		// unit. The remaining 27 are exactly three packed sub-codes of three values each, which
		// decodeDeltaUnits unpacks.
		int units1SubCode = DataUtilities.extractSubCode(code, 29);
		code = DataUtilities.stripSubCode(code, 29);
		int zip4SubCode = DataUtilities.extractSubCode(code, IRangeUnitZip4Constants.ZIP4_CODE_COUNT);
		
		// These four calls each consume bytes from the stream, so their order must match the order
		// the payload was written in. getLastRangeUnitInfo is dereferenced directly and must not
		// return null.
		decodeUnits(units1SubCode, rangeUnitInfo, obj.getLastRangeUnitInfo(), in);
		readPlaceName(placeNameSubCode, rangeUnitInfo, obj.getLastRangeUnitInfo(), obj.getCurrentRangeInfo(), in);
		decodeZip4s(zip4SubCode, rangeUnitInfo, obj.getLastRangeUnitInfo().getLowZip4Info(), obj.getCurrentRangeInfo(), in);
		decodeCASSInfo(casscodeSubCode, rangeUnitInfo.getCASSInfo(), obj.getLastRangeUnitInfo(), obj.getCurrentRangeInfo(), in);
		
		return rangeUnitInfo;
	}
	
	private static int readRangeUnitCode(DataInput in) throws IOException
	{
		// Returns 0 to 65535. It is used both for the record header and for the second code that
		// opens a fully coded unit.
		return in.readUnsignedShort();
	}
	
	private static void decodeUnits(int code, RangeUnitInfo rangeUnitInfo, RangeUnitInfo lastRangeUnitInfo, DataInput in) throws IOException
	{
		if (code == 28)
		{
			decodeNonDeltaUnits(rangeUnitInfo, in);
		}
		else
		{
			decodeDeltaUnits(code, rangeUnitInfo, lastRangeUnitInfo, in);
		}
	}
	
	private static void decodeNonDeltaUnits(RangeUnitInfo rangeUnitInfo, DataInput in) throws IOException
	{
		// A fully coded unit carries its own 16-bit code. Its sub-codes are extracted in one order
		// but applied below in another. What matters is the order of the decode calls, because
		// that is the order their bytes appear in the stream: prefix, number, suffix, ranged
		// position, then the diff.
		int code = readRangeUnitCode(in);
		int rangedFieldSubCode = DataUtilities.extractSubCode(code, 4);
		code = DataUtilities.stripSubCode(code, 4);
		int suffixSubCode = DataUtilities.extractSubCode(code, 6);
		code = DataUtilities.stripSubCode(code, 6);
		int nbrCodeSubCode = DataUtilities.extractSubCode(code, 3);
		code = DataUtilities.stripSubCode(code, 3);
		int prefixSubCode = DataUtilities.extractSubCode(code, 3);
		code = DataUtilities.stripSubCode(code, 3);
		int diffSubCode = DataUtilities.extractSubCode(code, 5);
		code = DataUtilities.stripSubCode(code, 5);
		int unitTypeSubCode = DataUtilities.extractSubCode(code, 26);
		// The two-valued dash flag sits above the 26 unit types, so it is pulled from what remains
		// once the unit type is stripped.
		int high2SubCode = DataUtilities.extractSubCode(DataUtilities.stripSubCode(code, 26), 2);
		
		RangeUnitNumberInfo lowUnit = rangeUnitInfo.getLowUnitInfo();
		
		decodePrefix(prefixSubCode, lowUnit, in);
		decodeNumber(nbrCodeSubCode, lowUnit, in);
		decodeSuffix(suffixSubCode, lowUnit, in);
		decodeRangedField(rangedFieldSubCode, lowUnit, in);
		decodeUnitType(unitTypeSubCode, rangeUnitInfo);
		// The dash and ranged field are set on the low unit before decodeDiff runs, because
		// decodeDiff copies the low unit into the high one and switches on its ranged field.
		decodeDash(high2SubCode, lowUnit);
		decodeDiff(diffSubCode, lowUnit, rangeUnitInfo.getHighUnitInfo(), in);
	}
	
	private static void decodePrefix(int code, RangeUnitNumberInfo unitNumberInfo, DataInput in) throws IOException
	{
		switch(code)
		{
			case 0:
			{
				return;
			}
			case 1:
			{
				char[] prefix = new char[1];
				prefix[0] = (char)in.readUnsignedByte();
				unitNumberInfo.setPrefix(prefix);
				return;
			}
			case 2:
			{
				// Code 1 is a single raw byte taken as one character. Code 2 is a whole string in
				// the compressed form read by CharacterArrayUtilities.
				char[] prefix = CharacterArrayUtilities.readCharAsCompressed(in);
				unitNumberInfo.setPrefix(prefix);
				return;
			}
		}

		throw new IllegalArgumentException();
	}
	
	private static void decodeNumber(int code, RangeUnitNumberInfo unitNumberInfo, DataInput in) throws IOException
	{
		switch(code)
		{
			case 0:
			{
				return;
			}
			case 1:
			{
				// Code 1 gives a number from 0 to 255. Code 2 uses a flag byte to choose a 2-byte
				// unsigned or a 4-byte signed value.
				unitNumberInfo.setNumber(in.readUnsignedByte());
				return;
			}
			case 2:
			{
				//If the flag byte is 0 then read as short else read as int.
				int tst = in.readByte();
				
				if (tst == 0)
				{
					unitNumberInfo.setNumber(in.readUnsignedShort());
				}
				else
				{
					unitNumberInfo.setNumber(in.readInt());
				}
				return;
			}
		}

		throw new IllegalArgumentException();
	}
	
	private static void decodeSuffix(int code, RangeUnitNumberInfo unitNumberInfo, DataInput in) throws IOException
	{
		switch(code)
		{
			case 0:
			{
				return;
			}
			case 1:
			{
				char[] suffix = new char[1];
				suffix[0] = (char)in.readUnsignedByte();
				unitNumberInfo.setSuffix(suffix);
				return;
			}
			case 2:
			{
				// Codes 2 to 4 store a numeric suffix as a byte, short or int and turn it into its
				// digit characters. Code 1 is one raw character and code 5 a compressed string.
				unitNumberInfo.setSuffix(CharacterArrayUtilities.intToCharArray(in.readUnsignedByte()));
				return;
			}
			case 3:
			{
				unitNumberInfo.setSuffix(CharacterArrayUtilities.intToCharArray(in.readUnsignedShort()));
				return;
			}
			case 4:
			{
				unitNumberInfo.setSuffix(CharacterArrayUtilities.intToCharArray(in.readInt()));
				return;
			}
			case 5:
			{
				char[] suffix = CharacterArrayUtilities.readCharAsCompressed(in);
				unitNumberInfo.setSuffix(suffix);
				return;
			}
		}

		throw new IllegalArgumentException();
	}
	
	private static void decodeRangedField(int code, RangeUnitNumberInfo unitNumberInfo, DataInput in) throws IOException
	{
		// Only ranged field 3 carries a position byte. decodeDiff later reads it to choose which
		// prefix or suffix character changes between the low and high unit.
		if (code == 3)
		{
			unitNumberInfo.setRangedPosition(in.readUnsignedByte());
		}
		
		unitNumberInfo.setRangedField(code);
	}
	
	private static void decodeDash(int code, RangeUnitNumberInfo unitNumberInfo)
	{
		switch(code)
		{
			case 0:
			{
				return;
			}
			case 1:
			{
				unitNumberInfo.setHasDash(true);
				return;
			}
		}

		throw new IllegalArgumentException();
	}
	
	private static void decodeUnitType(int code, RangeUnitInfo rangeUnitInfo)
	{
		// Sub-code 0 to 25 picks a fixed unit designator string. Any higher value throws.
		switch(code)
		{
			case 0:
			{
				rangeUnitInfo.setUnitType("#");
				return;
			}
			case 1:
			{
				rangeUnitInfo.setUnitType("APT");
				return;
			}
			case 2:
			{
				rangeUnitInfo.setUnitType("BLDG");
				return;
			}
			case 3:
			{
				rangeUnitInfo.setUnitType("DEPT");
				return;
			}
			case 4:
			{
				rangeUnitInfo.setUnitType("FL");
				return;
			}
			case 5:
			{
				rangeUnitInfo.setUnitType("HNGR");
				return;
			}
			case 6:
			{
				rangeUnitInfo.setUnitType("LOT");
				return;
			}
			case 7:
			{
				rangeUnitInfo.setUnitType("PIER");
				return;
			}
			case 8:
			{
				rangeUnitInfo.setUnitType("RM");
				return;
			}
			case 9:
			{
				rangeUnitInfo.setUnitType("SLIP");
				return;
			}
			case 10:
			{
				rangeUnitInfo.setUnitType("STE");
				return;
			}
			case 11:
			{
				rangeUnitInfo.setUnitType("STOP");
				return;
			}
			case 12:
			{
				rangeUnitInfo.setUnitType("TRLR");
				return;
			}
			case 13:
			{
				rangeUnitInfo.setUnitType("UNIT");
				return;
			}
			case 14:
			{
				rangeUnitInfo.setUnitType("BSMT");
				return;
			}
			case 15:
			{
				rangeUnitInfo.setUnitType("FRNT");
				return;
			}
			case 16:
			{
				rangeUnitInfo.setUnitType("LBBY");
				return;
			}
			case 17:
			{
				rangeUnitInfo.setUnitType("LOWR");
				return;
			}
			case 18:
			{
				rangeUnitInfo.setUnitType("OFC");
				return;
			}
			case 19:
			{
				rangeUnitInfo.setUnitType("PH");
				return;
			}
			case 20:
			{
				rangeUnitInfo.setUnitType("REAR");
				return;
			}
			case 21:
			{
				rangeUnitInfo.setUnitType("SIDE");
				return;
			}
			case 22:
			{
				rangeUnitInfo.setUnitType("UPPR");
				return;
			}
			case 23:
			{
				rangeUnitInfo.setUnitType("SPC");
				return;
			}
			case 24:
			{
				rangeUnitInfo.setUnitType("FLAT");
				return;
			}
			case 25:
			{
				rangeUnitInfo.setUnitType("MAS");
				return;
			}
		}

		throw new IllegalArgumentException();
	}
	
	private static void decodeDiff(int code, RangeUnitNumberInfo lowInfo, RangeUnitNumberInfo highInfo, DataInput in) throws IOException
	{
		if (code > 5)
		{
			throw new IllegalArgumentException();
		}

		// The high unit starts as a full copy of the low one, and only the ranged field is then
		// changed by diff. The diff bytes are read before the switch, so they come before any
		// string read in case 3.
		highInfo.copy(lowInfo);
		int diff = readDiff(code, in);
		

		switch(lowInfo.getRangedField())
		{
			case 0:
			{
				// Ranged field 0 ranges on the number. For example, low 100 with diff 4 gives high
				// 104.
				highInfo.setNumber(lowInfo.getNumber() + diff);
				return;
			}
			case 1:
			{
				CharacterArrayUtilities.applyCharDeltaAtEnd(highInfo.getPrefix(), diff);
				return;
			}
			case 2:
			{
				// A suffix made only of digits with no leading zero is stepped as a number and
				// rewritten as digits. Any other suffix has its last character shifted by diff
				// instead.
				if (CharacterArrayUtilities.isNumericNoLeadingZeros(lowInfo.getSuffix()))
				{
					highInfo.setSuffix(CharacterArrayUtilities.intToCharArray(CharacterArrayUtilities.applyNumericDelta(lowInfo.getSuffix(), diff)));
				}
				else
				{
					CharacterArrayUtilities.applyCharDeltaAtEnd(highInfo.getSuffix(), diff);
				}
				return;
			}
			case 3:
			{
				// Position 255 replaces the whole suffix with a string read from the stream, and
				// 127 does the same for the prefix. Any other value below 128 indexes the prefix
				// directly. For example, position 130 shifts suffix character 2 by diff, and
				// position 5 shifts prefix character 5.
				int rPos = lowInfo.getRangedPosition();
				if (rPos >= 128)
				{
					if (rPos == 255)
					{
						char[] b = CharacterArrayUtilities.readCharAsCompressed(in);
						highInfo.setSuffix(b);
					}
					else
					{
						//Positions from 128 up address the suffix.
						CharacterArrayUtilities.applyCharDeltaAt(highInfo.getSuffix(), diff, rPos-128);
					}
				}
				else
				{
					if (rPos == 127)
					{
						char[] b = CharacterArrayUtilities.readCharAsCompressed(in);
						highInfo.setPrefix(b);
					}
					else
					{
						CharacterArrayUtilities.applyCharDeltaAt(highInfo.getPrefix(), diff, rPos);
					}
				}
				return;
			}
		}
		
		throw new IllegalArgumentException();
	}
	
	/**
	 * The size of the diff follows its code. Codes 0 and 1 are implied and read nothing. Codes 2,
	 * 3 and 4 read an unsigned byte, an unsigned short or a signed int.
	 */
	private static int readDiff(int code, DataInput in) throws IOException
	{
		switch(code)
		{
			case 0:
			{
				return 0;
			}
			case 1:
			{
				return 1;
			}
			case 2:
			{
				return in.readUnsignedByte();
			}
			case 3:
			{
				return in.readUnsignedShort();
			}
			case 4:
			{
				return in.readInt();
			}
		}
		
		throw new IllegalArgumentException();
	}
	
	private static void decodeDeltaUnits(int code, RangeUnitInfo rangeUnitInfo, RangeUnitInfo lastRangeUnitInfo, DataInput in) throws IOException
	{
		// A delta unit keeps the last unit's type and starts from copies of its low and high
		// units. Code 27 stops here, leaving the unit identical to the previous one.
		rangeUnitInfo.setUnitType(lastRangeUnitInfo.getUnitType());
		
		RangeUnitNumberInfo low = rangeUnitInfo.getLowUnitInfo();
		RangeUnitNumberInfo high = rangeUnitInfo.getHighUnitInfo();
		RangeUnitNumberInfo llow = lastRangeUnitInfo.getLowUnitInfo();
		RangeUnitNumberInfo lhigh = lastRangeUnitInfo.getHighUnitInfo();
		
		low.copy(llow);
		high.copy(lhigh);
		
		if (code == 27)
		{
			return;
		}
		
		int hSubCode = DataUtilities.extractSubCode(code, 3);
		code = DataUtilities.stripSubCode(code, 3);
		int lSubCode = DataUtilities.extractSubCode(code, 3);
		code = DataUtilities.stripSubCode(code, 3);
		int fieldSubCode = DataUtilities.extractSubCode(code, 3);
		
		// The low delta is read before the high delta, so when both take a byte, the low unit's
		// byte comes first in the stream.
		int lDelta = readUnitDelta(lSubCode, in);
		int hDelta = readUnitDelta(hSubCode, in);
		
		switch(fieldSubCode)
		{
			case 0:
			{
				// The new low follows on from the last unit's high, and the new high is measured
				// from the new low. For example, last high 10 with lDelta 1 and hDelta 2 gives low
				// 11 and high 13.
				low.setNumber(lhigh.getNumber() + lDelta);
				high.setNumber(low.getNumber() + hDelta);
				return;
			}
			case 1:
			{
				CharacterArrayUtilities.applyCharDeltaAtEnd(low.getPrefix(), lhigh.getPrefix(), lDelta);
				CharacterArrayUtilities.applyCharDeltaAtEnd(high.getPrefix(), low.getPrefix(), hDelta);
				return;
			}
			case 2:
			{
				if (CharacterArrayUtilities.isNumericNoLeadingZeros(lhigh.getSuffix()))
				{
					// On a numeric suffix the two deltas chain the same way as numbers: a last
					// high suffix of 7 with deltas 1 and 3 gives low 8 and high 11.
					int i = CharacterArrayUtilities.applyNumericDelta(lhigh.getSuffix(), lDelta);
					low.setSuffix(CharacterArrayUtilities.intToCharArray(i));
					high.setSuffix(CharacterArrayUtilities.intToCharArray(i + hDelta));
				}
				else
				{
					CharacterArrayUtilities.applyCharDeltaAtEnd(low.getSuffix(), lhigh.getSuffix(), lDelta);
					CharacterArrayUtilities.applyCharDeltaAtEnd(high.getSuffix(), low.getSuffix(), hDelta);
				}
				return;
			}
		}
		
		throw new IllegalArgumentException();
	}
	
	/**
	 * Only deltas of 0, 1 or one unsigned byte (up to 255) can be coded here. Larger steps need a
	 * fully coded unit.
	 */
	private static int readUnitDelta(int code, DataInput in) throws IOException
	{
		switch(code)
		{
			case 0:
			{
				return 0;
			}
			case 1:
			{
				return 1;
			}
			case 2:
			{
				return in.readUnsignedByte();
			}
		}
		
		throw new IllegalArgumentException();
	}
	
	private static void readPlaceName(int code, RangeUnitInfo rangeUnitInfo, RangeUnitInfo lastRangeUnitInfo, RangeInfo rangeInfo, DataInput in) throws IOException
	{
		// With sub-code 0 nothing is read and the place name stays unset on the new unit.
		if (code == 1)
		{
			int placeNameCode = in.readUnsignedByte();
			if (placeNameCode == 255)
			{
				//inherit last unit's or range's place name.
				if (lastRangeUnitInfo.getPlaceName() == null)
				{
					rangeUnitInfo.setPlaceName(rangeInfo.getPlaceName());
				}
				else
				{
					rangeUnitInfo.setPlaceName(lastRangeUnitInfo.getPlaceName());
				}
			}
			else if (placeNameCode == 0)
			{
				//read new place name.
				char[] buf = CharacterArrayUtilities.readCharAsCompressed(in);
				rangeUnitInfo.setPlaceName(buf);
			}
			else
			{
				//Inherit range's or last ranges place name, and append new name.
				char[] lastName;
				// The prefix is taken from the last unit's name, or from the range's name when the
				// last unit has none. placeNameCode is how many of its leading characters are kept
				// before the new part is appended. For example, 3 with "ABCDE" and a new part "XY"
				// gives "ABCXY". The inherited name must have at least that many characters, or
				// arraycopy throws.
				if (lastRangeUnitInfo.getPlaceName() == null)
				{
					lastName = rangeInfo.getPlaceName();
				}
				else
				{
					lastName = lastRangeUnitInfo.getPlaceName();
				}
				char[] addName = CharacterArrayUtilities.readCharAsCompressed(in);
				char[] fullName = new char[placeNameCode+addName.length];
				System.arraycopy(lastName, 0, fullName, 0, placeNameCode);
				System.arraycopy(addName, 0, fullName, placeNameCode, addName.length);
				rangeUnitInfo.setPlaceName(fullName);
			}
		}
	}
	
	private static void decodeCASSInfo(int code, CASSInfo cassInfo, RangeUnitInfo lastRangeUnitInfo, RangeInfo rangeInfo, DataInput in) throws IOException
	{
		// The carrier route takes a three-valued sub-code, and the rest of the code selects the
		// other CASS fields.
		int carrierSubCode = DataUtilities.extractSubCode(code, 3);
		code = DataUtilities.stripSubCode(code, 3);
		int combinedOtherSubCode = DataUtilities.extractSubCode(code, IRangeUnitCASSConstants.NEW_CASS_COMBO_VALUE_COUNT);
		
		decodeCASSOtherInfo(combinedOtherSubCode, cassInfo, lastRangeUnitInfo, rangeInfo);
		// The carrier route is set after the other fields, so no copy made in decodeCASSOtherInfo
		// can replace the route chosen here.
		readCarrierRoute(carrierSubCode, cassInfo, lastRangeUnitInfo, rangeInfo, in);
	}
	
	private static void decodeCASSOtherInfo(int code, CASSInfo cassInfo, RangeUnitInfo lastRangeUnitInfo, RangeInfo rangeInfo)
	{
		switch(code)
		{
			case 0:
			{
				cassInfo.copy(rangeInfo.getCASSInfo());
				return;
			}
			case 1:
			{
				cassInfo.copy(lastRangeUnitInfo.getCASSInfo());
				return;
			}
			default:
			{
				// Values 0 and 1 mean copy from the range or the last unit. Subtracting 2 leaves a
				// packed index into the LACS, alternate-base and record-type tables, peeled off in
				// that order.
				code -= 2;
				
				int lacsSubCode = DataUtilities.extractSubCode(code, IRangeUnitCASSConstants.LACS_VALUE_COUNT);
				code = DataUtilities.stripSubCode(code, IRangeUnitCASSConstants.LACS_VALUE_COUNT);
				int baseSubCode = DataUtilities.extractSubCode(code, IRangeUnitCASSConstants.ALT_BASE_VALUE_COUNT);
				code = DataUtilities.stripSubCode(code, IRangeUnitCASSConstants.ALT_BASE_VALUE_COUNT);
				int recordTypeSubCode = DataUtilities.extractSubCode(code, IRangeUnitCASSConstants.RECORD_TYPE_VALUES);

				cassInfo.setLACS(IRangeUnitCASSConstants.LACS_VALUES[lacsSubCode]);
				cassInfo.setAltBase(IRangeUnitCASSConstants.ALT_BASE_VALUES[baseSubCode]);
				cassInfo.setRecordType(IRangeUnitCASSConstants.RECORD_TYPE_CHARS[recordTypeSubCode]);
			}
		}
	}
	
	private static void readCarrierRoute(int code, CASSInfo cassInfo, RangeUnitInfo lastRangeUnitInfo, RangeInfo rangeInfo, DataInput in) throws IOException
	{
		switch(code)
		{
			case 0:
			{
				cassInfo.setCarrierRoute(rangeInfo.getCASSInfo().getCarrierRoute());
				return;
			}
			case 1:
			{
				cassInfo.setCarrierRoute(lastRangeUnitInfo.getCASSInfo().getCarrierRoute());
				return;
			}
			case 2:
			{
				// Case 2 reads the route as a signed 16-bit value. Cases 0 and 1 read nothing and
				// reuse the route of the range or the last unit.
				cassInfo.setCarrierRoute(in.readShort());
				return;
			}
		}
		
		throw new IllegalArgumentException();
	}
	
	private static void decodeZip4s(int code, RangeUnitInfo rangeUnitInfo, Zip4Info lastLowZip4Info, RangeInfo rangeInfo, DataInput in) throws IOException
	{
		// The low ZIP+4 is decoded before the high one because several high codes are built from
		// this unit's low ZIP+4. Both use the same descriptor entry, chosen by the ZIP+4 sub-code.
		readZip4(IRangeUnitZip4Constants.ZIP4_DESCRIPTORS[code].getLowZip4(), rangeUnitInfo.getLowZip4Info(), rangeUnitInfo.getLowZip4Info(), lastLowZip4Info, rangeInfo.getLowZip4Info(), in);
		readZip4(IRangeUnitZip4Constants.ZIP4_DESCRIPTORS[code].getHighZip4(), rangeUnitInfo.getHighZip4Info(), rangeUnitInfo.getLowZip4Info(), lastLowZip4Info, rangeInfo.getHighZip4Info(), in);
	}
	
	private static void readZip4(int code, Zip4Info zip4, Zip4Info currLowZip4, Zip4Info lastLowZip4, Zip4Info rangeZip4, DataInput in) throws IOException
	{
		//The zip4 is derived from the range's zip4, this unit's low zip4 or the last unit's low zip4.
		switch (code)
		{
			case 0:
			{
				zip4.copy(rangeZip4);
				return;
			}
			case 1:
			{
				zip4.copy(currLowZip4);
				return;
			}
			case 2:
			{
				// readByte and readShort are signed, so these offsets can also step down. For
				// example, a base of 1000 with a byte of -3 gives 997.
				zip4.setNumber(currLowZip4.getNumber() + in.readByte());
				return;
			}
			case 3:
			{
				zip4.setNumber(currLowZip4.getNumber() + in.readShort());
				return;
			}
			case 4:
			{
				zip4.copy(lastLowZip4);
				return;
			}
			case 5:
			{
				// Codes 5 to 7 apply a fixed step of -1, +1 or +2 to the last unit's low ZIP+4 and
				// read nothing from the stream.
				zip4.setNumber(lastLowZip4.getNumber() - 1);
				return;
			}
			case 6:
			{
				zip4.setNumber(lastLowZip4.getNumber() + 1);
				return;
			}
			case 7:
			{
				zip4.setNumber(lastLowZip4.getNumber() + 2);
				return;
			}
			case 8:
			{
				zip4.setNumber(lastLowZip4.getNumber() + in.readByte());
				return;
			}
			case 9:
			{
				zip4.setNumber(lastLowZip4.getNumber() + in.readShort());
				return;
			}
			case 10:
			{
				// Code 10 stores a literal string and marks the ZIP+4 as a string instead of a
				// number.
				zip4.setIsStr(true);
				zip4.setStr(CharacterArrayUtilities.readCharAsCompressed(in));
				return;
			}
		}
		
		throw new IllegalArgumentException();
	}
}
