/*
 * Defines the string keys that name street record fields: area codes, generic fields, addresses,
 * segment id, postcodes, area names, address ranges and units, each for the left and right sides
 * of the street. The left and right groups mirror each other key for key, and their values differ
 * only in the "left" or "right" part.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * Interface fields are implicitly public, static and final, so a class that implements this
 * interface can use these keys without qualifying them.
 */
public interface IStreetDataProcessingConstants {

  /**
   * Every key value here except TA_ID_COLUMN begins with the "street_" prefix.
   */
  final static String LEFT_SAC_FIELD_KEY = "street_leftSac";
  final static String RIGHT_SAC_FIELD_KEY = "street_rightSac";
  final static String GENERIC_FIELD1_FIELD_KEY = "street_genericField1";
  final static String GENERIC_FIELD2_FIELD_KEY = "street_genericField2";
  final static String GENERIC_FIELD3_FIELD_KEY  = "street_genericField3";
  final static String GENERIC_FIELD4_FIELD_KEY = "street_genericField4";
  final static String MAINADDRESS_FIELD_KEY = "street_mainAddress";
  final static String ALTERNATE_MAINADDRESS_FIELD_KEY = "street_alternateMainAddress";
  final static String SEGMENT_ID_FIELD_KEY = "street_segmentId";

  /**
   * Each side has two numbered postcode slots but four area name slots, 1 to 4.
   */
  final static String LEFT_POSTCODE1_FIELD_KEY = "street_leftPostCode1";
  final static String LEFT_POSTCODE2_FIELD_KEY = "street_leftPostCode2";

  final static String LEFT_AREANAME1_FIELD_KEY = "street_leftAreaName1";
  final static String LEFT_AREANAME2_FIELD_KEY = "street_leftAreaName2";
  final static String LEFT_AREANAME3_FIELD_KEY = "street_leftAreaName3";
  final static String LEFT_AREANAME4_FIELD_KEY = "street_leftAreaName4";

  final static String RIGHT_POSTCODE1_FIELD_KEY = "street_rightPostCode1";
  final static String RIGHT_POSTCODE2_FIELD_KEY = "street_rightPostCode2";

  final static String RIGHT_AREANAME1_FIELD_KEY = "street_rightAreaName1";
  final static String RIGHT_AREANAME2_FIELD_KEY = "street_rightAreaName2";
  final static String RIGHT_AREANAME3_FIELD_KEY = "street_rightAreaName3";
  final static String RIGHT_AREANAME4_FIELD_KEY = "street_rightAreaName4";

  /**
   * Each side's address range has start and end values, a status, an intermediate indicator and a
   * place name. The place name value is "street_leftPlaceName", with no "Range" in it, unlike its
   * constant name.
   */
  final static String FROM_LEFT_FIELD_KEY = "street_fromLeft";
  final static String TO_LEFT_FIELD_KEY = "street_toLeft";
  final static String LEFT_RANGE_STATUS_FIELD_KEY = "street_leftRangeStatus";
  final static String LEFT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY = "street_leftIntermediateRangeIndicator";
  final static String LEFT_RANGE_PLACENAME_FIELD_KEY = "street_leftPlaceName";

  final static String FROM_RIGHT_FIELD_KEY = "street_fromRight";
  final static String TO_RIGHT_FIELD_KEY = "street_toRight";
  final static String RIGHT_RANGE_STATUS_FIELD_KEY = "street_rightRangeStatus";
  final static String RIGHT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY = "street_rightIntermediateRangeIndicator";
  final static String RIGHT_RANGE_PLACENAME_FIELD_KEY = "street_rightPlaceName";

  /**
   * The name ends in DEFINITION rather than FIELD_KEY, and the value shortens "additional fields"
   * to "AddFlds".
   */
  final static String LEFT_RANGE_ADDITIONAL_FIELDS_DEFINITION = "street_leftRangeAddFlds";
  final static String RIGHT_RANGE_ADDITIONAL_FIELDS_DEFINITION = "street_rightRangeAddFlds";

  /**
   * Unit keys follow the same pattern as the range keys, with low and high bounds, a type and a
   * place name for each side.
   */
  final static String LEFT_LOWUNIT_FIELD_KEY = "street_leftLowUnit";
  final static String LEFT_HIGHUNIT_FIELD_KEY = "street_leftHighUnit";
  final static String LEFT_UNITTYPE_FIELD_KEY = "street_leftUnitType";
  final static String LEFT_UNIT_PLACENAME_FIELD_KEY = "street_leftUnitPlaceName";

  final static String RIGHT_LOWUNIT_FIELD_KEY = "street_rightLowUnit";
  final static String RIGHT_HIGHUNIT_FIELD_KEY = "street_rightHighUnit";
  final static String RIGHT_UNITTYPE_FIELD_KEY = "street_rightUnitType";
  final static String RIGHT_UNIT_PLACENAME_FIELD_KEY = "street_rightUnitPlaceName";

  final static String LEFT_UNIT_ADDITIONAL_FIELDS_DEFINITION = "street_leftUnitAddFlds";
  final static String RIGHT_UNIT_ADDITIONAL_FIELDS_DEFINITION = "street_rightUnitAddFlds";

  /**
   * This is the only value without the "street_" prefix, written in lowercase with underscores.
   */
  final static String TA_ID_COLUMN = "ta_id_column";
}
