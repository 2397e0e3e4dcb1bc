package com.zalberio.mapmarker.USA.dp.USPS;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.DataOutput;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Utility methods for dealing with incoming USPS numbers.
 */
public abstract class USPSUtilities {
	private static final int DIGITS_LEN = 7;
	private static final int ALPHAS_LEN = 2;

	// Leading house number digits and the digits that replace them.
	private static final String[] HOUSE_START = new String[]{
		"1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999"
	};

	/**
	 * Entry n replaces HOUSE_START[n]; a house number starting "1111" gets "2345" in its first
	 * four places, so "11115" becomes "23455".
	 */
	private static final String[] HOUSE_SUBS = new String[]{
		"2345", "3456", "4567", "5678", "6789", "2345", "3456", "4567", "5678", "6789"
	};
	
	// Alphabet used in this algorithm to encode up to two letters.
	private static final String ALPHAS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/**
	 * A unit value equal to one of these whole words is cut to its first letter, so "NORTH"
	 * becomes "N".
	 */
	private static HashSet m_directionConversions = new HashSet();
	static {
		// Unit values that are reduced to their first letter.
		m_directionConversions.add("EAST");
		m_directionConversions.add("WEST");
		m_directionConversions.add("NORTH");
		m_directionConversions.add("SOUTH");
		m_directionConversions.add("UPPER");
		m_directionConversions.add("LOWER");
	}
	
	// Is the algorithm supported?
	private static boolean m_supported;
	
	/*
	 * Static statement to test for the support of the SHA algorithm.
	 */
	static {
		// Checked once, so calculateSHA returns null without a lookup when SHA-1 is absent.
		try {
			MessageDigest instance = MessageDigest.getInstance("SHA-1");
			m_supported = true;
		} catch (NoSuchAlgorithmException ex) {
			m_supported = false;
		}
	}

	/**
     * Calculate the SHA-1 hash for a supplied address string.
	 * 
	 * @param addrString String containing the address.
	 * @return a byte array with the hash, or null if it could not be built.
	 */
	public static final byte[] calculateAddressStringSHA(String addrString) {
		// getBytes uses the platform default charset, so non-ASCII addresses can hash differently
		// on different platforms.
		return calculateSHA(addrString.getBytes());
	}

	/**
     * Calculate the SHA-1 hash for a supplied key.
	 * 
	 * @param bytes the bytes of the string to be hashed.
	 * @return a byte array with the hash, or null if it could not be built.
	 */
	public static final byte[] calculateSHA(byte[] bytes) {
        if (m_supported) {
        	try {
        		// A fresh instance per call keeps callers on different threads from sharing digest
        		// state.
        		MessageDigest instance = MessageDigest.getInstance("SHA-1");
        		instance.update(bytes);    	
        		return instance.digest();
        	} catch (NoSuchAlgorithmException ex) {
        		// Fall through and report that no hash could be built.
        	}
        }
        
        return null;
    }

	/**
     * Calculate the SHA-1 hash for a supplied EMDP value.
	 * 
	 * The key passed in is a decimal string representation of a 64 bit
	 * number. The hash is calculated over the bytes of the 2's complement
	 * form produced by BigInteger. When the most significant bit is set,
	 * BigInteger prepends a zero sign byte, which is stripped here.
	 * @param emdpStr the decimal string to be hashed.
	 * @return a byte array with the hash, or null if it could not be built.
	 */
	public static byte[] calculateEMDPSHA(String emdpStr) {
		// Create the byte array from the BigInteger.
		byte[] tmpBytes = new BigInteger(emdpStr, 10).toByteArray();
		
		// toByteArray drops leading zero bytes, so the hashed length varies: 256 hashes {0x01,
		// 0x00}, while 2^63 yields nine bytes {0x00, 0x80, 0, ...} and the eight after the sign
		// byte are hashed.
		if (tmpBytes.length == 9) {
			// The 64th bit is set, so a leading sign byte was added.
			// Strip it and hash the remaining 8 bytes.
			return calculateSHA(getByteSubSet(tmpBytes, 1, 8));
		} else {
			// The value fits in 63 bits.
			return calculateSHA(tmpBytes);
		}
	}

