package com.zalberio.midev.mws;

/**
 * Constants to be used with the mws test package.  Allows for changing of these items
 * fairly quickly.
 */
public final class Constants {

  // define these as constants so that if it ever changes I only have to update
  // the Constants class
  public static String MXP_NAMESPACE = "http://www.zalberio.com/mxp";

  //legend constants
  public static final String DEFAULT_STROKE = "black";
  /**
   * Width "1" is measured in the unit on the next line.
   */
  public static final String DEFAULT_WIDTH = "1";
  public static final String DEFAULT_WIDTH_UNIT = "mapinfo:imagesize pixel";

  //font cosntants
  public static final String DEFAULT_FAMILY = "arial";
  /**
   * Size "12" is measured in the unit given by DEFAULT_SIZE_UNIT, which is points.
   */
  public static final String DEFAULT_FAMILY_SIZE = "12";
  public static final String DEFAULT_SIZE_UNIT = "mapinfo:length pt";
  
  //line constants
  public static final String DEFAULT_STROKE_OPACITY = "1";

  //feature style constants
  public static final String DEFAULT_FONT_STYLE =  "normal";
  public static final String DEFAULT_EFFECT =  "none";
  public static final String DEFAULT_EFFECT_OPACITY = "1";
  public static final String DEFAULT_EFFECT_TYPE = "none";
  
  //text style constants
  public static final String DEFAULT_FONT_WEIGHT = "normal";
  public static final String DEFAULT_TEXT_DECORATION = "none";
  public static final String DEFAULT_TEXT_CASE = "default";
  /**
   * Boolean defaults are kept as the strings "false", like the other values here.
   */
  public static final String DEFAULT_SHADOW = "false";
  public static final String DEFAULT_EXPAND = "false";
  
}
