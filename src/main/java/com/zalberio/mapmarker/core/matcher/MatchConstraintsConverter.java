package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * MatchConstraintsConverter converts the provider agnostic IConstraints into a set of match preferences.
 * 
 */
public class MatchConstraintsConverter implements IMatchConstraintsConverter
{   
    
    /**
     * This function will return an instance of InternalMatchPreferences dependent on the given IConstraints.
     * If the input address contains the relevant fields and the applicable constraints (or must match input)
     * are true, then the corresponding exact match preference is set.
     *
     * @return InternalMatchPreferences configured with the appropriate constraints
     */
    public IMatchPreferences repackageGeocodingConstraints(IConstraints constraints, Address inputAddress)
    {
        // Starts with every flag false. Each block below can only switch one flag on.
        IMatchPreferences repackagedPrefs = new InternalMatchPreferences();
        
        // Must-match-input forces exact matching of every field the input actually contains,
        // whatever the individual constraints say.
        boolean isMustMatchInput = constraints.isMustMatchInput();
        
        // Only null counts as absent for the address number. The other fields also treat an empty
        // string as absent.
        if( inputAddress.getParsedAddressNumber() != null
            && (constraints.isMustMatchAddressNumber() || isMustMatchInput) )
        {
            repackagedPrefs.setExactMatchAddressNumber();
        }
        // The main address alone decides whether all street name fields must match exactly.
        if( isNotEmpty(inputAddress.getMainAddress())
            && (constraints.isMustMatchMainAddress() || isMustMatchInput) )
        {
            repackagedPrefs.setExactMatchStreetNameFields();
        }
        if( isNotEmpty(inputAddress.getPostCode1())
            && (constraints.isMustMatchPostalCode() || isMustMatchInput) )
        {
            repackagedPrefs.setExactMatchPostalCode1();
        }
        // Postal code 2 has no constraint of its own. Only must-match-input can set it.
        if( isNotEmpty(inputAddress.getPostCode2() )
            && isMustMatchInput )
        {
            repackagedPrefs.setExactMatchPostalCode2();
        }
        if( isNotEmpty(inputAddress.getAreaName1())
            && ( constraints.isMustMatchArea1() || isMustMatchInput ) )
        {
            repackagedPrefs.setExactMatchAreaName1();
        }
        if( isNotEmpty(inputAddress.getAreaName2())
            && ( constraints.isMustMatchArea2() || isMustMatchInput ) )
        {
            repackagedPrefs.setExactMatchAreaName2();
        }
        if( isNotEmpty(inputAddress.getAreaName3())
            && ( constraints.isMustMatchArea3() || isMustMatchInput ) )
        {
            repackagedPrefs.setExactMatchAreaName3();
        }
        if( isNotEmpty(inputAddress.getAreaName4())
            && ( constraints.isMustMatchArea4() || isMustMatchInput ) )
        {
            repackagedPrefs.setExactMatchAreaName4();
        }
        if( isNotEmpty(inputAddress.getCountry())
            && ( constraints.isMustMatchCountry() || isMustMatchInput ) )
        {
            repackagedPrefs.setExactMatchCountry();
        }
        return repackagedPrefs;
    }
    
    /**
     * Null and the empty string count as empty. A string of spaces does not.
     */
    private boolean isNotEmpty(String s)
    {
        if ( s == null || s.length() == 0 ) 
            return false;
        else 
            return true;
    }
    

}
