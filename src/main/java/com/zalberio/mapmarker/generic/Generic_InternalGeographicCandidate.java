package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoinfoRecord;
import com.zalberio.mapmarker.generic.util.AddressUtilities;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * InternalGeographicCandidate represents one candidate.
 *
 *
 */


public class Generic_InternalGeographicCandidate
    extends InternalGeographicCandidate {

  /**
   * Off by default; when on, the result is rewritten by AddressUtilities using the delimiters
   * below.
   */
  private boolean m_toProperCase = false;
  /**
   * Default word delimiters: space, period, tab, newline, carriage return and form feed.
   */
  private String m_delimiters = " .\t\n\r\f"; // default list of delimiters

  public String getAltAreaName1() {
    return getGeoInfoRecord().getAltAreaName1();
  }

  /**
   * Converts this InternalGeographicCandidate to a MapMarker Candidate Address
   * object
   */

  public CandidateAddress
      toCandidateAddress(Address inputAddress, IConstraints constraints) {
    Generic_GeoinfoRecord record = (Generic_GeoinfoRecord) this.getGeoInfoRecord();
    CandidateAddress candidate = new CandidateAddress();
    candidate.setAreaName1(this.getAreaName1());
    candidate.setAreaName2(this.getAreaName2());
    candidate.setAreaName3(this.getAreaName3());
    candidate.setAreaName4(this.getAreaName4());
    candidate.setCountry(this.getCountry());

    // Each match flag is set only when its score is exactly 1; any lower score leaves the flag
    // clear.
    this.setCloseMatchFlag(candidate);
    this.setCountryMatchFlag(candidate);
    this.setAN1MatchFlag(candidate);
    this.setAN2MatchFlag(candidate);
    this.setAN3MatchFlag(candidate);
    this.setAN4MatchFlag(candidate);

    this.setLocation(candidate, constraints);
    this.setCordSys(candidate, constraints);
    this.setUserDictionary(candidate);

    // Runs before area names 3 and 4 are rearranged below.
    String geores = buildPrecisionCode(candidate);
    candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);

    //transfer alias locality to candidate field name
    String areaName3 = getAreaName3();

    String areaName4 = getAreaName4();
    // At precision 11, area name 4 moves into the area name 3 field and the record's aliased
    // locality fills area name 4. Otherwise area name 4 is always cleared.
    if (areaName4 != null && getPrecision() == 11) {
      candidate.setAreaName3(areaName4);
      candidate.setAreaName4(record.getAliasedLocality());
    }
    else {
    	candidate.setAreaName3(areaName3);
    	candidate.setAreaName4(null);
    }

    return formatCandidate(candidate);
  }

  private CandidateAddress formatCandidate(CandidateAddress candidate) {
    // Proper casing may return a different object, so the result replaces the candidate.
    if (m_toProperCase == true) {
      candidate = (CandidateAddress) AddressUtilities.getProperAddress(
          candidate,
          m_delimiters);
    }
    return candidate;
  }

  /**
   * Sets the list of characters dividing the words in the input address
   * @param delimiters - A String of characters that delineates the words in an input address,
   * such as " .,\t\n\r\f" for Generic locales
   */
  protected void setDelimitersForFormat(String delimiters) {
    m_delimiters = delimiters;
  }

  /**
   * Set the close match flag to a Candidate
   * @param candidate - a Candidate
   */
  public void setCloseMatchFlag(CandidateAddress candidate) {
    if (isCloseMatch())
      candidate.setCloseMatch();
  }

  /**
   * Set the country match flag to a Candidate
   * @param candidate - a Candidate
   */
  protected void setCountryMatchFlag(CandidateAddress candidate) {
    if (getCountryScore() == 1)
      candidate.setCountryMatched();
  }

  /**
   * Set the areaname 1 match flag to a Candidate
   * @param candidate - a Candidate
   */
  protected void setAN1MatchFlag(CandidateAddress candidate) {
    if (getAreaName1Score() == 1)
      candidate.setAreaName1Matched();
  }

  /**
   * Set the areaname 2 match flag to a Candidate
   * @param candidate - a Candidate
   */
  protected void setAN2MatchFlag(CandidateAddress candidate) {
    if (getAreaName2Score() == 1)
      candidate.setAreaName2Matched();
  }

  /**
   * Set the areaname 3 match flag to a Candidate
   * @param candidate - a Candidate
   */
  protected void setAN3MatchFlag(CandidateAddress candidate) {
    if (getAreaName3Score() == 1)
      candidate.setAreaName3Matched();
  }

  /**
   * Set the areaname 4 match flag to a Candidate
   * @param candidate - a Candidate
   */
  protected void setAN4MatchFlag(CandidateAddress candidate) {
    if (getAreaName4Score() == 1)
      candidate.setAreaName4Matched();
  }

  /**
   * Set the location flag for a Candidate
   * @param candidate - a Candidate
   * @param constraints - Constraints for the geocoding operation, used for getting
   * the DataType pertaining to the calling application's Coordinate System
   */
  protected void setLocation(
      CandidateAddress candidate,
      IConstraints constraints) {
    // The centroid is transformed from WGS84 into the client coordinate system. Without a centroid
    // the location is an empty DirectPosition, and the precision is set in both cases.
    if (this.getCentroid() != null) {
      candidate.setLocation(CoordConvertor.transformPointFromWGS84(
          constraints.getClientCoordinateSystemObject(),
          this.getCentroid()));
    }
    else
      candidate.setLocation(new DirectPosition());
    candidate.setLocationPrecision(this.getPrecision());
  }

  /**
   * Set the coodinate system object for the Candidate
   * @param candidate
   * @param constraints - Constraints for the geocoding operation, used for getting the 
   * coordinate system info of the calling application 
   */
  protected void setCordSys(
      CandidateAddress candidate,
      IConstraints constraints) {
    // With no client coordinate system, the coordinate system string is left unset.
    if (constraints.getClientCoordinateSystemObject() != null) {
      String csys = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
      candidate.setCoordSysString(csys);
    }
  }

  /**
   * Set a flag for the Candidate indicating it was found in a user dictionary 
   * @param candidate
   */
  protected void setUserDictionary(CandidateAddress candidate) {
    if (fromUserDictionary())
      candidate.setFromUserDictionary();
  }

  public void setAreaNameScore(int area, double score) {
    // Area numbers outside 1 to 4 are ignored.
    switch (area) {
    case 1:
      this.setAreaName1Score(score);
      break;
    case 2:
      this.setAreaName2Score(score);
      break;
    case 3:
      this.setAreaName3Score(score);
      break;
    case 4:
      this.setAreaName4Score(score);
      break;
    }
  }

  public double getAreaNameScore(int area) {
    switch (area) {
    case 1:
      return this.getAreaName1Score();
    case 2:
      return this.getAreaName2Score();
    case 3:
      return this.getAreaName3Score();
    case 4:
      return this.getAreaName4Score();
    }
    // Area numbers outside 1 to 4 read as 0.0.
    return 0.0;
  }

  /**
   * Compare two InternalGeographicCandidateobjects. Either InternalGeographicCandidate object may be
   * greater than the other depending on the combined score, along with the
   * specificty.
   *
   * @param candidate1
   * @param candidate2
   * @return integer corresponding to which InternalGeographicCandidateis greater, or 0 is they are
   * the same.
   */

  public int compare(Object candidate1, Object candidate2) {

    // A positive result ranks candidate1 higher. Both arguments must be
    // InternalGeographicCandidate, or the cast fails.
    InternalGeographicCandidate cand1 = (InternalGeographicCandidate) candidate1;
    InternalGeographicCandidate cand2 = (InternalGeographicCandidate) candidate2;

    // Keys in order: close match, combined score, area name scores 1 to 4, country score, then
    // precision.
    if (cand1.isCloseMatch() ^ cand2.isCloseMatch()) {
      if (cand1.isCloseMatch()) { // close match has highest preference.
        return 1;
      }
      return -1;
    }
    if (cand1.getCombinedScore() > cand2.getCombinedScore()) {
      return 1;
    }
    else if (cand1.getCombinedScore() < cand2.getCombinedScore()) {
      return -1;
    }
    if (cand1.getAreaName1Score() > cand2.getAreaName1Score()) {
      return 1;
    }
    else if (cand1.getAreaName1Score() < cand2.getAreaName1Score()) {
      return -1;
    }
    if (cand1.getAreaName2Score() > cand2.getAreaName2Score()) {
      return 1;
    }
    else if (cand1.getAreaName2Score() < cand2.getAreaName2Score()) {
      return -1;
    }
    if (cand1.getAreaName3Score() > cand2.getAreaName3Score()) {
      return 1;
    }
    else if (cand1.getAreaName3Score() < cand2.getAreaName3Score()) {
      return -1;
    }
    if (cand1.getAreaName4Score() > cand2.getAreaName4Score()) {
      return 1;
    }
    else if (cand1.getAreaName4Score() < cand2.getAreaName4Score()) {
      return -1;
    }
    if (cand1.getCountryScore() > cand2.getCountryScore()) {
      return 1;
    }
    else if (cand1.getCountryScore() < cand2.getCountryScore()) {
      return -1;
    }
    // Precision 10 outranks every other precision, whatever their values.
    if (cand1.getPrecision() == 10
        && cand2.getPrecision() != 10) {
      return 1;
    }
    else if (cand1.getPrecision() != 10
        && cand2.getPrecision() == 10) {
      return -1;
    }
    // A higher precision wins, except that precision 11 with an area name 4 score of 0.0 ranks
    // lower. Example: precision 11 with score 0.0 against precision 9 gives -1.
    if (cand1.getPrecision() > cand2.getPrecision()) {
      if (cand1.getPrecision() == 11
          && cand1.getAreaName4Score() == 0.0)
        return -1;
      return 1;
    }
    else if (cand1.getPrecision() < cand2.getPrecision()) {
      if (cand2.getPrecision() == 11
          && cand2.getAreaName4Score() == 0.0)
        return 1;
      return -1;
    }
    return 0;

  }

  /**
   * Treats this candidate as the first argument of compare.
   */
  public int compareTo(Object candidate1) {
    return compare(this, candidate1);
  }

  public void setToProperCase(boolean convertToProperCase) {
    m_toProperCase = convertToProperCase;
  }

}
