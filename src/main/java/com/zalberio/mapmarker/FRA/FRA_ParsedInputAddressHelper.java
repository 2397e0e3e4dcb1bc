/*
 * Post-processes the parsed input address after the core adjustment. Generic field 1, when
 * present, becomes the upper-cased main address. Recognised thoroughfare types are replaced by
 * their proper names in upper case. Finally, a formatted street string is stored under
 * "FormattedInputStreet" in the additional fields.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Helper class to perform adjustments on the parsed input address.
 */
public class FRA_ParsedInputAddressHelper extends CoreParsedInputAddressHelper
{
    public Address AdjustParsedInputAddress(Address parsedAddr)
    {
    	Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
    	
    	// A non-empty generic field 1 overrides whatever main address the parser produced, and is
    	// cleared so the value remains only in the main address.
    	if (!StringUtilities.isEmpty(newAddr.getGenericField1()))
    	{
    		newAddr.setMainAddress(newAddr.getGenericField1().trim().toUpperCase());
        	newAddr.setGenericField1(null);
    	}
    	
    	FRA_ThoroughfareTypes.KeyInfo streetTypeKey = null;
    	// Type names the lookup does not recognise are left exactly as parsed.
    	if (null != (streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(newAddr.getPreThoroughfareType())))
    		newAddr.setPreThoroughfareType(streetTypeKey.getProperTypeName().toUpperCase());
    	
    	if (null != (streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(newAddr.getPostThoroughfareType())))
    		newAddr.setPostThoroughfareType(streetTypeKey.getProperTypeName().toUpperCase());
    	
    	// The formatted street is built last, so it reflects the replaced main address and the
    	// normalised type names.
    	newAddr.getAdditionalFields().put("FormattedInputStreet", ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, true, false));
    	
    	return newAddr;
    }

}
