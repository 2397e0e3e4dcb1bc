/*
 * Makes a PO Box candidate from a post office record. score compares the input's post code, area
 * name 1 and area name 3 with the record; an empty input field counts as perfect. It then decides
 * close-match status from those scores and the match constraints. toCandidateAddress copies the
 * record fields and moves the location from WGS84 to the client coordinate system. It forms the
 * street line from "PO BOX " and the parsed box number, and adds result codes. score has to run
 * first, or all scores stay 0.0 and the candidate is never a close match.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_PostOfficeRecord;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

public class AUS_InternalPostOfficeCandidateAddress implements ICandidate
{
  private static final String PO_BOX = "PO BOX ";
  /**
   * Minimum area name 3 score that, together with a perfect area name 1, gives a close match when
   * the post code is not perfect.
   */
  private static final double AN3_CUTOFF = 0.75;
  private static final double PERFECT_SCORE = 1.0;

  private AUS_PostOfficeRecord m_record;

  private double m_postCodeScore = 0.0;
  private double m_areaName1Score = 0.0;
  private double m_areaName3Score = 0.0;
  private boolean m_bCloseMatch;

  public AUS_InternalPostOfficeCandidateAddress(AUS_PostOfficeRecord record)
  {
    m_record = record;
  }

  public void score(ScoringAddress addr, IConstraints constraints)
  {
    // An input with no post code is not penalised: the level scores perfect.
    if (StringUtilities.isEmpty(addr.getPostCode1()))
    {
      m_postCodeScore = PERFECT_SCORE;
    }
    else
    {
      m_postCodeScore = addr.scorePostCode1(m_record.getPostCode());
    }

    if (StringUtilities.isEmpty(addr.getAreaName1()))
    {
      m_areaName1Score = PERFECT_SCORE;
    }
    else
    {
      m_areaName1Score = addr.scoreAreaName1(m_record.getAreaName1());
    }

    if (StringUtilities.isEmpty(addr.getAreaName3()))
    {
      m_areaName3Score = PERFECT_SCORE;
    }
    else
    {
      m_areaName3Score = addr.scoreAreaName3(m_record.getAreaName3());
    }
    
    determineCloseMatch(addr, constraints);
  }
  
  /**
   * Example: area name 1 at 1.0, post code at 0.8 and area name 3 at 0.8 make a close match, since
   * 0.8 >= 0.75. With isMustMatchArea3 set, 0.8 < 1.0 turns it back to false. The constraint
   * checks can only clear the flag, never set it.
   */
  private void determineCloseMatch(ScoringAddress addr, IConstraints constraints)
  {   
    // if the candidate is PERFECT_SCORE for areaname1 and (postcode or an3),  
    // then we set close match.
    if (getAreaName1Score() == PERFECT_SCORE && (getPostCodeScore() == PERFECT_SCORE || getAreaName3Score() >= AN3_CUTOFF))
    {
      setIsCloseMatch(true);
    }
    
    // now if the user has set the match constraints then we should make sure this candidate
    // satisfies the match constraint
    if (constraints.isMustMatchArea3())
    {
      if (getAreaName3Score() < PERFECT_SCORE)
      {
        // we must come back as a near.
        setIsCloseMatch(false);
      }
    }
    
    if (constraints.isMustMatchPostalCode())
    {
      if (getPostCodeScore() < PERFECT_SCORE)
      {
        // we must come back as a near.
        setIsCloseMatch(false);
      }
      
    }
  }

  public double getPostCodeScore()
  {
    return m_postCodeScore;
  }

  public double getAreaName1Score()
  {
    return m_areaName1Score;
  }
  
  public double getAreaName3Score()
  {
    return m_areaName3Score;
  }
  
  public void setIsCloseMatch(boolean bCloseMatch)
  {
    m_bCloseMatch = bCloseMatch;
  }
  
  public boolean isCloseMatch()
  {
    return m_bCloseMatch;
  }

  public CandidateAddress toCandidateAddress(Address addr, IConstraints constraints)
  {
    CandidateAddress candidate = new CandidateAddress();
    // annoyingly we have to set all candidate properties here 

    candidate.setCountry("AUS");
    candidate.setCountryMatched();
    candidate.setPostCode1(m_record.getPostCode());
    candidate.setAreaName1(m_record.getAreaName1());
    candidate.setAreaName3(m_record.getAreaName3());

    if(m_bCloseMatch) candidate.setCloseMatch();

    // we only need to set the match flags for when the score is perfect
    if (m_postCodeScore == PERFECT_SCORE) candidate.setPostalCode1Matched();
    if (m_areaName1Score == PERFECT_SCORE) candidate.setAreaName1Matched();
    if (m_areaName3Score == PERFECT_SCORE) candidate.setAreaName3Matched();
    

    // now the location and the result code
    candidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(),
        m_record.getLocation()));
    candidate.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
    // Fixed precision for every PO Box result, whatever the scores.
    candidate.setLocationPrecision(12);

    // addr must be an AUS_ParsedAddress, or this cast throws ClassCastException.
    candidate.setFormattedStreetAddress(PO_BOX+((AUS_ParsedAddress)addr).getPOBoxNumber());
    candidate.setFormattedLocationAddress(getFormattedLocationAddress());

    // The street-level flags are set unconditionally, so the legacy code always carries H, P, N, T
    // and S.
    candidate.setAddressNumberMatched();
    candidate.setPreDirectionalMatched();
    candidate.setStreetNameMatched();
    candidate.setThoroughfareTypeMatched();
    candidate.setPostDirectionalMatched();

    // Since the candidate may be having a matched score on any of its
    // levels, we need to turn on the matched flag on the level
    if (getPostCodeScore() == 1.0) candidate.setPostalCode1Matched();
    if (getAreaName1Score() == 1.0) candidate.setAreaName1Matched();
    if (getAreaName3Score() == 1.0) candidate.setAreaName3Matched();

    // Must follow the match flags, since buildPrecisionCode reads them. It also stores
    // LEGACY_RESULT_CODE as a side effect and always returns "B1".
    final String geores = buildPrecisionCode(candidate);
    candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);

    return candidate;
  }
  
  /**
   * Builds "SP", then one letter or '-' per match flag, then "A". With the street flags set, area
   * name 3 matched and the post code unmatched, it gives "SPHPNTSC-A".
   */
  private String buildPrecisionCode(CandidateAddress cand)
  {
    // legacy result code
    final StringBuffer tempGeoResult = new StringBuffer("SP");

    if (cand.doesAddressNumberMatch())
    {
      tempGeoResult.append('H');
    }
    else
    {
      tempGeoResult.append('-');
    }

    if (cand.doesPreDirectionalMatch())
    {
      tempGeoResult.append('P');
    }
    else
    {
      tempGeoResult.append('-');
    }

    if (cand.doesStreetNameMatch())
    {
      tempGeoResult.append('N');
    }
    else
    {
      tempGeoResult.append('-');
    }

    if (cand.doesThoroughfareTypeMatch())
    {
      tempGeoResult.append('T');
    }
    else
    {
      tempGeoResult.append('-');
    }

    if (cand.doesPostDirectionalMatch())
    {
      tempGeoResult.append('S');
    }
    else
    {
      tempGeoResult.append('-');
    }
    
    if (cand.doesAreaName3Match())
    {
      tempGeoResult.append("C");
    }
    else
    {
      tempGeoResult.append("-");
    }
    
    if (cand.doesPostalCode1Match())
    {
      tempGeoResult.append("Z");
    }
    else
    {
      tempGeoResult.append("-");
    }
    
    tempGeoResult.append("A"); // force result

    cand.addKeyValueToAdditionalFields("LEGACY_RESULT_CODE", tempGeoResult.toString());
    
    return "B1";
  }
  
  /**
   * Area name 3, area name 1 and post code, space separated, with the trailing space removed; the
   * result is empty when all three are null.
   */
  private String getFormattedLocationAddress()
  {
    StringBuffer locationAddress = new StringBuffer();
    String tmp = m_record.getAreaName3();
    if (tmp!=null) { locationAddress.append(tmp); locationAddress.append(" "); }
    tmp = m_record.getAreaName1();
    if (tmp!=null) { locationAddress.append(tmp); locationAddress.append(" "); }
    tmp = m_record.getPostCode();
    if (tmp!=null) { locationAddress.append(tmp); locationAddress.append(" "); }
    int len = locationAddress.length();
    if (len!=0) locationAddress.deleteCharAt(len-1);
    return locationAddress.toString();
  }
}
