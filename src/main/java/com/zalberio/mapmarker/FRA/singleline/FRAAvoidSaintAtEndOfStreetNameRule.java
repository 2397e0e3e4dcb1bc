package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Ranks a parsing whose street name ends in a saint word after one whose street name doesn't:
 * the saint belongs to the name that follows it.
 */
public class FRAAvoidSaintAtEndOfStreetNameRule implements Comparator<IAddressParsing> {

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
    return FRA_SingleLineComparatorUtils.tokenIsNonStandardizedSaint(FRA_SingleLineComparatorUtils.getEndingToken(parsing.getParse()[0].getMainAddress()));
  }
}
