package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 *  Class that holds the scoring and compare() logic that is unique to XWG
 */
public class XWG_InternalPostalCandidate extends InternalPostalCandidate {

  /**
   * Score an area name gets when exactly one side, input or candidate, is blank; both blank counts
   * as a full 1.0 instead.
   */
  private static final double BLANK_VERSUS_NONBLANK_SCORE = 0.7;

  private StringScorer m_scorer = XWG_ScoringHelper.getStringScorer();

  private String[] m_alternateCountryArray;

  /** The score for Country. */
  private double m_countryScore;

  /** The score for AreaName1. */
  private double m_areaName1score;

  /** The score for AreaName3. */
  private double m_areaName3score;

  @Override
  public CandidateAddress toCandidateAddress(Address toBeParsed, IConstraints constraints) throws MapMarkerInternalException {
    // PostCode2 is cleared after the base conversion, so whatever the base class put there is
    // dropped.
    CandidateAddress candAddress = super.toCandidateAddress(toBeParsed, constraints);
    candAddress.setPostCode2(null); // XWG does not return PostCode2
    XWGUtils.setFormattedLocationAdddress(candAddress);
    // A blank input country counts as matched, as does an exact country score, so scoreCountry
    // must have run before this conversion.
    if (StringUtilities.isEmpty(toBeParsed.getCountry()) || getCountryScore() == 1.0) {
      candAddress.setCountryMatched();
    }
    // Every candidate built here is tagged FROM_WORLD_FALLBACK=true in its additional fields.
    candAddress.addKeyValueToAdditionalFields("FROM_WORLD_FALLBACK","true");
    return candAddress;
  }

  @Override
  public void scorePostCode1(Address input) {
    // Only ever raises the score to 1.0; with no exact or alternate match the PostCode1 score
    // keeps its previous value.
    if (getPostCode1().equals(input.getPostCode1()) ||
        meetsAlternateConditions(input)) {
      setPostCode1Score(1.0);
    }
  }

  /**
   * Method that returns true only if a XWG alternate condition was met.
   * @param input Input address
   * @return true for an alernate match condition was used
   */
  private boolean meetsAlternateConditions(Address input){
    // fixes the case where the input pc1 format has no spaces, and the db pc format has a space in it.
    if (input.hasAdditionalFields() &&
        getPostCode1().equals(input.getAdditionalFields().get("PC1_NOSPACES"))){
      return true;
    }
    // Each key is tried in turn and the first equal value wins; a key absent from the input's
    // additional fields just fails its own check.
    if (input.hasAdditionalFields() && getPostCode1().equals(input.getAdditionalFields().get("ALT_GBRPC_KEY"))){
      return true;
    }
    if (input.hasAdditionalFields() && getPostCode1().equals(input.getAdditionalFields().get("ALT_NUMERICPC_KEY"))){
      return true;
    }
    if (input.hasAdditionalFields() && getPostCode1().equals(input.getAdditionalFields().get("PC1_WITHSPACE"))){
      return true;
    }
    return false;
  }

  /**
   * Each step stores its own score and compareTo reads them all, so this must run before
   * candidates are sorted.
   */
  @Override
  public void scoreCandidate(Address input) {
    // Check postcode. This is also where any corner cases will be handled
    scorePostCode1(input);

    // check area names
    scoreAreaName1(input);
    scoreAreaName3(input);

    // Check country
    scoreCountry(input);
  }

  //
  // Additional methods
  //

  /**
   * Returns the highest score from the database's Country element
   * (and any possible alternates) vs. the input Country element.
   *
   * @param input
   */
  private void scoreCountry(Address input) {
    // Alternates are scanned only when the primary country is not exact; only a strictly higher
    // score replaces the best, and the loop stops at the first 1.0.
    double highScore = m_scorer.scoreString(this.getCountry(), input.getCountry());
    if (highScore != 1.0 && this.getAlternateCountryArray() != null) {
      for (String alt: getAlternateCountryArray()) {
        double score = m_scorer.scoreString(alt, input.getCountry());
        if (score > highScore) {
          highScore = score;
          if (score == 1.0) {
            break;
          }
        }
      }
    }
    setCountryScore(highScore);
  }

