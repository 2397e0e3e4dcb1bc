/*
 * Adjusts a parsed New Zealand input address after the shared adjustment: the pre-address is
 * folded into the main address, thoroughfare types are expanded to their full names, and a
 * formatted street string is stored among the additional fields.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

public class NZL_ParsedInputAddressHelper extends CoreParsedInputAddressHelper
{    
    public Address AdjustParsedInputAddress(Address parsedAddr)
    {
    	Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
		// for NZ we prepend pre-address to main address and clear pre-address
        String preAddr = newAddr.getPreAddress();
        // Cleared even when the main address is empty, in which case the pre-address is simply
        // dropped.
        newAddr.setPreAddress(null);
        String mainstr = newAddr.getMainAddress();
        if (!StringUtilities.isEmpty(mainstr))
        {
        	StringBuilder main = new StringBuilder();
	        if (!StringUtilities.isEmpty(preAddr))
	        {
	                main.append(preAddr.trim());
	                main.append(' ');
	        }
	        main.append(mainstr);
	        // For example, pre-address " St " and main "Kilda" become "ST KILDA".
	        newAddr.setMainAddress(main.toString().toUpperCase());
        }
         
        // expand post thoroughfare type
        NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(newAddr.getPostThoroughfareType());
        // An unrecognised type gives null and is left as entered.
        if (type != null)
            newAddr.setPostThoroughfareType(type.getExpandedTypeName());
        
        // expand pre-thoroughfare type
        type = NZL_ThoroughfareTypes.getThoroughfareType(newAddr.getPreThoroughfareType());
        if (type != null)
            newAddr.setPreThoroughfareType(type.getExpandedTypeName());

	    // Built last so it reflects the merged main address and expanded types.
	    newAddr.getAdditionalFields().put("FormattedInputStreet",
				ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, true, false));

	    return newAddr;
    }    

	
}
