/*
 * Holds seven independent yes/no flags for a ZIP+4 record: whether county FIPS, census tract,
 * census block and precision are equal, plus three ZIP+4 increment cases. Zip4CompressionEncoder
 * packs these flags into one byte and unpacks them back.
 */
package com.zalberio.mapmarker.USA;

public class Zip4CompressedInfo
   {
   /**
    * All flags start false, so a new object encodes to 0, and decoding 0 gives back this same
    * all-false state.
    */
   private boolean   m_countyFIPSEqual = false;
   private boolean   m_censusTractEqual = false;
   private boolean   m_censusBlockEqual = false;
   private boolean   m_precisionEqual = false;
   private boolean   m_zip4IncrementOne = false;
   private boolean   m_zip4IncrementTwo = false;
   private boolean   m_zip4LowIncrementOneFromHigh = false;
   
   public Zip4CompressedInfo()
      {
      }

   public void setCountyFIPSEqual(boolean value)
      {
      m_countyFIPSEqual = value;
      }

   public boolean isCountyFIPSEquals()
      {
      return m_countyFIPSEqual;
      }

   public void setCensusTractEqual(boolean value)
      {
      m_censusTractEqual = value;
      }

   public boolean isCensusTractEqual()
      {
      return m_censusTractEqual;
      }

   public void setCensusBlockEqual(boolean value)
      {
      m_censusBlockEqual = value;
      }

   public boolean isCensusBlockEqual()
      {
      return m_censusBlockEqual;
      }

   public void setPrecisionEqual(boolean value)
      {
      m_precisionEqual = value;
      }

   public boolean isPrecisionEqual()
      {
      return m_precisionEqual;
      }

   public void setZip4IncrementOne(boolean value)
      {
      m_zip4IncrementOne = value;
      }

   public boolean isZip4IncrementOne()
      {
      return m_zip4IncrementOne;
      }

   public void setZip4IncrementTwo(boolean value)
      {
      m_zip4IncrementTwo = value;
      }
   
   public boolean isZip4IncrementTwo()
      {
      return m_zip4IncrementTwo;
      }
   
   /**
    * Maps to bit 0x40 in Zip4CompressionEncoder, the highest bit that the encoder uses.
    */
   public void setZip4LowIncrementOneFromHigh(boolean value)
      {
      m_zip4LowIncrementOneFromHigh = value;
      }
      
   public boolean isZip4LowIncrementOneFromHigh()
      {
      return m_zip4LowIncrementOneFromHigh;
      }
   }
