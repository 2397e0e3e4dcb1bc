/*
 * Puts parsings whose address number and main address are equal after punctuation removal behind
 * parsings where the two differ or either one is empty, and ties otherwise.
 * checkAddressNumberAndMainAddress returns true for the preferred case, so the flags in compare
 * hold "values differ" despite their names.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * 
 * This rule demotes any parsing where AddressNumber & MainAddress are same,
 * but only if there is an alternative with differing AddressNumber & MainAddress
 *
 */
public class DEU_DemoteIfAddressNumberandMainAddressSame implements Comparator<IAddressParsing>{

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        boolean isAddressNumnerandMainAddressSame1 = checkAddressNumberAndMainAddress(o1);
        boolean isAddressNumnerandMainAddressSame2 = checkAddressNumberAndMainAddress(o2);
        
        // -1 puts o1 first when only o1 has differing or missing values.
        if( isAddressNumnerandMainAddressSame1 && !isAddressNumnerandMainAddressSame2 ){
        	return -1;
        }
        if( !isAddressNumnerandMainAddressSame1 && isAddressNumnerandMainAddressSame2 ){
        	return 1;
        }
		
		return 0;
        
    }
    
    private boolean checkAddressNumberAndMainAddress(IAddressParsing parsing){
		Address[] parseResult = parsing.getParse();
		
		String addrNumber = parseResult[0].getAddressNumber();
		String MainAddr =   parseResult[0].getMainAddress();
		
						
		// If either value is empty, the method falls through to true and the parsing is not
		// demoted.
		if(!StringUtilities.isEmpty(addrNumber))
		{
			if(!StringUtilities.isEmpty(MainAddr))
			{
				
				// Both values go through the same removePunctuationChars call with the same flag,
				// so they count as equal when they match apart from whatever that call strips.
				if(DEU_AddressTerm.removePunctuationChars(addrNumber,true).equals(DEU_AddressTerm.removePunctuationChars(MainAddr,true)))
				{
					return false;
				}
			}
		}		
		
		// True means the values differ or one of them is missing.
		return true;
	}
	
}
