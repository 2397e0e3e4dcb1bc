package com.zalberio.midev.dp.mapcatalog;

/**
 * The spatial storage format of a map catalog entry: the integer part of the catalog's
 * SPATIALTYPE value.
 */
public final class SpatialFormat
{
   private final int m_formatID;

   private SpatialFormat(int formatID)
   {
      m_formatID = formatID;
   }

   public static SpatialFormat valueOfFormatID(int formatID)
   {
      return new SpatialFormat(formatID);
   }

   public int getFormatID()
   {
      return m_formatID;
   }

   @Override
   public boolean equals(Object o)
   {
      return o instanceof SpatialFormat && ((SpatialFormat) o).m_formatID == m_formatID;
   }

   @Override
   public int hashCode()
   {
      return m_formatID;
   }
}
