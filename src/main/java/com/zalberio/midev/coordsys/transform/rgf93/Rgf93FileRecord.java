/*
 * Decodes one fixed-size RGF93 record: a longitude, a latitude and three values Tx, Ty and Tz,
 * plus string fields before and after them. Rgf93File.read calls read over and over until the
 * input runs out.
 */
package com.zalberio.midev.coordsys.transform.rgf93;

import com.zalberio.midev.io.LittleEndianDataInput;

import java.io.IOException;

/**
 * Memory representation of a single record in an RGF93 file.
 * @exclude
 */
class Rgf93FileRecord
{
   private final String m_junk;
   private final double m_longitude;
   private final double m_latitude;
   private final double m_Tx;
   private final double m_Ty;
   private final double m_Tz;
   private final String m_precisionCode;
   private final String m_f50;

   private Rgf93FileRecord(String junk, double longitude, double latitude, double tx, double ty, double tz, String precisionCode, String f50)
   {
      m_f50 = f50;
      m_junk = junk;
      m_latitude = latitude;
      m_longitude = longitude;
      m_precisionCode = precisionCode;
      m_Tx = tx;
      m_Ty = ty;
      m_Tz = tz;
   }

   public String getF50()
   {
      return m_f50;
   }

   public String getJunk()
   {
      return m_junk;
   }

   public double getLatitude()
   {
      return m_latitude;
   }

   public double getLongitude()
   {
      return m_longitude;
   }

   public String getPrecisionCode()
   {
      return m_precisionCode;
   }

   public double getTx()
   {
      return m_Tx;
   }

   public double getTy()
   {
      return m_Ty;
   }

   public double getTz()
   {
      return m_Tz;
   }

   static Rgf93FileRecord read(LittleEndianDataInput in) throws IOException
   {
      // Layout: one 8-byte string, five little-endian doubles (40 bytes), then two 8-byte strings,
      // 64 bytes per record. An EOFException from any of these reads ends Rgf93File.read's loop,
      // and a partly read record is dropped.
      String junk = Rgf93File.readString(8, in);
      double longitude = in.readDouble();
      double latitude = in.readDouble();
      double tx = in.readDouble();
      double ty = in.readDouble();
      double tz = in.readDouble();
      String precision = Rgf93File.readString(8, in);
      String f50 = Rgf93File.readString(8, in);

      // The constructor takes tx, ty, tz, precision and then f50, the same order as the reads.
      return new Rgf93FileRecord(junk, longitude, latitude, tx, ty, tz, precision, f50);
   }
}
