/*
 * Post-processes a parsed Swiss input address after the core adjustment. It folds the pre-address
 * and the common pre-address parts into the main address and clears the generic and additional
 * fields. It then normalises the thoroughfare types with the French, Italian or German table,
 * chosen by the highest scoring language, and stores a formatted street string. The language also
 * decides where the house number goes and whether the main name and post type are combined when
 * formatting.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.CHE.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;

public class CHE_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {
	
	public Address AdjustParsedInputAddress(Address parsedAddr){
		Address pia = super.AdjustParsedInputAddress(parsedAddr);
		String preAddr = pia.getPreAddress();
		String mainstr = pia.getMainAddress();
		// These three additional fields are read first because the clear() below discards them.
		String handlerCountryCode = (String)pia.getAdditionalFields().get("highest_scoring_language"); //retrieves the handler language if it exists
		String preMainCommon = (String)pia.getAdditionalFields().get("pre_main_address_common");
		String preAddrCommon = (String)pia.getAdditionalFields().get("pre_addr_common");
		
		//set the following field to null
		pia.setGenericField1(null);
		pia.setGenericField2(null);
		pia.setGenericField3(null);
		pia.setGenericField4(null);
		pia.setPreAddress(null);
		// After this clear, the only additional field the method adds back is FormattedInputStreet
		// at the end.
		pia.getAdditionalFields().clear();
		
		StringBuilder newMain = new StringBuilder();
		// Parts are joined in the order pre-address, common pre-address, common pre-main, then the
		// main string. Each prefix is trimmed and upper-cased and the main string is appended as
		// is, so pre-address "la" and main "Gare" give "LA Gare".
		if (preAddr != null )
		{
			newMain.append(ParsedInputAddressUtils.upperCase(preAddr.trim()));
			newMain.append(" ");
		}
		if (preAddrCommon != null)
		{
			newMain.append(ParsedInputAddressUtils.upperCase(preAddrCommon.trim()));			
			// No space is added after a part ending in a hyphen, so a prefix such as "Saint-"
			// joins directly onto the following word.
			if (preAddrCommon.charAt(preAddrCommon.length() - 1) != '-')
			{
				newMain.append(' ');
			}
		}
		if (preMainCommon != null)
		{
			newMain.append(ParsedInputAddressUtils.upperCase(preMainCommon.trim()));
			if (preMainCommon.charAt(preMainCommon.length() - 1) != '-')
			{
				newMain.append(' ');				
			}		    
		}
		newMain.append(mainstr);
		pia.setMainAddress(newMain.toString());


		// These defaults apply when no language matches: house number first, and the main name
		// kept apart from the post type. FRA keeps both defaults, while ITA places the number
		// after the street.
		boolean mainPostTypeCombined = false;
		boolean HNFirst=true;
		
		//set the correct attributes that need to be upper case depending on the parser type being used
		if (handlerCountryCode!=null && handlerCountryCode.equalsIgnoreCase("FRA"))
		{
			if (pia.getPostThoroughfareType()!=null)
			{
			//if a proper name is returned use it otherwise use the parsed value
				if (FRA_ThoroughfareTypes.lookupProperName(pia.getPostThoroughfareType())!=null)
				{
                    pia.setPostThoroughfareType(ParsedInputAddressUtils.upperCase(FRA_ThoroughfareTypes.lookupProperName(pia.getPostThoroughfareType())));
				}
				else pia.setPostThoroughfareType(ParsedInputAddressUtils.upperCase(pia.getPostThoroughfareType()));
			}
			if (pia.getPreThoroughfareType()!=null)
			{
				if (FRA_ThoroughfareTypes.lookupProperName(pia.getPreThoroughfareType())!=null)
				{
                    pia.setPreThoroughfareType(ParsedInputAddressUtils.upperCase(FRA_ThoroughfareTypes.lookupProperName(pia.getPreThoroughfareType())));
				}
				else pia.setPreThoroughfareType(ParsedInputAddressUtils.upperCase(pia.getPreThoroughfareType()));
			}
			
		}//end of FRA
		else if (handlerCountryCode!=null && handlerCountryCode.equalsIgnoreCase("ITA")) 
		{
			HNFirst=false;
			if (pia.getPostThoroughfareType()!=null)
			{
			//if a proper name is returned use it otherwise use the parsed value
				if (ITA_ThoroughfareTypes.lookupProperName(pia.getPostThoroughfareType())!=null)
				{
                    pia.setPostThoroughfareType(ParsedInputAddressUtils.upperCase(ITA_ThoroughfareTypes.lookupProperName(pia.getPostThoroughfareType())));
				}
				else pia.setPostThoroughfareType(ParsedInputAddressUtils.upperCase(pia.getPostThoroughfareType()));
			}
			if (pia.getPreThoroughfareType()!=null)
			{
				if (ITA_ThoroughfareTypes.lookupProperName(pia.getPreThoroughfareType())!=null)
				{
                    pia.setPreThoroughfareType(ParsedInputAddressUtils.upperCase(ITA_ThoroughfareTypes.lookupProperName(pia.getPreThoroughfareType())));
				}
				else pia.setPreThoroughfareType(ParsedInputAddressUtils.upperCase(pia.getPreThoroughfareType()));
			}
        }//end of ITA
		else if (handlerCountryCode!=null && handlerCountryCode.equalsIgnoreCase("DEU")) 
		{
			// For DEU the formatted street joins the main name with the post type and places the
			// house number after them.
			mainPostTypeCombined=true;
			HNFirst=false;
			if (pia.getPostThoroughfareType()!=null)
			{
			//if a proper name is returned use it otherwise use the parsed value
				if (DEU_ThoroughfareTypes.lookupProperName(pia.getPostThoroughfareType())!=null)
				{
                    pia.setPostThoroughfareType(ParsedInputAddressUtils.upperCase(DEU_ThoroughfareTypes.lookupProperName(pia.getPostThoroughfareType())));
				}
				else pia.setPostThoroughfareType(ParsedInputAddressUtils.upperCase(pia.getPostThoroughfareType()));
			}
			if (pia.getPreThoroughfareType()!=null)
			{
				if (DEU_ThoroughfareTypes.lookupProperName(pia.getPreThoroughfareType())!=null)
				{
                    pia.setPreThoroughfareType(ParsedInputAddressUtils.upperCase(DEU_ThoroughfareTypes.lookupProperName(pia.getPreThoroughfareType())));
				}
				else pia.setPreThoroughfareType(ParsedInputAddressUtils.upperCase(pia.getPreThoroughfareType()));
			}
		}//end of Deu 


		//create the FormattedInputStreet value
		pia.getAdditionalFields().put("FormattedInputStreet", ParsedInputAddressUtils.makeFormattedInputStreet(pia, HNFirst, mainPostTypeCombined));	//...as an additional field.
		return pia;
	}//end of AdjustParsedInputAddress(); 

}
