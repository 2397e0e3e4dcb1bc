/*
 * Normalizes a street string and offers its tokens to the ISpecialStreetHandling objects taken
 * from FRA_GenericSpecialStreetHandling when the class loads. Normalization moves a leading
 * numeric word to the end, trims, turns commas into spaces, then splits on single spaces. Handlers
 * are tried in list order, and the first whose handle returns true ends the search.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public final class FRA_SpecialStreetHandling
{

    /**
     * List order sets precedence, because the first handler that accepts the tokens wins.
     */
    private final static List SPECIAL_HANLDINGS;

    static
    {
        SPECIAL_HANLDINGS = new ArrayList(7);

        List genericHandlers = FRA_GenericSpecialStreetHandling.getGenericSpecialStreetHandlers();
        SPECIAL_HANLDINGS.addAll(genericHandlers);

    }

    private FRA_SpecialStreetHandling()
    {
    }

    /**
     * Handle special steets forms that needs to be dealt with right away.
     * 
     */
    public static boolean handleSpecialStreet(Address pa, String streetName)
    {

        if (streetName == null)
        {
            return false;
        }
        // The number move runs before commas are replaced, so a first word such as "12," is tested
        // with its comma still attached.
        streetName = getModifiedStreetAddress(streetName);

        streetName = replaceUnwantedChars(streetName.trim());

        // Splitting on one space leaves empty tokens where spaces repeat; a string of only commas,
        // such as ",,", becomes "  " and splits to an empty array, which the check below rejects.
        String[] tokens = streetName.split(" ");

        if (tokens.length < 1)
        {
            return false;
        }

        for (int index = 0; index < SPECIAL_HANLDINGS.size(); index++)
        {
            ISpecialStreetHandling handling = (ISpecialStreetHandling) SPECIAL_HANLDINGS.get(index);

            if (handling.handle(pa, tokens))
            {
                return true;
            }
        }

        return false;
    }

    public static String replaceUnwantedChars(String value)
    {

        return value.replaceAll(",", " ");
    }

    public static String getModifiedStreetAddress(String inputedStreetAddress)
    {
        String result = null;

        String[] parts = inputedStreetAddress.split(" "); // splitting at each
        // space.

        StringBuffer buffer = new StringBuffer();

        if (StringUtilities.isNumeric(parts[0])) // if the starting string is a
        // no,change its position.
        {

            // Example: "12 rue X" has parts[0] "12", so substring(2) gives " rue X" and appending
            // " 12" yields " rue X 12"; the trim in handleSpecialStreet removes the leading space.
            buffer.append(inputedStreetAddress.substring(parts[0].length()));
            buffer.append(" " + parts[0]);
            result = buffer.toString();
            return result; // returning the Modified address.
        }

        return inputedStreetAddress; // if there is no change,return the
        // passed street address.
    }
}
