package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.EMEA.EMEA_GeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;

/**
 * DEU_GeocodeConstraints class contains the string key definitions for 
 * constraints used by the DEU_Geocoder.
 */

public class DEU_GeocodeConstraints extends EMEA_GeocodeConstraints
{
    /** Key for must match postcode constraint */
    public static final String KEY_MUST_MATCH_POSTCODE  = "MustMatchPostcode";

    /** Key for must match HNR constraint */
    public static final String KEY_MUST_MATCH_HNR       = "MustMatchHouseNumber";

    /** Key for must match town constraint */
    public static final String KEY_MUST_MATCH_TOWN      = "MustMatchTown";

    /** Key for must match locality constraint */
    public static final String KEY_MUST_MATCH_LOCALITY  = "MustMatchLocality";

    /** Key for must match street constraint */
    public static final String KEY_MUST_MATCH_STREET    = "MustMatchStreet";

    /**
     * Sets the MustMatchPostcode constraint to bMatch.
     * 
     * @param bMatch Boolean true to set the constraint to true
     */
    public void setMustMatchPostcode (boolean bMatch)
    {
        	// The DEU postcode flag and the generic postal-code flag are the same setting, so
        	// changing either one changes both.
        	super.setMustMatchPostalCode(bMatch);
    }

    /**
     * Returns whether the MustMatchPostcode constraint is set to TRUE.
     * 
     * @return Boolean true if the constraint is set to TRUE
     */
    public boolean isMustMatchPostcode ()
    {
    		return super.isMustMatchPostalCode();
    }

    /**
     * Sets the MustMatchHNR constraint to bMatch.
     * 
     * @param bMatch Boolean true to set the constraint to true
     */
    public void setMustMatchHNR (boolean bMatch)
    {
        super.setMustMatchAddressNumber (bMatch);
    }

    /**
     * Returns whether the MustMatchHNR constraint is set to TRUE.
     * 
     * @return Boolean true if the constraint is set to TRUE
     */
    public boolean isMustMatchHNR ()
    {
        return super.isMustMatchAddressNumber();
    }

    /**
     * Sets the MustMatchStreet constraint to bMatch.
     * 
     * @param bMatch Boolean true to set the constraint to true
     */
    public void setMustMatchStreet (boolean bMatch)
    {
        super.setMustMatchMainAddress(bMatch);
    }

    /**
     * Returns whether the MustMatchStreet constraint is set to TRUE.
     * 
     * @return Boolean true if the constraint is set to TRUE
     */
    public boolean isMustMatchStreet ()
    {
        return super.isMustMatchMainAddress();
    }

    /**
     * Sets the MustMatchTown constraint to bMatch.
     * 
     * @param bMatch Boolean true to set the constraint to true
     */
    public void setMustMatchTown (boolean bMatch)
    {
        // Town is stored as the generic area 3 constraint. setCustomString and getCustomString use
        // the same mapping for "MustMatchTown".
        super.setMustMatchArea3(bMatch);
    }

    /**
     * Returns whether the MustMatchTown constraint is set to TRUE.
     * 
     * @return Boolean true if the constraint is set to TRUE
     */
    public boolean isMustMatchTown ()
    {
        return super.isMustMatchArea3();
    }

    /**
     * Sets all the constraints to their default values, then sets
     * MaxRanges to -1 and MatchMode to RelaxedMode.
     */
    public void setDefaultValues()
    {
        // The inherited defaults run first so the two calls below overwrite any MaxRanges or
        // MatchMode value they set. Reversing the order would lose the DEU values.
        super.setDefaultValues();
        setMaxRanges(-1);
        setRelaxedMatchMode();
    }

    /**
     * Sets MatchMode to RelaxedMode
     */
    public void setRelaxedMatchMode()       { setCustomString("MatchMode", "RelaxedMode"); }
    /**
     * Sets MatchMode to ExactMode
     */
    public void setExactMatchMode()         { setCustomString("MatchMode", "ExactMode");   }
    
    /**
     * Sets MatchMode to DefaultMode
     */
    public void setStandardMatchMode()      { setCustomString("MatchMode", "DefaultMode"); }
    
    /**
     * Sets MatchMode to "None"
     */
    public void setCustomMatchMode()        { setCustomString("MatchMode", GeocodeConstraints.MATCH_MODE_NONE); }
    
