/*
 * Comparator rule that favours a parsing with a city, AreaName3 of the first parsed address, but
 * only between parsings that fill the same number of other fields. countNonCityFields tallies up
 * to fourteen non-empty non-city fields. When the tallies differ, the rule returns 0 and leaves
 * the choice to other rules.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class AUS_PreferCityInLastlineRule implements Comparator<IAddressParsing>
{
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        int o1NonCity = countNonCityFields(o1);
        int o2NonCity = countNonCityFields(o2);

        // Example: o1 fills number, main and post type and has a city, giving a count of 3. o2
        // fills the same three fields but has no city, also giving 3. The tallies match, so the
        // method returns -1 and o1 ranks first. If o2 had a fourth field, the result would be 0.
        if (o1NonCity == o2NonCity) {

            boolean hasCity1 = hasCity(o1);
            boolean hasCity2 = hasCity(o2);

            if (hasCity1 && !hasCity2) {
                return -1;
            }
            else if (!hasCity1 && hasCity2) {
                return 1;
            }
        }
        return 0;
    }

    private boolean hasCity(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        return !StringUtilities.isEmpty(parse1.getAreaName3());
    }

    private int countNonCityFields(IAddressParsing parsing)
    {
        int result = 0;
        // AreaName3 is the one area field left out of this count, so the city never affects the
        // tally.
        Address parse = parsing.getParse()[0];
        if (!StringUtilities.isEmpty(parse.getPlaceName()))
            result++;
        if (!StringUtilities.isEmpty(parse.getMainAddress()))
            result++;
        if (!StringUtilities.isEmpty(parse.getPreThoroughfareType()))
            result++;
        if (!StringUtilities.isEmpty(parse.getPostThoroughfareType()))
            result++;
        if (!StringUtilities.isEmpty(parse.getPreDirectional()))
            result++;
        if (!StringUtilities.isEmpty(parse.getPostDirectional()))
            result++;
        if (!StringUtilities.isEmpty(parse.getAddressNumber()))
            result++;
        if (!StringUtilities.isEmpty(parse.getAreaName1()))
            result++;
        if (!StringUtilities.isEmpty(parse.getAreaName2()))
            result++;
        if (!StringUtilities.isEmpty(parse.getAreaName4()))
            result++;
        if (!StringUtilities.isEmpty(parse.getPostCode1()))
            result++;
        if (!StringUtilities.isEmpty(parse.getPostCode2()))
            result++;
        if (!StringUtilities.isEmpty(parse.getUnitType()))
            result++;
        if (!StringUtilities.isEmpty(parse.getUnitValue()))
            result++;

        return result;
    }

}
