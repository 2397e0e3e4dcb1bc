package com.zalberio.midev.dp.mapcatalog;

/**
 * How the rows of a map catalog entry carry their own style: not at all, or in a column holding
 * a style clause.
 */
public enum StyleType
{
   NONE(0),
   MAPBASIC_STRING(1);

   private final int m_id;

   private StyleType(int id)
   {
      m_id = id;
   }

   /**
    * @return the style type with the catalog's RENDITIONTYPE value; NONE for an unknown value.
    */
   public static StyleType valueOf(int id)
   {
      for (StyleType type : values())
      {
         if (type.m_id == id)
         {
            return type;
         }
      }
      return NONE;
   }
}
