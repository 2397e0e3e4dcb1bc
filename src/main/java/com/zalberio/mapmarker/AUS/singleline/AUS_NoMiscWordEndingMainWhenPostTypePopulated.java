/*
 * Comparator rule that ranks a parsing later when its post thoroughfare type is filled and its
 * parsed main address contains a street-type word followed by a word that is not a direction.
 * Parsings that agree on this test compare equal. The check runs on the first parsed address, and
 * the street-type list here is the one in AUS_AvoidTypeInCityRule with BAY added.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AUS_NoMiscWordEndingMainWhenPostTypePopulated implements Comparator<IAddressParsing> {

    private final static List<String> commonStreetTypes;

    static {
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("STREET");
        temp.add("ROAD");
        temp.add("AVENUE");
        temp.add("RD");
        temp.add("AVE");
        temp.add("LANE");
        temp.add("ESPLANADE");
        temp.add("DRIVE");
        temp.add("CIRCUIT");
        temp.add("PLACE");
        temp.add("WALK");
        temp.add("COURT");
        temp.add("VIEW");
        temp.add("BOULEVARD");
        temp.add("BLVD");
        temp.add("HWY");
        temp.add("BAY");
        commonStreetTypes = Collections.unmodifiableList(temp);
    }

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean hasType1 = hasStreetTypeInMiddleOfMainAndPostTypeSet(o1);
        boolean hasType2 = hasStreetTypeInMiddleOfMainAndPostTypeSet(o2);

        if (hasType1 && !hasType2)
            return 1;
        else if (!hasType1 && hasType2)
            return -1;
        else
            return 0;
    }

    private boolean hasStreetTypeInMiddleOfMainAndPostTypeSet(IAddressParsing addressParsing) {
        Address parsed = SingleLineUtils.getFirstParsedAddress(addressParsing);
        // With no post type or no main address the rule never applies, and a main address of a
        // single token has no word after a type.
        if (StringUtilities.isEmpty(parsed.getPostThoroughfareType()) || StringUtilities.isEmpty(parsed.getMainAddress()))
            return false;

        String main = parsed.getMainAddress();
        StringWithTokens toks = new StringWithTokens(main);
        if (toks.size() < 2)
            return false;

        // i is the index of the token following the current one
        int i = 0;
        StringWithTokens.TokenIterator iterator = toks.iterator();
        while (iterator.hasNext()) {
            i++;
            String token = iterator.next();
            // The hasNext test skips a type word in last position, so only a type that has a
            // following word counts; that following word is fetched by index with
            // toks.getToken(i).
            if (commonStreetTypes.contains(token) && iterator.hasNext()) {
                // Direction words after a type are allowed. For main "KING STREET MALL", the type
                // STREET is followed by MALL, and unless AUS_Directionals treats MALL as a
                // direction the method returns true.
                if (!AUS_Directionals.isDirection(toks.getToken(i))) {
                    return true;
                }
            }
        }

        return false;
    }
}
