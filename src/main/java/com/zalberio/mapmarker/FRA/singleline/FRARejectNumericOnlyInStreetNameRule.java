package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Rule that returns
 * <ul>
 * <li>greater than zero if reject bad elements in street and accept city and region.</li>
 * <li>less than zero if accept bad elements in street and reject city and region.</li>
 * </ul>
 * Scans Address to check when have city and region, but no house number, that the street line is not just numeric.
 */
public class FRARejectNumericOnlyInStreetNameRule implements Comparator<IAddressParsing>
{

	/**
	* <ul>
	* <li>Greater than zero if reject bad elements in street and accept city and region.</li>
	* <li>Less than zero if accept bad elements in street and reject city and region.</li>
	* </ul>
		*/
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// A parse is demoted (positive, sorts later) only when it alone has AreaName1 and
		// AreaName3 set, no address number, and an all-digit main address. If both or neither
		// match, the result is 0 and later rules decide.
		boolean hasNumericStreetAndCityAndRegion1 = hasNumericStreetAndCityAndRegion(o1);
		boolean hasNumericStreetAndCityAndRegion2 = hasNumericStreetAndCityAndRegion(o2);
		if (hasNumericStreetAndCityAndRegion1 && (! hasNumericStreetAndCityAndRegion2))
			return 1;
		if ((! hasNumericStreetAndCityAndRegion1) && hasNumericStreetAndCityAndRegion2)
			return -1;
		
		return 0;
	}
	
		
	private boolean hasNumericStreetAndCityAndRegion(IAddressParsing parsing) 
	{
		// Only the first address of the parse is examined.
		Address addr = parsing.getParse()[0];
		if (addr.getAreaName1() == null || addr.getAreaName3() == null || addr.getAddressNumber() != null)
			return false;
		return StringUtilities.isNumeric(addr.getMainAddress());
	}
}
