package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.singleline.XWG_SingleLineSplitHelper;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class prevents a main address ending with a pretype. 
 *
 *
 */
public class MainEndsInPreTypeTokenFilter implements IAddressSplitFilter {
   
   /**
    * Filters out any address split with a main address ending with what could be prefix, but minus any leading string in
    * front of the prefix. 
    * 
    * @param addressSplit
    * The address split
    * @param constraints
    * Constraints used in parsing
    * @return
    * True to keep
    */
   public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
      
      String mainAddress = addressSplit.getAddress().getMainAddress(); 
      
      // must have a main address
      if (!StringUtilities.isEmpty(mainAddress)) {
         
         // Trimming first stops a trailing space from leaving an empty last token, and stops a
         // leading space from counting as the separator.
         mainAddress = mainAddress.trim();
         int spaceIndex = mainAddress.lastIndexOf(' ');
         
         // A one-word main address is kept even if that word is a pretype; only the last of
         // several words is tested.
         if (spaceIndex > 0) {
         
            String elementToTest = mainAddress.substring(spaceIndex + 1);
            
            return (!XWG_SingleLineSplitHelper.isPreType(elementToTest));
         }
      }
      
      // keep the address without a main address
      return true;
   }
}
