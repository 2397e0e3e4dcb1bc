/*
 * Assigns the field numbers under which the GNAF handler stores its extra street, segment, range
 * and unit values in intermediate data items. The numbers are grouped by record and value type,
 * and each group counts up from 33. The handler passes each number only to the put, has and get
 * methods of its own type.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

/**
 * Field numbers for the GNAF AUS intermediate street file format.
 */
public interface AUS_GNAFIntermediateStreetFileConstants
{
    /**
     * Constants for the street blob.
     */
    int STREET_BLOB_GNAF_STREET_INFO = 33;

    /**
     * Constants for the segment records.
     */
    int SEGMENT_BOOLEAN_GEO_CONTAINMENT = 33;
    int SEGMENT_BYTE_RELIABILITY = 33;

    int SEGMENT_LONG_MESHID = 33;
    int SEGMENT_LONG_ORIGINAL_LONGITUDE = 34;
    int SEGMENT_LONG_ORIGINAL_LATITUDE = 35;
    int SEGMENT_LONG_SA1 = 36;

    int SEGMENT_STRING_LOCALITY_PID = 33;
    int SEGMENT_STRING_GEO_FEATURE = 34;

    /**
     * Constants for the range record.
     */
    int RANGE_BOOLEAN_LOT_FOR_HOUSE = 33;
    int RANGE_BOOLEAN_GEO_CONTAINMENT = 34;

    int RANGE_BYTE_RELIABILITY = 33;
    int RANGE_BYTE_CONFIDENCE = 34;
    int RANGE_BYTE_GEOCODE_LEVEL = 35;
    /**
     * This field holds a GNAFAddressClass ordinal, so reordering that enum changes what previously
     * stored bytes mean.
     */
    int RANGE_BYTE_ADDRESS_CLASS_ORDINAL = 36;

    int RANGE_LONG_ORIGINAL_LONGITUDE = 33;
    int RANGE_LONG_ORIGINAL_LATITUDE = 34;

    int RANGE_STRING_PID = 33;
    int RANGE_STRING_LOT_NUMBER = 34;
    int RANGE_STRING_LOT_PREFIX = 35;
    int RANGE_STRING_LOT_SUFFIX = 36;
    int RANGE_STRING_PRIMARY_PID = 37;
    int RANGE_STRING_GEO_FEATURE = 38;
    int RANGE_STRING_PARCEL_ID = 39;

    /**
     * Constants for the unit record.
     */
    int UNIT_BYTE_CONFIDENCE = 33;
    int UNIT_BYTE_GEOCODE_LEVEL = 34;
    int UNIT_BYTE_ADDRESS_CLASS_ORDINAL = 35;

    int UNIT_STRING_PID = 33;
    int UNIT_STRING_LEVEL_TYPE = 34;
    int UNIT_STRING_LEVEL_PREFIX = 35;
    int UNIT_STRING_LEVEL_SUFFIX = 36;
    int UNIT_STRING_PRIMARY_PID = 37;
    int UNIT_STRING_PARCEL_ID = 38;

    int UNIT_INT_LEVEL_NUMBER = 33;
}
