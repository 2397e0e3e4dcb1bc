package com.zalberio.mapmarker.XWG.utils;

import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This helper class provides a couple of routines for dealing with the country element of an address. 
 * 
 */
public class XWG_CountryHelper {

   /**
    * This routine returns true if the country is either:
    * <ul>
    * <li> blank or null, or</li>
    * <li> a known recognised country</li>
    * <li> XWG itself</li>
    * </ul>
    * 
    * @param inputAddress
    * The input address to test
    * @return
    * True if this is an address which should be parsed by the parser. 
    */
   public static boolean hasValidCountry(Address inputAddress) {
      
      String country = inputAddress.getCountry();
      
      if (!StringUtilities.isEmpty(country)) {
         
         // A recognised country is accepted before the 'XWG' literal is checked. Any other
         // non-empty value rejects the address, and the 'XWG' comparison is case-sensitive.
         if (XWGUtils.returnCountryIso3FromString(country) == null) {
          
            if ("XWG".equals(country)) {
               return true;
            } else {
               return false;
            }
         }
      }
      
      return true;
   }
 
   /**
    * This method incorporates all of the address fields into the main address field of a single line address
    * with the same element order as the input fields. THIS CHANGES THE PASSED IN ADDRESS.
    * 
    * @param inputAddress
    * The input address to create a single line string from.  
    */
   public static void makeSingleLine(Address inputAddress) {
      
      // Countries shorter than four characters leave the address untouched, so 'GBR' stays in its
      // field while 'United Kingdom' is folded in.
      if ((inputAddress.getCountry() != null) && (inputAddress.getCountry().length() >= 4)) {
         StringBuilder sb = new StringBuilder();
         
         append(sb, inputAddress.getMainAddress());
         append(sb, inputAddress.getPlaceName());
         append(sb, inputAddress.getPostAddress());
         append(sb, inputAddress.getAreaName1());
         append(sb, inputAddress.getAreaName2());
         append(sb, inputAddress.getAreaName3());
         append(sb, inputAddress.getAreaName4());
         append(sb, inputAddress.getPostCode1());
         append(sb, inputAddress.getPostCode2());
         append(sb, inputAddress.getCountry());

         // The existing place name and main address lead the combined string, which then replaces
         // them.
         inputAddress.setPlaceName(null);
         // Trimming drops the single trailing space left by the last append.
         inputAddress.setMainAddress(sb.toString().trim());
         inputAddress.setPostAddress(null);
         inputAddress.setAreaName1(null);
         inputAddress.setAreaName2(null);
         inputAddress.setAreaName3(null);
         inputAddress.setAreaName4(null);
         inputAddress.setPostCode1(null);
         inputAddress.setPostCode2(null);
         inputAddress.setCountry(null);
      }
   }
   
   /**
    * Helper method to create a single line address string from a single input field.
    * 
    * @param sb
    * The string builder to append the text to
    * @param toAppend
    * The value to append
    */
   protected static void append(StringBuilder sb, String toAppend) {
      
      // Empty values are skipped, so no double spaces appear; each kept value is followed by
      // exactly one space.
      if (!StringUtilities.isEmpty(toAppend)) {
         sb.append(toAppend);
         sb.append(' ');
      }      
   }
}
