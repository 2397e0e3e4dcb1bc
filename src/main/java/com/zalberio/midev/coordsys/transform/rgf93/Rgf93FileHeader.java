/*
 * Holds the fixed-size header at the start of a binary RGF93 file; it is parsed once by load and
 * then read only through getters. load reads the fields in file order from a little-endian input.
 * When it returns, the stream sits at the first record, and Rgf93File.read depends on that to
 * begin its record loop.
 */
package com.zalberio.midev.coordsys.transform.rgf93;

import com.zalberio.midev.io.LittleEndianDataInput;
import com.zalberio.midev.util.DoubleRect;

import java.io.IOException;

/**
 * Memory representation of the RGF93 file header.
 * @exclude
 */
class Rgf93FileHeader
{
   private final String m_header1Name;
   private final String m_transformationCode;
   private final String m_csysCode;
   private final String m_csysDetails;
   private final String m_header2Name;
   private final DoubleRect      m_bounds;
   private final double m_stepLongitude;
   private final double m_stepLatitude;
   private final String m_header3Name;
   private final String m_mode;
   private final String m_header4Name;
   private final String m_precisionCodes;

   /**
    * Private: instances come only from load, so every field is set from one parsed header.
    */
   private Rgf93FileHeader(String header1Name, String transformationCode, String csysCode, String csysDetails, String header2Name, 
                           DoubleRect bounds, double stepLongitude, double stepLatitude, String header3Name, 
                           String mode, String header4Name, String precisionCodes)
   {
      m_csysCode = csysCode;
      m_csysDetails = csysDetails;
      m_header1Name = header1Name;
      m_header2Name = header2Name;
      m_header3Name = header3Name;
      m_header4Name = header4Name;
      m_bounds = bounds;
      m_mode = mode;
      m_precisionCodes = precisionCodes;
      m_stepLatitude = stepLatitude;
      m_stepLongitude = stepLongitude;
      m_transformationCode = transformationCode;
   }

   public String getCsysCode()
   {
      return m_csysCode;
   }

   public String getCsysDetails()
   {
      return m_csysDetails;
   }

   public String getHeader1Name()
   {
      return m_header1Name;
   }

   public String getHeader2Name()
   {
      return m_header2Name;
   }

   public String getHeader3Name()
   {
      return m_header3Name;
   }

   public String getHeader4Name()
   {
      return m_header4Name;
   }

   public DoubleRect getBounds()
   {
      return m_bounds;
   }

   public String getMode()
   {
      return m_mode;
   }

   public String getPrecisionCodes()
   {
      return m_precisionCodes;
   }

   public String getTransformationCode()
   {
      return m_transformationCode;
   }

   public double getStepLatitude()
   {
      return m_stepLatitude;
   }

   public double getStepLongitude()
   {
      return m_stepLongitude;
   }
   
   /**
    * Load the RGF93 file header from a stream.
    * 
    * @param in
    *           the file contents.
    * @return the header.
    * @throws IOException
    *            on IO error.
    */
   public static final Rgf93FileHeader load(LittleEndianDataInput in) throws IOException
   {
      // Each string takes its full fixed width (8, 8, 8, 16 and 8 bytes, 48 in all), even when the
      // text ends early at a zero byte. Changing any width shifts every field after it.
      String header1Name = Rgf93File.readString(8, in);
      String transformationCode = Rgf93File.readString(8, in);
      String csysCode = Rgf93File.readString(8, in);
      String csysDetails = Rgf93File.readString(16, in);
      String header2Name = Rgf93File.readString(8, in);
      
      // bounds
      
      double minX = in.readDouble();
      // The file stores min X, max X, min Y, max Y, but DoubleRect takes (minX, minY, maxX, maxY).
      // The constructor call below reorders them, so the read order and the argument order must
      // both stay as they are.
      double maxX = in.readDouble();
      double minY = in.readDouble();
      double maxY = in.readDouble();
      DoubleRect bounds = new DoubleRect(minX, minY, maxX, maxY);
      
      // resolutions (longitude first)
      
      double stepLongitude = in.readDouble();
      // The two step doubles end at byte 96 of the header: 48 bytes of strings, 32 of bounds, 16
      // of steps.
      double stepLatitude = in.readDouble();
      
      // The trailing strings take 8 + 40 + 8 + 40 = 96 bytes, so the header is 192 bytes long.
      String header3Name = Rgf93File.readString(8, in);
      String mode = Rgf93File.readString(40, in);
      String header4Name = Rgf93File.readString(8, in);
      String precisionCode = Rgf93File.readString(40, in);

      // Most parameters are Strings, so swapping two of them still compiles. Match the order to
      // the constructor signature, not to the read order.
      return new Rgf93FileHeader(header1Name, transformationCode, csysCode, csysDetails, header2Name,
                                 bounds, stepLongitude, stepLatitude,
                                 header3Name, mode, header4Name, precisionCode);
   }
}
