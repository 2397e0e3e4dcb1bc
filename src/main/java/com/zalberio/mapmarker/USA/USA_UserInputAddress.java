/*
 * Maps a USA-style input address (street, ZIP, ZIP+4, city, state, urbanization, firm, PMB and so
 * on) onto one generic AddressImpl, so the rest of the engine can read it through the Address
 * interface. Each getter and setter pair uses one fixed slot of that object. State, county, city
 * and urbanization go to AreaName1 through AreaName4. ZIP and ZIP+4 go to PostCode1 and PostCode2.
 * Street2, census block, PMB designator and PMB range go to GenericField1 through GenericField4.
 * The country is fixed to USA at construction, and convert hands out the wrapped object itself.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;

public final class USA_UserInputAddress implements InputAddress
   {
   /**
    * The only state in the class; every accessor reads or writes it, and because it is final,
    * convert always returns this same instance.
    */
   private final AddressImpl m_address = new AddressImpl();

   public USA_UserInputAddress(String    street, 
                               String    zipcode,
                               String    zip4,
                               String    city, 
                               String    state, 
                               String    urb, 
                               String    firm, 
                               String    street2, 
                               String    lastLine,
                               String    pmb_designator,
                               String    pmb_range
                               )
      {
      // Chains to the no-arg constructor first so the country is set to USA before the fields.
      // County and census block are not parameters and stay unset until their own setters are
      // called.
      this();
      setStreet(street);
      setZipcode(zipcode);
      setZip4(zip4);
      setCity(city);
      setState(state);
      setUrbanization(urb);
      setFirm(firm);
      setStreet2(street2);
      setLastLine(lastLine);
      setPMBDesignator(pmb_designator);
      setPMBRange(pmb_range);
      }

   /**
    * Only the country is set here; every other slot keeps whatever AddressImpl starts with.
    */
   public USA_UserInputAddress()
      {
      m_address.setCountry("USA");
      }

   public String getStreet()
      {
      //The Address class is ambiguous in that a single street is not
      // clearly defined.
      // Hence we explicitly use the MainAddress field.
      return m_address.getMainAddress();
      }

   public String getZipcode()
      {
      //See getStreet
      return m_address.getPostCode1();
      }

   public String getZip4()
      {
      //See getStreet
      return m_address.getPostCode2();
      }

   public String getCity()
      {
      //See getStreet
      return m_address.getAreaName3();
      }

   public String getState()
      {
      //See getStreet
      return m_address.getAreaName1();
      }

   public String getUrbanization()
      {
      //See getStreet
      return m_address.getAreaName4();
      }

   public String getFirm()
      {
      //See getStreet
      return m_address.getPlaceName(); 
      }

   public String getStreet2()
      {
      //See getStreet
      return m_address.getGenericField1();
      }

   public String getLastLine()
      {
      //See getStreet
      return m_address.getPostAddress();
      }

   public String getCensusBlock()
      {
      //See getStreet
      return m_address.getGenericField2();
      } 

   /**
    * PMB designator and range have no dedicated slots and use the third and fourth generic fields,
    * so setPMBDesignator and setPMBRange must keep using these same slots.
    */
   public String getPMBDesignator()
      {
      return m_address.getGenericField3();
      }

   public String getPMBRange()
      {
      return m_address.getGenericField4();
      }

   public void setStreet(String st)
      {
      //See getStreet
      m_address.setMainAddress(st);
      }

   public void setZipcode(String zipcode)
      {
      //See getStreet
      m_address.setPostCode1(zipcode);
      }

   public void setZip4(String zip4)
      {
      //See getStreet
      m_address.setPostCode2(zip4);
      }

   /**
    * County is AreaName2, which sits between state (AreaName1) and city (AreaName3).
    */
   public void setCounty(String county)
      {
      //See getStreet
      m_address.setAreaName2(county);
      }

   public String getCounty()
      {
      //See getStreet
      return m_address.getAreaName2();
      }

   public void setCity(String city)
      {
      //See getStreet
      m_address.setAreaName3(city);
      }

   public void setState(String state)
      {
      //See getStreet
      m_address.setAreaName1(state);
      }

   public void setUrbanization(String value)
      {
      //See getStreet
      m_address.setAreaName4(value);
      } 

   public void setFirm(String value)
      {
      //See getStreet
      m_address.setPlaceName(value); 
      }

   public void setStreet2(String value)
      {
      //See getStreet
      m_address.setGenericField1(value);
      }

   public void setLastLine(String value)
      {
      //See getStreet
      m_address.setPostAddress(value);
      }

   public void setCensusBlock(String value)
      {
      //See getStreet
      m_address.setGenericField2(value);
      } 

   public void setPMBDesignator(String value)
      {
      m_address.setGenericField3(value);
      }

   public void setPMBRange(String value)
      {
      m_address.setGenericField4(value);
      }

   /**
    * Prints one labelled field per line, except County, which follows State on the same line after
    * a tab; StringBuffer.append writes a null field as the text null.
    */
   public String toString()
      {
      StringBuffer sb = new StringBuffer();
      sb.append("\nStreet: ").append(getStreet());
      sb.append("\nZipcode: ").append(getZipcode());
      sb.append("\nZip4: ").append(getZip4());
      sb.append("\nCity: ").append(getCity());
      sb.append("\nState: ").append(getState());
      sb.append("\tCounty: ").append(getCounty());
      sb.append("\nUrbanization: ").append(getUrbanization());
      sb.append("\nFirm: ").append(getFirm());
      sb.append("\nStreet2: ").append(getStreet2());
      sb.append("\nLastLine: ").append(getLastLine());
      sb.append("\nCensusBlock: ").append(getCensusBlock());
      sb.append("\nPMBDesignator: ").append(getPMBDesignator());
      sb.append("\nPMBRange: ").append(getPMBRange());
      return sb.toString();
      }

   /**
    * Returns the wrapped AddressImpl itself, not a copy, so later setter calls on this object are
    * visible through the returned Address, and the reverse also holds.
    */
   public final Address convert()
      {
      return m_address;
      }
   }
