package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a common framework for all classes that use addresses.
 *
 */
public abstract class UserAddress 
{
    /**
     * Result of the last lookup in setCountry; it is reset to null before each lookup.
     */
    private ISO3166 isoCountry                  = null;
    /**
     * Either an ISO3 code or the upper-cased input. It stays null until setCountry receives a
     * non-null value.
     */
    private String  countryCode                 = null;

    // Address component fields
    protected String m_AddressID                = null;
    protected String m_addressNumber            = null;
    protected String m_areaName1                = null;
    protected String m_areaName2                = null;
    protected String m_areaName3                = null;
    protected String m_areaName4                = null;
    protected String m_genericField1            = null;
    protected String m_genericField2            = null;
    protected String m_genericField3            = null;
    protected String m_genericField4            = null;
    protected String m_mainAddress              = null;
    protected String m_placeName                = null;
    protected String m_postAddress              = null;
    protected String m_postCode1                = null;
    protected String m_postCode2                = null;
    protected String m_postDirectional          = null;
    protected String m_postThoroughfareType     = null;
    protected String m_preAddress               = null;
    protected String m_preDirectional           = null;
    protected String m_preThoroughfareType      = null;
    protected String m_unitType                 = null;
    protected String m_unitValue                = null;

    // Read by UserCandidateAddress; copied along with the other fields
    protected String m_formattedStreetAddress   = null;
    protected String m_formattedLocationAddress = null;
    /**
     * -1 means no street ID has been set.
     */
    protected long   m_sourceStreetID           = -1;

    // Also used by UserCandidateAddress
    protected Map m_additionalFields            = null;

    /**
     * Constructor which is common to all subclasses
     */
    protected UserAddress( )
    {
        // Starts with an empty map, so getAdditionalFields returns a usable map until a setter
        // replaces it.
        m_additionalFields = new HashMap();
    }

    /**
     * The 3-character ISO code for the country in which this <CODE>Address</CODE> is located,
     * or the upper-cased input if the country was not recognised.
     *
     * @return a 3-character ISO country code or the upper-cased country as set.
     */
    public final String getCountry()
    {
        return countryCode;
    }

    /**
     * Sets the country component of the <code>Address</code>. The country can be expressed in the 
     * following formats:
     * <ul>
     *    <li> ISO2 (i.e. CA, US, IT),
     *    <li> ISO3 (i.e. CAN, USA, ITA),
     *    <li> ISO Numeric (i.e. 124, 840, 380), and
     *    <li> country names
     * </ul>
     * A null value is ignored.
     *
     * @param country the country in one of the formats above
     */
    public final void setCountry( String country )
    {
        if ( country == null )
        {
            // A null country leaves the previously set country unchanged.
            return;
        }

        // Cleared first, so a failed lookup cannot leave the previous country's match in place.
        isoCountry = null;

        // The length only picks the first lookup to try. For example, "124" is tried as ISO3 and
        // then as a number, while a longer name goes straight to the number and name lookups.
        switch (country.length())
        {
            case 2:     isoCountry = ISO3166.findCountryByISO2(country);
                        break;

            case 3:     isoCountry = ISO3166.findCountryByISO3(country);
                        break;
        } // end switch

        if ( isoCountry == null )
        {
            // Check ISO number for a match
            isoCountry = ISO3166.findCountryByNumber(country);
        }

        // Fall back to the country name
        if ( isoCountry == null )
        {
            isoCountry = ISO3166.findCountryByName(country);
        }

        // When no lookup matches, the input is kept upper-cased with the default locale; for
        // example, "abcd" is stored as "ABCD".
        if ( isoCountry == null )
        {
            // Unrecognised: keep the value as given, upper-cased
            countryCode = country.toUpperCase();
        }
        else
        {
            // ALWAYS store in ISO3!!!
            countryCode = isoCountry.getISO3Country();
        }
    }

    //--------------------------------------------------------------------------
    // PROTECTED
    //--------------------------------------------------------------------------

