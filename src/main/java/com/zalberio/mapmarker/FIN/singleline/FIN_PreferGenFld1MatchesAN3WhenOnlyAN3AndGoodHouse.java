/*
 * Prefers a parsing whose first parse fills area name 3 and none of area names 1, 2 or 4, and
 * whose generic field 1 equals that area name 3, ignoring case. The parse must also have a usable
 * house number. The result is 0 when both parsings match or neither does.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FIN_PreferGenFld1MatchesAN3WhenOnlyAN3AndGoodHouse implements Comparator<IAddressParsing>{
	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		// A parse with both area name 3 and area name 2 set fails this test, because every other
		// area name must be empty.
		boolean bAp1OnlyAN3=(!StringUtilities.isEmpty(ap1.getParse()[0].getAreaName3())&&StringUtilities.isEmpty(ap1.getParse()[0].getAreaName1())&&StringUtilities.isEmpty(ap1.getParse()[0].getAreaName2())&&StringUtilities.isEmpty(ap1.getParse()[0].getAreaName4()));
		boolean bAp2OnlyAN3 =(!StringUtilities.isEmpty(ap2.getParse()[0].getAreaName3())&&StringUtilities.isEmpty(ap2.getParse()[0].getAreaName1())&&StringUtilities.isEmpty(ap2.getParse()[0].getAreaName2())&&StringUtilities.isEmpty(ap2.getParse()[0].getAreaName4()));
		
		// Short-circuit order means equalsIgnoreCase runs only after generic field 1 is known to
		// be non-empty.
		boolean bgoodap1 =bAp1OnlyAN3&& (!StringUtilities.isEmpty(ap1.getParse()[0].getGenericField1())&&(ap1.getParse()[0].getGenericField1().equalsIgnoreCase(ap1.getParse()[0].getAreaName3()))&&hasHN(ap1));
		boolean bgoodap2 =bAp2OnlyAN3&& (!StringUtilities.isEmpty(ap2.getParse()[0].getGenericField1())&&(ap2.getParse()[0].getGenericField1().equalsIgnoreCase(ap2.getParse()[0].getAreaName3()))&&hasHN(ap2));
		
		if (bgoodap1&&!bgoodap2)
			return -1;
		if (bgoodap2&&!bgoodap1)
			return 1;
		
		return 0;
	}

	/**
	 * Returns false only when the address number is empty or starts with "0" and unparsed_hnr is
	 * missing, empty or starts with " 0". For example, address number "0" with unparsed_hnr " 7"
	 * counts as a house number, but " 07" does not.
	 */
	private boolean hasHN(IAddressParsing ap) {
		//check HN
		String HN = ap.getParse()[0].getAddressNumber();
		
		//check that the house number or unparsed house number fields have content
         if ( (StringUtilities.isEmpty(HN) || HN.startsWith("0")) &&
                     (ap.getParse()[0].getAdditionalFields().isEmpty()  || ((StringUtilities.isEmpty((String)ap.getParse()[0].getAdditionalFields().get("unparsed_hnr")) || ((String)ap.getParse()[0].getAdditionalFields().get("unparsed_hnr")).startsWith(" 0")))
         ))
        	 return false;
             return true;
	}

}
