/*
 * Sorts parsings by one yes/no test on their first parse, with flagged ones first and ties
 * compared as equal.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Ranks a parsing with a post directional before one without.
 */
public class FRAPreferStreetWithPostDirRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {

    final boolean flag1 = isPreferred(o1);
    final boolean flag2 = isPreferred(o2);

    // A negative result puts o1 first, so a flagged o1 against an unflagged o2 gives -1.
    if (flag1 && !flag2) {
      return -1;
    } else if (!flag1 && flag2) {
      return 1;
    }
    return 0;
  }

  private boolean isPreferred(final IAddressParsing parsing) {
    // An empty parse array throws ArrayIndexOutOfBoundsException here.
    return !StringUtilities.isEmpty(parsing.getParse()[0].getPostDirectional());
  }
}
