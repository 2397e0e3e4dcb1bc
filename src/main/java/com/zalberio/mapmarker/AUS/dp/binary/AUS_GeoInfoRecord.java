package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_CandidateConstants;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * Adds the state number, postcode and area 3 alternate names to the common geo-info record.
 */
public class AUS_GeoInfoRecord extends GeoInfoRecord
{
   /**
    * This is 0 until setStateNumber is called.
    */
   private byte m_stateNumber;
   private String m_postcode = null;
   private String[] m_areaName3Alternates;

   /**
    * Returns area name 1; when it is not set, it is filled in from the
    * state abbreviation of the state number first.
    */
   public String getAreaName1()
   {
      String areaName1 = super.getAreaName1();
      if(areaName1 != null) {
         return areaName1;
      } else {
         // Set the Area 1 field to populate correctly from the state number etc.
         // (so it is internally consistent).
         setAreaName1(AUS_CandidateConstants.getStateAbbreviation(m_stateNumber));
         // The derived abbreviation is stored, so later calls return it directly. If the lookup
         // gives null, it is repeated on every call.
         return super.getAreaName1();
      }
   }

   public void setStateNumber(byte stateNumber)
   {
      m_stateNumber = stateNumber;
   }

   public byte getStateNumber()
   {
      return m_stateNumber;
   }

   public String getPostcode()
   {
      return m_postcode;
    }

   public void setPostcode(String postcode)
   {
      m_postcode = postcode;
   }

   public void setAreaName3Alternates(String[] areaName3Alternates)
   {
      m_areaName3Alternates = areaName3Alternates;
   }

   public String[] getAreaName3Alternates()
   {
      return m_areaName3Alternates;
   }
}
