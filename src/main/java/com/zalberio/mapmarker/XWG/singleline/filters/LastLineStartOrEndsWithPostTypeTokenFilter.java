package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.singleline.XWG_SingleLineSplitHelper;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Prevents a last line that starts or ends with a post street type, which belongs to the street.
 */
public class LastLineStartOrEndsWithPostTypeTokenFilter implements IAddressSplitFilter {

   /**
    * @return True to keep
    */
   public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {

      String postAddress = addressSplit.getAddress().getPostAddress();

      // must have a main address
      if (!StringUtilities.isEmpty(addressSplit.getAddress().getMainAddress()) && !StringUtilities.isEmpty(postAddress)) {

         postAddress = postAddress.trim();
         int firstSpace = postAddress.indexOf(' ');
         String first = firstSpace > 0 ? postAddress.substring(0, firstSpace) : postAddress;
         String last = postAddress.substring(postAddress.lastIndexOf(' ') + 1);

         return !(XWG_SingleLineSplitHelper.isPostType(first) || XWG_SingleLineSplitHelper.isPostType(last));
      }

      // keep the address without a main address
      return true;
   }
}
