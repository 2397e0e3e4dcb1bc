/*
 * Defines the codes and small lookup tables that StreetWriter and StreetReader share to pack a
 * street record into a compact byte form. StreetType turns a thoroughfare type string into one of
 * eleven named singletons or a NONE or INDEX marker. CombinedStreetType pairs a pre and post type
 * into one of fifteen masks, and StreetDirection does the same for directionals with eight masks.
 * The writer calls parse on the text fields to pick a mask, and the reader calls the mask lookups
 * to get the same singleton back, so each table's order must match its masks. Values with no entry
 * of their own fall back to an INDEX form, whose strings travel as separate frequent-string index
 * bytes.
 */
package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Definitions of constants used for encoding street records.
 */
public interface StreetIOConstants
{
   /**
    * Largest value of a plain flags byte. StreetReader treats any first byte above it as a name
    * code, so the packed flags byte has to stay at or below 0xef, and the three name codes below
    * sit just above it.
    */
   static final int STREET_MAX_PLAIN = 0xef;
   /**
    * Name codes written ahead of the flags byte: 0xf0 for a primary name alone, 0xf1 for an
    * original name alone, and 0xf2 for both with the primary first. StreetReader rejects any other
    * byte above 0xef with IllegalArgumentException.
    */
   static final int STREET_PRIMARYNAME_CODE = 0xf0;
   static final int STREET_ORIGINALNAME_CODE = 0xf1;
   static final int STREET_PRIMARY_AND_ORIGINAL_CODE = 0xf2;
   
   
   /**
    * Values of the one-bit main address sub code: 0 means the name is an index byte into frequent
    * string list 0, and 1 means a compressed string follows.
    */
   static final byte STREET_NAME_INDEX = 0;
   static final byte STREET_NAME_STRING = 1;
   
   /**
    * Singletons compared by identity. NONE and INDEX both hold a null value and differ only by
    * reference: NONE means no type, and INDEX means a type stored by frequent-string index.
    */
   public static class StreetType
   {
      static final StreetType STREET_TYPE_NONE   = new StreetType(null);
      static final StreetType STREET_TYPE_INDEX  = new StreetType(null);
      
      static final StreetType STREET_TYPE_AVE    = new StreetType("AVE");
      static final StreetType STREET_TYPE_DR     = new StreetType("DR");
      static final StreetType STREET_TYPE_RD     = new StreetType("RD");
      static final StreetType STREET_TYPE_ST     = new StreetType("ST");
      static final StreetType STREET_TYPE_LN     = new StreetType("LN");
      static final StreetType STREET_TYPE_CT     = new StreetType("CT");
      /**
       * This constant carries the string "BD" and parse maps "BD" to it, so a "BLVD" string falls
       * through to INDEX.
       */
      static final StreetType STREET_TYPE_BLVD   = new StreetType("BD");
      static final StreetType STREET_TYPE_PL     = new StreetType("PL");
      static final StreetType STREET_TYPE_CIR    = new StreetType("CIR");
      static final StreetType STREET_TYPE_WAY    = new StreetType("WAY");
      static final StreetType STREET_TYPE_TRL    = new StreetType("TRL");
      
      private final String m_value;

      private StreetType(final String value)
      {
         m_value = value;
      }
      
      /**
       * Matches the exact, case-sensitive string to a named singleton. Null or empty gives NONE,
       * so an empty type comes back from the reader as null; anything else, such as "HWY" or
       * "Ave", gives INDEX.
       */
      private static StreetType parse(final String value)
      {
         StreetType type;
         
         if ((value == null) || (value.length() == 0))
         {
            type = STREET_TYPE_NONE;
         }
         else if ("AVE".equals(value)) type = STREET_TYPE_AVE;
         else if ("DR".equals(value)) type = STREET_TYPE_DR;
         else if ("RD".equals(value)) type = STREET_TYPE_RD;
         else if ("ST".equals(value)) type = STREET_TYPE_ST;
         else if ("LN".equals(value)) type = STREET_TYPE_LN;
         else if ("CT".equals(value)) type = STREET_TYPE_CT;
         else if ("BD".equals(value)) type = STREET_TYPE_BLVD;
         else if ("PL".equals(value)) type = STREET_TYPE_PL;
         else if ("CIR".equals(value)) type = STREET_TYPE_CIR;
         else if ("WAY".equals(value)) type = STREET_TYPE_WAY;
         else if ("TRL".equals(value)) type = STREET_TYPE_TRL;
         else type = STREET_TYPE_INDEX;

         return type;
      }
      
      public String getString()
      {
         // INDEX has no string of its own because its text is read from the frequent string table
         // instead, so asking it for one throws.
         if (this == STREET_TYPE_INDEX) throw new IllegalStateException();
         
         return m_value;
      }
   }
   
