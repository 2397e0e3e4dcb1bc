/*
 * Runs special-street handlers over a street name split into words and stops at the first one that
 * accepts it. The handler list is filled once, during static initialisation, from the generic
 * handlers. handleSpecialStreet normalises punctuation, splits on runs of spaces and tries the
 * handlers in list order, returning true only when one of them handles the address.
 */
package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

public final class DEU_SpecialStreetsHandling
{
    private static final List SPECIAL_HANLDINGS = new ArrayList(7);

    static
    {
        List genericHandlers = GenericSpecialStreetHandling.getgenericSpecialStreetHandlers();
        SPECIAL_HANLDINGS.addAll(genericHandlers);
    }

    private DEU_SpecialStreetsHandling()
    {
    }

    public static boolean handleSpecialStreet(Address pa,String streetName)
    {
        if(streetName == null)
            return false;

        // Dashes and commas become spaces and dots are removed before splitting on runs of spaces.
        // For example, "St.-Markus" becomes "St Markus".
        streetName = replaceUnwantedChars(streetName.trim());
        String[] tokens = streetName.split(" +");

        if(tokens.length <1)
            return false;

        for(int index = 0; index < SPECIAL_HANLDINGS.size(); ++index)
        {
            ISpecialStreetHandling handling = (ISpecialStreetHandling)SPECIAL_HANLDINGS.get(index);
            // The first match wins, so the order of the list decides which handler takes
            // precedence.
            if(handling.handle(pa,tokens))
                return true;
        }

        return false;
    }

    public static String replaceUnwantedChars(String str)
    {
        // replaceAll takes regular expressions, so the dot below is escaped to match only a
        // literal dot; double quotes are dropped as well.
        str = str.replaceAll("-"," ");
        str = str.replaceAll("\\.","");
        str = str.replaceAll("\"","");
        return str.replaceAll(","," ");
    }
}
