package com.zalberio.midev.dp.mapcatalog;

/**
 * The kind of geometry a map catalog entry mostly holds: the first decimal digit of the catalog's
 * SPATIALTYPE value.
 */
public enum PredominantFeatureType
{
   MIXED(0),
   POINTS(1),
   LINES(2),
   AREAS(3);

   private final int m_id;

   private PredominantFeatureType(int id)
   {
      m_id = id;
   }

   /**
    * @return the type with the digit, or null for an unknown digit.
    */
   public static PredominantFeatureType valueOf(int id)
   {
      for (PredominantFeatureType type : values())
      {
         if (type.m_id == id)
         {
            return type;
         }
      }
      return null;
   }
}
