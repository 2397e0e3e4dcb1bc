/*
 * Drops a split whose main address mentions POSTFACH with no space after it anywhere in the
 * trimmed text.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

public class NoPoBoxWithoutNumberInMain
    implements IAddressSplitFilter
{

  public boolean accept(IAddressSplit addressSplit, IConstraints constraints)
  {
    boolean result = true;
    String mainAddress = addressSplit.getAddress().getMainAddress();
    if (!com.zalberio.mapmarker.utils.StringUtilities.isEmpty(mainAddress))
    {
      String mainAddressUpper = mainAddress.toUpperCase();
      // Trimming first removes any space after a trailing POSTFACH. So "Hauptstr 1 Postfach"
      // fails, while "Postfach 1234" passes.
      if (mainAddressUpper.contains("POSTFACH") && !mainAddressUpper.trim().contains("POSTFACH "))
        result = false;
    }
    return result;
  }
}
