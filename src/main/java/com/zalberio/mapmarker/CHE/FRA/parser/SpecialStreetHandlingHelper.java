package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.common.Address;

/**
 * There are certain named streets that we need some simple special handling for
 * which basically boils down to the same base code.
 */
public final class SpecialStreetHandlingHelper
{

    /**
     * The special street info to check against.
     */
    private SpecialStreetInfo m_info;

    /**
     * Construct it!
     * 
     * @param info
     *            The special street info to check tokens against.
     */
    public SpecialStreetHandlingHelper(SpecialStreetInfo info)
    {
        m_info = info;
    }

    /**
     * Matches when there are at least two tokens and the first equals the stored name ignoring
     * case.
     */
    public boolean simpleCheck(Address pa, String[] tokens)
    {
        if (m_info == null)
        {
            return false;
        }
        if (tokens.length < 2)
        {
            return false;
        }

        String mainToken = tokens[0];

        // The length and first-letter checks reject early. The stored name must already be upper
        // case, as SpecialStreetInfoParser stores it, or it never matches.
        if (mainToken.length() != m_info.getName().length())
        {
            return false;
        }

        if (Character.toUpperCase(mainToken.charAt(0)) != m_info.getName().charAt(0))
        {
            return false;
        }

        if (!m_info.getName().equals(mainToken.toUpperCase()))
        {
            return false;
        }

        return true;
    }

    public boolean contains(String value)
    {
        // Case-sensitive. The parser stores values upper-cased, so callers must pass upper case.
        return value != null && m_info != null && m_info.getValues().contains(value);
    }
}
