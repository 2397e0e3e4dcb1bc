/*
 * Orders parsings so that a post address with a less common street type comes before one with
 * GATAN, VAGEN or VÄGEN. Each split's post address is uppercased and searched for a type from
 * streetTypes, and pickLessCommonType decides only when both parsings yield a type.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class SWELessCommonStreetTypeInPostAddress implements
		Comparator<IAddressParsing> {

	static Set<String> streetTypes = SWE_ThoroughfareTypes
			.getAllStreetTypes();
	
	static Set<String> commonTypes = new HashSet<String>();

	static {
		commonTypes.add("GATAN");
		commonTypes.add("VAGEN");
		commonTypes.add("VÄGEN");
	}
	
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		String matchedType1 = getStreetTypeEndingFromPostAddress(o1);
		String matchedType2 = getStreetTypeEndingFromPostAddress(o2);
		
		boolean endsWithType1 = matchedType1 != null;
		boolean endsWithType2 = matchedType2 != null;
		
		if(endsWithType1 && endsWithType2) {
			return pickLessCommonType(matchedType1, matchedType2);
		}
		
		return 0;
	}

	private String getStreetTypeEndingFromPostAddress(IAddressParsing parsing) {
		String postaddress = parsing.getSplit().getAddress().getPostAddress();
		if (postaddress == null) {
			return null;
		}
		
		return getStreetTypeEndingFromPostAddress(postaddress.toUpperCase());
	}

	private String getStreetTypeEndingFromPostAddress(String street) {
		String splits[] = street.split(" ");
		// The first type in the set's iteration order that matches wins, either as a suffix of the
		// whole string or as any token but the last. Example: "STORGATAN 5" fails the suffix test,
		// but token STORGATAN ends with GATAN.
		for (String streetType : streetTypes) {
			if (street.endsWith(streetType)) {
				return streetType;
			}else{
				for(int i=0; i< splits.length -1; i++){
					if(splits[i].equals(streetType)|| splits[i].endsWith(streetType)){
						return streetType;
					}
				}
			}
		}
		return null;
	}
	
	private int pickLessCommonType(String type1, String type2) {
		if (StringUtilities.equalStrings(type1, type2)) {
			return 0;
		}
		
		// When only one type is common, that parsing sorts after the other; any other pair ties.
		if(commonTypes.contains(type1) && !commonTypes.contains(type2)) {
			return 1;
		}
		
		if(!commonTypes.contains(type1) && commonTypes.contains(type2)) {
			return -1;
		}
		
		return 0;
	}
}
