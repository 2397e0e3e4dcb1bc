package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.Locale;
import java.util.Set;

/**
 * This class holds the specific constraints for the DEU Specific Data
 */
public class DEU_Constraints extends Constraints {

    private static final String RELAXED_MODE = "RelaxedMode";
    private static final String EXACT_MODE = "ExactMode";
    private static final String DEFAULT_MODE = "DefaultMode";

    /**
     * The three mode flags are independent. Setting one never clears the others.
     */
    private boolean m_isRelaxedMode, m_isExactMode, m_isdefultsMode;

    private boolean isSegmenetedPrefferd;
    private boolean isAPPrefferd;
    /**
     * False unless copied from another DEU_Constraints or an ORIGINAL_SINGLE_LINE custom string is
     * present.
     */
    private boolean m_hadSingleLineInput = false;
    private Set<Integer> m_ignoredSacs;
    private Set<Integer> m_searchedSacs;


    private boolean isDataConstructionConstraint;

    /**
     * default constructor
     */
    public DEU_Constraints(){
        super();
        // Only this constructor applies the DEU defaults. The copying constructors keep the values
        // of their source.
        setDefualtValues();
    }

    /**
     *
     * This constructor's will enable the clients to be able to use the Specific
     * Engines without altering the existing code base.
     *
     * @param geocodeConstraints holding the constraints which are being passed to the trekker
     *
     *
     */
    public DEU_Constraints(IGeocodeConstraints geocodeConstraints)  {
        // The single line flag stays false here.
        super(geocodeConstraints);
    }

    /**
     *
     * This constructor's will enable the clients to be able to use the Specific
     * Engines without altering the existing code base.
     *
     * @param constraints holding the constraints which are being passed to the trekker
     *
     *
     */
     public DEU_Constraints(IConstraints constraints) {
        super(constraints);
        // A DEU source passes its flag on directly. Otherwise any non-null ORIGINAL_SINGLE_LINE
        // value marks the input as single line.
        if(constraints instanceof DEU_Constraints){
            m_hadSingleLineInput =  ((DEU_Constraints)constraints).m_hadSingleLineInput;
        }
        else if(constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null) {
            m_hadSingleLineInput = true;
        }
    }

    /**
     * This method resets constraints to default values.
     */
    private void setDefualtValues(){
        // geocode type 0 is a street geocode
        setGeocodeType(0);
        // EPSG 4326 is WGS 84 longitude and latitude.
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.GERMANY);
        setReturnCloseCandidatesOnly(false);
        setMustMatchPostalCode(false);
        setMustMatchAddressNumber(false);
        setReturnCloseCandidatesOnly(false);
        setMustMatchArea3(false);
        setMustMatchArea4(false);
        setMustMatchInput(false);
        this.setMustMatchMainAddress(false);
        this.setFallbackToGeographic(false);
        this.setFallbackToPostal(false);
        this.setMustMatchCountry(true);

        // Defaults allow up to 3 candidates.
        this.setMaxCandidates(3);

        this.setMaxRanges(-1);

        // Search in a 7 meters area around the input point.
        this.setCornerOffset(7);
        this.setStreetOffset(7);
        this.setCornerOffsetUnits("m");
        this.setStreetOffsetUnits("m");

