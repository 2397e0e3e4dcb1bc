/*
 * Declares nine exact-match flags, one per address field group, each with a no-argument setter
 * that turns it on and a getter that reports it. MatchConstraintsConverter builds an
 * InternalMatchPreferences and calls these setters according to the input address and the
 * constraints.
 */
package com.zalberio.mapmarker.core.matcher;

/**
 * IMatchPreferences specifies which address fields must be matched exactly.
 * 
 */
public interface IMatchPreferences
{
    public void setExactMatchAddressNumber();
    public void setExactMatchStreetNameFields();
    public void setExactMatchPostalCode1();
    public void setExactMatchPostalCode2();
    public void setExactMatchAreaName1();
    public void setExactMatchAreaName2();
    public void setExactMatchAreaName3();
    public void setExactMatchAreaName4();
    public void setExactMatchCountry();
    
    public boolean getExactMatchAddressNumber();
    public boolean getExactMatchStreetNameFields();
    public boolean getExactMatchPostalCode1();
    public boolean getExactMatchPostalCode2();
    public boolean getExactMatchAreaName1();
    public boolean getExactMatchAreaName2();
    public boolean getExactMatchAreaName3();
    public boolean getExactMatchAreaName4();
    public boolean getExactMatchCountry();

}