	/**
	 * Utility method to extract a set of bytes from a given source.
	 * 
	 * @param source the bytes to extract a subset from.
	 * @param start the starting offset.
	 * @param length the length of the subset to be extracted.
	 * @return the subset of bytes.
	 */
	public static byte[] getByteSubSet(byte[] source, int start, int length) {
		byte[] subset = new byte[length];
		System.arraycopy(source, start, subset, 0, length);
		return subset;
	}


	/**
     * Generate a hex string representation of a byte array.
	 * 
	 * @param source the bytes to convert.
	 * @return a hex string represetation of the byte array.
	 */
	public static final String MakeHexStringFromByteArray(byte[] source) {
		StringBuffer result = new StringBuffer();
		 
		for(int index=0; index < source.length; index++) {
			result.append(MakeHexStringFromByte(source[index]));
			// Every byte is followed by a space, including the last.
			result.append(' ');
		}
		
		return result.toString();
	}
	
    public static final String MakeHexStringFromByte(byte source) {
    	// toHexString sign-extends negative bytes, so -1 gives "ffffffff", cut to "ff"; 5 gives
    	// "5", padded to "05".
    	String target = Integer.toHexString(source);
		if (target.length() == 1) {
			target = "0".concat(target);
		} else if (target.length() == 2) {
			;
		} else {
			// Take the last two hex digits.
			target = target.substring(target.length() - 2);
		}
		return target;
    }

    public static final char[] Convert(byte[] source) {
    	char[] target = new char[source.length];
    	for(int index=0; index < source.length; index++) {
    		// Masking maps bytes to chars 0..255 instead of sign-extending; -1 becomes char 255.
    		target[index] = (char) (source[index] & 0xFF);
    	}
    	return target;
    }

    
	// Methods used to generate EMDP strings

    /**
     * Generate an EMDP value.
	 * 
     * The value consists of:
     *     9 numerical characters representing the 9-digit zipcode without
     *       the hyphen.
     *     7 numerical characters taken from the house and unit numbers,
     *       padded with leading zeros.
     *     3 numerical characters encoding up to two letters taken from the
     *       house and unit numbers.
	 * 
	 * @param houseNumber the 'house number' if the address being looked up.
	 * @param unitNumber the 'unit number' of the address being looked up.
	 * @param zip the five digit zipcode (no plus 4).
	 * @param plus4 the 4 digit plus 4 portion of a USPS zip.
	 * @return an EMDP value.
	 */
	public static String getEMDP(String houseNumber, String unitNumber, String zip, String plus4) {
		// Project the postcode.
		int zipCode = getEMDPZipcode(zip, plus4);
		
		// Allocate a string buffer to build the value.
		StringBuffer emdpValue = new StringBuffer(22);
		
		// Zip 12345 with plus4 6789 gives 123456789, which fits an int. The full value is 9 + 7 +
		// 3 = 19 characters.
		emdpValue.append(StringUtilities.intToLeadingZeroString(9, zipCode));
		calculateEMDPHouseUnitValues(houseNumber, unitNumber, emdpValue);
		
		return emdpValue.toString();
	}
	
	public static String recalcEMDPForSameZip9(String houseNumber, String unitNumber, String emdpOrig) {
		StringBuffer emdpValue = new StringBuffer(emdpOrig);
		// Keeps the first nine characters, the zip portion, and rebuilds the ten house and unit
		// characters; emdpOrig must have at least nine characters.
		emdpValue.delete(9, emdpOrig.length());
		calculateEMDPHouseUnitValues(houseNumber, unitNumber, emdpValue);
		return emdpValue.toString();
	}
	
