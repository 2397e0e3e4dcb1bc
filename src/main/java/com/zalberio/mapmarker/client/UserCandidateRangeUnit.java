package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.HashMap;
import java.util.Map;

/**
* A client-level holder for a candidate range unit.
*
*/
public class UserCandidateRangeUnit
{

    /** The low unit number.  */
    protected String m_lowUnitNumber = null;
    /** The high unit number.  */
    protected String m_highUnitNumber = null;
    /** The unit address.  */
    protected Address m_unitAddress = null;
    /** Additional fields.  */
    protected Map m_additionalFields = null;

    /**
     * Constructor
     */
    protected UserCandidateRangeUnit()
    {
    }

    /**
     * Copies into this object's fields from the structure passed in
     *
     * @param in_other The object to copy from.
     */
    public final void copy(final UserCandidateRangeUnit  in_other)
    {

        // A null in_other throws NullPointerException here.
        m_lowUnitNumber = in_other.m_lowUnitNumber;

        m_highUnitNumber = in_other.m_highUnitNumber;

        // The address is copied through the AddressImpl copy constructor, so later changes to
        // in_other's address do not reach this one. A null source address leaves this object's
        // address as it was rather than clearing it.
        if (in_other.m_unitAddress != null)
        {
            m_unitAddress = new AddressImpl(in_other.m_unitAddress);
        }

        if (in_other.m_additionalFields != null)
        {
            // A null or empty source map also leaves this object's map as it was. Otherwise the
            // entries go into a new HashMap owned by this object.
            if (!in_other.m_additionalFields.isEmpty())
            {
                m_additionalFields = new HashMap();
                m_additionalFields.putAll(in_other.m_additionalFields);
            }
        }

    }

    /**
     * Sets the client value
     *
     * @param in_value The low unit number
     */
    protected final void setLowUnitNumber(final String in_value)
    {
        m_lowUnitNumber = in_value;
    }

    /**
     * Sets the client value
     *
     * @param in_value The high unit number
     */
    protected final void setHighUnitNumber(final String in_value)
    {
        m_highUnitNumber = in_value;
    }

    /**
     * Sets the client value
     *
     * @param in_value The unit address
     */
    protected final void setRangeUnitAddress(final Address in_value)
    {
        m_unitAddress = in_value;
    }

    /**
     * Sets the client value
     *
     * @param in_value The additional fields
     */
    protected final void setAdditionalFields(final Map in_value)
    {
        m_additionalFields = in_value;
    }

}
