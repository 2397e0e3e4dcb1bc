package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 * Publically available FIN_InputAddress class of miscellaneous data
 */
public final class FIN_UserInputAddress implements InputAddress, FIN_Address
{
    /**
     * All fields start as null. convert() copies each one, trimmed, into the Address.
     */
    private String m_postAddress = null;
    private String m_preAddress = null;
    private String m_addressNumber = null;
    private String m_postCode1 = null;
    private String m_postCode2 = null;
    private String m_mainAddress = null;
    private String m_areaName1 = null;
    private String m_areaName2 = null;
    private String m_areaName3 = null;
    private String m_areaName4 = null;
    private String m_genericField1 = null;
    private String m_genericField2 = null;
    private String m_genericField3 = null;
    private String m_genericField4 = null;
    private String m_placeName = null;
    private String m_postDirectional = null;
    private String m_postThoroughfareType = null;
    private String m_preDirectional = null;
    private String m_preThoroughfareType = null;
    private String m_unitType = null;
    private String m_unitValue = null;
    private String m_CountryString = null;  // ISO3166 3-char string representing the country
    private ISO3166 m_Country = null;       // ISO3166 representing the country
    /**
     * When this map is null or empty, convert() adds no extra fields.
     */
    private Map m_additionalFields = null;


    /**
     * Constructor for FIN_UserInputAddress. All parameters are user data fields,
     * and may be void.
     *
     */
    public FIN_UserInputAddress(String housenumber, String street,
                                String postcode, String town,
                                String postaddress, String placeName)
    {
        super();
        // The country is set first, so it is "FIN" even when every other argument is null.
        setCountry("FIN");
        setPostAddress(postaddress);
        setHnr(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setPlaceName(placeName);
    }

        /**
         * Every field is null and the country is "FIN".
         */
        public FIN_UserInputAddress()
        {
                this(null, null, null, null, null, null);
        }

        /*
         * Methods implementing the InputAddress interface ===============================================================
         */

    /**
     * set the post address field
     * @param postaddress String the post address
     */
    public void setPostAddress(String postaddress)
    {
        this.m_postAddress = postaddress;
    }

    /**
     * get the post address field
     * @return post address <code>String</code>
     */
    public String getPostAddress()
    {
        return m_postAddress;
    }

    /**
     * set the house number field
     * @param housenumber String the house number
     */
    public void setHnr(String housenumber)
    {
        // setHnr and setHouseNumber write the same field.
        this.m_addressNumber = housenumber;
    }

    /**
     * get the house number field
     * @return house number <code>String</code>
     */
    public String getHouseNumber()
    {
        return m_addressNumber;
    }

    /**
     * set the town (areaName3) field
     * @param town String the town
     */
    public void setTown(String town)
    {
        // Town is stored as area name 3, which convert() passes on as AreaName3.
        this.m_areaName3 = town;
    }

    /**
     * get the town (areaName3) field
     * @return town <code>String</code>
     */
    public String getTown()
    {
        return m_areaName3;
    }

    /**
     * set the postcode field
     * @param postcode String the postcode
     */
    public void setPostcode(String postcode)
    {
        this.m_postCode1 = postcode;
    }

    /**
     * get the postcode field
     * @return postcode <code>String</code>
     */
    public String getPostcode()
    {
        return m_postCode1;
    }

    /**
     * set the mainAddress(street) field
     * @param street String the street
     */
    public void setStreet(String street)
    {
        // Street is stored as the main address.
        this.m_mainAddress = street;
    }

    /**
     * get the mainAddress(street) field
     * @return street <code>String</code>
     */
    public String getStreet()
    {

         return m_mainAddress;
    }

    /**
     * Create a string representation of this InputAddress object
     * @return String representation of the object
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("\nHouseNumber: " + getHouseNumber());
        buff.append("\nStreet: " + getStreet());
        buff.append("\nPostcode: " + getPostcode());
        buff.append("\nTown: " + getTown());
        buff.append("\nPostAddress: " + getPostAddress());
        buff.append("\nCountry: " + getCountry());
        return buff.toString();
    }

    /**
     * set the country
     * @param countrycode the country (if null, nothing changes) maybe in a number, 2-letter, or 3-letter ISO country code, or case-insensive full name
     */
    public final void setCountry(String countrycode)
    {
        // A null country leaves the previous value untouched, because m_Country is reset only
        // after this check.
        if (countrycode == null)
            return;
        m_Country = null;
        int len = countrycode.length();
        // ISO3166 Country Codes, Try all possible codes (numeric, 2-letter, or 3-letter
        if (len == 2) m_Country = ISO3166.findCountryByISO2(countrycode);
        else if (len == 3) m_Country = ISO3166.findCountryByISO3(countrycode);
        if (m_Country == null) m_Country = ISO3166.findCountryByNumber(countrycode);
        if (m_Country == null) m_Country = ISO3166.findCountryByName(countrycode);
        // If this all fails, then set userInputCountry with the passed in string, upper-cased
        if (m_Country == null)
        {
            // If no lookup matches, the input is kept upper-cased, so "abc" is stored as "ABC".
            m_CountryString = countrycode.toUpperCase();
        }
        else
        {
            // A recognised country is always normalised to its 3-letter code, whatever form it was
            // given in.
            m_CountryString = m_Country.getISO3Country();
        }
    }

    /**
     * Get the 3-Char ISO3166 country code, or the upper-cased input if it was not recognised
     * @return String the country
     */
     public final String getCountry()
    {
         return m_CountryString;
    }

    /**
     * Place name field used during parsing.
     * @return Place name <code>String</code>
     */
     public String getPlaceName()
     {
        return m_placeName;
     }

     /**
      * Set the place name field.
      * @param placeName name for place
      */
      public void setPlaceName(String placeName)
      {
          m_placeName = placeName;
      }

    /**
     * Convert the InputAddress into an Address object for the parser
     * @return An Address object converted form the InputAddress
     */
    public final Address convert()
    {
        // Each call builds a new AddressImpl. Every field is trimmed, and a blank field becomes
        // null.
        AddressImpl address = new AddressImpl();

        // set string fields
        address.setCountry(trimString(getCountry()));
        address.setAddressNumber(trimString(m_addressNumber));
        address.setAreaName1(trimString(m_areaName1));
        address.setAreaName2(trimString(m_areaName2));
        address.setAreaName3(trimString(m_areaName3));
        address.setAreaName4(trimString(m_areaName4));
        address.setGenericField1(trimString(m_genericField1));
        address.setGenericField2(trimString(m_genericField2));
        address.setGenericField3(trimString(m_genericField3));
        address.setGenericField4(trimString(m_genericField4));
        address.setMainAddress(trimString(m_mainAddress));
        address.setPlaceName(trimString(m_placeName));
        address.setPostAddress(trimString(m_postAddress));
        address.setPostCode1(trimString(m_postCode1));
        address.setPostCode2(trimString(m_postCode2));
        address.setPostDirectional(trimString(m_postDirectional));
        address.setPostThoroughfareType(trimString(m_postThoroughfareType));
        address.setPreAddress(trimString(m_preAddress));
        address.setPreDirectional(trimString(m_preDirectional));
        address.setPreThoroughfareType(trimString(m_preThoroughfareType));
        address.setUnitType(trimString(m_unitType));
        address.setUnitValue(trimString(m_unitValue));

         //Add additional fields from input address.
         if (m_additionalFields != null && !m_additionalFields.isEmpty())
         {
            // putAll copies the entries, so the new address's map refers to the same value
            // objects.
            address.getAdditionalFields().putAll(m_additionalFields);
         }

        return address;
    }


    /**
     * Trim the string passed - utility for above method
     * @param input The String on which to perform trim
     * @return The trimmed string, or null if it is empty
     */
    private String trimString(String input)
    {
        // "  12 " becomes "12", and "   " becomes null. A null input is returned as null.
        if (input == null)
            return input;
        input = input.trim();
        if (input.length() == 0)
            return null;
        return input;
    }






    /**************************************************************************
     * EXTENDED INTERFACE
     */

    /**
     * set the house number field
     * @param housenumber String the house number
     */
    public void setHouseNumber(String housenumber)
    {
        // Writes the same field as setHnr.
        this.m_addressNumber = housenumber;
    }

    /**
     * set the Area1 field
     * @param region String the Area1 region
     */
    public void setLän(String region)
    {
        this.m_areaName1 = region;
    }

    /**
     * get the Area1 field
     * @return Area1 region <code>String</code>
     */
    public String getLän()
    {
        return m_areaName1;
    }

        /**
         * Locality is not stored, so both methods always return null.
         */
        public String setLocality(String locality)
        {
                return null;
        }

        public String getLocality()
        {
                return null;
        }

}
