package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Ranks a parsing that took a number as the arrondissement of a city that has them (PARIS 15)
 * while it has no house number after one that did not.
 */
public class FRAPreferHouseOverArrondissementRule implements Comparator<IAddressParsing> {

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
    final String city = parsing.getParse()[0].getAreaName3();
    if (city == null || !StringUtilities.isEmpty(parsing.getParse()[0].getAddressNumber()))
      return false;
    final String stripped = FRA_SingleLineComparatorUtils.stripArrondissement(city);
    return !city.equals(stripped) && FRA_SingleLineComparatorUtils.stringEqualsCityUsingArrondissements(stripped);
  }
}
