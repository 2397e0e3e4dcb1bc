package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Ranks a parsing whose street name starts with a word that cannot start a street name after
 * one whose street name doesn't.
 */
public class FRAAvoidCertainArticlesAtStartOfStreetNameRule implements Comparator<IAddressParsing> {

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
    return FRA_SingleLineComparatorUtils.tokenIsRestrictedStreetArticle(parsing.getParse()[0].getMainAddress());
  }
}
