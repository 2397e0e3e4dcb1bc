/*
 * Holds one ZIP+4 add-on range record for a ZIP code (low and high add-on values, carrier route,
 * record type and a default flag) and tests whether an address's ZIP+4 falls in that range. The
 * low and high setters also keep parsed copies, and isMatch compares against those copies.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

public class ValidAddOnRecord
   {
   /**
    * The ZIP stays -1 and the record type stays 0 until their setters are called.
    */
   private int             m_zipcode = -1;
   private String          m_lowZip4;
   private String          m_highZip4;
   private String          m_carrierRoute;
   private char            m_recordType = 0;
   private boolean         m_bIsDefault;

   private ParsedNumber    m_parsedLowZip4;
   private ParsedNumber    m_parsedHighZip4;
   
   public ValidAddOnRecord()
      {
      }

   public void setZipcode(int zip)
      {
      m_zipcode = zip;
      }

   public int getZipcode()
      {
      return m_zipcode;
      }

   public void setLowZip4(String low_zip4_str)
      {
      m_lowZip4 = low_zip4_str;
      m_parsedLowZip4 = new ParsedNumber(low_zip4_str);
      }

   public String getLowZip4()
      {
      return m_lowZip4;
      }

   public void setHighZip4(String high_zip4_str)
      {
      m_highZip4 = high_zip4_str;
      m_parsedHighZip4 = new ParsedNumber(high_zip4_str);
      }

   public String getHighZip4()
      {
      return m_highZip4;
      }

   public void setCarrierRoute(String carrierRoute)
      {
      m_carrierRoute = carrierRoute;
      }

   public String getCarrierRoute()
      {
      return m_carrierRoute;
      }

   public void setRecordType(char recordType)
      {
      m_recordType = recordType;
      }

   public char getRecordType()
      {
      return m_recordType;
      }

   /**
    * One-way flag: once set, it cannot be cleared on this object.
    */
   public void setIsDefault()
      {
      m_bIsDefault = true;
      }

   public boolean isDefault()
      {
      return m_bIsDefault;
      }

   /**
    * Inclusive range test: it matches when the address's PostCode2 equals either end or lies
    * strictly between them under ParsedNumber ordering, e.g. low 0100, high 0199, value 0150.
    * setLowZip4 and setHighZip4 must be called first, because the parsed bounds start null.
    */
   public boolean isMatch(Address address)
      {
      String postCode2 = address.getPostCode2();
      ParsedNumber userPost4 = new ParsedNumber(postCode2);
      
      int lowScore = m_parsedLowZip4.compareTo(userPost4);
      int highScore = this.m_parsedHighZip4.compareTo(userPost4);

      return lowScore == 0 || highScore == 0 || (lowScore < 0 && highScore > 0);
      }
   }
