package com.zalberio.mapmarker.client;

import java.util.Map;

/**
 * Input address whose components are all set by the caller through public setters. Country
 * normalisation and conversion to an Address are inherited from UserAddress.
 */
public class UniversalUserInputAddress extends UserInputAddress
{
    /** 
     * Returns a map containing the additional fields contained by the address.
     *
     * @return a map containing the additional fields contained by the address
     */
    public Map getAdditionalFields()
    {
        // This is the map created by the constructor or the one last passed to
        // setAdditionalFields, which may be null.
        return m_additionalFields;
    }


    /** 
     * Sets the map containing the additional fields contained by the address.
     *
     * <pre>
     * HashMap additionalFields = new HashMap();
     * additionalFields.put("IATA", "YYZ");
     * additionalFields.put("ICAO", "M09");
     * additionalFields.put("NPA", "416");
     * universalUserInputAddress.setAdditionalFields(additionalFields);
     * </pre>
     *
     * @param   additionalFields   map containing the additional fields contained by the address
     */
    public final void setAdditionalFields( Map additionalFields )
    {
        // The map is kept by reference, not copied, so later changes the caller makes to it show
        // up here and in any conversion. A null map is accepted; conversion then adds no
        // additional fields.
        m_additionalFields = additionalFields;
    }


    /**
     * Method used to specify additional lookup information into the specified 
     * user choice/lookup key.
     *
     * @param genericField1 a user defined string
     */
    public void setGenericField1( String genericField1 )
    {
        // Stored as given. Like every other component, it is trimmed, and a blank value becomes
        // null, only when converted to an Address.
        m_genericField1 = genericField1;
    }

    
    /**
     * Returns the additional information for user choices/lookup key.
     *
     * @return a user defined string
     */
    public String getGenericField1( )
    {
        return m_genericField1;
    }
    

    /**
     * Method used to specify additional lookup information into the specified 
     * user choice/lookup key.
     *
     * @param genericField2 a user defined string
     */
    public void setGenericField2( String genericField2 )
    {
        // Same handling as genericField1: no trimming or validation until conversion.
        m_genericField2 = genericField2;
    }
    
    
    /**
     * Returns the additional information for user choices/lookup key.
     *
     * @return a user defined string
     */
    public String getGenericField2( )
    {
        return m_genericField2;
    }
    
    
    /**
     * Method used to specify additional lookup information into the specified 
     * user choice/lookup key.
     *
     * @param genericField3 a user defined string
     */
    public void setGenericField3( String genericField3 )
    {
        m_genericField3 = genericField3;
    }
    
        
    /**
     * Returns the additional information for user choices/lookup key.
     *
     * @return a user defined string
     */
    public String getGenericField3( )
    {
        return m_genericField3;
    }
    

    /**
     * Method used to specify additional lookup information into the specified 
     * user choice/lookup key.
     *
     * @param genericField4 a user defined string
     */
    public void setGenericField4( String genericField4 )
    {
        m_genericField4 = genericField4;
    }
    
    
    /**
     * Returns the additional information for user choices/lookup key.
     *
     * @return a user defined string
     */
    public String getGenericField4( )
    {
        return m_genericField4;
    }
    

    /** 
     * Sets the address fields (if any) that precede the address number.
     *
     * @param   preAddress  the address fields (if any) that precede the address number
     */
    public void setPreAddress( String preAddress )
    {
        // Values are not checked here; a value such as "   " is kept as is and only becomes null
        // on conversion.
        m_preAddress = preAddress;
    }


    /** 
     * Returns the address fields (if any) that precede the address identifying fields.
     *
     * @return  the address fields (if any) that precede the address identifying fields
     */
    public String getPreAddress()
    {
        return m_preAddress;
    }

    /** 
     * Sets the address number to be used for address geocoding.
     *
     * @param   addressNumber    the address number to be used for geocoding
     */
    public void setAddressNumber( String addressNumber )
    {
        // Kept as a String, so no numeric check is made; a value such as "12A" is stored
        // unchanged.
        m_addressNumber = addressNumber;
    }


    /** 
     * Returns the address number of this address.
     *
     * @return  address number of this address
     */
    public String getAddressNumber()
    {
        return m_addressNumber;
    }


    /** 
     * Sets the "main address" field, which is either the name of the main street 
     * or place name.
     *
     * @param   mainAddress  the "main address" field, which is either the name of the main street 
     *                       or place name
     */
    public void setMainAddress( String mainAddress )
    {
        // Stored verbatim; nothing here decides whether it holds a street or a place name.
        m_mainAddress = mainAddress;
    }


    /** 
     * Returns the "main address" field, which is either the name of the main street or place name.
     *
     * @return  the "main address" field, which is either the name of the main street or place name
     */
    public String getMainAddress()
    {
        return m_mainAddress;
    }


