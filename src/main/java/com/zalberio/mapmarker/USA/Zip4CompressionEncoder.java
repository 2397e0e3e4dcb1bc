/*
 * Packs the seven flags of a Zip4CompressedInfo into one byte and back, one bit per flag.
 */
package com.zalberio.mapmarker.USA;

public class Zip4CompressionEncoder
   {
   /**
    * Each constant is a distinct single bit from 0x01 to 0x40; a new flag needs an unused bit and
    * matching lines in both encode and decode.
    */
   private static final byte EQUAL_COUNTY_FIPS                      = 0x01;
   private static final byte EQUAL_CENSUS_TRACT                     = 0x02;
   private static final byte EQUAL_CENSUS_BLOCK                     = 0x04;
   private static final byte EQUAL_PRECISION                        = 0x08;
   private static final byte ZIP4_INCREMENT_ONE                     = 0x10;
   private static final byte ZIP4_INCREMENT_TWO                     = 0x20;
   private static final byte ZIP4_LOW_INCREMENT_ONE                 = 0x40;

   public Zip4CompressionEncoder()
      {
      }

   /**
    * ORs in one bit for each true flag. Since 0x80 is never set, the result lies from 0 to 127;
    * for example, equal county FIPS and precision give 0x01 | 0x08 = 9.
    */
   public static byte encode(Zip4CompressedInfo info)
      {
      byte b = 0;
      
      if(info.isCountyFIPSEquals())
         b |= EQUAL_COUNTY_FIPS;
      
      if(info.isCensusTractEqual())
         b |= EQUAL_CENSUS_TRACT;
      
      if(info.isCensusBlockEqual())
         b |= EQUAL_CENSUS_BLOCK;
      
      if(info.isPrecisionEqual())
         b |= EQUAL_PRECISION;
   
      if(info.isZip4IncrementOne())
         b |= ZIP4_INCREMENT_ONE;
   
      if(info.isZip4IncrementTwo())
         b |= ZIP4_INCREMENT_TWO;
   
      if(info.isZip4LowIncrementOneFromHigh())
         b |= ZIP4_LOW_INCREMENT_ONE;
         
      return b;
      }

   /**
    * Sets each flag from its bit and ignores bit 0x80, so decode(encode(info)) reproduces all
    * seven flags; for example, decode(9) sets only county FIPS and precision.
    */
   public static Zip4CompressedInfo decode(byte b)
      {
      Zip4CompressedInfo info = new Zip4CompressedInfo();
   
      info.setCountyFIPSEqual(((b & EQUAL_COUNTY_FIPS) != 0));
      info.setCensusTractEqual(((b & EQUAL_CENSUS_TRACT) != 0));
      info.setCensusBlockEqual(((b & EQUAL_CENSUS_BLOCK) != 0));
      info.setPrecisionEqual(((b & EQUAL_PRECISION) != 0));
      info.setZip4IncrementOne(((b & ZIP4_INCREMENT_ONE) != 0));
      info.setZip4IncrementTwo(((b & ZIP4_INCREMENT_TWO) != 0));
      info.setZip4LowIncrementOneFromHigh(((b & ZIP4_LOW_INCREMENT_ONE) != 0));    
          
      return info;
      }
   }
