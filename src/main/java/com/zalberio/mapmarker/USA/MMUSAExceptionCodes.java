/*
 * Constants shared by the USA exceptions: the bundle base name and module id their getters return,
 * and integer error codes grouped by hundreds for parser, data access, licensing, DPV and input
 * errors.
 */
package com.zalberio.mapmarker.USA;

/**
 * Error codes and message bundle settings used by the USA geocoder exceptions.
 */
public interface MMUSAExceptionCodes {

   public static final String MESSAGE_BUNDLE_BASE = "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
   public static final String MESSAGE_MODULE = "US";

   public static final int ERROR_PARSER_INITIALIZATION = 5000;
   public static final int ERROR_DATA_ACCESS_MISSING_FILE = 5100;
   public static final int ERROR_LICENSE_MISSING_BASIC_LICENSE = 5200;
   public static final int ERROR_LICENSE_ILLEGAL_GEOCODE_MODE = 5201;
   public static final int ERROR_DPV_BAD_DP = 5300;
   /**
    * Thrown by USA_CustomGeocoder when a highway-exit request has no state.
    */
   public static final int ERROR_INPUT_MISSING_STATE = 5400;
}
