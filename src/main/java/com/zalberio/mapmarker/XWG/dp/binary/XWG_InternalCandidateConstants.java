/*
 * Integer ids for XWG candidate fields, grouped by value type, plus string keys for post code
 * variants. The same number recurs across types, with 32 used for string, byte, short and blob
 * ids, so an id picks a field only together with its type. All fields, as interface fields, are
 * implicitly public, static and final.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

public interface XWG_InternalCandidateConstants extends InternalCandidateConstants
{
   /**
    * Declared without modifiers, but as an interface field it is still public, static and final.
    */
   final static int GEOINFO_INT_POSTCODE1 = 32;

   //GeoInfo
   public final static int GEOINFO_STRING_COUNTRY            = 32;
   public final static int GEOINFO_BYTE_AREANAME1            = 32;
   public final static int GEOINFO_BYTE_AREANAME2            = 33;
   public final static int GEOINFO_BYTE_AREANAME3            = 34;
   public final static int GEOINFO_BYTE_AREANAME4            = 35;
   public final static int GEOINFO_BYTE_COUNTRY              = 36;
   public final static int BYTE_CITYRANK                     = 37;
   public final static int GEOINFO_SHORT_COUNTRY             = 32;
   public final static int GEOINFO_BLOB_ALT_AREANAME1        = 32;
   public final static int GEOINFO_BLOB_ALT_AREANAME2        = 33;
   public final static int GEOINFO_BLOB_ALT_AREANAME3        = 34;
   public final static int GEOINFO_BLOB_ALT_AREANAME4        = 35;
   public final static int GEOINFO_BLOB_ALT_COUNTRY          = 36;

   // PostInfo
   public final static int POSTINFO_STRING_COUNTRY           = 32; 
   public final static int POSTINFO_BLOB_ALT_COUNTRY         = 32;
   public final static int POSTINFO_BYTE_COUNTRY             = 32;
   /**
    * An alias that shares the value 32.
    */
   public final static int POSTINFO_SHORT_COUNTRY            = POSTINFO_STRING_COUNTRY;

   /**
    * The value of each string key is its own constant name.
    */
   public final static String PC1_NOSPACES = "PC1_NOSPACES";
   public final static String PC1_ORIG = "PC1_ORIG";
   public final static String PC1_WITHSPACE = "PC1_WITHSPACE";
   public final static String ALT_GBRPC_KEY = "ALT_GBRPC_KEY";
   public final static String ALT_NUMERICPC_KEY = "ALT_NUMERICPC_KEY";
}
