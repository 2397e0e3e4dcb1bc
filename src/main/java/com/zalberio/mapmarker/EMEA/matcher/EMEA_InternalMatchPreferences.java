/*
 * Wraps another IMatchPreferences and forwards each exact-match setter and getter to it, so the
 * flag state lives in the wrapped object and this class adds no state of its own. The PostalCode2
 * pair is the exception: neither of its methods forwards to the wrapped object.
 */
package com.zalberio.mapmarker.EMEA.matcher;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

/**
 * EMEA InternalMatchPreferences.
 */
public class EMEA_InternalMatchPreferences implements IMatchPreferences
{
    /**
     * Target of every forwarded call; it holds the actual flags.
     */
    private IMatchPreferences internalPrefs;

    /**
     * Leaves the wrapped preferences null, so every forwarding method throws NullPointerException;
     * only the PostalCode2 pair works on an instance built this way.
     */
    public EMEA_InternalMatchPreferences()
    {
        internalPrefs = null;
    }

    /**
     * Keeps the given reference rather than a copy, so flags set through this wrapper are visible
     * through prefs and the reverse.
     */
    public EMEA_InternalMatchPreferences(IMatchPreferences prefs)
    {
        internalPrefs = prefs;
    }

    public void setExactMatchAddressNumber()
    {
        internalPrefs.setExactMatchAddressNumber();
    }

    public void setExactMatchStreetNameFields()
    {
        internalPrefs.setExactMatchStreetNameFields();
    }

    public void setExactMatchPostalCode1()
    {
        internalPrefs.setExactMatchPostalCode1();
    }
    
    /**
     * Has no body and does not forward, so this call changes no flag.
     */
    public void setExactMatchPostalCode2(){
        
    }

    public void setExactMatchAreaName1()
    {
        internalPrefs.setExactMatchAreaName1();
    }

    public void setExactMatchAreaName2()
    {
        internalPrefs.setExactMatchAreaName2();
    }

    public void setExactMatchAreaName3()
    {
        internalPrefs.setExactMatchAreaName3();
    }

    public void setExactMatchAreaName4()
    {
        internalPrefs.setExactMatchAreaName4();
    }

    public void setExactMatchCountry()
    {
        internalPrefs.setExactMatchCountry();
    }

    public boolean getExactMatchAddressNumber()
    {
        return internalPrefs.getExactMatchAddressNumber();
    }

    public boolean getExactMatchStreetNameFields()
    {
        return internalPrefs.getExactMatchStreetNameFields();
    }

    public boolean getExactMatchPostalCode1()
    {
        return internalPrefs.getExactMatchPostalCode1();
    }

    /**
     * Always reports false without consulting the wrapped preferences.
     */
    public boolean getExactMatchPostalCode2()
    {
        return false;
    }

    public boolean getExactMatchAreaName1()
    {
        return internalPrefs.getExactMatchAreaName1();
    }

    public boolean getExactMatchAreaName2()
    {
        return internalPrefs.getExactMatchAreaName2();
    }

    public boolean getExactMatchAreaName3()
    {
        return internalPrefs.getExactMatchAreaName3();
    }

    public boolean getExactMatchAreaName4()
    {
        return internalPrefs.getExactMatchAreaName4();
    }

    public boolean getExactMatchCountry()
    {
        return internalPrefs.getExactMatchCountry();
    }

}