	/**
	 * Generate the zipcode portion of an EMDP value.
	 * 
	 * @param zip the first part of the zip code.
	 * @param plus4 the plus 4 of the zip code.
	 * @return the projected key.
	 */
    private static int getEMDPZipcode(String zip, String plus4) {
        // A null or empty zip gives 000000000. A non-numeric zip throws NumberFormatException,
        // while a bad plus4 only counts as 0.
        if ((zip == null) || (zip.length() == 0)) {
            return 0;
        } else {			
            int zipVal = Integer.parseInt(zip);
            int plus4Val = 0;
        
            try {
            	plus4Val = Integer.parseInt(plus4);
            } catch (NumberFormatException ex) {
            	// Use 0 if the plus4 was invalid.
            }
        
            return (zipVal * 10000) + plus4Val;
        }
    }
    
    /**
     * Adjust a house number as appropriate.
     * 
     * Replaces known repeated leading digits, pads single digit numbers and
     * replaces a trailing 1/2 with 99.
     */
    private static void adjustHouseNumber(StringBuffer workBuffer, String houseNumber) {
    	 int lenHouse = houseNumber.length();
    	 // A single digit such as "7" becomes "700" in the branch below.
    	 if (lenHouse > 3) {
    		 for (int index = 0; index < 9; index++) {
    			 if (houseNumber.startsWith(HOUSE_START[index])) {
    				 workBuffer.replace(0, 4, HOUSE_SUBS[index]);
    				 
    				 break;
    			 }
    		 }
     	} else if (lenHouse == 1
     				&& Character.isDigit(houseNumber.charAt(0))) {
     		workBuffer.append("00");
     	}

    	// lenHouse still indexes workBuffer correctly: the prefix swap keeps the length, and a
    	// one-character number cannot end with "1/2". "12 1/2" becomes "12 99", whose digits are
    	// 1299.
    	if (houseNumber.endsWith("1/2")) {
    		workBuffer.replace(lenHouse - 3, lenHouse, "99");
    	}
    }
    
    private static void adjustUnitNumber(StringBuffer workBuffer, String unitNumber) {
    	int lenUnit = unitNumber.length();

    	if (lenUnit == 0) {
    		return;
    	}

    	// Adjust for directionals
    	if (lenUnit > 3) {
    		if (m_directionConversions.contains(unitNumber)) {
    			// lenUnit is the original length. Directional words do not end in "1/2", so the
    			// next step never runs after this cut.
    			workBuffer.delete(1, lenUnit);
    		}
    	}
    	
    	// Adjust for 1/2 fragments.
    	if (unitNumber.endsWith("1/2")) {
    		workBuffer.replace(lenUnit - 3, lenUnit, "99");
    	}
    }
    
    private static void separateAlphas(StringBuffer valueBuffer, StringBuffer digits, StringBuffer alphas) {
    	int valueSize = valueBuffer.length();
    	int alphaCount = alphas.length();
    	int digitCount = digits.length();
    	
    	// Counts start from the buffers' current lengths, so unit characters push out house
    	// characters: only the last 7 digits and last 2 letters across both calls remain. House
    	// "123A" and unit "45B" give digits 12345 and letters AB. Spaces, '/' and other characters
    	// are dropped.
    	for (int index = 0; index < valueSize; index++) {
			char testChar = valueBuffer.charAt(index);
			int type = Character.getType(testChar);
			char upperChar = Character.toUpperCase(testChar);
			
			if (type == Character.DECIMAL_DIGIT_NUMBER) {
	    		if (digitCount == DIGITS_LEN) {
	    			digits.deleteCharAt(0);
	    		} else {
	    			digitCount++;
	    		}
	    		
				digits.append(testChar);
			} else if ((type == Character.UPPERCASE_LETTER
						|| type == Character.LOWERCASE_LETTER)
						&& ALPHAS.indexOf(upperChar) > 0) {
	    		if (alphaCount == ALPHAS_LEN) {
	    			alphas.deleteCharAt(0);
	    		} else {
	    			alphaCount++;
	    		}
				alphas.append(upperChar);
			}
    	}
    }
    
