package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Ranks a parsing whose last line has a number between its first and last tokens after one
 * whose last line doesn't: a last line holds its post code and CEDEX number at its ends.
 */
public class FRAAvoidNumericInCenterOfInputLastlineRule implements Comparator<IAddressParsing> {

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
    for (int i = 1; i < helper.getPostCount() - 1; i++) {
      final String tag = helper.postTagAt(i);
      if (FRA_SplitHelper.TAG_NUMERIC.equals(tag) || FRA_SplitHelper.TAG_POSTCODE.equals(tag))
        return true;
    }
    return false;
  }
}
