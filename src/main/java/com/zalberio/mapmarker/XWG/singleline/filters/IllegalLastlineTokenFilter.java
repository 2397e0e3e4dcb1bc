package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.singleline.XWG_SingleLineSplitHelper;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class prevents tokens that are illegal as the final token of the last line 
 *
 *
 */
public class IllegalLastlineTokenFilter implements IAddressSplitFilter {
   
   /**
    * Filters out an address if it contains tokens that are illegal in the last line.
    * 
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
                  
         // The check only runs when there is a main address; without one the split is kept
         // whatever the last line holds.
         String postAddress = addressSplit.getAddress().getPostAddress();
         
         // The whole post address goes to the helper, so which tokens count as illegal is decided
         // there.
         return (!XWG_SingleLineSplitHelper.containsIllegalLastlineTokens(postAddress));
      }
      
      // keep the address without a main address
      return true;
   }
}
