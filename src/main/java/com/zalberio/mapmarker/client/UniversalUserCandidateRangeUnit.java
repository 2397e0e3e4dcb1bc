package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.common.Address;

import java.util.Map;

/**
 * Exposes the range-unit fields inherited from UserCandidateRangeUnit through public getters. This
 * class sets none of them.
 */
public class UniversalUserCandidateRangeUnit extends UserCandidateRangeUnit
{
    /** create a default instance of this class */
    public UniversalUserCandidateRangeUnit()
    {
        super();
    }

    /** 
     * create a copy of the supplied UserCandidateRangeUnit
     *
     * @param   universalUserCandidateRangeUnit   source value to copy
     */
    public UniversalUserCandidateRangeUnit(UserCandidateRangeUnit universalUserCandidateRangeUnit)
    {
        super();
        // The copy runs after super(), so the copied values replace whatever the default
        // constructor set.
        super.copy(universalUserCandidateRangeUnit);
    }

    /** 
     * Returns the additional fields of this range unit; a null map may be returned.
     *
     * @return a map contain the list of field name- field value pairs
     */
    public Map getAdditionalFields()
    {
        return m_additionalFields;
    }


    /** 
     * Returns the lowest address number of the range unit.
     *
     * @return  the lowest address number of the range unit
     */
    public String getLowUnitNumber()
    {
        return m_lowUnitNumber;
    }


    /** 
     * Returns the highest address number of the range unit.
     *
     * @return  the highest address number of the range unit
     */
    public String getHighUnitNumber()
    {
        return m_highUnitNumber;
    }


    /** 
     * Returns the type of unit used to qualify this range unit, taken from the unit address.
     *
     * @return  the type of apartment units e.g. "APT", or null if there is no unit address
     */
    public String getUnitType()
    {
        if ( m_unitAddress != null )
        {
            // The unit type comes from the unit address, not from a field of its own. It is null
            // whenever no unit address is held.
            return m_unitAddress.getUnitType();
        }

        return null;
    }


    /** 
     * Returns an Address object holding the fields that relate to this range unit.
     *
     * @return  an Address object holding the fields that relate to this range unit
     */
    public Address getUnitAddress()
    {
        return m_unitAddress;
    }


    /**
     * Lists the data values for each attribute of this class, each preceded by a
     * line separator and written as <code>attributename:value</code>.
     * Any element that has no value is written as "null".
     *
     * @return a <code>String</code> representation of this object
     */
    public String toString()
    {
        String lineSep = System.getProperty("line.separator");
        StringBuffer sData = new StringBuffer(512);

        sData.append( lineSep );
        sData.append( "lowUnitNumber:" ).append( getLowUnitNumber() );
        sData.append( lineSep );
        sData.append( "highUnitNumber:" ).append( getHighUnitNumber() );
        sData.append( lineSep );
        // A null unit address prints as "null"; otherwise the Address's own toString output is
        // inserted. Additional fields are not listed.
        sData.append( "unitAddress:" ).append( getUnitAddress() );

        return sData.toString();
    }
}
