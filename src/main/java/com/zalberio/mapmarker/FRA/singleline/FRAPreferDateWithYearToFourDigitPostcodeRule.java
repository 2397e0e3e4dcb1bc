package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Ranks a parsing that took the year of a street named after a date (RUE DU 8 MAI 1945) as a
 * four-digit post code after one that kept it in the street name.
 */
public class FRAPreferDateWithYearToFourDigitPostcodeRule implements Comparator<IAddressParsing> {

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
    final String postCode = parsing.getParse()[0].getPostCode1();
    final String main = parsing.getParse()[0].getMainAddress();
    return postCode != null && postCode.length() == 4 && StringUtilities.isNumeric(postCode)
        && main != null && FRA_SingleLineComparatorUtils.stringContainsMonthNameToken(main);
  }
}