   /** The following implement combined types.  Each contains a pre type,
    * a post type, and a mask that it presents in encoding.  To write these,
    * call to the static parse method a with the string values for the
    * two types.  The method will find the most appropriate.
    */
   static class CombinedStreetType
   {
      /**
       * Each mask equals the constant's position in m_types, and getStreetType relies on that.
       * Masks 12 to 14 are the forms for which the reader and writer carry one or two extra type
       * index bytes. No entry pairs a named pre type with anything, so a pre type always goes by
       * index.
       */
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_NONE    = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_NONE, (byte) 0);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_AVE     = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_AVE, (byte) 1);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_DR      = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_DR, (byte) 2);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_RD      = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_RD, (byte) 3);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_ST      = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_ST, (byte) 4);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_LN      = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_LN, (byte) 5);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_CT      = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_CT, (byte) 6);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_BLVD    = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_BLVD, (byte) 7);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_PL      = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_PL, (byte) 8);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_CIR     = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_CIR, (byte) 9);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_WAY     = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_WAY, (byte) 10);
      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_TRL     = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_TRL, (byte) 11);

      static final CombinedStreetType COMBINED_STREET_TYPE_NONE_INDEX   = new CombinedStreetType(StreetType.STREET_TYPE_NONE, StreetType.STREET_TYPE_INDEX, (byte) 12);
      static final CombinedStreetType COMBINED_STREET_TYPE_INDEX_NONE   = new CombinedStreetType(StreetType.STREET_TYPE_INDEX, StreetType.STREET_TYPE_NONE, (byte) 13);
      static final CombinedStreetType COMBINED_STREET_TYPE_INDEX_INDEX  = new CombinedStreetType(StreetType.STREET_TYPE_INDEX, StreetType.STREET_TYPE_INDEX, (byte) 14);

      /**
       * Indexed by mask, so the order must match the mask values 0 to 14. Its length, 15, is what
       * count() returns and what the reader and writer use as the radix of the street type sub
       * code.
       */
      private static final CombinedStreetType[] m_types =
    	 {
    	 	COMBINED_STREET_TYPE_NONE_NONE,
    	 	COMBINED_STREET_TYPE_NONE_AVE,
    	 	COMBINED_STREET_TYPE_NONE_DR,
    	 	COMBINED_STREET_TYPE_NONE_RD,
    	 	COMBINED_STREET_TYPE_NONE_ST,
    	 	COMBINED_STREET_TYPE_NONE_LN,
    	 	COMBINED_STREET_TYPE_NONE_CT,
    	 	COMBINED_STREET_TYPE_NONE_BLVD,
    	 	COMBINED_STREET_TYPE_NONE_PL,
    	 	COMBINED_STREET_TYPE_NONE_CIR,
    	 	COMBINED_STREET_TYPE_NONE_WAY,
    	 	COMBINED_STREET_TYPE_NONE_TRL,
            COMBINED_STREET_TYPE_NONE_INDEX,
            COMBINED_STREET_TYPE_INDEX_NONE,
            COMBINED_STREET_TYPE_INDEX_INDEX
    	 };
   
      private final byte m_mask;
      private final StreetType m_preType;
      private final StreetType m_postType;
   
      private CombinedStreetType(final StreetType preType, final StreetType postType, final byte mask)
      {
         m_preType = preType;
         m_postType = postType;
         m_mask = mask;
      }
      
      /**
       * Takes the mask from the flags byte; a value outside 0 to 14 throws
       * ArrayIndexOutOfBoundsException.
       */
      static CombinedStreetType getStreetType(final byte mask)
      {
         return m_types[mask];
      }
      
      byte getMask()
      {
         return m_mask;
      }
      
      StreetType getPreType()
      {
         return m_preType;
      }
      
      StreetType getPostType()
      {
         return m_postType;
      }
      
      static byte count()
      {
         return (byte)(m_types.length);
      }
      
      /**
       * Scans the table for the exact pre/post pair. With (null, "AVE") it stops at mask 1, and
       * with (null, "HWY") the post type is INDEX, so it stops at mask 12.
       */
      static CombinedStreetType parse(final String preValue, final String postValue)
      {
         final StreetType preType = StreetType.parse(preValue);
         final StreetType postType = StreetType.parse(postValue);
         
         for (byte i = 0; i < m_types.length; i++)
         {
            if ((m_types[i].m_preType == preType) && (m_types[i].m_postType == postType))
            {
               return m_types[i];
            }
         }
         
         // Reached when no entry matches, as happens for any named pre type, since the table has
         // only NONE and INDEX as pre types. For example, ("AVE", null) returns INDEX_NONE and
         // ("AVE", "ST") returns INDEX_INDEX, so the writer stores the pre type by index.
         if (preType == StreetType.STREET_TYPE_NONE)
         {
            return COMBINED_STREET_TYPE_NONE_INDEX;
         }
         else if (postType == StreetType.STREET_TYPE_NONE)
         {
            return COMBINED_STREET_TYPE_INDEX_NONE;
         }
         else
         {
            return COMBINED_STREET_TYPE_INDEX_INDEX;
         }
    	 
      }
   }
   
   /**
    * Gives the common single-letter directional cases masks 1 to 6 and uses INDEX, mask 7, for any
    * other pair, whose strings then go in a separate byte.
    */
   public static class StreetDirection
   {
      static final StreetDirection STREET_DIRECTION_NONE = new StreetDirection(null, null, (byte) 0);
      
      static final StreetDirection STREET_PRE_DIRECTION_N  = new StreetDirection("N", null, (byte) 1);
      static final StreetDirection STREET_PRE_DIRECTION_S  = new StreetDirection("S", null, (byte) 2);
      static final StreetDirection STREET_PRE_DIRECTION_E  = new StreetDirection("E", null, (byte) 3);
      static final StreetDirection STREET_PRE_DIRECTION_W  = new StreetDirection("W", null, (byte) 4);
      

      static final StreetDirection STREET_POST_DIRECTION_N = new StreetDirection(null, "N", (byte) 5);
      static final StreetDirection STREET_POST_DIRECTION_S = new StreetDirection(null, "S", (byte) 6);
      static final StreetDirection STREET_DIRECTION_INDEX = new StreetDirection(null, null, (byte) 7);

      /**
       * Indexed by mask, so the order must stay 0 to 7; count() gives 8, the radix of the
       * directional sub code.
       */
      private static final StreetDirection[] m_directions =
      {
         STREET_DIRECTION_NONE,
         STREET_PRE_DIRECTION_N,
         STREET_PRE_DIRECTION_S,
         STREET_PRE_DIRECTION_E,
         STREET_PRE_DIRECTION_W,
         STREET_POST_DIRECTION_N,
         STREET_POST_DIRECTION_S,
         STREET_DIRECTION_INDEX
      };
      
      private final byte m_mask;
      private final String m_preDirectional;
      private final String m_postDirectional;
      
      private StreetDirection(final String preDirectional, final String postDirectional, final byte mask)
      {
         m_preDirectional = preDirectional;
         m_postDirectional = postDirectional;
         m_mask = mask;
      }
      
      byte getMask()
      {
         return m_mask;
      }
      
      static byte count()
      {
         return (byte)(m_directions.length);
      }
      
      /**
       * INDEX holds no strings because the actual directionals are in the extra byte, so these
       * getters throw for it.
       */
      String getPreDirectionalString()
      {
         if (this == STREET_DIRECTION_INDEX) throw new IllegalStateException();
         
         return m_preDirectional;
      }
      
      String getPostDirectionalString()
      {
         if (this == STREET_DIRECTION_INDEX) throw new IllegalStateException();
         
         return m_postDirectional;
      }
      
      static StreetDirection getStreetDirection(final byte mask)
      {
         return m_directions[mask];
      }
      
      /**
       * Empty strings count as absent, so ("", null) gives NONE and the reader returns null for
       * both. Only one of N, S, E or W before with nothing after, or N or S after with nothing
       * before, gets its own mask; ("N", "E"), (null, "E") and ("NE", null) all give INDEX.
       */
      static StreetDirection parse(final String preValue, final String postValue)
      {
         final boolean preValueNull = (preValue == null) || (preValue.length() == 0);
         final boolean postValueNull = (postValue == null) || (postValue.length() == 0);
         
         StreetDirection direction;
         
         if (preValueNull && postValueNull)
         {
            direction = STREET_DIRECTION_NONE;
         }
         else if ("N".equals(preValue) && postValueNull)
         {
            direction = STREET_PRE_DIRECTION_N;
         }
         else if ("S".equals(preValue) && postValueNull)
         {
            direction = STREET_PRE_DIRECTION_S;
         }
         else if ("E".equals(preValue) && postValueNull)
         {
            direction = STREET_PRE_DIRECTION_E;
         }
         else if ("W".equals(preValue) && postValueNull)
         {
            direction = STREET_PRE_DIRECTION_W;
         }
         else if (preValueNull && "N".equals(postValue))
         {
            direction = STREET_POST_DIRECTION_N;
         }
         else if (preValueNull && "S".equals(postValue))
         {
            direction = STREET_POST_DIRECTION_S;
         }
         else
         {
            direction = STREET_DIRECTION_INDEX;
         }
         
         return direction;
      }
   }
}
