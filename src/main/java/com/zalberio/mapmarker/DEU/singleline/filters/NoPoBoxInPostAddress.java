/*
 * Drops a split whose post address mentions a PO box. It matches both POSTFACH and the POSTTFACH
 * spelling, ignoring case.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

public class NoPoBoxInPostAddress
    implements IAddressSplitFilter
{

  public boolean accept(IAddressSplit addressSplit, IConstraints constraints)
  {
    boolean result = true;
    String postAddress = addressSplit.getAddress().getPostAddress();
    // An empty post address skips the check and the split is kept.
    if (!com.zalberio.mapmarker.utils.StringUtilities.isEmpty(postAddress))
    {
      // Upper-casing first lets "Postfach", "postfach" and "POSTFACH" all match the same
      // upper-case literals.
      String postAddressUpper = postAddress.toUpperCase();
      if (postAddressUpper.contains("POSTFACH") || postAddressUpper.contains("POSTTFACH"))
        result = false;
    }
    return result;
  }
}
