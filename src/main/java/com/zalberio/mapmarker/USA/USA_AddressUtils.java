/*
 * Static helpers for US addresses. They check house numbers, detect a numeric street whose
 * post-directional is glued onto a word, and format a parsed address as one street line. That
 * formatting goes to the RR/HC, military, PO Box or standard street formatter. Other helpers clear
 * the street fields and look up street-type info in the standard or Puerto Rico table.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.parser.USA_PRThoroughfareTypes;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.StringUtilities;

public class USA_AddressUtils {

	/**
	 * False for null or empty input, or a first character that is not a letter or digit. A value
	 * with no digit passes only if its abbreviation is numeric. An ordinal suffix after the first
	 * character also fails: "12TH" has "TH" at index 2, so it returns false.
	 */
	public static boolean isValidHouseNumber(String houseNum) {
		boolean houseNumbersOK = true;
		String abbreviation = USA_Abbreviations.getAbbrFromValue(houseNum);

		if ( houseNum == null || houseNum.length() == 0 )
			houseNumbersOK = false;
		else if (!Character.isLetterOrDigit(houseNum.charAt(0)))
			houseNumbersOK = false;
		else if (!StringUtilities.hasNumeric(houseNum) && (abbreviation == null || !StringUtilities.isNumeric(abbreviation)) )
			houseNumbersOK = false;
		else if ( houseNum.length() > 2 && (houseNum.indexOf("TH") > 0 || houseNum.indexOf("3RD") > 0|| houseNum.indexOf("2ND") > 0) || houseNum.indexOf("1ST") > 0)
			houseNumbersOK = false ;
		return houseNumbersOK;
	}

	/**
	 * All-numeric values are valid; otherwise any digit is enough, so "A5" is valid and "ABC" is
	 * not.
	 */
	public static boolean isPRHouseNumber(String houseNum) {
		boolean houseNumbersOK = true;
		if (!StringUtilities.isNumeric(houseNum)) {
			houseNumbersOK = StringUtilities.hasNumeric(houseNum);
		}
		return houseNumbersOK;
	}


	/**
	 * True when testWord is the numeric main address plus one character equal to the first
	 * character of the post-directional. For example, main "5" with post-directional starting 'N'
	 * matches "5N". Single-character or empty words never match.
	 */
	public static boolean doesNumbericStreetHaveConfusedPostDirectional(Address a, String testWord) {
		if(a == null || StringUtilities.isEmpty(testWord) || testWord.length() ==1) 
			return false;
		if(!StringUtilities.isEmpty(a.getMainAddress()) && testWord.length() == a.getMainAddress().length()+1 && 
			!StringUtilities.isEmpty(a.getPostDirectional()) && 
			StringUtilities.isNumeric(a.getMainAddress()) && testWord.startsWith(a.getMainAddress())){
			char cardinalDir = a.getPostDirectional().charAt(0);
			char testWordPostDir = testWord.charAt(testWord.length()-1);
			if(cardinalDir == testWordPostDir) {
				return true;
			}
		}
		return false;
	}


	/**
	 * RR/HC without a pre-thoroughfare type is not sent to formatRR_HC and falls through to
	 * standard formatting. Each part is followed by a space, so a number "123" with main "MAIN"
	 * and unit "APT" "4" gives "123 MAIN APT 4" once the trailing space is removed.
	 */
	public static String getFormattedParsedStreetAddress(USA_ParsedAddress pa){
		if(pa==null) return null;
		StringBuffer formatted;

		if(pa.isHC() || pa.isRR())
		{
			String gdBoxType = pa.getPreThoroughfareType();
			if(gdBoxType!=null) return formatRR_HC(pa, gdBoxType);
		} 
		else if (pa.isMilitary())
			return formatMilitary(pa,null);
		else if(pa.isPOBox()) return formatPOBox(pa);

		formatted = new StringBuffer();

		String addrNumber = pa.getAddressNumber();
		if(!StringUtilities.isEmpty(addrNumber)){
			formatted.append(addrNumber);
			formatted.append(' ');
		}

		appendStandardStreetFormatting(pa, formatted);

		String type = pa.getUnitType();
		if(type !=null){
			formatted.append(type);
			formatted.append(' ');
		}

		String value = pa.getUnitValue();
		if(!StringUtilities.isEmpty(value)) {
			formatted.append(value);
			formatted.append(' ');
		}

		// Drops the trailing space; an empty buffer stays "".
		int len = formatted.length();
		if (len != 0)
			formatted.deleteCharAt(len-1);

		return formatted.toString();
	}

	/**
	 * Resets only the street-level fields and type flags; city, state and ZIP are not set here.
	 */
	public static void clearParsedStreetAddress(USA_ParsedAddress p) {
		if (p == null)
			return;
		p.setAddressNumber((String)null);
		p.setPreThoroughfareType(null);
		p.setPostThoroughfareType(null);
		p.setPreDirectional(null);
		p.setPostDirectional(null);
		p.setMainAddress(null);
		p.setUnitType(null);
		p.setUnitValue(null);
		p.setIsGeneralDelivery(false);
		p.setIsDualAddress(false);
		p.setIsRR(false);
		p.setIsHC(false);
		p.setIsPOBox(false);
		p.setIsMilitary(false);
	}



	/**
	 * Adds " BOX n" unless the number is null, "0" or blank. For example, type "RR", main "2",
	 * number "15" gives "RR 2 BOX 15".
	 */
	static String formatRR_HC(Address pa, String type){
		StringBuffer formatted = new StringBuffer(type);
		formatted.append(' ');
		formatted.append(pa.getMainAddress());

		String addrNumber = pa.getAddressNumber();
		if(addrNumber!=null && !addrNumber.equals("0") && addrNumber.trim().length()!=0) {
			formatted.append(" BOX ");
			formatted.append(addrNumber);
		}
		return formatted.toString();
	}

	/**
	 * The number is taken from the string field first. The ParsedNumber's combined form is used
	 * only when that string is missing, "0" or blank and its numeric number is non-zero.
	 */
	static String formatMilitary(Address pa, ParsedNumber numObj){
		StringBuffer formatted = new StringBuffer();

		String maType = pa.getPreThoroughfareType();
		if(maType !=null){
			formatted.append(maType);
			formatted.append(' ');
		}
		formatted.append(pa.getMainAddress());

		String addrNumber = pa.getAddressNumber();
		if(addrNumber!=null && !addrNumber.equals("0") && addrNumber.trim().length()!=0) {
			formatted.append(" BOX ");
			formatted.append(addrNumber);
		}
		else if (numObj!=null && numObj.getAddressNumber() !=0 ){
			formatted.append(" BOX ");
			formatted.append(numObj.getCombinedAddressNumber());
		}
		return formatted.toString();
	}

	/**
	 * Gives "PO BOX 42" for number "42", and just "PO BOX" with no number.
	 */
	static String formatPOBox(Address pa){
		StringBuffer formatted = new StringBuffer();
		formatted.append("PO BOX");
		String addrNumber = pa.getAddressNumber();
		if(addrNumber!=null &&
		addrNumber.length()!=0) {
			formatted.append(' ');
			formatted.append(addrNumber);
		}
		return formatted.toString();
	}

	/**
	 * "HWY" is spelled out as "HIGHWAY". Other pre-types are looked up by preferred name, then by
	 * type name, and dropped if neither lookup finds them. Post-types use only the preferred-name
	 * lookup and are appended unchanged when not found. Every part ends with a space that the
	 * caller trims.
	 */
	static void appendStandardStreetFormatting(Address addr, StringBuffer formatted){
		USA_ThoroughfareTypes.KeyInfo info;
		String pre = addr.getPreDirectional();
		if(pre !=null){
			formatted.append(pre);
			formatted.append(' ');
		}

		pre = addr.getPreThoroughfareType();
		if("HWY".equals(pre)){
			formatted.append("HIGHWAY");
			formatted.append(' ');
		}
		else if(pre!=null) {
			info = USA_ThoroughfareTypes.lookupByPreferredName(pre);
			if(info==null) info = USA_ThoroughfareTypes.lookupByTypeName(pre);
			if(info!=null){
				formatted.append(info.getProperTypeName());
				formatted.append(' ');
			}
		}

		String mainAddress = addr.getMainAddress();
		if(mainAddress!=null) {
			formatted.append(mainAddress);
			formatted.append(' ');
		}

		String postmod = addr.getPostThoroughfareType();
		if(postmod!=null) {
			info = USA_ThoroughfareTypes.lookupByPreferredName(postmod);
			if(info !=null)
				formatted.append(info.getProperTypeName());
			else
				formatted.append(postmod);
			formatted.append(' ');
		}

		pre = addr.getPostDirectional();
		if(pre !=null){
			formatted.append(pre);
			formatted.append(' ');
		}
	}

	/**
	 * Null for empty input. isPR selects the Puerto Rico table; each table is tried by preferred
	 * name, then by type name.
	 */
	public static USA_ThoroughfareTypes.KeyInfo getStreetType(String type, boolean isPR){
		if(StringUtilities.isEmpty(type)) return null;
		USA_ThoroughfareTypes.KeyInfo info = null;
		if(!isPR){
			info = USA_ThoroughfareTypes.lookupByPreferredName(type);
			if(info==null) info = USA_ThoroughfareTypes.lookupByTypeName(type);
		} else {
			info = USA_PRThoroughfareTypes.lookupByPreferredName(type);
			if(info==null) info = USA_PRThoroughfareTypes.lookupByTypeName(type);
		}
		return info;
	}

}
