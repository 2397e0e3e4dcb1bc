package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
* This rule applies when both parses have the same highway pre thoroughfare type (HWY or RTE)
* and their main addresses start with the same numeric word but differ in word count.
* e.g. HWY 4 is preferred over HWY 4 EAST.
 */
public class AvoidExtraWordInMainWithNumericForPreTypeHWYRule implements Comparator<IAddressParsing>{
	
	private static Set<String>typesToChk;
	static {
		typesToChk= new HashSet<String>();
		typesToChk.add("HWY");
		typesToChk.add("RTE");
		// The field is not final. It is swapped for an unmodifiable view after being filled.
		typesToChk = Collections.unmodifiableSet(typesToChk);
	}
	
	/**
	 * Main "4" and main "4 EAST" under the same HWY share a numeric first word and differ in word
	 * count, so the one-word parse sorts first. Only the first parse of each is used, and it must
	 * be a CAN_ParsedAddress.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2){
		CAN_ParsedAddress parsed1 = (CAN_ParsedAddress) o1.getParse()[0];
		CAN_ParsedAddress parsed2 = (CAN_ParsedAddress) o2.getParse()[0];
		String preType1 = parsed1.getPreThoroughfareType();
		String preType2 = parsed2.getPreThoroughfareType();
		if (preType1!=null && preType2!=null && preType1.equals(preType2) && typesToChk.contains(preType1) && typesToChk.contains(preType2) &&
				parsed1.getMainAddress()!=null && parsed2.getMainAddress()!=null){
			StringWithTokens toks1 = new StringWithTokens(parsed1.getMainAddress());
			StringWithTokens toks2 = new StringWithTokens(parsed2.getMainAddress());
			if ((toks1.size()!=toks2.size()) && (toks1.getFirstToken().equalsIgnoreCase(toks2.getFirstToken())) &&
					StringUtilities.isNumeric(toks1.getFirstToken()) && toks2.size()>toks1.size()){
				return -1;
			}
			if((toks1.size()!=toks2.size()) && (toks1.getFirstToken().equalsIgnoreCase(toks2.getFirstToken())) &&
					StringUtilities.isNumeric(toks1.getFirstToken()) && toks1.size()>1){
						return 1;
					}
		}
		return 0;
	}

}
