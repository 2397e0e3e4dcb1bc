package com.zalberio.mapmarker.USA;

/**
 * <p>Title: USA_CandidateConstants.java</p>
 *
 * <p>Description: Constants used in candidate property names</p>
 */
public interface USA_CandidateConstants {
   /* String constants */
  /**
   * <b>CENSUS_BLOCK</b> - The 3 leading digits of the census block. Example:
   * <b>CENSUS_BLOCK = "002"</b>.
   */
  public static final String USA_CENSUS_BLOCK = "CENSUS_BLOCK";

  /**
   * <b>CARRIER_ROUTE</b> - The carrier route of the delivery point. Example:
   * <b>CARRIER_ROUTE = "R500"</b>.
   */
  public static final String USA_CARRIER_ROUTE = "CARRIER_ROUTE";

  /**
   * <b>LACS</b> - "Y" for matches to a LACS candidate, blank for any other match.
   * Example: <b>LACS = "Y"</b>.
   */
  public static final String USA_LACS_INDICATOR = "LACS";

  /**
   * <b>DELIVERY_POINT</b> -  The delivery point code. Example:
   * <b>DELIVERY_POINT = "07"</b>.
   */
  public static final String USA_DELIVERY_POINT = "DELIVERY_POINT";

  /**
   * <b>CHECK_DIGIT</b> -  The check digit. Example:  <b>CHECK_DIGIT = "6"</b>.
   */
  public static final String USA_CHECK_DIGIT = "CHECK_DIGIT";

  /**
   * <b>REC_TYPE</b> - The record type of the candidate. Example:
   * <b>REC_TYPE = "S"</b>.
   * Record Types:
   * <ul>
   * <li>S - Standard</li>
   * <li>F - Firm</li>
   * <li>G - General Delivery</li>
   * <li>H - High Rise</li>
   * <li>E - Not in saved database</li>
   * <li>R - Rural</li>
   * </ul>
   */
  public static final String USA_REC_TYPE = "REC_TYPE";

  /**
   * <b>MULTI_UNIT</b> - Will always be 'Y'.
   */
  public static final String USA_MULTI_UNIT = "MULTI_UNIT";

  /**
   * <b>ALT_BASE</b> - The record number of the entry in the USPS database from which
   * the information for this candidate was derived. Example: <b>ALT_BASE = "99"</b>.
   */
  public static final String USA_ALT_BASE = "ALT_BASE";

  /**
   * <b>LOW ZIP4</b> - For a range match, the low end of the range. If there is no match,
   * zeroes. Example: <b>LOW ZIP4 = "1234"</b>.
   */
  public static final String USA_LOW_ZIP4 = "LOW ZIP4";

  /**
   * <b>HIGH ZIP4</b> - For a range match, the high end of the range. If there is no match,
   * zeroes. Example: <b>HIGH ZIP4 = "5678"</b>.
   */
  public static final String USA_HIGH_ZIP4 = "HIGH ZIP4";

   /**
    * <b>GEOGRAPHIC_RANK</b> - Specific to the USA_Streets+USA_Points+USA_FPU database,
    * this property indicates the geographic rank (city vs. county). Example:
    * <b>GEOGRAPHIC_RANK = "CITY"</b>. Current possible values are "CITY" and
    * "COUNTY".
    */
   public static final String USA_GEOGRAPHIC_RANK = "GEOGRAPHIC_RANK";


   /**
    * DPV Property Constants - the following constants define the property the corresponds to
    * a DPV flag returned from the LiveDPV API. The data type is a String, which is the 1-digit
    * ASCII character value returned from the DPV API.
    */

   /**
    * <b>DPV_CONF</b> - composite level of confirmation for address (default="N" Not confirmable)
    */
  public static final String USA_DPV_CONF = "DPV_CONF";

   /**
    * <b>DPV_CMRA</b> - composite address determined to be a Commercial Mail Receiving Agency Address
    */
   public static final String USA_DPV_CMRA = "DPV_CMRA";

   /**
    * <b>DPV_FP</b> - footnote flag: Input was be formatted
    */
   public static final String USA_DPV_FP = "DPV_FP";

   /**
    * <b>DPV_FN1</b> - footnote flag - DPV reports that was found in DPV Database
    */
   public static final String USA_DPV_FN1 = "DPV_FN1";

   /**
    * <b>DPV_FN2</b> - footnote flag - DPV found an address, but secondary was missing, invalid, default (SurSCAN Matched)
    */
   public static final String USA_DPV_FN2 = "DPV_FN2";

   /**
    * <b>DPV_FN3</b> - footnote flag - DPV found an address, but secondary info was still missing (SurSCAN did not match)
    */
   public static final String USA_DPV_FN3 = "DPV_FN3";

   /**
    * <b>DPV_FN4</b> - footnote flag - root address valid, but not in DPV, secondary checker off  (not in city stream)
    */
   public static final String USA_DPV_FN4 = "DPV_FN4";

   /**
    * <b>DPV_FN5</b> - footnote flag - address primary number is highrise, missing or invalid
    */
   public static final String USA_DPV_FN5 = "DPV_FN5";

   /**
    * <b>DPV_FN6</b> - footnote flag - failure reason (if DPV_FN1 = "N")
    */
   public static final String USA_DPV_FN6 = "DPV_FN6";

   /**
    * <B>DEFAULT_FLAG</B> - 'Y' if the dpv address matching rule was used.
    */
   public static final String USA_DEFAULT_FLAG = "DEFAULT_FLAG";


   /**
    * LACSLINK Constants:
    */
   public static final String LACSLINK_INDICATOR = "LACSLINK_INDICATOR";
   /**
    * Like the other constants here, these are candidate property names. A key string does not
    * always match its constant name: USA_LACS_INDICATOR is "LACS" and USA_LOW_ZIP4 contains a
    * space. Look properties up through the constants rather than retyping the names.
    */
   public static final String LACSLINK_RESULT_CODE = "LACSLINK_RESULT_CODE";



   /**
    * State abbreviations indexed by state code; unused codes are null.
    */
   public static final String[] STATE_ABBREVIATIONS = {
           null,
           "AL", "AK", null, "AZ", "AR", "CA", null, "CO", "CT", "DE", "DC", "FL", "GA", null, "HI",
           "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT",
           "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", null, "RI", "SC",
           "SD", "TN", "TX", "UT", "VT", "VA", null, "WA", "WV", "WI", "WY", null, null, null, "AS",
           null, null, null, "FM", null, "GU", null, "MH", "MP", "PW", null, "PR", null, "UM", null, null,
           null, "VI" };

}
