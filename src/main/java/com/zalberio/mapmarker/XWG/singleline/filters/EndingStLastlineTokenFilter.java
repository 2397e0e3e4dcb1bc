package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Prevents 'St' being at the end of the last line
 * 
 */
public class EndingStLastlineTokenFilter implements IAddressSplitFilter {
   /**
    * Filters out any address splits whose last line ends with an 'St' or 'St.' token. 
    * @param addressSplit
    * The address split
    * @param constraints
    * Constraints used in parsing
    * @return
    * True to keep
    */
   public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
      
      // must have a main address
      if (!StringUtilities.isEmpty(addressSplit.getAddress().getMainAddress())) {
      
         String postAddress = addressSplit.getAddress().getPostAddress();
         int length = postAddress.length();
         int spaceIndex = postAddress.lastIndexOf(' ');
         
         // Only a final token of two or three characters can be 'ST' or 'ST.'. For example, 'HIGH
         // ST' has length 7 and its last space at 4, which is 7 - 3. A space at index 0 does not
         // count as a separator.
         if ((spaceIndex > 0) && (length >= 4) && ((spaceIndex == length - 4) || (spaceIndex == length - 3))) {
               
            String suffix = postAddress.substring(spaceIndex + 1);
            
            if ("ST".equalsIgnoreCase(suffix)) {
               return false;
            } else {
               // Returning here skips the fall-through, so any other two- or three-character final
               // token is kept.
               return !"ST.".equalsIgnoreCase(suffix);
            }
         }      
      }
      
      // keep the address without a main address or with an acceptable last line.
      return true;
   }
}
