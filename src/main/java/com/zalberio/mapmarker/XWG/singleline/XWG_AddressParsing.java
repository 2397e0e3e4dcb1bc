package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * XWG_AddressParsing supports logic that checks for duplicate results.
 * 
 */
public class XWG_AddressParsing extends AddressParsing
{
	/**
	 * see {@link com.zalberio.mapmarker.core.singleline.AddressParsing#AddressParsing(IAddressSplit, Address[])}
	 */
	public XWG_AddressParsing(IAddressSplit split, Address[] addresses)
	{
		super(split, addresses);
	}
	
	/**
	 * Checks to see if two results are identical so that one can be dropped. This takes into account the fact
	 * that one or both of the two fields below can be null or empty:
	 * <ul>
	 * <li>getParse()[0].getAreaName3()</li>
	 * <li>getParse()[0].getAreaName1()</li>
	 * </ul>
	 * @see com.zalberio.mapmarker.core.singleline.AddressParsing#equals(java.lang.Object)
	 */
	public boolean equals(Object object)
	{
		// Subclasses also pass this check; any other type is never equal.
		if (! XWG_AddressParsing.class.isAssignableFrom(object.getClass()))
		{
			return false;
		}
			
		final String areaName3 = this.getParse()[0].getAreaName3();
		final String areaName1 = this.getParse()[0].getAreaName1();
		XWG_AddressParsing other = (XWG_AddressParsing) object;
		
		final String otherAreaName3 = other.getParse()[0].getAreaName3();
		final String otherAreaName1 = other.getParse()[0].getAreaName1();
		
		//Both have both area Name3 & 1, simply check if the combined values are equal
		//- if so, its a duplicate.
		if(! StringUtilities.isEmpty(areaName3) && ! StringUtilities.isEmpty(areaName1) &&
				! StringUtilities.isEmpty(otherAreaName3) && ! StringUtilities.isEmpty(otherAreaName1))
		{
			// Each name is compared on its own, so "AB"+"C" and "A"+"BC" stay distinct.
			return areaName3.equals(otherAreaName3) && areaName1.equals(otherAreaName1);
		}
		else if(! StringUtilities.isEmpty(areaName3) && ! StringUtilities.isEmpty(otherAreaName3)) //Have only areaName3
		{
			return areaName3.equals(otherAreaName3);
		}
		else if(! StringUtilities.isEmpty(areaName1) && ! StringUtilities.isEmpty(otherAreaName1)) //Have only areaName1
		{
			return areaName1.equals(otherAreaName1);
		}
		
		// When the two sides share no filled name, they are never equal, so the set in
		// createFinalList keeps both.
		return false;
	}
	
	public int hashCode()
	{
		int hash = 31;
		hash *= 7;
		// equals may match on area name 3 or area name 1 alone, so neither name adds to the hash.
		return hash;		
	}
}