    /**
     * Converts the supplied address into this object.
     *
     * @param   inputAddress    address source object
     */
    protected final void convertFrom( Address inputAddress )
    {
        // Use the equivalent set method, not the actual field, so that
        // the country is normalised to its ISO3 code where possible
        this.setCountry( inputAddress.getCountry() );

        // Components are copied as given, without trimming.
        this.m_addressNumber           = inputAddress.getAddressNumber();
        this.m_areaName1               = inputAddress.getAreaName1();
        this.m_areaName2               = inputAddress.getAreaName2();
        this.m_areaName3               = inputAddress.getAreaName3();
        this.m_areaName4               = inputAddress.getAreaName4();
        this.m_genericField1           = inputAddress.getGenericField1();
        this.m_genericField2           = inputAddress.getGenericField2();
        this.m_genericField3           = inputAddress.getGenericField3();
        this.m_genericField4           = inputAddress.getGenericField4();
        this.m_mainAddress             = inputAddress.getMainAddress();
        this.m_placeName               = inputAddress.getPlaceName();
        this.m_postAddress             = inputAddress.getPostAddress();
        this.m_postCode1               = inputAddress.getPostCode1();
        this.m_postCode2               = inputAddress.getPostCode2();
        this.m_postDirectional         = inputAddress.getPostDirectional();
        this.m_postThoroughfareType    = inputAddress.getPostThoroughfareType();
        this.m_preAddress              = inputAddress.getPreAddress();
        this.m_preDirectional          = inputAddress.getPreDirectional();
        this.m_preThoroughfareType     = inputAddress.getPreThoroughfareType();
        this.m_unitType                = inputAddress.getUnitType();
        this.m_unitValue               = inputAddress.getUnitValue();

        // The source map is copied first, so later changes to it do not reach this object; the
        // values themselves are shared.
        Map sourceMap = new HashMap( inputAddress.getAdditionalFields() );

        if ( sourceMap != null )
        {
            if ( m_additionalFields == null )
            {
                m_additionalFields = new HashMap( sourceMap.size() );
            }

            // This merges rather than replaces. Keys already present stay, unless the source has
            // the same key, in which case the source value wins.
            m_additionalFields.putAll( sourceMap );
        }
    }

    /**
     * Returns a new <CODE>Address</CODE> object that contains the data held
     * by this object.
     *
     * @return a new <CODE>Address</CODE> object that contains the data held
     *         by this object
     */
    protected final Address convertTo()
    {
        AddressImpl addr = new AddressImpl();

        // Every component goes through trimOrNull, so the Address receives null rather than blank
        // strings. For example, "  Main St " becomes "Main St" and "   " becomes null.
        addr.setCountry( trimOrNull(this.getCountry()) );

        addr.setAddressNumber( trimOrNull(m_addressNumber) );
        addr.setAreaName1( trimOrNull(m_areaName1) );
        addr.setAreaName2( trimOrNull(m_areaName2) );
        addr.setAreaName3( trimOrNull(m_areaName3) );
        addr.setAreaName4( trimOrNull(m_areaName4) );

        addr.setGenericField1( trimOrNull(m_genericField1) );
        addr.setGenericField2( trimOrNull(m_genericField2) );
        addr.setGenericField3( trimOrNull(m_genericField3) );
        addr.setGenericField4( trimOrNull(m_genericField4) );

        addr.setMainAddress( trimOrNull(m_mainAddress) );
        addr.setPlaceName( trimOrNull(m_placeName) );

        addr.setPostAddress( trimOrNull(m_postAddress) );
        addr.setPostCode1( trimOrNull(m_postCode1) );
        addr.setPostCode2( trimOrNull(m_postCode2) );
        addr.setPostDirectional( trimOrNull(m_postDirectional) );
        addr.setPostThoroughfareType( trimOrNull(m_postThoroughfareType) );

        addr.setPreAddress( trimOrNull(m_preAddress) );
        addr.setPreDirectional( trimOrNull(m_preDirectional) );
        addr.setPreThoroughfareType( trimOrNull(m_preThoroughfareType) );

        addr.setUnitType( trimOrNull(m_unitType) );
        addr.setUnitValue( trimOrNull(m_unitValue) );

        // Entries are added to the map held by the new AddressImpl; a null or empty map adds
        // nothing.
        if ( m_additionalFields != null && ( ! m_additionalFields.isEmpty() ) )
        {
            addr.getAdditionalFields().putAll( m_additionalFields );
        }

        return addr;
    }

