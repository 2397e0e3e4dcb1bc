package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * Publicly available Finnish Candidate Address class; its setters have no effect.
 */
public final class FIN_UserCandidateAddress extends CandidateAddress implements FIN_Address
{
    public FIN_UserCandidateAddress()
    {
        super();
        // Every constructor forces the country to "FIN".
        setCountry("FIN");
    }

    public FIN_UserCandidateAddress(Address address)
    {
        super(address);
        setCountry("FIN");
    }

    /**
     * housenumber, street, town, postcode and postaddress reach the setters below. Those setters
     * are empty, so these values are not stored.
     */
    FIN_UserCandidateAddress(String housenumber, String street,
                         String town, String postcode, String postaddress, String placeName)
    {
        super();
        setCountry("FIN");

        setPostAddress(postaddress);

        setHnr(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
                setPlaceName(placeName);
    }

    public void setPostAddress(String postaddress)
    {
    }

    public String getPostAddress()
    {
        return super.getPostAddress();
    }

    public void setHnr(String housenumber)
    {
    }

    public String getHouseNumber()
    {
        return super.getAddressNumber();
    }

    public void setTown(String town)
    {
    }

    public String getTown()
    {
        // Town is read from area name 3.
        return getAreaName3();
    }

        /**
         * The argument is ignored; this returns area name 4, the same as getLocality.
         */
        public String setLocality(String locality)
        {
                return getAreaName4();
        }

        public String getLocality()
        {
                return getAreaName4();
        }

    public void setPostcode(String postcode)
    {
    }

    public String getPostcode()
    {
        return getPostCode1();
    }

    public void setStreet(String street)
    {
    }

    public String getStreet()
    {
        // precision 6: the main address already holds the street
        if (getLocationPrecision() == 6)
        {
            return getMainAddress();
        }

        String formattedAddress = getFormattedStreetAddress();

        if (getAddressNumber() != null && getAddressNumber().length() != 0)
        {
            // Everything from the last occurrence of the house number onward is cut off. "Kotikatu
            // 12" with number "12" gives "Kotikatu ", keeping the trailing space. A number at
            // index 0 is not cut.
            int index = formattedAddress.lastIndexOf(getAddressNumber());
            if (index > 0)
            {
                formattedAddress = formattedAddress.substring(0, index);
            }
        }

        return formattedAddress;
    }

    /**
     * Did the housenumber match during matching?
     * @return True if there was a match.
     */
    public boolean doesHnrMatch()
    {
        return doesAddressNumberMatch();
    }

    /**
     * Did the FIN_PostCode1 match during matching?
     * @return True if there was a match.
     */
    public boolean doesPostcodeMatch()
    {
        return doesPostalCode1Match();
    }

     /**
      * Did the Street name match during matching?
      * @return True if there was a match.
      */
    public boolean doesStreetMatch()
    {
        return doesStreetNameMatch();
    }

    /**
     * Did the Town name match during matching?
     * @return True if there was a match.
     */
    public boolean doesTownMatch()
    {
        return doesAreaName3Match();
    }

    /**
     * Create a string representation of the contents of this <code>
     * FIN_UserCandidateAddress</code>.
     * @return The <code>String</code> representation.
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
        // The location may be null, so the output says so instead of printing coordinates.
        if (getLocation() != null)
        {
                buff.append("\nCoordinates (" + getLocation().x + ", " + getLocation().y + ")");
        }
        else
        {
                buff.append("\nNo Coordinates Available");
        }
        return buff.toString();
    }

    /**
     * Has no effect on a candidate address.
     * @param housenumber String the house number
     */
    public void setHouseNumber(String housenumber)
    {

    }

    /**
     * Has no effect on a candidate address.
     * @param region String the region (Area1)
     */
    public void setLän(String region)
    {
    }

    /**
     * get the Area1 field
     * @return Area1 region <code>String</code>
     */
    public String getLän()
    {
        return getAreaName1();
    }

    /**
     * Has no effect on a candidate address.
     * @param district String the district (Area2)
     */
    public void setKommun(String district)
    {
    }

    /**
     * get the Area2 field
     * @return Area2 district <code>String</code>
     */
    public String getKommun()
    {
        return getAreaName2();
    }
}