    /** 
     * Sets the place name.
     *
     * @param   placeName   a city name, neighborhood, etc.
     */
    public void setPlaceName( String placeName )
    {
        m_placeName = placeName;
    }


    /** 
     * Returns the place name.
     *
     * @return  the place name
     */
    public String getPlaceName()
    {
        return m_placeName;
    }


    /** 
     * Sets the type of street data preceding primary address or geographical fields - like boulevard.
     *
     * @param   preThoroughfareType the type of street data preceding primary address or geographical fields
     */
    public void setPreThoroughfareType( String preThoroughfareType )
    {
        m_preThoroughfareType = preThoroughfareType;
    }


    /** 
     * Returns the type of street data preceding primary address or geographical fields - like boulevard.
     *
     * @return  the type of street data preceding primary address or geographical fields
     */
    public String getPreThoroughfareType()
    {
        return m_preThoroughfareType;
    }


    /** 
     * Sets the type of street data following primary address or geographical fields - like boulevard.
     *
     * @param   postThoroughfareType    the type of street data following primary address or geographical fields
     */
    public void setPostThoroughfareType( String postThoroughfareType )
    {
        m_postThoroughfareType = postThoroughfareType;
    }


    /** 
     * Returns the type of street data following primary address or geographical fields - like boulevard.
     *
     * @return  the type of street data following primary address or geographical fields
     */
    public String getPostThoroughfareType()
    {
        return m_postThoroughfareType;
    }


    /** 
     * Sets the address field(s) following the primary address or geographical fields.
     *
     * @param   postAddress    the address field(s) following the primary address or geographical fields
     */
    public void setPostAddress( String postAddress )
    {
        m_postAddress = postAddress;
    }


    /** 
     * Returns the address field(s) following the primary address or geographical fields.
     *
     * @return  the address field(s) following the primary address or geographical fields
     */
    public String getPostAddress()
    {
        return m_postAddress;
    }


    /** 
     * Sets the first (if any) post-code data for the input address.
     *
     * @param   postCode1   the first (if any) post-code data for the input address
     */
    public void setPostCode1( String postCode1 )
    {
        // Held as text, so a leading zero such as in "02134" is preserved.
        m_postCode1 = postCode1;
    }


    /** 
     * Returns the first (if any) post-code data for the input address.
     *
     * @return  the first (if any) post-code data for the input address
     */
    public String getPostCode1()
    {
        return m_postCode1;
    }


    /** 
     * Sets the second (if any) post-code data for the input address.
     *
     * @param   postCode2   the second (if any) post-code data for the input address
     */
    public void setPostCode2( String postCode2 )
    {
        m_postCode2 = postCode2;
    }


    /** 
     * Returns the second (if any) post-code data for the input address.
     *
     * @return  the second (if any) post-code data for the input address
     */
    public String getPostCode2()
    {
        return m_postCode2;
    }


    /** 
     * Sets the first (if any) area name data for the input address.
     *
     * @param   areaName1   the first (if any) area name data for the input address
     */
    public void setAreaName1( String areaName1 )
    {
        // The four area names are independent; setting one never clears another.
        m_areaName1 = areaName1;
    }


    /** 
     * Returns the first (if any) area name data for the input address.
     *
     * @return  the first (if any) area name data for the input address
     */
    public String getAreaName1()
    {
        return m_areaName1;
    }


    /** 
     * Sets the second (if any) area name data for the input address.
     *
     * @param   areaName2   the second (if any) area name data for the input address
     */
    public void setAreaName2( String areaName2 )
    {
        m_areaName2 = areaName2;
    }


    /** 
     * Returns the second (if any) area name data for the input address.
     *
     * @return  the second (if any) area name data for the input address
     */
    public String getAreaName2() 
    {
        return m_areaName2;
    }


    /** 
     * Sets the third (if any) area name data for the input address.
     *
     * @param   areaName3   the third (if any) area name data for the input address
     */
    public void setAreaName3( String areaName3 )
    {
        m_areaName3 = areaName3;
    }


    /** 
     * Returns the third (if any) area name data for the input address.
     *
     * @return  the third (if any) area name data for the input address
     */
    public String getAreaName3()
    {
        return m_areaName3;
    }


    /** 
     * Sets the fourth (if any) area name data for the input address.
     *
     * @param   areaName4   the fourth (if any) area name data for the input address
     */
    public void setAreaName4( String areaName4 )
    {
        m_areaName4 = areaName4;
    }


    /** 
     * Returns the fourth (if any) area name data for the input address.
     *
     * @return  the fourth (if any) area name data for the input address
     */
    public String getAreaName4()
    {
        return m_areaName4;
    }


