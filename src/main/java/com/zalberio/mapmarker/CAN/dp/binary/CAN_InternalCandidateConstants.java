/*
 * Fixes the slot numbers and string keys used when Canadian post-info, street, segment, range and
 * unit items are packed. A slot number only has meaning together with its field type. For example,
 * 60 is the int range-index slot, the short DA slot, the byte CD slot and the unsigned-byte DA
 * slot of a post-info item, each in a separate array. Slots are numbered down from 62. The
 * post-info and street census values here match the literal numbers CAN_GenericStreetBuilder
 * writes.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

/**
 * Constants used when converting from CAN_MMJ* objects into CAN_InternalCandidate objects.
 */
public interface CAN_InternalCandidateConstants
{
    // Field locations for Postalcode information
    public static final int POSTINFO_INT_RANGES_INDEX = 60;
    /**
     * Int slot for a post-info CT above 65535; smaller CTs use POSTINFO_UNSIGNED_BYTE_CT or
     * POSTINFO_UNSIGNED_SHORT_CT.
     */
    public static final int POSTINFO_INT_CENSUS_CT = 59;

    /**
     * The census short slots take DA, CMA or CSD values too large for the matching unsigned-byte
     * slot.
     */
    public static final int POSTINFO_SHORT_CENSUS_DA= 60;
    public static final int POSTINFO_SHORT_CENSUS_CD= 59;
    public static final int POSTINFO_SHORT_CENSUS_CMA= 58;
    public static final int POSTINFO_SHORT_CENSUS_CSD = 57;

    /**
     * Byte slots: province code parsed from the DA, frequent-string index of the city name, and
     * the two CD digits of the DA.
     */
    public static final int POSTINFO_BYTE_PROVINCE_CODE = 62;
    public static final int POSTINFO_BYTE_CITY_NAME    = 61;
    public static final int POSTINFO_BYTE_CD_OTHER       = 60;

    /**
     * Short slots for the encoded forms of postal-code part 1 (FSA) and part 2 (LDU).
     */
    public static final int POSTINFO_SHORT_ENCODED_FSA  = 56;
    public static final int POSTINFO_SHORT_ENCODED_LDU  = 55;

    public static final int POSTINFO_UNSIGNED_BYTE_CSD = 62;
    public static final int POSTINFO_UNSIGNED_BYTE_CT = 61;
    public static final int POSTINFO_UNSIGNED_BYTE_DA = 60;
    public static final int POSTINFO_UNSIGNED_BYTE_CMA = 59;

    /**
     * Used for a CT from 256 to 65535.
     */
    public static final int POSTINFO_UNSIGNED_SHORT_CT = 62;



    // Field locations for Street information
    public static final int STREET_SHORT_CENSUS_DA = 62;
    public static final int STREET_SHORT_CENSUS_CD = 61;
    public static final int STREET_SHORT_CENSUS_CMA = 60;
    public static final int STREET_SHORT_CENSUS_CSD = 59;

    /**
     * Left-side slots, used when the two sides differ or only the left has a value.
     */
    public static final int STREET_SHORT_CENSUS_DA_LEFT = 58;
    public static final int STREET_SHORT_CENSUS_CD_LEFT = 57;
    public static final int STREET_SHORT_CENSUS_CMA_LEFT = 56;
    public static final int STREET_SHORT_CENSUS_CSD_LEFT = 55;

    /**
     * Right-side slots, used when the two sides differ or only the right has a value.
     */
    public static final int STREET_SHORT_CENSUS_DA_RIGHT = 54;
    public static final int STREET_SHORT_CENSUS_CD_RIGHT = 53;
    public static final int STREET_SHORT_CENSUS_CMA_RIGHT = 52;
    public static final int STREET_SHORT_CENSUS_CSD_RIGHT = 51;

    /**
     * Int CT slots follow the same both/left/right rule as the census short slots.
     */
    public static final int STREET_INT_CENSUS_CT = 62;
    public static final int STREET_INT_CENSUS_CT_LEFT = 61;
    public static final int STREET_INT_CENSUS_CT_RIGHT = 60;


