package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Rule which, when both parses have a PO box in the main address, prefers the one with a box number:
 * <ul>
 * <li>-1: only the first has a box number.</li>
 * <li>1: only the second has a box number.</li>
 * <li>0: everything else</li>
 * </ul> 
  */
public class FRA_PreferPoBoxWithNumberOverJustPoBoxRule implements Comparator<IAddressParsing> 
{

	/** 
	 * Compare 
	 * 	return -1: only the first has a box number.
	 * 	return 1: only the second has a box number.
	 * 	return 0: everything else
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		Address pa1 = o1.getParse()[0];
		Address pa2 = o2.getParse()[0];
		// The rule only acts when both parses carry the PO-box marker field. If either lacks it,
		// the result is 0 and other rules decide.
		if (pa1.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) == null
		 || pa2.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) == null)
		{
			//at least one is not PO
			return 0;
		}
		String boxNum1 = pa1.getAddressNumber();
		String boxNum2 = pa2.getAddressNumber();
		// The address number stands for the box number. Both present or both empty gives 0.
		if (!StringUtilities.isEmpty(boxNum1) && StringUtilities.isEmpty(boxNum2))
			return -1;
		if (!StringUtilities.isEmpty(boxNum2) && StringUtilities.isEmpty(boxNum1))
			return 1;
		return 0;
	}

}
