package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.FIN.parser.FIN_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Finnish input adjustment. It reduces the street to one upper-cased main address.
 */
public class FIN_ParsedInputAddressHelper extends CoreParsedInputAddressHelper
{

	@Override
	public Address AdjustParsedInputAddress(Address parsedAddr){
	
		// The base adjustment runs first. Its result then has generic fields 1, 2 and 4 and
		// several parser keys removed.
		Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
		String preMainAddressCommon = null;
		
        // clear genericField1, genericField4 and genericField2 for Finnish
		newAddr.setGenericField1(null);
		newAddr.setGenericField4(null);
	    newAddr.setGenericField2(null);
	
		if (newAddr.hasAdditionalFields()) {
			newAddr.getAdditionalFields().remove("input_house_number");
			newAddr.getAdditionalFields().remove("unparsed_input_street");
			
			// The common pre-main value is read before its key is removed below. Otherwise it
			// would be lost.
			if(!StringUtilities.isEmpty(((ParsedInputAddress)newAddr).getAdditionalFieldForKey("address.common.pre.main"))) {
				
				preMainAddressCommon = ((ParsedInputAddress)newAddr).getAdditionalFieldForKey("address.common.pre.main").toUpperCase().trim();
			}
			newAddr.getAdditionalFields().remove("address.common.pre.main");
			
			newAddr.getAdditionalFields().remove("address.separator.post.st_type");
			newAddr.getAdditionalFields().remove("unparsed_hnr");  
		}
		
		//The only field used is the main street address.
		// Concatenate preAddress/preMainAddressCommon to main street address so that they can be processed,
		// treating everything as a main address.
		
		String preAddr = newAddr.getPreAddress();
		newAddr.setPreAddress(null);
		
		// The order is pre address, then common pre-main, then main, space-separated and
		// upper-cased. For example, "vanha", "iso", "katu" becomes "VANHA ISO KATU". When main is
		// empty, both prefixes are discarded, since pre address was already cleared.
		String mainstr = newAddr.getMainAddress();
		if( !StringUtilities.isEmpty(mainstr)) {

			StringBuilder main = null;
			if( !StringUtilities.isEmpty(preAddr)) {
				//upper case preAddr for EMEA/Finland. All street name need to upper case.
				main = new StringBuilder(preAddr.trim().toUpperCase());
				//separate preAddr and mainstr with a space
				main.append(" ");   
			}
			if( !StringUtilities.isEmpty(preMainAddressCommon) ) {
				if( main != null ) {
					main.append(preMainAddressCommon);
				} else {
					main = new StringBuilder(preMainAddressCommon);
				}
				//separate preMainAddressCommon and mainstr with a space
				main.append(" ");
			}
			if( main != null ) {
				//upper case the whole street name
				main.append(mainstr);
				newAddr.setMainAddress(main.toString().toUpperCase());
			}
			else{
				
				newAddr.setMainAddress(mainstr.toUpperCase());
			}
		}
		
		//upper case for PostThoroughfareType
		if( !StringUtilities.isEmpty(newAddr.getPostThoroughfareType()) ) {
			newAddr.setPostThoroughfareType( newAddr.getPostThoroughfareType().toUpperCase() );
			// The lookup receives the upper-cased type. Without a proper name, the upper-cased
			// input is kept.
			String ptype = FIN_ThoroughfareTypes.lookupProperName(newAddr.getPostThoroughfareType());
			if( ptype != null ) {
				newAddr.setPostThoroughfareType(ptype.toUpperCase());
			}
		}
		
        ((ParsedInputAddress)newAddr).setFormattedInputStreet(
                ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, false, true));
	
	    return newAddr;
	}
}
