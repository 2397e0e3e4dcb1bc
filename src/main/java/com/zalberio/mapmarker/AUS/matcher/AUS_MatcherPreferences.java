/*
 * Holds the preferences an Australian match runs with. The constructor copies each exact-match
 * flag that the given standard preferences have set. The two flags of its own, strict first pass
 * and postal code override, start false and can only be switched on, by their set methods.
 */
package com.zalberio.mapmarker.AUS.matcher;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.InternalMatchPreferences;

/**
 * The match preferences of an Australian search: the standard exact-match preferences, strict
 * first pass and the postal code override.
 */
public class AUS_MatcherPreferences extends InternalMatchPreferences
{
    /**
     * False until setIsStrictFirstPass is called; no method here turns it back off, and the same
     * holds for the postal code override.
     */
    private boolean m_strictFirstPass;
    private boolean m_usePostalCodeOverride;

    /**
     * Starts from the exact-match preferences of standard.
     */
    public AUS_MatcherPreferences(IMatchPreferences standard)
    {
        // Only flags set in standard are copied. A flag that is false there keeps the value the
        // superclass gave it, since no clear call is made.
        if (standard.getExactMatchAddressNumber())
            setExactMatchAddressNumber();
        if (standard.getExactMatchStreetNameFields())
            setExactMatchStreetNameFields();
        if (standard.getExactMatchPostalCode1())
            setExactMatchPostalCode1();
        if (standard.getExactMatchPostalCode2())
            setExactMatchPostalCode2();
        if (standard.getExactMatchAreaName1())
            setExactMatchAreaName1();
        if (standard.getExactMatchAreaName2())
            setExactMatchAreaName2();
        if (standard.getExactMatchAreaName3())
            setExactMatchAreaName3();
        if (standard.getExactMatchAreaName4())
            setExactMatchAreaName4();
        if (standard.getExactMatchCountry())
            setExactMatchCountry();
    }

    public void setIsStrictFirstPass()
    {
        m_strictFirstPass = true;
    }

    public boolean isStrictFirstPass()
    {
        return m_strictFirstPass;
    }

    public void setUsePostalCodeOverride()
    {
        m_usePostalCodeOverride = true;
    }

    public boolean usePostalCodeOverride()
    {
        return m_usePostalCodeOverride;
    }
}
