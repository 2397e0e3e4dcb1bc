/*
 * Sorts first a parsing whose first address has a non-null area name 3 together with non-empty
 * generic fields 2 and 3. compare reduces each side to that flag via isMultiwordAn3.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * PreferMultiwordAN3 : prefers a parse with an AN3 whose generic fields 2 and 3 are both set.
 */
public class DEU_PreferMultiWordAN3 implements Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean hasNumeric1 = isMultiwordAn3(o1);
		boolean hasNumeric2 = isMultiwordAn3(o2);
		if (hasNumeric1 && !hasNumeric2)
			return -1;
		if (!hasNumeric1 && hasNumeric2)
			return 1;
		return 0;
	}

	private boolean isMultiwordAn3(IAddressParsing parsing) {
		Address[] parseResult = parsing.getParse();
		// An empty parse array gives false instead of an index error.
		if(parseResult.length > 0) {
			String an3 = parseResult[0].getAreaName3(); 
			// Area name 3 is checked only for null, so an empty string passes when both generic
			// fields are set.
			if(an3 != null && !StringUtilities.isEmpty(parseResult[0].getGenericField2()) && !StringUtilities.isEmpty(parseResult[0].getGenericField3())) 
				return true;
		}
		return false;
	}



}
