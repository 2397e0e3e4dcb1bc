/*
 * Post-processes a parsed German input address after the core adjustment. It clears generic fields
 * 1, 2 and 4 and removes parser scratch entries from the additional fields, keeping the street
 * common term. The pre address and the common term are merged in front of the main address, and
 * the pre address is cleared. The pre and post thoroughfare types are normalised through
 * DEU_ThoroughfareTypes. Finally it stores a formatted input street built from the adjusted
 * fields.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

 public class DEU_ParsedInputAddressHelper extends CoreParsedInputAddressHelper
  {
	 /**
	  * When the uppercased pre address ends in one of these separator characters, no space is
	  * inserted before the text that follows it.
	  */
	 private char[] seps = new char[]{' ' , '.' , '_', '-'};
	
	@Override
	public Address AdjustParsedInputAddress (Address parsedAddr)
    {
        // The core adjustment runs first; every change below is made on the address it returns.
        Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
        

        newAddr.setGenericField1(null);
        
        newAddr.setGenericField4(null);
        
        newAddr.setGenericField2(null);
        
        // Remove the common term and HNR
        
        String commonTerm = null;
        
        boolean bHasPreSep = false;
        
        if ( newAddr.hasAdditionalFields() )
        {
            // The common term is read before the scratch keys are removed, then uppercased and
            // trimmed; an empty value leaves commonTerm null.
            if (! StringUtilities.isEmpty((String)newAddr.getAdditionalFields().get("input_street_commonterm")))
            {
                commonTerm = ((String)
                	newAddr.getAdditionalFields().get("input_street_commonterm")).toUpperCase().trim();
            }
            
            // These keys are removed whether or not a common term was found, so no parser scratch
            // entries remain in the additional fields.
            newAddr.getAdditionalFields().remove("input_street_commonterm");
            newAddr.getAdditionalFields().remove("unparsed_input_street");
            newAddr.getAdditionalFields().remove("input_house_number");
            newAddr.getAdditionalFields().remove("unparsed_hnr");
            newAddr.getAdditionalFields().remove(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR);
            newAddr.getAdditionalFields().remove(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR);
           
        }
        
        String mainstr = newAddr.getMainAddress();
                
        
        String preAddr = newAddr.getPreAddress();
        // The pre address is cleared here and does not come back as its own field; its text
        // survives only through the merge below.
        newAddr.setPreAddress(null); // the pre address is merged into the main address below
        
         
        StringBuilder main = null;
                
        if ( !StringUtilities.isEmpty(preAddr) )
        {
        	main = new StringBuilder(preAddr.toUpperCase().trim());
        	// Example: pre address "am" becomes "AM ", then common term "ALTEN" gives "AM ALTEN ",
        	// and main "MARKT" gives "AM ALTEN MARKT". A pre address ending in "." or "-" gets no
        	// added space.
        	if(main.length() > 0 && ! StringUtilities.isSpecialChar(main.charAt(main.length()-1), seps))
        		main.append(' ');
        }
        
        if ( commonTerm != null )
        {
        	if(main == null)
        		main = new StringBuilder(commonTerm);
        	else
        		main.append(commonTerm);
        	
        	 main.append(' ');
        }
        
        
        // The merged prefix is written back only when a main address exists. With an empty main,
        // the main address is left unchanged and the cleared pre address stays null.
        if (main != null  && !StringUtilities.isEmpty(mainstr))
        {
        	
        	main.append(mainstr);
            newAddr.setMainAddress(main.toString());
        }

        
         
        // Normalize the thoroughfare types to their proper names
         
         
        if (! StringUtilities.isEmpty( newAddr.getPostThoroughfareType()))
        {
        	String pType = newAddr.getPostThoroughfareType();
        	
        	// The preferred type name is used only to detect STR and LSTR; the proper-name lookup
        	// below works from the original field value.
        	if(DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPostThoroughfareType()) != null)
        		 pType =  DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPostThoroughfareType());
        	
        	//Handle STR and LSTR
        	if ("STR".equals(pType))
        		newAddr.setPostThoroughfareType("STRAßE");
        	else if("LSTR".equals(pType))
        		newAddr.setPostThoroughfareType("LANDSTRAßE");
        	else 
            {
        		  String str = newAddr.getPostThoroughfareType();
        		  String strWithDot, strNoDot;
        		 
             	  // A value whose first dot is its last character is split into a form with the
             	  // dot and one without, such as "Ring." and "Ring"; any other value gets a dot
             	  // appended for the second form.
             	  if(str.indexOf('.')  == str.length() - 1)
        		  {
        	     		strWithDot =str;
        	     		strNoDot = str.substring(0 ,str.length() - 1) ;
        	     		
        		   }
        		else
        		{
        	     		strNoDot = str;
        	     		StringBuilder strb = new StringBuilder(str);
        	     		strb.append(".");
        	     		strWithDot = strb.toString();        	     		
        		}
        	     	 
                // The form without the dot is looked up first. If neither form is known, the
                // thoroughfare type keeps its current value.
                if (DEU_ThoroughfareTypes.lookupProperName(strNoDot) != null)
                    newAddr.setPostThoroughfareType( DEU_ThoroughfareTypes.lookupProperName(strNoDot).toUpperCase() );
                else if (DEU_ThoroughfareTypes.lookupProperName(strWithDot) != null)
                    newAddr.setPostThoroughfareType( DEU_ThoroughfareTypes.lookupProperName(strWithDot).toUpperCase() );     
            }

        }
        
        if ( ! StringUtilities.isEmpty( newAddr.getPreThoroughfareType()))
        {
        	 String pType = newAddr.getPreThoroughfareType();
        	
        	if( DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPreThoroughfareType()) != null)
        		 pType =  DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPreThoroughfareType());
        	
        	//For handling STR and LSTR
        	if ("STR".equals(pType))
        		newAddr.setPreThoroughfareType("STRAßE");
        	else if("LSTR".equals(pType))
        		newAddr.setPreThoroughfareType("LANDSTRAßE");
        	
            // This lookup has no else and runs even after an STR or LSTR replacement, so the value
            // just written, such as "STRAßE", is looked up again and can be replaced.
            String str = newAddr.getPreThoroughfareType();
            String strWithDot, strNoDot;
       	 
            if(str.indexOf('.')  == str.length() - 1)
            {
       	     		strWithDot =str;
       	     		strNoDot = str.substring(0 ,str.length() - 1) ;
       	     		
       		}
            else
            {
       	     		strNoDot = str;
       	     		StringBuilder strb = new StringBuilder(str);
       	     		strb.append(".");
       	     		strWithDot = strb.toString();        	     		
            }
       	     
        	
        	
            if (DEU_ThoroughfareTypes.lookupProperName(strNoDot) != null)
                  newAddr.setPreThoroughfareType( DEU_ThoroughfareTypes.lookupProperName(strNoDot).toUpperCase() );
            else if (DEU_ThoroughfareTypes.lookupProperName(strWithDot) != null)
               newAddr.setPreThoroughfareType( DEU_ThoroughfareTypes.lookupProperName(strWithDot).toUpperCase() );

        }

        // Built last so that the formatted street reflects the merged main address and the
        // normalised thoroughfare types.
        newAddr.getAdditionalFields().put("FormattedInputStreet", ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, false, true) );
        
        return newAddr;
    }

    
}
