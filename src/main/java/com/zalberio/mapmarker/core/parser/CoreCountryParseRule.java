package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * Implementation class for the core address parsing country rule. 
 */
public final class CoreCountryParseRule implements IParseRule
{
	
	/** 
	 * The country rule just trims leading and trailing whitespace and
	 * uppercases the country if one exists.  The parseAddress does not need to
	 * be modified.
	 * @see IParseRule#parse(Address, Address, IConstraints)
	 */
	public void parse(Address unparsedAddress, Address parseAddress,
			IConstraints constraints)
	{
		//make sure the unparseAddress does have a country and the country is not blank
		if(unparsedAddress.getCountry() == null || unparsedAddress.getCountry().trim().length() ==0){
			// A blank country leaves parseAddress untouched. Only the country is written by this
			// rule.
			return;
		}
		
		// Only the country is set here. Other fields of parseAddress keep whatever earlier steps
		// put there.
		parseAddress.setCountry(unparsedAddress.getCountry().trim().toUpperCase());
		
	}

}
