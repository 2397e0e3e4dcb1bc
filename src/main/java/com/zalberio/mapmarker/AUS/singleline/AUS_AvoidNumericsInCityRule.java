/*
 * Comparator rule that ranks a parsing later when its city field holds numerals or a word that the
 * verbal-number converter changes. The city field is AreaName3 of the first parsed address.
 * Parsings that agree on this test compare equal.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

public class AUS_AvoidNumericsInCityRule implements Comparator<IAddressParsing>
{

    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean hasNumerics1 = hasNumericsInCity(o1);
        boolean hasNumerics2 = hasNumericsInCity(o2);

        if (hasNumerics1 && !hasNumerics2) {
            return 1;
        }
        else if (!hasNumerics1 && hasNumerics2) {
            return -1;
        }
        else {
            return 0;
        }
    }

    private boolean hasNumericsInCity(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        // Digits anywhere in the city trigger a true result at once. Otherwise each token is
        // passed through the converter, and any token that comes back different counts as numeric,
        // so a city made only of words the converter leaves alone returns false.
        if (StringUtilities.hasNumeric(parse1.getAreaName3())) {
            return true;
        }
        else {
            StringWithTokens tokens = new StringWithTokens(parse1.getAreaName3());
            StringWithTokens.TokenIterator it = tokens.iterator();
            while (it.hasNext()) {
                String token = it.next();
                if (!token.equals(EnglishVerbalNumber.convertVerbalToNumericStreetString(token))) {
                    return true;
                }
            }
        }
        return false;
    }
}
