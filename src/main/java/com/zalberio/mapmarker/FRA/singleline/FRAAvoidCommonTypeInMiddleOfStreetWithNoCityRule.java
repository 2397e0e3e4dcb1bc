package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * When no city was parsed, ranks a parsing whose street name holds a common street type
 * between its first and last words after one whose street name doesn't.
 */
public class FRAAvoidCommonTypeInMiddleOfStreetWithNoCityRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {

    final boolean flag1 = isAvoided(o1);
    final boolean flag2 = isAvoided(o2);

    if (flag1 && !flag2) {
      return 1;
    } else if (!flag1 && flag2) {
      return -1;
    }
    return 0;
  }

  private boolean isAvoided(final IAddressParsing parsing) {
    if (!StringUtilities.isEmpty(parsing.getParse()[0].getAreaName3()))
      return false;
    final String main = parsing.getParse()[0].getMainAddress();
    if (StringUtilities.isEmpty(main))
      return false;
    final StringWithTokens tokens = new StringWithTokens(main);
    for (int i = 1; i < tokens.size() - 1; i++) {
      if (FRA_SingleLineComparatorUtils.stringContainsCommonTypeToken(tokens.getToken(i)))
        return true;
    }
    return false;
  }
}