    // Segment geoinfo pointers
    public static final int SEGMENT_LONG_LEFT_GEOINFO = 62;
    public static final int SEGMENT_LONG_RIGHT_GEOINFO = 61;


    // Unit LDU
    public static final int UNIT_LDU = 33;

    // Strings for the census data
    public static final String CAN_CENSUS_LEFT_DA = "CENSUS_LEFT_DA";
    public static final String CAN_CENSUS_LEFT_CMA = "CENSUS_LEFT_CMA";
    public static final String CAN_CENSUS_LEFT_CSD = "CENSUS_LEFT_CSD";
    public static final String CAN_CENSUS_LEFT_CT = "CENSUS_LEFT_CT";
    public static final String CAN_CENSUS_RIGHT_DA = "CENSUS_RIGHT_DA";
    public static final String CAN_CENSUS_RIGHT_CMA = "CENSUS_RIGHT_CMA";
    public static final String CAN_CENSUS_RIGHT_CSD = "CENSUS_RIGHT_CSD";
    public static final String CAN_CENSUS_RIGHT_CT = "CENSUS_RIGHT_CT";

    // String Fields in InternalCandidates
    public static final int STREET_ORIGINAL_NAME   = 62;
    public static final int STREET_DELIVERY_INSTALLATION_INFO = 61;

    // Byte Fields in InternalCandidates
    public static final int STREET_BYTE_PRE_DIR = 62;
    public static final int STREET_BYTE_POST_DIR = 61;
    public static final int STREET_BYTE_DELIVERY_INSTALLATION_INFO = 60;


    // Short Fields for the segments and ranges
    // Segment

    public static final int SEGMENT_SHORT_ENCODED_FSA = 50;

    // Ranges
    public static final int RANGE_SHORT_ROUTE_SERVICE_NUMBER = 62;
    public static final int RANGE_SHORT_ENCODED_LDU = 61;
    public static final int RANGE_SHORT_ENCODED_ROUTE_SERVICE = 60;


    // Strings for lookup of the unit ranges
    public static final int RANGE_STRING_PBKEY = 58;
    public static final int UNIT_STRING_PBKEY = 58;



    // RANGE STRINGS
    public static final int RANGE_STRING_LDU = 62;
    public static final int RANGE_STRING_ROUTE_SERVICE_TYPE = 61;



    // Int Fields for range
    public static final int RANGE_INT_MUNICIP_OFFSET = 62;


    // Unsigned Short Fields for range
    public static final int RANGE_UNSIGNED_SHORT_MUNICIP_OFFSET = 62;
    public static final int RANGE_UNSIGNED_SHORT_MUNCIP_DELTA = 61;
    public static final int RANGE_UNSIGNED_SHORT_MUNICIP_DELTA2 = 60;
    public static final int RANGE_UNSIGNED_SHORT_MUNICIP_DELTA3 = 59;
    public static final int RANGE_UNSIGNED_SHORT_ENCODED_ROUTE_SERVICE = 58;

    // Byte unit fields
    public static final int UNIT_BYTE_CHAR_LOW = 62;
    public static final int UNIT_BYTE_CHAR_HIGH = 61;
    public static final int UNIT_BYTE_CHAR_NUMBER = 60;
    public static final int UNIT_SHORT_ENCODED_LDU = 62;

    public static final int UNIT_STRING_NUMBER = 62;

    public static final int UNIT_UNSIGNED_BYTE_LOW = 62;
    public static final int UNIT_UNSIGNED_BYTE_HIGH = 61;
    public static final int UNIT_UNSIGNED_BYTE_NUMBER = 60;


    public static final int UNIT_UNSIGNED_SHORT_LOW = 62;
    public static final int UNIT_UNSIGNED_SHORT_HIGH = 61;
    public static final int UNIT_UNSIGNED_SHORT_NUMBER = 60;


    // Constants for the range municip delta fields
    public static final int RANGE_MUNICIP_DELTA_VALUE = (1 << 16) - 1;

    /**
     * 131070, twice 65535; the next value, 196605, is three times 65535.
     */
    public static final int RANGE_MUNICIP_DELTA2_VALUE = (1 << 17) - 2;
    public static final int RANGE_MUNICIP_DELTA3_VALUE = 196605;



}
