/*
 * Wraps another IMatchPreferences and forwards every exact-match getter and setter to it, except
 * for two values kept locally. The street-name exact-match flag is copied from the wrapped object
 * once at construction and afterwards read and written only here, so later changes on either side
 * do not reach the other. The ignore-type flag exists only in this wrapper and stays false until
 * set, as FRA_MatchConstraintsConverter does.
 */
package com.zalberio.mapmarker.FRA.matcher;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

/**
 * Internal match preferences object wrapping another set of match preferences.
 */
public class FRA_InternalMatchPreferences 
    implements
    IMatchPreferences
{
    /**
     * Receives every pass-through call; it must be non-null, since the constructor reads from it
     * at once.
     */
    private IMatchPreferences       m_pref;
    private boolean                 exactMatchStreetNameFields;

    /** Optimization Flag */
    private boolean m_ignoreType = false;

    /**
     * Constructor
     */
    public FRA_InternalMatchPreferences( IMatchPreferences prefs )
    {
        m_pref = prefs;
        // Snapshot only: the setters below change this copy and never the wrapped preferences.
        exactMatchStreetNameFields = m_pref.getExactMatchStreetNameFields();
    }

    public boolean getExactMatchStreetNameFields()
    {
        return exactMatchStreetNameFields;
    }

    /**
     * This form only turns the flag on; the boolean overload is needed to clear it.
     */
    public void setExactMatchStreetNameFields()
    {
        exactMatchStreetNameFields = true;
    }

    public void setExactMatchStreetNameFields(boolean newValue )
    {
        exactMatchStreetNameFields = newValue;
    }

    /**
     * Optimization Flag - skip type tests if no types exist in inputs
     */
    public boolean isIgnoreType() {
        return m_ignoreType;
    }

    /**
     * Optimization Flag - skip type tests if no types exist in inputs
     */
    public void setIgnoreType(boolean ignoreType) {
        m_ignoreType = ignoreType;
    }

    // Pass through methods.
    public void setExactMatchAddressNumber()
    {
        m_pref.setExactMatchAddressNumber();
    }

    public void setExactMatchPostalCode1()
    {
        m_pref.setExactMatchPostalCode1();
    }

    public void setExactMatchPostalCode2()
    {
        m_pref.setExactMatchPostalCode2();
    }

    public void setExactMatchAreaName1()
    {
        m_pref.setExactMatchAreaName1();
    }

    public void setExactMatchAreaName2()
    {
        m_pref.setExactMatchAreaName2();
    }

    public void setExactMatchAreaName3()
    {
        m_pref.setExactMatchAreaName3();
    }

    public void setExactMatchAreaName4()
    {
        m_pref.setExactMatchAreaName4();
    }

    public void setExactMatchCountry()
    {
        m_pref.setExactMatchCountry();
    }

    public boolean getExactMatchAddressNumber()
    {
        return m_pref.getExactMatchAddressNumber();
    }

    public boolean getExactMatchPostalCode1()
    {
        return m_pref.getExactMatchPostalCode1();
    }

    public boolean getExactMatchPostalCode2()
    {
        return m_pref.getExactMatchPostalCode2();
    }

    public boolean getExactMatchAreaName1()
    {
        return m_pref.getExactMatchAreaName1();
    }

    public boolean getExactMatchAreaName2()
    {
        return m_pref.getExactMatchAreaName2();
    }

    public boolean getExactMatchAreaName3()
    {
        return m_pref.getExactMatchAreaName3();
    }

    public boolean getExactMatchAreaName4()
    {
        return m_pref.getExactMatchAreaName4();
    }

    public boolean getExactMatchCountry()
    {
        return m_pref.getExactMatchCountry();
    }
}