    /**
     * Checks whether MatchMode is "None"
     * 
     * @return boolean true if MatchMode is "None"
     */
    public boolean isCustomMatchMode()      { return GeocodeConstraints.MATCH_MODE_NONE.equals (getCustomString("MatchMode")); }

    /**
     * Checks whether MatchMode is DefaultMode
     * 
     * @return boolean true if MatchMode is DefaultMode
     */
    public boolean isStandardMatchMode()    { return "DefaultMode".equals    (getCustomString("MatchMode")); }
    
    /**
     * Checks whether MatchMode is ExactMode
     * 
     * @return boolean true if MatchMode is ExactMode
     */
    public boolean isExactMatchMode()       { return "ExactMode".equals      (getCustomString("MatchMode")); }

    /**
     * Checks whether MatchMode is RelaxedMode
     * 
     * @return boolean true if MatchMode is RelaxedMode
     */
    public boolean isRelaxedMatchMode()     { return "RelaxedMode".equals    (getCustomString("MatchMode")); }
    
    /**
     * Resets MatchMode to null
     */
    private void    resetMatchMode()        { setCustomString("MatchMode", null); }

    /**
     * Sets key/value pairs, mapping the DEU keys to their generic equivalents.
     * 
     * @param key The key whose value is set
     * 
     * @param value The value assigned to the key
     * 
     * @return the value returned by the superclass for the mapped key
     * 
     * @see com.zalberio.mapmarker.user.GeocodeConstraints
     */
    public String setCustomString (String key, String value)
    {
        // DEU keys are renamed to the generic keys before the superclass stores them. A value set
        // under "MustMatchTown" is therefore read back under "MustMatchArea3" as well. A null key
        // matches no branch and is passed on unchanged.
        if (KEY_MUST_MATCH_POSTCODE.equals(key))
        {
            return (super.setCustomString("MustMatchPostalCode", value));
        }
        else if (KEY_MUST_MATCH_HNR.equals(key))
        {
            return (super.setCustomString("MustMatchAddrNum", value));
        }
        else if (KEY_MUST_MATCH_STREET.equals(key))
        {
            return (super.setCustomString("MustMatchMainAddr", value));
        }
        else if (KEY_MUST_MATCH_TOWN.equals(key))
        {
            return (super.setCustomString("MustMatchArea3", value));
        }
        else if (KEY_MUST_MATCH_LOCALITY.equals(key))
        {
            // Locality has no typed accessor here and is reachable only through this key, stored
            // as area 4.
            return (super.setCustomString("MustMatchArea4", value));
        }
        else if ("MatchMode".equals(key))
        {
            return (super.setCustomString("MatchMode", value));
        }
        else
        {
            // Keys that are not DEU keys are passed to the superclass under their own names.
            return super.setCustomString(key, value);
        }
    }

    /**
     * Returns key values, mapping the DEU keys to their generic equivalents.
     * 
     * @param key The key whose associated string value is retrieved
     * 
     * @return the value returned by the superclass for the mapped key
     * 
     * @see com.zalberio.mapmarker.user.GeocodeConstraints
     */
    public String getCustomString (String key)
    {
        // This mapping must stay identical to the one in setCustomString. Otherwise a value
        // written under a DEU key would be looked up under a different name and not found.
        if (KEY_MUST_MATCH_POSTCODE.equals(key))
        {
            return (super.getCustomString("MustMatchPostalCode"));
        }
        else if (KEY_MUST_MATCH_HNR.equals(key))
        {
            return (super.getCustomString("MustMatchAddrNum"));
        }
        else if (KEY_MUST_MATCH_STREET.equals(key))
        {
            return (super.getCustomString("MustMatchMainAddr"));
        }
        else if (KEY_MUST_MATCH_TOWN.equals(key))
        {
            return (super.getCustomString("MustMatchArea3"));
        }
        else if (KEY_MUST_MATCH_LOCALITY.equals(key))
        {
            return (super.getCustomString("MustMatchArea4"));
        }
        else if ("MatchMode".equals(key))
        {
            return (super.getCustomString("MatchMode"));
        }
        else
        {
            return super.getCustomString(key);
        }
    }

}
