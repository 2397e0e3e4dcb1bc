package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * Field slot numbers for AUS values in binary data items. Each record kind and data type is
 * numbered separately, so equal values such as 32 for byte, int and string fields do not collide.
 */
public interface AUS_InternalCandidateConstants extends InternalCandidateConstants
{
   /**
    * Street Fields
    */
   public static final int STREET_GNAF_STREET_INFO_BLOB = 33;
   /**
    * Segment Fields
    */
   public static final int SEG_BLOB_ORIGINAL_POINTS = 32;  // set of points and any information in an AUS_GNAFGeocodeRecordVector format that is needed for the incremental nav ' geocode' functionality. Not needed if there is only one code.
   /**
    * Within segment fields, boolean 33 is separate from the street blob 33 and the segment blob 32
    * because the kind or type differs.
    */
   public static final int SEGMENT_BOOLEAN_GEO_CONTAINMENT = 33;  // set to true for the street segment is coincident with a geographical feature
   // N.B. make sure definitions in com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants are not ever > 32 or there could be an overlap
   public static final int SEG_BYTE_RELIABILITY = 32;  // 0-3 sets geocodability - 0 = not, 3 - exactly, and addr high/low can NOT be faked
   public static final int SEG_SHORT_POSTCODE1 = 32;
   public static final int SEG_SHORT_LEFTPOSTCODE1 = 33;
   public static final int SEG_SHORT_RIGHTPOSTCODE1 = 34;
   public static final int SEG_INT_PARTIAL_MESHBLOCK = 35; // This store the mesh block of the origin:low pair
   public static final int SEG_LONG_MESHBLOCK = 32; // This store the mesh block of the origin:low pair
   public static final int SEG_LONG_ORIGINAL_LONGITUDE = 33;
   public static final int SEG_LONG_ORIGINAL_LATITUDE = 34;
   public static final int SEG_LONG_SA1 = 35;
   public static final int SEGMENT_STRING_GEO_FEATURE = 59;
   /**
    * Range Fields
    */
   public static final int RANGE_BOOLEAN_LOT_FOR_HOUSE = 32; // Herades specific field
   public static final int RANGE_BOOLEAN_GEO_CONTAINMENT = 33;
   public static final int RANGE_BYTE_RELIABILITY = 32;
   public static final int RANGE_BYTE_CONFIDENCE = 33;
   /* Herada specific field BYTE */
   public static final int RANGE_BYTE_GEOCODE_LEVEL = 34; // accuracy

   /**
    * The ordinals run from 0 to 4, so they fit in a byte.
    */
   public static final int RANGE_BYTE_ADDRESS_CLASS_ORDINAL = 35; // Address class ordinal :-
   // Private Occupied = 0, Private UnOccupied = 1, Public Occupied = 2, Public UnOccupied = 3, Unknown = 4
   // See com.zalberio.mi.awp.mapmarkerj.dp.AddressClass;
   public static final int RANGE_INT_HOUSE = 32;
   /**
    * RANGE_INT_PID and RANGE_INT_PRIMARY_PID are separate int slots. The primary PID refers to the
    * street, not the house.
    */
   public static final int RANGE_INT_PID = 33;  // Persistent Identifier on the default house number, which maybe a combined number/suffix house
   public static final int RANGE_INT_PRIMARY_PID = 34; // N.B. the MML specific RANGE_INT_PRIMARY_PID is the Street Reference PID
   public static final int RANGE_STRING_HOUSE = 32;
   public static final int UD_RANGE_STRING_ORIGINAL_LATITUDE = 33;
   public static final int UD_RANGE_STRING_ORIGINAL_LONGITUDE = 34;
   /* HLRS specific */
   public static final int RANGE_STRING_LOT_NUMBER = 35;
   public static final int RANGE_STRING_LOT_PREFIX = 36;
   public static final int RANGE_STRING_LOT_SUFFIX = 37;
   public static final int RANGE_STRING_GEO_FEATURE = 38; // Herada spefific
   public static final int RANGE_STRING_PARCEL_ID = 39;  // HLRS Specific
   /**
    * House values have int, string, unsigned byte and unsigned short slots, each numbered from 32
    * in its own type.
    */
   public static final int RANGE_UNSIGNED_BYTE_HOUSE = 32;
   public static final int RANGE_UNSIGNED_BYTE_HOUSE_FIRST_PART = 33;
   public static final int RANGE_UNSIGNED_BYTE_HOUSE_SECOND_PART = 34;
   public static final int RANGE_UNSIGNED_SHORT_HOUSE = 32;
   public static final int RANGE_UNSIGNED_SHORT_HOUSE_FIRST_PART = 33;
   public static final int RANGE_UNSIGNED_SHORT_HOUSE_SECOND_PART = 34;

   /**
    * Unit numbers
    */
   public static final int UNIT_BYTE_CONFIDENCE = 32;
   public static final int UNIT_BYTE_GEOCODE_LEVEL = 33;
   public static final int UNIT_BYTE_LEVEL_PREFIX_CHAR = 34; // Use a byte to save space 'L' or 'F' etc.
   public static final int UNIT_BYTE_LEVEL_SUFFIX_CHAR = 35; // Another byte
   public static final int UNIT_BYTE_LEVEL_TYPE_CHAR = 36;
   /* Herada specific field BYTE */
   public static final int UNIT_BYTE_ADDRESS_CLASS_ORDINAL = 37; // Address class ordinal :-
   // Private Occupied = 0, Private UnOccupied = 1, Public Occupied = 2, Public UnOccupied = 3, Unknown = 4
   // See com.zalberio.mi.awp.mapmarkerj.dp.AddressClass;
   public static final int UNIT_INT_UNIT = 32;
   public static final int UNIT_INT_PID = 33;  // Persistent Identifier
   public static final int UNIT_INT_LEVEL_NUMBER = 34;
   /**
    * UNIT_INT_PRIMARY_PID is distinct from UNIT_INT_PID in slot 33.
    */
   public static final int UNIT_INT_PRIMARY_PID = 35; // This is a PID to the containing street, or more strictly the PID to the default unit (lowest numerically), the containing street if retrieved via the street
   public static final int UNIT_STRING_UNIT = 32;
   public static final int UNIT_STRING_LEVEL_TYPE = 33;
   public static final int UNIT_STRING_LEVEL_PREFIX = 34;
   public static final int UNIT_STRING_LEVEL_SUFFIX = 35; 
   public static final int UNIT_STRING_PARCEL_ID = 36;  // HLRS Specific
   public static final int UNIT_UNSIGNED_BYTE_UNIT = 32;
   public static final int UNIT_UNSIGNED_BYTE_LEVEL_NUMBER = 33;
   public static final int UNIT_UNSIGNED_SHORT_UNIT = 32;
   public static final int UNIT_UNSIGNED_SHORT_LEVEL_NUMBER = 33;

   /**
    * Geoinfo personality fields
    */
   public static final int GEOINFO_BYTE_STATE_NUMBER = 32;
   /**
    * Unlike the fields above, this slot is below 32. It shares the low range with the geo-info
    * strings read directly at 0, 1, 2 and 6.
    */
   public static final int GEOINFO_STRING_POSTCODE = 8;

}
