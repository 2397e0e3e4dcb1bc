/*
 * Breaks ties between parsings whose first parses have the same set of filled-in fields, judging
 * by whether a "street_suffix" entry exists in their additional fields. compare first calls
 * hasSameParsedFieldsPresent and returns 0 unless the two presence patterns match. Field values
 * are never compared, only whether each field is empty.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * When the same fields are parsed, prefer the address without the street suffix
 */
public class SWE_AvoidSuffixSameParsedFieldsRule implements
		Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		if (!hasSameParsedFieldsPresent(o1, o2))
			return 0;
		
		// Only the key's presence matters, not its value. When only o1 has the suffix, the method
		// returns 1 and o1 sorts after o2; when both or neither have it, they tie.
		boolean bSuffix1 = o1.getParse()[0].getAdditionalFields().containsKey("street_suffix");
		boolean bSuffix2 = o2.getParse()[0].getAdditionalFields().containsKey("street_suffix");
		
		if(bSuffix1 && !bSuffix2) {
			return 1;
		} else if(!bSuffix1 && bSuffix2) {
			return -1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Compares emptiness across nine fields, pair by pair. Main addresses "STORGATAN" and
	 * "LILLGATAN" match here, but an address number present in only one parse fails the test.
	 */
	protected boolean hasSameParsedFieldsPresent(IAddressParsing o1, IAddressParsing o2) {
		Address address1 = o1.getParse()[0];
		Address address2 = o2.getParse()[0];
		return (StringUtilities.isEmpty(address1.getMainAddress()) == StringUtilities.isEmpty(address2.getMainAddress()))
				&& (StringUtilities.isEmpty(address1.getPostThoroughfareType()) == StringUtilities.isEmpty(address2.getPostThoroughfareType()))
				&& (StringUtilities.isEmpty(address1.getPostAddress()) == StringUtilities.isEmpty(address2.getPostAddress()))
				&& (StringUtilities.isEmpty(address1.getAddressNumber()) == StringUtilities.isEmpty(address2.getAddressNumber()))
				&& (StringUtilities.isEmpty(address1.getAreaName1()) == StringUtilities.isEmpty(address2.getAreaName1()))
				&& (StringUtilities.isEmpty(address1.getAreaName2()) == StringUtilities.isEmpty(address2.getAreaName2()))
				&& (StringUtilities.isEmpty(address1.getAreaName3()) == StringUtilities.isEmpty(address2.getAreaName3()))
				&& (StringUtilities.isEmpty(address1.getAreaName4()) == StringUtilities.isEmpty(address2.getAreaName4()))
				&& (StringUtilities.isEmpty(address1.getPostCode1()) == StringUtilities.isEmpty(address2.getPostCode1()));
	}

}
