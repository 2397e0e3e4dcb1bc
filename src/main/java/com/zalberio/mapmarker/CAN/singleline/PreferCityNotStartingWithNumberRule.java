/*
 * Puts first the parsing whose first parsed address has an AN3 not starting with a number; if both
 * AN3s start with one, or neither does, the result is 0.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_Abbreviations;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * Prefers the parsing whose AN3 does not start with a number or with a word
 * whose abbreviation is a number.
 */
public class PreferCityNotStartingWithNumberRule implements Comparator<IAddressParsing> {

    public int compare(IAddressParsing o1, IAddressParsing o2) {

        boolean o1CityStartWithNum = cityStartWithNumber(o1);
        boolean o2CityStartWithNum = cityStartWithNumber(o2);

        if (!o1CityStartWithNum && o2CityStartWithNum)
            return -1;

        if (!o2CityStartWithNum && o1CityStartWithNum)
            return 1;

        return 0;
    }

    private boolean cityStartWithNumber(IAddressParsing ap) {
        StringWithTokens swt = new StringWithTokens(ap.getParse()[0].getAreaName3());
        String val=null;
        // An AN3 with no tokens counts as not starting with a number. Otherwise the first token is
        // tested as it stands, then upper-cased and looked up in CAN_Abbreviations, and it counts
        // when the abbreviation found is numeric.
        return swt.size() > 0 &&
           (StringUtilities.isNumeric(swt.getFirstToken()) ||
           ((val=CAN_Abbreviations.getAbbrFromValue(swt.getFirstToken().toUpperCase())) != null && val !=null && StringUtilities.isNumeric(val)));
    }
}