    /**
     * Returns the supplied String value with any leading/trailing spaces trimmed.
     * <p>
     * If the specified <code>str</code> value is null, null is returned.
     * If the trimmed value is an empty string, null is returned.
     * </p>
     *
     * @param   str     String value to be trimmed
     * @return  the trimmed String or null
     */
    private String trimOrNull( String str )
    {
        if ( str == null )
        {
            return str;
        }

        String  trimmedStr = str.trim();

        // This also covers strings made only of whitespace, which trim reduces to length zero.
        if ( trimmedStr.length() == 0 )
        {
            trimmedStr = null;
        }

        return trimmedStr;
    }

    /**
     * When an object is reused, this method clears the address component fields
     * so that the next lookup request can begin
     */
    protected final void flush()
    {
        // Fields are reset so the object can be reused. The additional-fields map is replaced
        // rather than cleared, so a map a caller passed in is left intact.
        isoCountry = null;
        countryCode = null;

        m_AddressID             = null;
        m_addressNumber         = null;
        m_areaName1             = null;
        m_areaName2             = null;
        m_areaName3             = null;
        m_areaName4             = null;
        m_genericField1         = null;
        m_genericField2         = null;
        m_genericField3         = null;
        m_genericField4         = null;
        m_mainAddress           = null;
        m_placeName             = null;
        m_postAddress           = null;
        m_postCode1             = null;
        m_postCode2             = null;
        m_postDirectional       = null;
        m_postThoroughfareType  = null;
        m_preAddress            = null;
        m_preDirectional        = null;
        m_preThoroughfareType   = null;
        m_unitType              = null;
        m_unitValue             = null;

        // Reinitialize the additional fields map
        m_additionalFields      = new HashMap();
    }

    /**
     * Method used to create a copy of the specified source object.
     *
     * @param   source  userAddress source value to copy
     */
    protected void copy( UserAddress source )
    {
        // Strings and the ISO3166 result are shared with the source; only the additional-fields
        // map is copied.
        this.isoCountry                 = source.isoCountry;
        this.countryCode                = source.countryCode;

        this.m_AddressID                = source.m_AddressID;
        this.m_addressNumber            = source.m_addressNumber;
        this.m_areaName1                = source.m_areaName1;
        this.m_areaName2                = source.m_areaName2;
        this.m_areaName3                = source.m_areaName3;
        this.m_areaName4                = source.m_areaName4;
        this.m_genericField1            = source.m_genericField1;
        this.m_genericField2            = source.m_genericField2;
        this.m_genericField3            = source.m_genericField3;
        this.m_genericField4            = source.m_genericField4;
        this.m_mainAddress              = source.m_mainAddress;
        this.m_placeName                = source.m_placeName;
        this.m_postAddress              = source.m_postAddress;
        this.m_postCode1                = source.m_postCode1;
        this.m_postCode2                = source.m_postCode2;
        this.m_postDirectional          = source.m_postDirectional;
        this.m_postThoroughfareType     = source.m_postThoroughfareType;
        this.m_preAddress               = source.m_preAddress;
        this.m_preDirectional           = source.m_preDirectional;
        this.m_preThoroughfareType      = source.m_preThoroughfareType;
        this.m_unitType                 = source.m_unitType;
        this.m_unitValue                = source.m_unitValue;

        this.m_formattedStreetAddress   = source.m_formattedStreetAddress;
        this.m_formattedLocationAddress = source.m_formattedLocationAddress;
        this.m_sourceStreetID           = source.m_sourceStreetID;

        // Always start with a fresh map; copy the source entries if there are any
        this.m_additionalFields         = new HashMap();

        // A null or empty source map leaves an empty map here, never null.
        if ( ( source.m_additionalFields != null ) && ( ! source.m_additionalFields.isEmpty() ) )
        {
            this.m_additionalFields.putAll( source.m_additionalFields );
        }
    }
}
