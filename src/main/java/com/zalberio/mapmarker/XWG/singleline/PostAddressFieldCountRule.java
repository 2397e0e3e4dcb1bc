/*
 * Orders address parsings so that the one whose first parse has more non-empty area names (1 to 4)
 * comes first; each side's count is taken and the two counts are subtracted.
 */
package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class PostAddressFieldCountRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2)
	{
		int count1 = getPostAddressFieldCount(ap1.getParse()[0]);
		int count2 = getPostAddressFieldCount(ap2.getParse()[0]);
		// Subtracting in reverse sorts by descending count: with count1 3 and count2 1 the result
		// is -2, so ap1 comes first. Both counts stay within 0 to 4, so the subtraction cannot
		// overflow.
		return count2 - count1;
	}

	private int getPostAddressFieldCount(Address address)
	{
		int count = 0;
		if (! StringUtilities.isEmpty(address.getAreaName1()))
		{
			count ++;
		}
		if (! StringUtilities.isEmpty(address.getAreaName2()))
		{
			count ++;
		}
		if (! StringUtilities.isEmpty(address.getAreaName3()))
		{	
			count ++;
		}
		if (! StringUtilities.isEmpty(address.getAreaName4()))
		{
			count ++;
		}
		return count;
	}
}
