package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Ranks a parsing whose last line has an article just before a saint word (LA SAINT ...)
 * after one whose last line doesn't.
 */
public class FRAAvoidArticleBeforeSaintInInputLastlineRule implements Comparator<IAddressParsing> {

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
    for (int i = 0; i < helper.getPostCount() - 1; i++) {
      if (helper.postEqualsTag(i, FRA_SplitHelper.TAG_ARTICLE) && helper.postTokenIsSaint(i + 1))
        return true;
    }
    return false;
  }
}
