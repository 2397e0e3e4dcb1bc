/*
 * Extends the Oracle reader so that POI and Geo loads get a SAC built from record content instead
 * of the source value. loadData chooses the mode from the "dataName" property. getNextRecord then
 * replaces each record's SAC with a number tied to the record's post code (first five characters),
 * area name 3 and area name 1, plus area name 4 for Geo, reusing that number whenever the same key
 * recurs in this reader. For Street and POI data, left and right addresses both carry their
 * category in generic field 3 with field 4 emptied, and a differing category makes the right
 * address count as separate.
 */
package com.zalberio.mapmarker.IND.dp.binary.reader.jdbc.oracle;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_Reader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_RecordAddress;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class IND_OracleReader extends Oracle_Reader
{
    /**
     * Maps each concatenated key to its assigned SAC; it lives as long as the reader and gains one
     * entry per distinct key, so numbering is consistent only within one reader instance.
     */
    private Map<String, String> m_sacMap = new HashMap<String, String>( 1000 );

    /**
     * Pre-incremented before use, so the first SAC handed out is "1001", then "1002", and so on.
     */
    private int     m_nextSAC     = 1000;
    /**
     * Set for POI data and, unlike the Geo flag, also makes isSacFromFile report true; neither
     * flag is ever cleared once set.
     */
    private boolean m_overrideSAC = false;
    private boolean m_isGeoTable  = false;

    @Override
    public RawAddress getNextRecord()
    {
        // Give an override to build SAC for POI and Geo tables. This is not guaranteed to be unique and will aggregate 
        // on POST code, Area name 3, Area name 1.

        RawAddress addr = super.getNextRecord();
        // A null record is returned unchanged; otherwise its SAC is overwritten in POI or Geo
        // mode.
        if( ( m_overrideSAC || m_isGeoTable ) && ( addr != null ) )
        {
            addr.setSac( buildSAC( addr ) );
        }

        return addr;
    }

    @Override
    public boolean isSacFromFile()
    {
        if( m_overrideSAC )
        {
            return true;
        }

        return super.isSacFromFile();
    }

    @Override
    public boolean loadData( Properties prop ) throws Exception
    {
        // Flags are set only after the base load succeeds; dataName is compared ignoring case, so
        // "poi" and "geo" also match.
        if( super.loadData( prop ) )
        {
            if( "POI".equalsIgnoreCase( ( String )prop.get( "dataName" ) ) )
            {
                m_overrideSAC = true;

            }
            else if( "Geo".equalsIgnoreCase( ( String )prop.get( "dataName" ) ) )
            {
                m_isGeoTable = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Same key gives the same SAC: the first record keyed "56000XY" gets "1001", a later record
     * with that key gets "1001" again, and the next new key gets "1002".
     */
    private String buildSAC( RawAddress addr )
    {
        String sacString = buildSACString( addr );
        String sac = m_sacMap.get( sacString );
        if( sac == null )
        {
            sac = "" + new Integer( ++m_nextSAC );
            m_sacMap.put( sacString, sac );
        }

        return sac;
    }

    private String buildSACString( RawAddress addr )
    {
        StringBuilder sb = new StringBuilder( 20 );
        String pc = getFieldValue( addr, FieldType.POST_CODE_FIELD_TYPE );
        // check to avoid post code of invalid length.
        sb.append( pc.length() > 5 ? pc.substring( 0, 5 ) : pc );
        sb.append( getFieldValue( addr, FieldType.AREA_NAME_3_FIELD_TYPE ) );
        sb.append( getFieldValue( addr, FieldType.AREA_NAME_1_FIELD_TYPE ) );

        if( m_isGeoTable )
        {
            // for PIN / SUBPIN the area name 4 indicates the PIN / SUBPIN string
            sb.append( getFieldValue( addr, FieldType.AREA_NAME_4_FIELD_TYPE ) );
        }
        return sb.toString();
    }

    /**
     * Returns "" for a missing field, an empty field or a null value, so the key never contains
     * "null" and pc.length() above cannot fail on an absent post code.
     */
    private String getFieldValue( RawAddress addr, FieldType type )
    {
        AddressFieldValue fv = addr.getField( type );
        String v = "";
        if( fv != null && !fv.isEmpty() )
        {
            String fvStr = fv.getFieldValue();
            if( fvStr != null )
            {
                v = fvStr;
            }
        }
        return v;
    }

    @Override
    /*
     * To prevent generation of duplicate Oracle_RecordAddress objects for LE/RE columns
     * that are similar and resembles same. This avoids duplicate Oracle_RecordAddress
     * objects in case only left generic fields like GeoCategory are different in case of POI record.
     */
    protected boolean considerRightAddress( Oracle_RecordAddress left, Oracle_RecordAddress right )
    {
        // When the base class already keeps the right address, that answer stands; otherwise the
        // right address is still kept if its generic field 3 differs from the left one, which
        // after the handleGenericFields methods means the two category columns differ.
        boolean isRightAddress = super.considerRightAddress( left, right );

        if( !isRightAddress )
        {
            if( !bothValuesSame( left.getField( FieldType.GENERIC_FIELD_3_FIELD_TYPE ), right.getField( FieldType.GENERIC_FIELD_3_FIELD_TYPE ) ) )
            {
                // if the categories are different then
                // just consider the right address too.
                return true;
            }
        }
        return isRightAddress;
    }
    
    @Override
    public void handleGenericFieldsLeftAddress(Oracle_RecordAddress leftAddress)
    {
        // For Street and POI, the left address takes its category from the column named by
        // KEY_GENERIC_FIELD3_COL_NAME into generic field 3, and field 4 is set to a value holding
        // null.
        super.handleGenericFieldsLeftAddress(leftAddress);
        
        if ( "Street".equals(dataName) || "POI".equals(dataName))
        {
            setAddressField(leftAddress, KEY_GENERIC_FIELD3_COL_NAME, FieldType.GENERIC_FIELD_3_FIELD_TYPE);
            leftAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, new AddressFieldValue(null));
        }
    }
    
    @Override
    public void handleGenericFieldsRightAddress(Oracle_RecordAddress rightAddress)
    {
        // Mirror of the left case: the right address's category comes from the
        // KEY_GENERIC_FIELD4_COL_NAME column but is stored in generic field 3, so
        // considerRightAddress compares like with like.
        super.handleGenericFieldsRightAddress(rightAddress);
        
        if ( "Street".equals(dataName) || "POI".equals(dataName))
        {
            setAddressField(rightAddress, KEY_GENERIC_FIELD4_COL_NAME, FieldType.GENERIC_FIELD_3_FIELD_TYPE);
            rightAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, new AddressFieldValue(null));
        }
    }
    
    @Override
    protected void populateAlternateGenericFields( RawAddress leftAddr, RawAddress rightAddr )
    {
        // Alternates follow the same column mapping: the field-3 alternate column goes to the left
        // address and the field-4 alternate column to the right address, both on generic field 3,
        // which must already exist on that address when its property is set.
        AddressFieldValue temp = null;
        super.populateAlternateGenericFields(leftAddr, rightAddr);
        
        if ( "Street".equals(dataName) ||
             "POI".equals(dataName) )
        {
            String str = m_properties.getProperty(KEY_ALT_GENERIC_FIELD3_COL_NAME);
            if ( !isEmpty(str) )
            {
                temp = leftAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
                temp.setAlternateValues(getAlternates(str));
            }
            
            str = m_properties.getProperty(KEY_ALT_GENERIC_FIELD4_COL_NAME);
            if ( !isEmpty(str) )
            {
                temp = rightAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
                temp.setAlternateValues(getAlternates(str));
            }
        }
    }
}
