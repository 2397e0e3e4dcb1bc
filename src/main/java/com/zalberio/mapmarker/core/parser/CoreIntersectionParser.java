/*
 * Splits an address whose main address holds "&&" into two copies, one for each side. Any other
 * address comes back alone in a one-element array.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

/**
 * Implementation class for the core intersection parser. 
 */
public final class CoreIntersectionParser implements IIntersectionParser
{
	/** 
	 * @see IIntersectionParser#getIntersectionAddresses(Address)
	 */
	public Address[] getIntersectionAddresses(Address address)
	{
		Address[] result = null;		
		String mainAddress = address.getMainAddress();
		if(mainAddress == null || mainAddress.trim().length() <1)
		{
			result = new Address[] {address};
			return result;
		}
		// Only the first "&&" splits: "Main St && Oak Ave" gives "Main St " and " Oak Ave", spaces
		// kept. Any later "&&" stays in the second part. Blank or unsplit input returns the
		// caller's own object, not a copy.
		int delim = mainAddress.indexOf("&&");
		if(delim > -1)
		{
  		    result = new Address[2];
  		    result[0] = new AddressImpl(address);
  		    result[1] = new AddressImpl(address);
  		    String mainAddress1 = mainAddress.substring(0, delim);
  		    String mainAddress2 = mainAddress.substring(delim+2);
  		    result[0].setMainAddress(mainAddress1);
  		    result[1].setMainAddress(mainAddress2);
		}
		else
		{
			result = new Address[1];
			result[0] = address;
			return result;
		}
		return result;
	}
}
