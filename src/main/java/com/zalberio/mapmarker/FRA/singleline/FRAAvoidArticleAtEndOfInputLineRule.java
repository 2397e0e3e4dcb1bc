package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Ranks a parsing whose street line or last line ends in an article (LE, DE ...) after one
 * whose lines don't.
 */
public class FRAAvoidArticleAtEndOfInputLineRule implements Comparator<IAddressParsing> {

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
    final FRA_SplitHelper helper = ((FRA_AddressSplit) parsing.getSplit()).getHelper();
    return helper.mainEndsInTag(FRA_SplitHelper.TAG_ARTICLE) || helper.postEndsInTag(FRA_SplitHelper.TAG_ARTICLE);
  }
}
