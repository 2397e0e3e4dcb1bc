/*
 * Rejects an address split whose post address contains a double ampersand after its first
 * character. accept returns true to keep the split and false to drop it.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

public class AmpersandInPostAddress
    implements IAddressSplitFilter
{

  public boolean accept(IAddressSplit addressSplit, IConstraints constraints)
  {
    boolean result = true;
    String postAddress = addressSplit.getAddress().getPostAddress();
    // Because the test is indexOf > 0, a "&&" at the very start of the trimmed text keeps the
    // split, and so does text with no "&&" at all.
    if (!com.zalberio.mapmarker.utils.StringUtilities.isEmpty(postAddress) && postAddress.trim().indexOf("&&") > 0)
      result = false;
    return result;
  }
}