    private static void calculateEMDPHouseUnitValues(String houseNumber, String unitNumber, StringBuffer valueBuffer) {
		StringBuffer tempDigits = new StringBuffer();
		StringBuffer tempAlphas = new StringBuffer();
		StringBuffer workBuffer = new StringBuffer();

		// House number
		if (houseNumber != null) {
			workBuffer.append(houseNumber);
		    adjustHouseNumber(workBuffer, houseNumber);
		    separateAlphas(workBuffer, tempDigits, tempAlphas);
	    }

		// Unit number
		if (unitNumber != null && unitNumber.length() != 0) {
			// The work buffer is reused; its house number content is replaced in full.
			workBuffer.replace(0, workBuffer.length(), unitNumber);

			adjustUnitNumber(workBuffer, unitNumber);
		    separateAlphas(workBuffer, tempDigits, tempAlphas);
	    }
		
		// Zero pad the digits portion of the value.
		for (int index = 0; tempDigits.length() + index < DIGITS_LEN; index++) {
			valueBuffer.append("0");
		}
		
		// Now transfer the digits portion to the result.
		valueBuffer.append(tempDigits);

		// Accumulate the alphabetic encoding.
		int alphaCode = 0;
		int alphaCount = tempAlphas.length();
		if (alphaCount != 0) {
			// Space is index 0 and A..Z are 1..26, so two letters give first * 27 + second. "AB"
			// is 29, written "029"; "ZZ" is 728, the largest, still three digits.
			alphaCode = ALPHAS.indexOf((int) tempAlphas.charAt(0));
			if (alphaCount == 2) {
				alphaCode *= 27;
				alphaCode += ALPHAS.indexOf((int) tempAlphas.charAt(1));
			}
		}
		// Now append the alphas encoded to the value.
		valueBuffer.append(StringUtilities.intToLeadingZeroString(3, alphaCode));
    }
    
	// End of EMDP string generation methods
	

	// Methods used to generate output file data;
	public static String getFalsePositiveOutputFileRecord(
							USA_ParsedAddress parsedAddress, Address givenAddress) {
		// Construct a record
		StringBuffer record = new StringBuffer(FILLER_END);
		
		// Builds a fixed-width 180-character record. Each appendToLen pads with spaces or
		// truncates to an absolute end column, and null fields become blanks.
		appendToLen(record, parsedAddress.getPreDirectional(), PRE_DIR_END);

		// RR and HC keep the raw type before the main address, PO boxes write only "PO BOX", and
		// other types use the expanded name when the lookup finds one.
		if (parsedAddress.getPreThoroughfareType() != null) {
			StringBuffer nameBuffer = new StringBuffer();
						
			// Confirm if this is a special case.
			if (parsedAddress.isRR() ||
				parsedAddress.isHC()) {
				nameBuffer.append(parsedAddress.getPreThoroughfareType());
				nameBuffer.append(' ');
				nameBuffer.append(parsedAddress.getMainAddress());
			} else if (parsedAddress.isPOBox()) {
				nameBuffer.append("PO BOX");
			} else {
				USA_ThoroughfareTypes.KeyInfo keyInfo =
					USA_ThoroughfareTypes.lookupByPreferredName(
							parsedAddress.getPreThoroughfareType());
				
				if (keyInfo != null) {
					nameBuffer.append(keyInfo.getExpandedTypeName());
					nameBuffer.append(' ');
					nameBuffer.append(parsedAddress.getMainAddress());
				} else {
					nameBuffer.append(parsedAddress.getPreThoroughfareType());
					nameBuffer.append(' ');
					nameBuffer.append(parsedAddress.getMainAddress());
				}
			}

			appendToLen(record, nameBuffer.toString(), NAME_END);
		} else {
			appendToLen(record, parsedAddress.getMainAddress(), NAME_END);
		}			
		
		appendToLen(record, parsedAddress.getPostThoroughfareType(), POST_TYPE_END);
		appendToLen(record, parsedAddress.getPostDirectional(), POST_DIR_END);
		appendToLen(record, parsedAddress.getAddressNumber(), ADDR_NUM_END);
		appendToLen(record, parsedAddress.getUnitType(), UNIT_TYPE_END);
		appendToLen(record, parsedAddress.getUnitValue(), UNIT_VALUE_END);
    
		if (givenAddress != null) {
			appendToLen(record, givenAddress.getPostCode1(), ZIP_END);
			appendToLen(record, givenAddress.getPostCode2(), ZIP4_END);
		} else {
			appendToLen(record, null, ZIP_END);
			appendToLen(record, null, ZIP4_END);
		}
		
		// Pads the record out to its full 180 characters.
		appendToLen(record, null, FILLER_END);
		
		return record.toString();
	}
	
