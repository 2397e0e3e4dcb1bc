package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

/**
 * Helpers shared by the single line rules.
 */
public final class SingleLineUtils
{
    private SingleLineUtils()
    {
    }

    /**
     * @return the first parsed address of the parsing, or null when it has none
     */
    public static Address getFirstParsedAddress(IAddressParsing parsing)
    {
        Address[] parse = parsing.getParse();
        return (parse == null || parse.length == 0) ? null : parse[0];
    }

    /**
     * @return the last parsed address of the parsing, or null when it has none
     */
    public static Address getLastParsedAddress(IAddressParsing parsing)
    {
        Address[] parse = parsing.getParse();
        return (parse == null || parse.length == 0) ? null : parse[parse.length - 1];
    }
}
