package com.zalberio.mapmarker.DEU.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

public interface DEU_IntermediateDataFileConstants extends IntermediateDataFileConstants
  {
  /****************************************************************************
   * NOTE: - Do not change the following values; they are the field indexes
   *         used in the intermediate data files.
   ***************************************************************************/
  static final int STREET_STRING_ADDRESS_START            = 11;
  static final int STREET_STRING_ADDRESS_END              = 12;
    static final int STREET_STRING_PRE_MAIN_ADDRESS_COMMON      = 13;
    static final int STREET_STRING_POST_STREET_TYPE_COMMON      = 14;
    /**
     * Each constant is a slot number that the street handler both writes and reads. Two fields
     * sharing a number would overwrite each other.
     */
    static final int PRE_SEPARATOR_CHAR  = 32; // Pre Separator for the street address
    static final int POST_SEPARATOR_CHAR = 33; // Post Separator for the street address
    static final int INPUT_STREET_COMMONTERM = 34; // Input Common Term for the Street record.
  /**
   * These are the same numbers the AP street builder uses for position accuracy and point ID.
   */
  static final int INPUT_RANGE_POSITIONACCURACY           = 3;
  static final int INPUT_STREET_POINTID                   = 4;

  }