        // This sets only the custom string. isRelaxedMatchMode() still returns false until
        // setRelaxedMode(true) is called.
        setCustomString(RELAXED_MODE, "true");
    }

    /**
     * Set if segmented dictionary data will be accessed
     * @param value true if segmented dictionary is preferred
     */
    public void setPreferSegmentDictionary(final boolean value) {
        isSegmenetedPrefferd = value;
    }
    /**
     * Sets context of the match, Loose match or Strict match
     * @param relaxMode true for relaxed matching
     */

    public void setRelaxedMode(final boolean relaxMode) {
        m_isRelaxedMode = relaxMode;
    }
    /**
     * Sets context of the match, Loose match or Strict match
     * @param exactMode true for exact matching
     */

    public void setExactMode(final boolean exactMode) {
        m_isExactMode = exactMode;
    }
    /**
     * Sets context of the match, Loose match or Strict match
     * @param stdMode true for standard matching
     */

    public void setStandardMode(final boolean stdMode) {
        m_isdefultsMode = stdMode;
    }
    /**
     * Flag indicating if relax matching mode should be applied
     */
    public boolean isRelaxedMatchMode() {
        return m_isRelaxedMode;
    }
    /**
     * Flag indicating if exact matching mode should be applied
     */
    public boolean isExactMatchMode() {
        return m_isExactMode;
    }

    /**
     * Flag indicating if default matching mode should be applied
     */
    public boolean isStandardMatchMode() {
        return m_isdefultsMode;
    }
    /**
     * Set if address points dictionary data will be accessed
     * @param value true if address points dictionary is preferred
     */
    public void setPreferAPDictionary(final boolean value) {
        isAPPrefferd = value;

    }
    /**
     * Method to set default constraints for default match class
     *
     *  @param geocodeConstraints
     * */
  protected void setDefaultSettings(final IGeocodeConstraints geocodeConstraints) {
    	// The must-match values are written to the passed constraints, which may be a different
    	// object, while the mode flag is set on this one.
    	geocodeConstraints.setMustMatchArea1(false);
      geocodeConstraints.setMustMatchArea2(false);
      geocodeConstraints.setMustMatchArea3(false);
      geocodeConstraints.setMustMatchArea4(false);

      geocodeConstraints.setMustMatchAddressNumber(true);
      geocodeConstraints.setMustMatchMainAddress(true);
      geocodeConstraints.setMustMatchPostalCode(false);
      geocodeConstraints.setMustMatchInput(false);
      geocodeConstraints.setMustMatchCountry(true);
      setStandardMode(true);
  }
  /**
   * Method to set default constraints for exact match class
   * @param geocodeConstraints
   * @return void
   */
  protected void setExactMatchSettings(final IGeocodeConstraints geocodeConstraints) {
  	// Exact matching requires every field, including the input and the postal code.
  	geocodeConstraints.setMustMatchArea1(true);
      geocodeConstraints.setMustMatchArea2(true);
      geocodeConstraints.setMustMatchArea3(true);
      geocodeConstraints.setMustMatchArea4(true);

      geocodeConstraints.setMustMatchAddressNumber(true);
      geocodeConstraints.setMustMatchMainAddress(true);
      geocodeConstraints.setMustMatchPostalCode(true);
      geocodeConstraints.setMustMatchInput(true);
      geocodeConstraints.setMustMatchCountry(true);

      setExactMode(true);
  }

  /**
   * Method to set default constraints for relaxed match class
   * @param geocodeConstraints
   * @return void
   */
protected void setRelaxedMatchSettings(final IGeocodeConstraints geocodeConstraints) {
	// Relaxed matching requires only the country.
	geocodeConstraints.setMustMatchArea1(false);
    geocodeConstraints.setMustMatchArea2(false);
    geocodeConstraints.setMustMatchArea3(false);
    geocodeConstraints.setMustMatchArea4(false);

    geocodeConstraints.setMustMatchAddressNumber(false);
    geocodeConstraints.setMustMatchMainAddress(false);
    geocodeConstraints.setMustMatchPostalCode(false);
    geocodeConstraints.setMustMatchInput(false);
    geocodeConstraints.setMustMatchCountry(true);

    setRelaxedMode(true);
}
    /**
     *
     * @param inConstraints converts constraints to DEU_Constraints
     * @return the DEU specific constraints
     */
    public static IConstraints convertFromConstraints(final IConstraints inConstraints){
        // An input that is already DEU is returned as the same instance, not copied.
        if(inConstraints instanceof DEU_Constraints)
            return inConstraints;

        DEU_Constraints specificConstarints = new DEU_Constraints(inConstraints);
        // The copy takes its handler from the input.
        specificConstarints.setHandler(inConstraints.getHandler());
        return specificConstarints;

    }

    public boolean isPreferSegmentDictionary(){
        return isSegmenetedPrefferd;
    }

    public boolean isPreferAPDictionary(){
        return isAPPrefferd;
    }

    /**
     * get if the request is for data construction
     * @return true if the request is for data construction
     */
    public boolean getDataConstructionConstraint() {
        return isDataConstructionConstraint;
    }

    public void setDataConstructionConstraint(final boolean dataConstruction) {
        this.isDataConstructionConstraint = dataConstruction;
    }

    public boolean isSingleLineInput() {
        return m_hadSingleLineInput;
    }

    public void setIgnoredSacs(final Set<Integer> ignoredSacs) {
        // The set is stored as given. Later changes by the caller are visible through the getter.
        m_ignoredSacs = ignoredSacs;

    }

    public Set<Integer> getIgnoredSacs() {
        return m_ignoredSacs;
    }

    public void setSearchedSacs(final Set<Integer> ignoredSacs) {
        m_searchedSacs = ignoredSacs;

    }

    public Set<Integer> getSearchedSacs() {
        return m_searchedSacs;
    }
}
