/*
 * Wraps one USA_StreetCandidateAddress so the DBQ processor can pass it on as an
 * IAddressDataSourceRecord. Only the main address is offered: hasMainAddress reports true and
 * getMainAddress builds its text from the wrapped address. All four generic fields and the
 * alternate main address report absent, and their getters return null.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.USA_CandidateUtils;
import com.zalberio.mapmarker.USA.USA_StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord;

/**
 * Implementation of IAddressDataSourceRecord to pass addresses out of the DBQ processor using the data
 * construction parser.
 *
 */
public class DBQAddressDataSourceRecord implements IAddressDataSourceRecord
{    
    /**
     * The wrapped address is never null-checked, and getMainAddress dereferences it, so it must be
     * non-null by the time the main address is read.
     */
    private USA_StreetCandidateAddress m_address;        
        
    /**
     * constructor
     */
    public DBQAddressDataSourceRecord (USA_StreetCandidateAddress address)
    {
        // Only the reference is stored, so later changes to the address object show up in
        // getMainAddress.
        m_address = address;
    }

    

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#hasGenericField1()
     */
    public boolean hasGenericField1() throws DataSourceException
    {
        // Each generic field reports absent, and its paired getter returns null, so the has-check
        // and the get-call always agree.
        return false;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#getGenericField1()
     */
    public String getGenericField1() throws DataSourceException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#hasGenericField2()
     */
    public boolean hasGenericField2() throws DataSourceException
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#getGenericField2()
     */
    public String getGenericField2() throws DataSourceException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#hasGenericField3()
     */
    public boolean hasGenericField3() throws DataSourceException
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#getGenericField3()
     */
    public String getGenericField3() throws DataSourceException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#hasGenericField4()
     */
    public boolean hasGenericField4() throws DataSourceException
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#getGenericField4()
     */
    public String getGenericField4() throws DataSourceException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#hasMainAddress()
     */
    public boolean hasMainAddress() throws DataSourceException
    {
        // This is true even when the original street name is null, because getMainAddress then
        // falls back to a formatted street address.
        return true;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#getMainAddress()
     */
    public String getMainAddress() throws DataSourceException
    {
        String mainAddress = null;
        
        // The original street name wins whenever it is non-null. An empty string counts as present
        // and is returned as is, and only a null name leads to formatting from the parsed parts.
        if (m_address.getOriginalStreetName() != null)
            mainAddress = m_address.getOriginalStreetName();
        else
            mainAddress = USA_CandidateUtils.getFormattedStreetAddress(m_address,
                        'S', null, false, null, false, null,
                        null, false, null, false);
        
        // This can still be null if the formatter returns null for this address.
        return mainAddress;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#hasAlternateMainAddress()
     */
    public boolean hasAlternateMainAddress() throws DataSourceException
    {
        // No alternate main address is ever offered, and getAlternateMainAddress returns null to
        // match.
        return false;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord#getAlternateMainAddress()
     */
    public String getAlternateMainAddress() throws DataSourceException
    {
        return null;
    }

}
