package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * A DE user-facing candidate address.<br>
 */
public final class DEU_UserCandidateAddress extends CandidateAddress implements DEU_Address
{
    public static final String POST_SEPARATOR_CHAR = "POST_SEP";
    public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";

    public static final String PRE_ADDR_COMMON = "pre_addr_common";
    public static final String POST_ADDR_COMMON = "post_addr_common";


  /**
   * Default constructor
   */
  public DEU_UserCandidateAddress()
  {
    // Both constructors force the country to DEU.
    setCountry("DEU");
  }

  /**
   * Constructor using another Address
   * @param address Address
   */
  public DEU_UserCandidateAddress(Address address)
  {
    super (address);
    setCountry("DEU");
  }

  public String getHouseNumber()
  {
    return super.getAddressNumber();
  }

  // get Street - includes Prefix, Stname, St Type and Post Dir
  // remove housenumber if present 
  public String getStreet()
  {
    // precision 6: use the main address as is
    if (this.getLocationPrecision() == 6)
      return this.getMainAddress();

    // The number is cut at its last occurrence, dropping one more character before it. For
    // example, "Hauptstr. 12" with number "12" gives index 10 and returns "Hauptstr.". The
    // formatted address is left as is when it does not contain the number after at least one character.
    String formattedAddress = this.getFormattedStreetAddress();
    if (this.getAddressNumber()!= null && this.getAddressNumber().length()!=0)
    {
      // remove housenumber from string
      int index = formattedAddress.lastIndexOf(this.getAddressNumber().trim());
      if (index > 0)
        formattedAddress = formattedAddress.substring(0,index-1);
    }

    return formattedAddress;
  }

  public String getPostAddress()
  {
    return super.getPostAddress();
  }

  public String getPostcode()
  {
    return super.getPostCode1();
  }

  // get Post_Town
  public String getOrt()
  {
    return super.getAreaName3();
  }

  // get administrative_area
  public String getKreis()
  {
    return super.getAreaName2();
  }

  // get administrative_area
  public String getBundesland()
  {
    return super.getAreaName1();
  }

  // get Locality
  public String getStadtteil()
  {
    return super.getAreaName4();
  }

  public void setHouseNumber(String hnr)
  {
    super.setAddressNumber(hnr);
  }

  public void setStreet(String str)
  {
    super.setMainAddress(str);
  }

  public void setPostcode(String postcode)
  {
    super.setPostCode1(postcode);
  }

  public void setOrt(String town)
  {
    super.setAreaName3(town);
  }

  public void setKreis(String district)
  {
    super.setAreaName2(district);
  }

  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("\nHnr: "+getHouseNumber());
    buff.append("\nStr: "+getStreet());
    buff.append("\nPostcode: "+getPostcode());
    buff.append("\nTown: "+getOrt());
    // getLocation() must be non-null here.
    buff.append("\nX: "+getLocation().x);
    buff.append("\nY: "+getLocation().y);
    return buff.toString();
  }

  public boolean doesHnrMatch()
  {
     return doesAddressNumberMatch();
  }

  public boolean doesStrMatch()
  {
     return doesStreetNameMatch();
  }

  public boolean doesPostcodeMatch()
  {
     return doesPostalCode1Match();
  }

  public boolean doesOrtMatch()
  {
     return doesAreaName3Match();
  }

  /**
   * This checks area name 2, the same field getKreis returns, not area name 1.
   */
  public boolean doesProvinceMatch()
  {
     return doesAreaName2Match();
  }

  public String getFirm()
  {
    return super.getGenericField1();
  }

  /**
   * Postbox and firm both read generic field 1.
   */
  public String getPostbox()
  {
    return super.getGenericField1();
  }

  public String getKgs()
  {
    return super.getGenericField4();
  }

  public void setGenericField4(String fld)
  {
    super.setGenericField4(fld);
  }

  public void setFirm(String firm)
  {
    super.setGenericField1(firm);
  }

  public void setStadtteil(String locality)
  {
    super.setAreaName4(locality);
  }

  public void setPostbox(String postbox)
  {
  }

  public void setBundesland(String state)
  {
    super.setAreaName1(state);
  }

}
