/*
 * Holds nine boolean exact-match flags, one for each field group in IMatchPreferences; each setter
 * sets its own flag to true and each getter returns that flag unchanged.
 */
package com.zalberio.mapmarker.core.matcher;

/**
 *
 * InternalMatchPreferences records which fields should be matched exactly.
 * All flags start as false and can only be switched on.
 *
 */
public class InternalMatchPreferences implements IMatchPreferences
{   
    /**
     * Every flag starts false, so a field whose setter was never called is not required to match
     * exactly; no method sets a flag back to false, so an instance only gains requirements and a
     * new one is needed for a different request.
     */
    private boolean exactMatchAddressNumber = false;
    private boolean exactMatchStreetNameFields = false;
    private boolean exactMatchPostalCode1 = false;
    private boolean exactMatchPostalCode2 = false;
    private boolean exactMatchAreaName1 = false;
    private boolean exactMatchAreaName2 = false;
    private boolean exactMatchAreaName3 = false;
    private boolean exactMatchAreaName4 = false;
    private boolean exactMatchCountry = false;
    
    /**
     * Calling a setter again has no further effect; MatchConstraintsConverter calls each one at
     * most once per address, only when that input field is present and its constraint or
     * must-match-input is set.
     */
    public void setExactMatchAddressNumber()
    {
        exactMatchAddressNumber = true;
    }
    public void setExactMatchStreetNameFields()
    {
        exactMatchStreetNameFields = true;
    }
    public void setExactMatchPostalCode1()
    {
        exactMatchPostalCode1 = true;
    }
    public void setExactMatchPostalCode2()
    {
        exactMatchPostalCode2 = true;
    }
    public void setExactMatchAreaName1()
    {
        exactMatchAreaName1 = true;
    }
    public void setExactMatchAreaName2()
    {
        exactMatchAreaName2 = true;
    }
    public void setExactMatchAreaName3()
    {
        exactMatchAreaName3 = true;
    }
    public void setExactMatchAreaName4()
    {
        exactMatchAreaName4 = true;
    }
    public void setExactMatchCountry()
    {
        exactMatchCountry = true;
    }
    
    /**
     * Getters have no side effects, so they can be read any number of times and in any order.
     */
    public boolean getExactMatchAddressNumber()
    {
        return exactMatchAddressNumber;
    }
    public boolean getExactMatchStreetNameFields()
    {
        return exactMatchStreetNameFields;
    }
    public boolean getExactMatchPostalCode1()
    {
        return exactMatchPostalCode1;
    }
    public boolean getExactMatchPostalCode2()
    {
        return exactMatchPostalCode2;
    }
    public boolean getExactMatchAreaName1()
    {
        return exactMatchAreaName1;
    }
    public boolean getExactMatchAreaName2()
    {
        return exactMatchAreaName2;
    }
    public boolean getExactMatchAreaName3()
    {
        return exactMatchAreaName3;
    }
    public boolean getExactMatchAreaName4()
    {
        return exactMatchAreaName4;
    }
    public boolean getExactMatchCountry()
    {
        return exactMatchCountry;
    }    

}
