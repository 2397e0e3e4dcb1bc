package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;

/**
 * A parsed Australian address: besides the common fields it holds the level (e.g. LEVEL 3) and
 * the PO box number of the input.
 */
public class AUS_ParsedAddress extends AddressImpl
{
    private String m_levelType;
    private ParsedNumber m_levelValue;

    public AUS_ParsedAddress()
    {
    }

    /**
     * Copies the address, and its level when it is an AUS_ParsedAddress.
     */
    public AUS_ParsedAddress(Address address)
    {
        super(address);
        if (address instanceof AUS_ParsedAddress)
        {
            AUS_ParsedAddress aus = (AUS_ParsedAddress) address;
            m_levelType = aus.m_levelType;
            m_levelValue = aus.m_levelValue;
        }
    }

    public String getLevelType()
    {
        return m_levelType;
    }

    public void setLevelType(String levelType)
    {
        m_levelType = levelType;
    }

    public ParsedNumber getLevelValue()
    {
        return m_levelValue;
    }

    public void setLevelValue(ParsedNumber levelValue)
    {
        m_levelValue = levelValue;
    }

    public String getPOBoxNumber()
    {
        return getAdditionalFieldForKey(KEY_POBOX_NUMBER);
    }

    /**
     * Makes this address a PO box with the given number.
     */
    public void setPOBoxInfo(String number)
    {
        getAdditionalFields().put(KEY_POBOX_NUMBER, number);
    }
}
