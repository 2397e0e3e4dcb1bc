/*
 * Extends the base candidate address so that scoring and output can use the alternate area names
 * held in the segment's SWE_GeoInfoRecord, along with area-3/area-4 score swapping, postcode
 * reformatting, street-line building and extra tie-breaks. scoreAreaNames fills the four
 * matchedAltAreaName indices through scoreAlternateAreaName. toCandidateAddress and
 * getFormattedLocationAddress later read those indices to put the matched alternate names in place
 * of the segment's names, so scoring has to run before conversion for alternates to show up.
 * toCandidateAddress also sets m_adjustS4, which getFormattedStreetAddress reads to fall back to
 * the input house number.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.List;

public class SWE_InternalCandidateAddress
    extends InternalCandidateAddress {

  /**
   * Set to true only when scoreAreaNames swaps the AreaName3 and AreaName4 scores.
   */
  private boolean m_bSwappedArea3and4scores = false;
  /**
   * An alternate area name is taken only when its score is strictly above this value and also
   * above the name's current score.
   */
  private static final double ALTERNATE_SCORING_THRESHOLD = 0.7; //anything not above this is ignored
  /**
   * A swap happens only when at least one of the two cross scores is strictly above this value.
   */
  private static final double SWAP_AREA_34_SCORING_THRESHOLD = 0.8; //anything not above this is ignored
  /**
   * Used both as the upper bound that triggers a swap attempt and as the AreaName3 score assigned
   * when the candidate's AreaName3 is found inside the input AreaName3.
   */
  private static final double ATTEMPT_SWAP_AREA_34_THRESHOLD = 1.0; //anything less than this should attempt a swap
  /**
   * Set by toCandidateAddress for S4 results that lack an address number, so that
   * getFormattedStreetAddress appends the input's combined number instead.
   */
  private boolean m_adjustS4;

  /**
   * Key in the additional fields; when it has any non-null value, a space goes before the post
   * thoroughfare type. It is removed from every converted candidate.
   */
  public static final String POST_STREET_TYPE_SEPARATOR = "POST_STREET_TYPE_SEPARATOR";

    //These index the corresponding alternate area name arrays of the
    //segment's geo info record, else -1
    int matchedAltAreaName1Index = -1;
    int matchedAltAreaName2Index = -1;
    int matchedAltAreaName3Index = -1;
    int matchedAltAreaName4Index = -1;

  /**
   * Leaves every alternate index at -1, so the segment's own area names are used.
   */
  public SWE_InternalCandidateAddress() {

  }

  public SWE_InternalCandidateAddress(Address addr) {
    super(addr);
    // The indices are copied only from another SWE_InternalCandidateAddress; any other Address
    // keeps -1 for all four.
    if (addr instanceof SWE_InternalCandidateAddress) {
      matchedAltAreaName1Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName1Index;
      matchedAltAreaName2Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName2Index;
      matchedAltAreaName3Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName3Index;
      matchedAltAreaName4Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName4Index;
    }
  }

  /**
   * Scores the area names, including the alternate area names, and may swap
   * the AreaName3 and AreaName4 scores (see m_bSwappedArea3and4scores).
   */
  public void scoreAreaNames(ScoringAddress scoringAddress) {
    // Base scoring runs first; the alternate pass can then only raise a score, because each
    // alternate must beat the current score.
    super.scoreAreaNames(scoringAddress);

    // Each alternate pass is skipped when the record is null or the name already scores exactly
    // 1.0.
    scoreAlternateAreaName1(scoringAddress);
    scoreAlternateAreaName2(scoringAddress);
    scoreAlternateAreaName3(scoringAddress);
    scoreAlternateAreaName4(scoringAddress);

    //switch scoring only if the input AreaName3 is non empty and the input
    //AreaName4 is empty
    double an3score = getAreaName3Score();
    if (an3score < ATTEMPT_SWAP_AREA_34_THRESHOLD &&
        !StringUtilities.isEmpty(scoringAddress.getAreaName3()) &&
        StringUtilities.isEmpty(scoringAddress.getAreaName4())) {
      // Cross-scores the candidate's AreaName3 in the AreaName4 slot and its AreaName4 against the
      // input AreaName3. For example, if the candidate's AreaName4 scores 0.9 against the input
      // AreaName3, then 0.9 > 0.8 and the two scores are exchanged.
      double an3as4score = scoringAddress.scoreAreaName4(getAreaName3());
      double an4as3score = scoringAddress.scoreAreaName3(getAreaName4());
      if (an3as4score > SWAP_AREA_34_SCORING_THRESHOLD ||
          an4as3score > SWAP_AREA_34_SCORING_THRESHOLD) { //Swap 3 and 4?
        setAreaName3Score(an4as3score);
        setAreaName4Score(an3as4score);
        m_bSwappedArea3and4scores = true;
        // Returning here skips the containment step below, so a swapped result is never
        // overwritten.
        return;
      }

    }

    // Runs for any AreaName3 score other than exactly 1.0, including when no swap was attempted or
    // the swap failed.
    if (an3score != ATTEMPT_SWAP_AREA_34_THRESHOLD) {
      String in = scoringAddress.getAreaName3();
      double an4currentScore = getAreaName4Score();
      double an2currentScore = getAreaName2Score();

      String an3 = getAreaName3();
      if (StringUtilities.isEmpty(in) ||
          StringUtilities.isEmpty(an3)) {
        return;
      }
      // indexOf is case-sensitive, so the candidate's AreaName3 must appear verbatim in the input.
      int idx = in.indexOf(an3);
      if (idx < 0) {
        return;
      }
      //score the rest of the input AreaName3 against AreaName4 and AreaName2
      String poss = in.replace(an3, "").trim();

      double an4newScore = scoringAddress.getStringScorer().
       scoreString(poss, getAreaName4());
      double an2newScore = scoringAddress.getStringScorer().
       scoreString(poss, getAreaName2());

      // The higher of the two new scores must strictly beat both the other new score and its own
      // current score; on a tie between the two new scores nothing changes. A win also sets
      // AreaName3 to 1.0, because its name was found in the input.
      if (an4newScore > an2newScore && an4newScore > an4currentScore) {
        setAreaName4Score(an4newScore);
        setAreaName3Score(ATTEMPT_SWAP_AREA_34_THRESHOLD);
      } else if (an2newScore > an4newScore && an2newScore > an2currentScore) {
        setAreaName2Score(an2newScore);
        setAreaName3Score(ATTEMPT_SWAP_AREA_34_THRESHOLD);
      }
    }
  }

  /**
   * Returns the formatted PostCode1 followed by AreaName3, using the matched
   * alternate AreaName3 if there is one.
   */
  public String getFormattedLocationAddress() {
    StringBuilder sb = new StringBuilder();

    // Assumes getSegment() is non-null; the cast expects the record to be SWE_GeoInfoRecord or
    // null.
    SWE_GeoInfoRecord record = (SWE_GeoInfoRecord) getSegment().getGeoInfoRecord();
    String postcode = getPostCode1();
    // The postcode is passed as both the text to adjust and the postcode to format.
    sb.append(SWE_AddressUtils.adjustPostCodeFormatting(postcode,postcode));
    sb.append(' ');
    // A matched alternate AreaName3 replaces the segment's name only when a record is present.
    if (record != null && matchedAltAreaName3Index >= 0) {
      sb.append(record.getAltAreaName3Array()[matchedAltAreaName3Index]);
    }
    else {
      sb.append(getAreaName3());
    }
    return sb.toString();
  }

  public CandidateAddress toCandidateAddress(Address input, IConstraints
                                      constraints) throws MapMarkerInternalException {
    //when there is an exact match on a non pure numeric end of the matched
    //range, set that number as the matched range number

    String addrNum = getAddressNumber();
    // Runs only when the candidate's number is all digits and textually equal to the input's
    // number.
    if (addrNum != null && StringUtilities.isNumeric(addrNum) &&
        StringUtilities.equalStrings(addrNum,input.getAddressNumber())) {
      long addressAsNumber = Long.parseLong(addrNum);
      int matchedRange = getMatchedRangeNumber();
      int side = getSegmentSide();
      // A negative range number means no range matched, so no bound is marked.
      if (matchedRange >= 0) {
        Range range = getSegment().getRangeAt(matchedRange,side);
        ParsedNumber from = range.getParsedFrom();
        ParsedNumber to = range.getParsedTo();
        // A bound that is not pure numeric but has the same numeric part becomes the matched
        // number; the from bound is checked before the to bound.
        if (!from.isPureNumeric() && addressAsNumber == from.getAddressNumber()) {
          range.setMatchedRangeNumber(from);
        } else if (!to.isPureNumeric() && addressAsNumber ==
                   to.getAddressNumber()) {
          range.setMatchedRangeNumber(to);
        }
      }

    }

    //temporarily raise the additional parser fields score when the
    //preDirectional matched, restored below
    double old = getAdditionalParserFieldsScore();
      // A preDirectional score of exactly 1.0 lifts the score to 2.0 for the duration of the base
      // conversion only.
      if (getPreDirectionalScore() == 1.0) {
        setAdditionalParserFieldsScore(2.0);
      }

    CandidateAddress candidate = super.toCandidateAddress(input,constraints);

    // m_adjustS4 must be set before getFormattedStreetAddress is called here, because that method
    // reads it to append the input's combined number when the result has no number of its own.
    if (candidate.getPrecisionCode().startsWith("S4") &&
        StringUtilities.isEmpty(candidate.getAddressNumber()) &&
        getInputNumber() != null &&
        !StringUtilities.isEmpty(getInputNumber().getCombinedAddressNumber())) {
      m_adjustS4 = true;
      candidate.setFormattedStreetAddress(getFormattedStreetAddress());
      candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
    }

    // Restored after the base conversion, so the raised value affects only that call.
    setAdditionalParserFieldsScore(old);



    String postcode = candidate.getPostCode1();
    // The postcode is reformatted after the base conversion has copied it into the candidate.
    candidate.setPostCode1(SWE_AddressUtils.adjustPostCodeFormatting(postcode,postcode));

    //Remove generic field 1,2,3 and 4
    candidate.setGenericField1(null);
    candidate.setGenericField2(null);
    candidate.setGenericField3(null);
    candidate.setGenericField4(null);

    // Alternate names replace the area names one by one, and only for indices that scoreAreaNames
    // set; the rest keep the base values.
    SWE_GeoInfoRecord geoInfoRecord = (SWE_GeoInfoRecord) getSegment().getGeoInfoRecord();
    if (geoInfoRecord != null) {
      if (matchedAltAreaName1Index >= 0) {
        candidate.setAreaName1(geoInfoRecord.getAltAreaName1Array()[matchedAltAreaName1Index]);
      }
      if (matchedAltAreaName2Index >= 0) {
        candidate.setAreaName2(geoInfoRecord.getAltAreaName2Array()[matchedAltAreaName2Index]);
      }
      if (matchedAltAreaName3Index >= 0) {
        candidate.setAreaName3(geoInfoRecord.getAltAreaName3Array()[matchedAltAreaName3Index]);
      }
      if (matchedAltAreaName4Index >= 0) {
        candidate.setAreaName4(geoInfoRecord.getAltAreaName4Array()[matchedAltAreaName4Index]);
      }
    }

    // The separator key only steers internal formatting, so it is dropped from the output fields.
    candidate.getAdditionalFields().remove(POST_STREET_TYPE_SEPARATOR);
    // Records the vendor code under "StreetDataType" on every converted candidate.
    candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());


    return candidate;
  }

  /**
   * Adjusts the post code formatting and removes the post street type
   * separator.
   */

  public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location,
                                                    IReverseGeocodeConstraints constraints) throws
      MapMarkerInternalException {

  ReverseGeocodeCandidateAddress candidate = super.toCandidateAddress(location, constraints);


  String formattedLocationAddress = candidate.getFormattedLocationAddress();
  // The formatted location is adjusted using the postcode as it stands before that postcode itself
  // is reformatted below.
  candidate.setFormattedLocationAddress(SWE_AddressUtils.adjustPostCodeFormatting(formattedLocationAddress,candidate.getPostCode1()));

    String postcode = candidate.getPostCode1();
    candidate.setPostCode1(SWE_AddressUtils.adjustPostCodeFormatting(postcode,postcode));

  candidate.getAdditionalFields().remove(POST_STREET_TYPE_SEPARATOR);

  return candidate;
}

  public String getPostCode1() {
    String postCode1 = super.getPostCode1();
    // When no postcode is set, the segment's postcode is used only if the left and right sides
    // agree; otherwise the result stays null.
    if (postCode1 == null) {
      Segment segment = getSegment();
      if (segment != null) {
        String left = segment.getLeftPostCode1();
        String right = segment.getRightPostCode1();
        if (StringUtilities.equalStrings(left, right)) {
          return left;
        }
      }
    }

    return postCode1;
  }

  public String getAreaName3() {
    String areaName3 = super.getAreaName3();
    // A present geo info record takes priority, and its value is returned even if null. Without a
    // record, the side values are used only when left and right agree.
    if (areaName3 == null) {
      Segment segment = getSegment();
      if (segment != null) {
        GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
        if (geoInfoRecord != null) {
          return geoInfoRecord.getAreaName3();
        }
        else {
          String left = segment.getLeftAreaName3();
          String right = segment.getRightAreaName3();
          if (StringUtilities.equalStrings(left, right)) {
            return left;
          }
        }
      }
    }

    return areaName3;
  }

  public String getAreaName4() {
    String areaName4 = super.getAreaName4();
    // Same fallback order as getAreaName3: the record first, then agreeing left and right side
    // values.
    if (areaName4 == null) {
      Segment segment = getSegment();
      if (segment != null) {
        GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
        if (geoInfoRecord != null) {
          return geoInfoRecord.getAreaName4();
        }
        else {
          String left = segment.getLeftAreaName4();
          String right = segment.getRightAreaName4();
          if (StringUtilities.equalStrings(left, right)) {
            return left;
          }

        }
      }
    }

    return areaName4;
  }

  public String getAreaName2() {
    String areaName2 = super.getAreaName2();
    // Same fallback order as getAreaName3: the record first, then agreeing left and right side
    // values.
    if (areaName2 == null) {
      Segment segment = getSegment();
      if (segment != null) {
        GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
        if (geoInfoRecord != null) {
          return geoInfoRecord.getAreaName2();
        }
        else {
          String left = segment.getLeftAreaName2();
          String right = segment.getRightAreaName2();
          if (StringUtilities.equalStrings(left, right)) {
            return left;
          }
        }
      }
    }

    return areaName2;
  }

  public String getAreaName1() {
    String areaName1 = super.getAreaName1();
    // Same fallback order as getAreaName3: the record first, then agreeing left and right side
    // values.
    if (areaName1 == null) {
      Segment segment = getSegment();
      if (segment != null) {
        GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
        if (geoInfoRecord != null) {
          return geoInfoRecord.getAreaName1();
        }
        else {
          String left = segment.getLeftAreaName1();
          String right = segment.getRightAreaName1();
          if (StringUtilities.equalStrings(left, right)) {
            return left;
          }
        }
      }
    }

    return areaName1;
  }

  /**
   * Returns GenericField4 if set, else
   * [preDir] MainAddress PostThoroughfareType PostAddress AddressNumber
   */
  public String getFormattedStreetAddress() {
    String unparsedAddress = getGenericField4();
    if (unparsedAddress != null && unparsedAddress.length() > 0) {
      return unparsedAddress;
    }
    HashMap fields = getAdditionalFields();

    StringBuilder buf = new StringBuilder();
    String preDir = getPreDirectional();
    if (!StringUtilities.isEmpty(preDir)) {
        buf.append(preDir);
        buf.append(' ');
      }


    String newMainAddress = getMainAddress();
    if (newMainAddress != null && newMainAddress.length() != 0) {
      buf.append(newMainAddress);
    }

    String postTT = getPostThoroughfareType();
    if (postTT != null && postTT.length() != 0) {
      // The separator's value is never read; only its presence adds a space between the main
      // address and the post thoroughfare type.
      String postStrTypeSep = (String) fields.get(POST_STREET_TYPE_SEPARATOR);
      if (postStrTypeSep != null &&
          buf.charAt(buf.length() - 1) != '-') {
        buf.append(' ');
      }
      buf.append(postTT);
    }

    String postAddr = getPostAddress();
    if (postAddr != null && postAddr.length() != 0) {
      // No space is added after a trailing hyphen, so a name ending in "-" joins the following
      // part directly.
      if (buf.charAt(buf.length() - 1) != '-') {
        buf.append(' ');
      }
      buf.append(postAddr);
    }



    String addrNum = getAddressNumber();
    // Falls back to the input number only when both the address number and the post address are
    // null and the S4 adjustment is active.
    if (addrNum == null && postAddr == null && m_adjustS4) {
      addrNum = getInputNumber().getCombinedAddressNumber();
    }
    // The number goes last. For example, main address "Storgatan" with number "12" gives
    // "Storgatan 12".
    if (addrNum != null && addrNum.length() != 0) {
      if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ') {
        buf.append(' ');
      }
      buf.append(addrNum);
    }

    return buf.toString();
  }

  public boolean equals(Object other) {
    // After base equality, the cast expects the other object to be this type.
    if (!super.equals(other)) {
      return false;
    }

    SWE_InternalCandidateAddress otherCand = (SWE_InternalCandidateAddress)
        other;

    // Only whether AreaName4 is empty is compared, not its text, so two candidates that differ
    // only in non-empty AreaName4 values still pass.
    boolean bThisEmpty = StringUtilities.isEmpty(getAreaName4());
    boolean bThatEmpty = StringUtilities.isEmpty(otherCand.getAreaName4());
    if (bThisEmpty != bThatEmpty) {
      return false;
    }

    //candidates with different preDirectionals are not equal
    if (!StringUtilities.equalStrings(getPreDirectional(),
                                      otherCand.getPreDirectional())) {
      return false;
    }

    return true;
  }

  public int compareTo(Object o2) {
    int res = super.compareTo(o2);

    //Ties are broken on AreaName4 and PreDirectional.
    //Higher score for AreaName4 is better
    //Higher score for PreDirectional is better
    if (res == 0) {
      SWE_InternalCandidateAddress thatCandidate = (SWE_InternalCandidateAddress) o2;
      // A higher AreaName4 score ranks higher (returns 1).
      if (getAreaName4Score() != thatCandidate.getAreaName4Score()) {
        if (getAreaName4Score() > thatCandidate.getAreaName4Score()) {
          return 1;
        } else {
          return -1;
        }
      }

      // With equal AreaName4 scores, a candidate whose AreaName4 is empty ranks above one that has
      // an AreaName4.
      boolean bThisEmpty = StringUtilities.isEmpty(getAreaName4());
      boolean bThatEmpty = StringUtilities.isEmpty(((SWE_InternalCandidateAddress)o2).
                                                   getAreaName4());
      if (bThisEmpty != bThatEmpty) {
        if (bThisEmpty) {
          return 1;
        }
        else {
          return -1;
        }
      }


      if (getPreDirectionalScore() > thatCandidate.getPreDirectionalScore()) {
        return 1;
      }
      if (thatCandidate.getPreDirectionalScore() > getPreDirectionalScore()) {
        return -1;
      }

      //PreDirectionalScores are equal; with a score of 1.0 the candidate
      //that has a preDirectional is preferred
      if (thatCandidate.getPreDirectionalScore() ==
          getPreDirectionalScore() && getPreDirectionalScore() == 1.0) {
        // At an equal score of 1.0, a candidate with a preDirectional beats one without; if both
        // or neither have one, the base result (0) stands.
        if (getPreDirectional() != null &&
            thatCandidate.getPreDirectional() == null) {
          return 1;
        }
        else if (getPreDirectional() == null &&
                 thatCandidate.getPreDirectional() != null) {
          return -1;
        }
      }
    }

    return res;
  }



  /**
   * Overrides the base flag with false.
   */
  protected boolean getMatchFlagForEmptyLocationFields() {
    return false;
  }

  /**
   * Needs a non-null segment; the record must be SWE_GeoInfoRecord or null. An exact 1.0 score
   * skips the alternate search.
   */
  protected void scoreAlternateAreaName1(ScoringAddress scoringAddress) {
    SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord) getSegment().
        getGeoInfoRecord();
    if (geoinfo == null) {
      return;
    }

    double an1score = getAreaName1Score();
    if (an1score != 1.0) {
      ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an1score,
          scoringAddress.getAreaName1(),geoinfo.getAltAreaName1Array());
      // The index and score are recorded only when an alternate beat the current score.
      if (info != null && info.index >= 0) {
        matchedAltAreaName1Index = info.index;
        setAreaName1Score(info.score);
      }
    }
  }

  /**
   * Same steps as scoreAlternateAreaName1, applied to AreaName2 and its alternate array.
   */
  protected void scoreAlternateAreaName2(ScoringAddress scoringAddress) {
    SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord) getSegment().
        getGeoInfoRecord();
    if (geoinfo == null) {
      return;
    }

    double an2score = getAreaName2Score();
    if (an2score != 1.0) {
      ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an2score,
          scoringAddress.getAreaName2(),geoinfo.getAltAreaName2Array());
      if (info != null && info.index >= 0) {
        matchedAltAreaName2Index = info.index;
        setAreaName2Score(info.score);
      }
    }
  }

  /**
   * Same steps as scoreAlternateAreaName1, applied to AreaName3; it runs before the swap check in
   * scoreAreaNames, so the swap sees the improved score.
   */
  protected void scoreAlternateAreaName3(ScoringAddress scoringAddress) {
     SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord) getSegment().
         getGeoInfoRecord();
     if (geoinfo == null) {
       return;
     }

     double an3score = getAreaName3Score();
     if (an3score != 1.0) {
       ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an3score,
           scoringAddress.getAreaName3(),geoinfo.getAltAreaName3Array());
       if (info != null && info.index >= 0) {
         matchedAltAreaName3Index = info.index;
         setAreaName3Score(info.score);
       }
     }
   }

  /**
   * Same steps as scoreAlternateAreaName1, applied to AreaName4 and its alternate array.
   */
  protected void scoreAlternateAreaName4(ScoringAddress scoringAddress) {
    SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord) getSegment().
        getGeoInfoRecord();
    if (geoinfo == null) {
      return;
    }

    double an4score = getAreaName4Score();
    if (an4score != 1.0) {
      ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an4score,
          scoringAddress.getAreaName4(),geoinfo.getAltAreaName4Array());
      if (info != null && info.index >= 0) {
        matchedAltAreaName4Index = info.index;
        setAreaName4Score(info.score);
      }
    }
  }

  /**
   * Computes the position of the target house among all addresses of the
   * ranges on the given segment side.
   */
  protected double getHouseNumberPercentage(int segmentSide, int rangeNumber,
                                            ParsedNumber targetHouse) {
    // Walks the ranges in order, adding up address counts; the target's position is the count
    // before its range plus its offset inside it. For example, with range sizes 5 and 3 and the
    // target at offset 2 in range 1, the position is 7 of a total of 8, which passes (7, 7).
    int rangeCount = getSegment().getRangeCount(segmentSide);
    List ranges = getSegment().getRanges(segmentSide);
    long totalAddresses = 0;
    // Stays -1 if rangeNumber matches no range index.
    long targetAddressPosition = -1L;
    for (int i = 0;i < rangeCount;i++) {
      SWE_Range r = (SWE_Range) ranges.get(i);

      if(i == rangeNumber){
        // An artificial range holds at most one interpolation house. Without one, the target takes
        // the last address of the earlier ranges, or 0 if there were none.
        if(r.isArtificialRange()){
          if(r.hasHouseForInterpolation()){
            targetAddressPosition = totalAddresses;
          }
          else if(totalAddresses > 0){
            targetAddressPosition = totalAddresses - 1;
          }
          else{
            targetAddressPosition = totalAddresses;
          }
        }
        else{
          targetAddressPosition = totalAddresses + r.computeOffsetInRange(targetHouse);
        }
      }

      if(r.isArtificialRange()){
        totalAddresses += r.hasHouseForInterpolation() ? 1 : 0;
      }
      else{
        totalAddresses += r.computeAddressesInRange();
      }
    }

    return calculateSegmentPercentage(totalAddresses - 1, targetAddressPosition);
  }

  /**
   * bestScore starts at the current score, so an alternate must beat it and also exceed 0.7. Among
   * equal scores the first index wins, and a 1.0 ends the search. For example, with current 0.6
   * and alternate scores 0.65, 0.8, 0.8, the result is index 1 with 0.8.
   */
  private ScoreAndIndex scoreAlternateAreaName(ScoringAddress scoringAddress,
                                               double bestScore, String input,
                                               String[] alts) {
    ScoreAndIndex info = new ScoreAndIndex();
    if (alts == null) {
      // A null array yields index -1, which callers treat as no match.
      return info;
    }

    for (int idx = 0;idx < alts.length;++idx) {
      String alt = alts[idx];
      double altScore = scoringAddress.getStringScorer().scoreString(alt,
          input);
      if (altScore > bestScore && altScore > ALTERNATE_SCORING_THRESHOLD) {
        bestScore = altScore;
        info.score = bestScore;
        info.index = idx;
        if (bestScore == 1.0) {
          break;
        }
      }
    }
    return info;
  }

  /**
   * Result holder; index -1 means no alternate qualified, and score is then meaningless.
   */
  private class ScoreAndIndex {
    int index = -1;
    double score = 0.0;
  }


}
