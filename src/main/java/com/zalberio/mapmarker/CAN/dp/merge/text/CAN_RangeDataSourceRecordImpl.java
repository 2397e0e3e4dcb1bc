/*
 * Adapts a generic range record to the CAN range interface by pairing it with a named-field
 * record. Side, from and to values, status, place name, units and point are forwarded unchanged to
 * the wrapped range. The pbkey comes from the named-field record, looked up under the logical key
 * pbkey. Both records are fixed at construction, so every call reads from the same pair, and any
 * DataSourceException they raise passes straight to the caller.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;

public class CAN_RangeDataSourceRecordImpl implements ICAN_RangeDataSourceRecord
{
    /**
     * Source of every shared range accessor below; this class adds nothing to those values.
     */
    private final IRangeDataSourceRecord wrappedRange;

    /**
     * Holds the fields the generic range does not carry; of these, only pbkey is read here.
     */
    private final INamedFieldDataSourceRecord record;

    /**
     * Logical key handed to the record, which getPbkey first resolves to an actual field name
     * through getFieldName before reading the value.
     */
    private final static String PBKEY_KEY = "pbkey";

    /**
     * Both references are stored as given, with no null check, so a null argument only shows up as
     * a NullPointerException when an accessor that uses it is called.
     */
    public CAN_RangeDataSourceRecordImpl( IRangeDataSourceRecord wrappedRange, INamedFieldDataSourceRecord record )
    {
        this.wrappedRange = wrappedRange;
        this.record = record;
    }

    // CAN Method
    public boolean hasLDU()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public String getLDU()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public boolean hasProvince()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public String getProvince()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public boolean hasMunicipality()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public String getMunicipality()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public boolean hasRouteServiceType()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public String getRouteServiceType()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public boolean hasRouteServiceNumber()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method
    public short getRouteServiceNumber()
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    // CAN Method.
    public String getPbkey()
            throws DataSourceException
    {
        // Resolves the logical key to the record's field name first; a null result means the
        // record has no such field, and the method then returns null instead of reading a value.
        String fieldName = this.record.getFieldName( PBKEY_KEY ) ;
        if ( fieldName == null )
        {
            return null; 
        }
        else 
        {
            return this.record.getFieldStringValue( fieldName );
        }
    }

    // CAN Method.
    public boolean hasPbkey()
            throws DataSourceException
    {
        // Passes the logical key straight to hasField, without the getFieldName step that getPbkey
        // uses.
        return this.record.hasField( PBKEY_KEY );
    }

    /**
     * This and the accessors below delegate one-to-one to the wrapped range, so their results and
     * exceptions are exactly those of that record.
     */
    public boolean isLeft()
            throws DataSourceException
    {
        return this.wrappedRange.isLeft();
    }

    public boolean hasFrom()
            throws DataSourceException
    {
        return this.wrappedRange.hasFrom();
    }

    public String getFrom()
            throws DataSourceException
    {
        return this.wrappedRange.getFrom();
    }

    public boolean hasTo()
            throws DataSourceException
    {
        return this.wrappedRange.hasTo();
    }

    public String getTo()
            throws DataSourceException
    {
        return this.wrappedRange.getTo();
    }

    public boolean hasStatus()
            throws DataSourceException
    {
        return this.wrappedRange.hasStatus();
    }

    public String getStatus()
            throws DataSourceException
    {
        return this.wrappedRange.getStatus();
    }

    public boolean hasPlaceName()
            throws DataSourceException
    {
        return this.wrappedRange.hasPlaceName();
    }

    public String getPlaceName()
            throws DataSourceException
    {
        return this.wrappedRange.getPlaceName();
    }

    public ArrayList getUnits()
            throws DataSourceException
    {
        // Returns whatever list the wrapped range gives, with no copy made here.
        return this.wrappedRange.getUnits();
    }

    public DirectPosition getPoint()
            throws DataSourceException
    {
        return this.wrappedRange.getPoint();
    }

}