    /** 
     * Sets the type of unit being used to qualify an address (e.g. "APT").
     *
     * @param   unitType    the type of unit being used to qualify an address
     */
    public void setUnitType( String unitType )
    {
        // This is the address's own field. Unlike in UniversalUserCandidateRangeUnit, it is not
        // derived from a unit address.
        m_unitType = unitType;
    }


    /** 
     * Returns the type of unit being used to qualify an address (e.g. "APT").
     *
     * @return  the type of unit being used to qualify an address
     */
    public String getUnitType()
    {
        return m_unitType;
    }


    /** 
     * Sets the value of the unit being used to qualify an address (e.g. "302").
     *
     * @param   unitValue   the value of the unit being used to qualify an address
     */
    public void setUnitValue( String unitValue )
    {
        // Kept as a String, so values with letters such as "302B" are stored unchanged.
        m_unitValue = unitValue;
    }


    /** 
     * Returns the value of the unit being used to qualify an address (e.g. "302").
     *
     * @return  the value of the unit being used to qualify an address
     */
    public String getUnitValue()
    {
        return m_unitValue;
    }


    /** 
     * Sets the direction value associated with a pre thoroughfare component.
     *
     * @param   preDirectional  the direction value associated with a pre thoroughfare component
     */
    public void setPreDirectional( String preDirectional )
    {
       // Stored as given; direction values are not validated here.
       m_preDirectional = preDirectional;
    }


    /** 
     * Returns the direction value associated with a pre thoroughfare component.
     *
     * @return  the direction value associated with a pre thoroughfare component
     */
    public String getPreDirectional()
    {
        return m_preDirectional;
    }


    /** 
     * Sets the direction value associated with a post thoroughfare component.
     *
     * @param   postDirectional the direction value associated with a post thoroughfare component
     */
    public void setPostDirectional( String postDirectional )
    {
        m_postDirectional = postDirectional;
    }


    /** 
     * Returns the direction value associated with a post thoroughfare component.
     *
     * @return  the direction value associated with a post thoroughfare component
     */
    public String getPostDirectional()
    {
        return m_postDirectional;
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
        // Each entry is preceded by the separator, so the text begins with a line break and has no
        // trailing one.
        String lineSep = System.getProperty("line.separator");
        // 512 is only the starting capacity; the buffer grows if the values are longer.
        StringBuffer sData = new StringBuffer(512);

        sData.append( lineSep );
        // Null values print as "null", so an unset field cannot be told apart from the literal
        // text "null".
        sData.append( "genericField1:" ).append( getGenericField1() );

        sData.append( lineSep );
        sData.append( "genericField2:" ).append( getGenericField2() );

        sData.append( lineSep );
        sData.append( "genericField3:" ).append( getGenericField3() );

        sData.append( lineSep );
        sData.append( "genericField4:" ).append( getGenericField4() );

        sData.append( lineSep );
        sData.append( "preAddress:" ).append( getPreAddress() );

        sData.append( lineSep );
        sData.append( "addressNumber:" ).append( getAddressNumber() );

        sData.append( lineSep );
        sData.append( "mainAddress:" ).append( getMainAddress() );

        sData.append( lineSep );
        sData.append( "preThoroughfareType:" ).append( getPreThoroughfareType() );

        sData.append( lineSep );
        sData.append( "postThoroughfareType:" ).append( getPostThoroughfareType() );

        sData.append( lineSep );
        sData.append( "postAddress:" ).append( getPostAddress() );

        sData.append( lineSep );
        sData.append( "postcode1:" ).append( getPostCode1() );

        sData.append( lineSep );
        sData.append( "postcode2:" ).append( getPostCode2() );

        sData.append( lineSep );
        // Prints the normalised country. This is an ISO3 code when setCountry recognised the
        // input, the upper-cased input otherwise, or null if no country was ever set.
        sData.append( "country:" ).append( getCountry() );

        sData.append( lineSep );
        sData.append( "areaName1:" ).append( getAreaName1() );

        sData.append( lineSep );
        sData.append( "areaName2:" ).append( getAreaName2() );

        sData.append( lineSep );
        sData.append( "areaName3:" ).append( getAreaName3() );

        sData.append( lineSep );
        sData.append( "areaName4:" ).append( getAreaName4() );

        sData.append( lineSep );
        sData.append( "unitType:" ).append( getUnitType() );

        sData.append( lineSep );
        sData.append( "unitValue:" ).append( getUnitValue() );

        sData.append( lineSep );
        sData.append( "preDirectional:" ).append( getPreDirectional() );

        sData.append( lineSep );
        sData.append( "postDirectional:" ).append( getPostDirectional() );

        return sData.toString();
    }
}