  /**
   * Checks the AreaName1 score out.
   *
   * @param input
   */
  public void scoreAreaName1(Address input) {
    String areaName1 = input.getAreaName1();
    // Example: input blank and candidate "KENT" gives 0.7; both blank gives 1.0; both present is
    // left to the string scorer.
    if (StringUtilities.isEmpty(areaName1)) {
      if (StringUtilities.isEmpty(this.getAreaName1())) {
        m_areaName1score = 1.0;
      } else {
        m_areaName1score = BLANK_VERSUS_NONBLANK_SCORE;
      }
    } else if (StringUtilities.isEmpty(this.getAreaName1())) {
      m_areaName1score = BLANK_VERSUS_NONBLANK_SCORE;
    } else {
      m_areaName1score = m_scorer.scoreString(areaName1, this.getAreaName1());
    }
  }

  /**
   * Checks the AreaName3 score out.
   *
   * @param input
   */
  public void scoreAreaName3(Address input) {
    String areaName3 = input.getAreaName3();
    if (StringUtilities.isEmpty(areaName3)) {
      if (StringUtilities.isEmpty(this.getAreaName3())) {
        m_areaName3score = 1.0;
      } else {
        m_areaName3score = BLANK_VERSUS_NONBLANK_SCORE;
      }
    } else if (StringUtilities.isEmpty(this.getAreaName3())) {
      m_areaName3score = BLANK_VERSUS_NONBLANK_SCORE;
    } else {
      m_areaName3score = m_scorer.scoreString(areaName3, this.getAreaName3());
    }
  }

  //
  // Equals and compareTo
  //

  /**
   * TODO: Check against other fields?
   * TODO: Might be able to use the super with params instead?
   */
  @Override
  public boolean equals(Object obj) {
    // Unchecked cast is OK because ArrayList is holding this object.
    XWG_InternalPostalCandidate that = (XWG_InternalPostalCandidate) obj;
    // Compares scores only, not address fields, with exact double equality; unlike compareTo it
    // also includes the PostCode2 score.
    return (this.getPostCode1Score() == that.getPostCode1Score() &&
            this.getPostCode2Score() == that.getPostCode2Score() &&
            this.m_areaName1score  == that.m_areaName1score &&
            this.m_areaName3score  == that.m_areaName3score &&
            this.m_countryScore   == that.m_countryScore);
  }

  /**
   * Note: normally a compareTo() method that returns 0 should also make equals() true. This is not always true in this class.
   * We want to do definition (postcode1, address) eliminations using compareTo, and the equals method has to consider postcode2
   * because the candidate list is a list of internal postal candidates, which we need equals() to return the right value
   * for for use in some ArrayList (contains) methods.
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(Object obj2) {

    // Unchecked cast is OK because ArrayList is holding this object.
    XWG_InternalPostalCandidate candidate2 = (XWG_InternalPostalCandidate) obj2;

    // We want to place isCloseMatch candidates above all others. Allows us to use only the single best match when present
    if (this.isCloseMatch() && !candidate2.isCloseMatch()) {
      // Close matches outrank everything regardless of scores. Higher compares greater, so in
      // ascending order the best candidate sorts last.
      return 1;
    }
    if (!this.isCloseMatch() && candidate2.isCloseMatch()) {
      return -1;
    }

    // After closeness the order of keys is PostCode1, then country, then AreaName3, then
    // AreaName1.
    if (this.getPostCode1Score() < candidate2.getPostCode1Score()) { return -1; }
    if (this.getPostCode1Score() > candidate2.getPostCode1Score()) { return 1; }

    // no longer sorting by postCode2Score, since XWG does not return this field

    if (this.getCountryScore() < candidate2.getCountryScore()) { return -1; }
    if (this.getCountryScore() > candidate2.getCountryScore()) { return 1; }

    // areaName3 score is compared before the areaName1 score
    if (m_areaName3score > candidate2.m_areaName3score) { return 1; }
    if (m_areaName3score < candidate2.m_areaName3score) { return -1; }

    if (m_areaName1score > candidate2.m_areaName1score) { return 1; }
    if (m_areaName1score < candidate2.m_areaName1score) { return -1; }

    // Zero when all four scores tie; equals can still be false because it also checks PostCode2.
    return 0;
  }

  //
  // Getters and Setters
  //

  public double getAreaName1Score() {
    return m_areaName1score;
  }

  public double getAreaName3Score() {
    return m_areaName3score;
  }

  public void setAlternateCountryArray(String[] alternates) {
    m_alternateCountryArray = alternates;
  }

  /**
   * Null until set; scoreCountry then scores the primary country alone.
   */
  protected String[] getAlternateCountryArray() {
    return m_alternateCountryArray;
  }

  void setCountryScore(double score) {
    m_countryScore = score;
  }

  public double getCountryScore() {
    return m_countryScore;
  }
}
