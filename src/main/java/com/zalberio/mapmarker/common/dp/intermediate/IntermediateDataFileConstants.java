package com.zalberio.mapmarker.common.dp.intermediate;

/**
 * IntermediateDataFileConstants provides codes for what fields are in the Intermediate Data File.
 *
 * The types of Objects in each field position can be determined using this class
 * if the arrays returned from getAdditionalStringFields(),  getAdditionalDoubleFields(),
 * getAdditionalIntFields(), and  getAdditionalIntFields() are iterated in the order in which they occur in the data file.
 */
public interface IntermediateDataFileConstants
{
    // index values for accesing the different elements in the arrays for Thor Street data
    public static final int STREET_INT_SAC = 0;

    /**
     * Index values start again at 0 for each value type, because each indexes a separate array.
     * STREET_INT_SAC indexes the int array and STREET_STRING_GENERICFIELD1 indexes the string
     * array.
     */
    public static final int STREET_STRING_GENERICFIELD1 = 0;
    public static final int STREET_STRING_GENERICFIELD2 = 1;
    public static final int STREET_STRING_GENERICFIELD3 = 2;
    public static final int STREET_STRING_GENERICFIELD4 = 3;
    public static final int STREET_STRING_PREADDRESSITEM = 4;
    public static final int STREET_STRING_PREDIR = 5;
    public static final int STREET_STRING_PRETHOROUGHFARETYPE = 6;
    public static final int STREET_STRING_MAINADDRESS = 7;
    public static final int STREET_STRING_POSTTHOROUGHFARETYPE = 8;
    public static final int STREET_STRING_POSTDIR = 9;
    public static final int STREET_STRING_POSTADDRESSITEM = 10;

    // index values for accesing the different elements in the arrays for Thor Segment data
    public static final int SEGMENT_STRING_LEFT_POSTCODE1 = 0;
    /**
     * Left and right values alternate, left on even indices and right on odd ones. For example,
     * area name 3 is left 8 and right 9. SEGMENT_STRING_ID follows the last pair at 12.
     */
    public static final int SEGMENT_STRING_RIGHT_POSTCODE1 = 1;
    public static final int SEGMENT_STRING_LEFT_POSTCODE2 = 2;
    public static final int SEGMENT_STRING_RIGHT_POSTCODE2 = 3;
    public static final int SEGMENT_STRING_LEFT_AREANAME1 = 4;
    public static final int SEGMENT_STRING_RIGHT_AREANAME1 = 5;
    public static final int SEGMENT_STRING_LEFT_AREANAME2 = 6;
    public static final int SEGMENT_STRING_RIGHT_AREANAME2 = 7;
    public static final int SEGMENT_STRING_LEFT_AREANAME3 = 8;
    public static final int SEGMENT_STRING_RIGHT_AREANAME3 = 9;
    public static final int SEGMENT_STRING_LEFT_AREANAME4 = 10;
    public static final int SEGMENT_STRING_RIGHT_AREANAME4 = 11;
    public static final int SEGMENT_STRING_ID = 12;

    // index values for accesing the different elements in the arrays for Thor Segment data
    public static final int SEGMENT_BOOLEAN_POINT_HOUSE_SEGMENT = 0; // can the segment be used for street or house data

    // index values for accesing the different elements of Range Data arrays
    public static final int RANGE_BOOL_IS_LEFT = 0;  // side (left or right)
    /**
     * Shares 0 with RANGE_BOOL_IS_LEFT because it indexes the byte array, not the boolean array.
     */
    public static final int RANGE_BYTE_ODDEVEN = 0;  // odd or even

    /**
     * TO comes before FROM in the string array.
     */
    public static final int RANGE_STRING_TO = 0;
    public static final int RANGE_STRING_FROM = 1;
    public static final int RANGE_STRING_PLACENAME = 2;  // area name index

    public static final int RANGE_DOUBLE_X = 0;
    public static final int RANGE_DOUBLE_Y = 1;

    /**
     * Both blob indices belong to the range blob array, so additional fields sit at 1 here.
     */
    public static final int GENERIC_RANGE_BLOB_IRREGULARHOUSENUMBERS = 0;
    public static final int RANGE_BLOB_ADDITIONAL_FIELDS = 1;

    // unit data
    public static final int UNIT_STRING_LOW = 0;
    public static final int UNIT_STRING_HIGH= 1;
    public static final int UNIT_STRING_TYPE= 2;
    public static final int UNIT_STRING_PLACENAME= 3;
    /**
     * In the unit blob array, additional fields are at 0, not at 1 as for ranges.
     */
    public static final int UNIT_BLOB_ADDITIONAL_FIELDS = 0;
}
