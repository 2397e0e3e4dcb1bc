/*
 * Extends the generic match preferences with two USA-only flags, CASS mode and unique ZIP input.
 * Each flag starts false and its setter can only turn it on, never off.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.InternalMatchPreferences;

public class USAInternalMatchPreferences extends InternalMatchPreferences {
    private boolean useCASSMode = false;
    private boolean m_uniqueZipInput = false;

    public USAInternalMatchPreferences() {
        super();
    }

    /**
     * Copies only the eight exact-match flags that are true in prefs, and the two USA flags start
     * false either way. A null prefs throws NullPointerException on the first getter call.
     */
    public USAInternalMatchPreferences(IMatchPreferences prefs) {
        super();

        if( prefs.getExactMatchAddressNumber() == true ) {
            setExactMatchAddressNumber();
        }
        if( prefs.getExactMatchStreetNameFields() == true ) {
            setExactMatchStreetNameFields();
        }
        if( prefs.getExactMatchPostalCode1() == true ) {
            setExactMatchPostalCode1();
        }
        if( prefs.getExactMatchPostalCode2() == true ) {
            setExactMatchPostalCode2();
        }
        if( prefs.getExactMatchAreaName1() == true ) {
            setExactMatchAreaName1();
        }
        if( prefs.getExactMatchAreaName2() == true ) {
            setExactMatchAreaName2();
        }
        if( prefs.getExactMatchAreaName3() == true ) {
            setExactMatchAreaName3();
        }
        if( prefs.getExactMatchAreaName4() == true ) {
            setExactMatchAreaName4();
        }
    }

    /**
     * One-way switch: no method in this class clears it once it is set.
     */
    public void setUseCASSMode(){
        useCASSMode = true;
    }

    public boolean getUseCASSMode(){
        return useCASSMode;
    }

    /**
     * Like the CASS flag, it stays true for the life of the object once set.
     */
    public void setUniqueZipInput() {
        m_uniqueZipInput = true;
    }

    public boolean getUniqueZipInput() {
        return m_uniqueZipInput;
    }
}