	/**
	 * len is an absolute end column, not a field width. From column 2, "MAIN ST" with len 30 adds
	 * seven characters then 21 spaces.
	 */
	private static void appendToLen(StringBuffer target, String data, int len) {
		// Already past the column, so nothing is added. Each earlier call leaves the length
		// exactly at its end column, so the record builder never takes this path.
		if (target.length() > len) {
			return;
		}
		
		if (data != null) {
			target.append(data);
			if (target.length() > len) {
				target.setLength(len);
			}
		}

		while (target.length() < len) {
			target.append(' ');
		}
	}
	// End of methods used to generate output file data.

	// Methods used to generate statistics log information.
	public static void writeASCIIString(DataOutput target, String source) throws IOException {
		int len = source.length();
		for (int index = 0; index < len; index++) {
			// Only the low 8 bits of each char are written, one byte per char.
			target.writeByte((byte) source.charAt(index));
		}
	}
	
	/**
	 * Right-aligned decimal padded with spaces: (42, 10) gives eight spaces then "42", and 0 gives
	 * nine spaces then "0". The value must have no more than length digits.
	 */
	public static String makeCounterString(int counterValue, int length) {
			char[] counterBuffer = new char[length];
			Arrays.fill(counterBuffer, ' ');
			int counter = counterValue;
			int position = 0;
			int digit = 0;
			int distinctBase = 10;
			if (counter == 0) {
				counterBuffer[length-1] = '0';
			}
			// Fill the buffer right aligned, least significant digit last.
			while (counter > 0) {
				digit = counter % distinctBase;
				if (digit == 0) {
					counterBuffer[length-position-1] = '0'; 
					
				} else {
					counterBuffer[length-position-1] = Character.forDigit(digit, distinctBase);
				}
				
				counter /= distinctBase;
				position++;
			}
			return String.valueOf(counterBuffer);
	}
	// End of methods used to generate statistics log information.

	private static final int PRE_DIR_END = 2;
	/**
	 * Running end columns: name 30, post type 34, post dir 36, number 46, unit type 50, unit value
	 * 58, zip 63, zip4 67, filler 180.
	 */
	private static final int NAME_END = PRE_DIR_END + 28;
	private static final int POST_TYPE_END = NAME_END + 4;
	private static final int POST_DIR_END = POST_TYPE_END + 2;
	private static final int ADDR_NUM_END = POST_DIR_END + 10;
	private static final int UNIT_TYPE_END = ADDR_NUM_END + 4;
	private static final int UNIT_VALUE_END = UNIT_TYPE_END + 8;
	private static final int ZIP_END = UNIT_VALUE_END + 5;
	private static final int ZIP4_END = ZIP_END + 4;
	private static final int FILLER_END = ZIP4_END + 113; // Total record length 180.
}
