package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.dp.AddressDictionary;

/**
 * A loaded dictionary with the country it was configured for, its name and its data type.
 */
public class WrapperDataInfo
{
    private final AddressDictionary m_handler;
    private final String m_country;
    private final String m_dictionaryName;
    private final int m_type;

    public WrapperDataInfo(AddressDictionary handler, String country, String dictionaryName, int type)
    {
        m_handler = handler;
        m_country = country;
        m_dictionaryName = dictionaryName;
        m_type = type;
    }

    public AddressDictionary getHandler()
    {
        return m_handler;
    }

    public String getCountry()
    {
        return m_country;
    }

    public String getDictionaryName()
    {
        return m_dictionaryName;
    }

    /** 0 street, 1 points of interest. */
    public int getType()
    {
        return m_type;
    }
}
