/*
 * Scores an Australian geographic candidate against an input address, ranks it against other
 * candidates, and turns it into a result. scoreCandidate runs the inherited scoring and then adds
 * a post code score. scoreAreaName3 first tries the primary area name 3 and then the alternates
 * from the geo info record. It records whether an alternate won, and compareTo uses that flag
 * late, as a tie-breaker that favours the primary name. toCandidateAddress adds the post code and
 * a location line made from area name 3, area name 1 and the code.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GeoInfoRecord;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;

public class AUS_InternalGeographicCandidate extends InternalGeographicCandidate
{
  // Area name 3 has a list of alternates which are scored.
  // If one of these is the match then we need to be able to
  // find out what it was
  private boolean m_matchedAlternate = false;
  
  public AUS_InternalGeographicCandidate()
  {
    setCountry("AUS");
  }
  
  /**
   * Static, so every candidate shares one scorer and one scoring configuration.
   */
  private static final StringScorer m_scorer = new StringScorer(false, Locale.ENGLISH, null, true);
  public StringScorer getStringScorer()
  {
    return m_scorer;
  }

  public String toString()
  {
    return "\nAUS_InternalGeographicCandidate:"+super.toString();
  }
  
  private String m_postcode;
  public void setCode(String s) { m_postcode = s; }
  public String getCode() { return m_postcode; }
  public boolean getMatchedAlternate() { return m_matchedAlternate; }
  
  // the formatted location address is built from area name 3, area name 1 and the post code
  public CandidateAddress toCandidateAddress(Address contextAddress, IConstraints constraints)
  {
    CandidateAddress candidate = super.toCandidateAddress(contextAddress, constraints);
    candidate.setPostCode1(getCode());
    // only a perfect post code score sets postalCode1Matched
    if(getPostCodeScore()==1.0) candidate.setPostalCode1Matched();

    StringBuffer locationAddress = new StringBuffer();
    String tmp = getAreaName3();
    if (tmp!=null) { locationAddress.append(tmp); locationAddress.append(" "); }
    tmp = getAreaName1();
    if (tmp!=null) { locationAddress.append(tmp); locationAddress.append(" "); }
    tmp = getCode();
    if (tmp!=null) { locationAddress.append(tmp); locationAddress.append(" "); }
    int len = locationAddress.length();
    // Drops the space appended after the last part present, so "SYDNEY NSW 2000 " becomes "SYDNEY
    // NSW 2000". If all three parts are null the buffer stays empty and nothing is deleted.
    if (len!=0) locationAddress.deleteCharAt(len-1);
    candidate.setFormattedLocationAddress(locationAddress.toString());
    return candidate;
  }
  
  // score and cache PostCode
  private double m_postcodeScore;
  public void setPostCodeScore(double s) { m_postcodeScore = s; }
  public double getPostCodeScore() { return m_postcodeScore; }
  
  public void scoreCandidate(Address address, String charsToIgnore)
  {
    super.scoreCandidate(address, charsToIgnore);
    scorePostCode(address);
  }
  
  public void scoreAreaName1(Address inputAddress)
  {
    String inputAreaName1Upper = null;
    if (inputAddress.getAreaName1() != null)
    {
      inputAreaName1Upper = inputAddress.getAreaName1().toUpperCase();
    }

    // Only the input is upper-cased; the candidate's area name 1 goes to the scorer unchanged.
    setAreaName1Score(getStringScorer().scoreString(getAreaName1(), inputAreaName1Upper));
  }

  public void scoreAreaName3(Address inputAddress)
  {
    String inputAreaName3 = inputAddress.getAreaName3();
    String inputAreaName3Upper = null;
    if (inputAreaName3 != null)
    {
      inputAreaName3Upper = inputAreaName3.toUpperCase();
    }

    // The primary name is scored first, and the alternates are consulted only when this score is
    // below 1.0.
    double bestScore = m_scorer.scoreString(getAreaName3(), inputAreaName3Upper);
    setAreaName3Score(bestScore);

    // Reset on every call so that a rescore cannot keep a flag left from an earlier input.
    m_matchedAlternate = false;
    if (bestScore != 1.0)
    {
      // we use a local temp to save the method call
      final AUS_GeoInfoRecord geoInfo = (AUS_GeoInfoRecord)getGeoInfoRecord();
      if(geoInfo!=null)
      {
        final String[] alternates = geoInfo.getAreaName3Alternates();
        if (alternates != null)
        {
          // Stops as soon as an alternate scores 1.0. Only a strictly higher score replaces the
          // best, so an alternate that merely ties the primary leaves the flag false.
          for (int i = 0; i < alternates.length && bestScore!=1.0; i++)
          {
            final double score = m_scorer.scoreString(alternates[i], inputAreaName3Upper);
            if (score > bestScore)
            {
              bestScore = score;
              // we copy the best score into the scoring member
              setAreaName3Score(score);
              m_matchedAlternate = true;
            }
          }
        }
      }
    }
  }

  public void scorePostCode(Address inputAddress)
  {
    String inStr1 = inputAddress.getPostCode1();
    String inStr2 = getCode();
    // Base for two non-empty codes that differ; each matching digit position adds to it.
    double totalScore = 0.1;

    // Both codes empty scores a perfect 1.0; exactly one empty scores 0.0 in the next check.
    if ((inStr1 == null || inStr1.length() == 0) && (inStr2 == null || inStr2.length() == 0))
    {
      totalScore = 1.0;
      setPostCodeScore(totalScore);
      return;
    }

    if ((inStr1 == null || inStr1.length() == 0) || (inStr2 == null || inStr2.length() == 0))
    {
      totalScore = 0.0;
      setPostCodeScore(totalScore);
      return;
    }

    if (inStr1.equalsIgnoreCase(inStr2))
    {
      setPostCodeScore(1.0);
      return;
    }

    // A three-digit code is compared with a leading zero, so "800" matches "0800". Only digits
    // present in both codes are scored.
    if (inStr1.length() == 3)
      inStr1 = "0" + inStr1;
    if (inStr2.length() == 3)
      inStr2 = "0" + inStr2;
    // Example: input "800" and candidate "0810" are padded to "0800" and "0810". Positions 0, 1
    // and 3 match, so the score is 0.1 + 0.4 + 0.2 + 0.2 = 0.9. These digit comparisons are
    // case-sensitive, unlike the equality check above.
    int minLen = Math.min(inStr1.length(), inStr2.length());

    // now score each digit from the left
    if (inStr1.charAt(0) == inStr2.charAt(0))
      totalScore += .40;
    if (minLen > 1 && inStr1.charAt(1) == inStr2.charAt(1))
      totalScore += .20;
    if (minLen > 2 && inStr1.charAt(2) == inStr2.charAt(2))
      totalScore += .20;
    if (minLen > 3 && inStr1.charAt(3) == inStr2.charAt(3))
      totalScore += .20;

    setPostCodeScore(totalScore);
  }

  /**
   * Higher compares greater. Close matches beat non-close ones, and among close matches a
   * dictionary bonus wins. After that come the combined score, the area and post code scores, the
   * country score, precision, primary over alternate, and the bonus again. The last key is
   * priority, where the lower getUserDictionaryPriority value compares greater: this=1 and other=3
   * gives 3-1=2. The cast throws ClassCastException for any other type.
   */
  public int compareTo(Object o)
  {
    AUS_InternalGeographicCandidate cand2 = (AUS_InternalGeographicCandidate)o;
    if(isCloseMatch()!=cand2.isCloseMatch())
    {
      return (isCloseMatch()?1:-1);
    }
    
    if(isCloseMatch() && cand2.isCloseMatch())
    {
      if(hasDictionaryBonus()!=cand2.hasDictionaryBonus())
      {
        return (hasDictionaryBonus()?1:-1);
      }
    }
    
    if (getCombinedScore() > cand2.getCombinedScore()) return 1;
    if (getCombinedScore() < cand2.getCombinedScore()) return -1;

    if (getAreaName1Score() > cand2.getAreaName1Score()) return 1;
    if (getAreaName1Score() < cand2.getAreaName1Score()) return -1;

    if (getAreaName2Score() > cand2.getAreaName2Score())
      return 1;
    if (getAreaName2Score() < cand2.getAreaName2Score())
      return -1;

    if (getAreaName3Score() > cand2.getAreaName3Score()) return 1;
    if (getAreaName3Score() < cand2.getAreaName3Score()) return -1;

    if (getAreaName4Score() > cand2.getAreaName4Score()) return 1;
    if (getAreaName4Score() < cand2.getAreaName4Score()) return -1;

    if (getPostCodeScore() > cand2.getPostCodeScore()) return 1;
    if (getPostCodeScore() < cand2.getPostCodeScore()) return -1;

    if(getCountryScore() > cand2.getCountryScore()) return 1;
    if(getCountryScore() < cand2.getCountryScore()) return -1;
    
    // check the location precision
    if(getPrecision() > cand2.getPrecision()) return 1;
    if(getPrecision() < cand2.getPrecision()) return -1;

    // compare using the flag.  Remember to invert the true/false
    // check matched alternate - it's nice to get primary over an alternate
    if(getMatchedAlternate()!=cand2.getMatchedAlternate())
    {
      // A candidate matched through an alternate returns -1, so the one matched on its primary
      // name ranks higher.
      return (getMatchedAlternate()?-1:1);
    }
    
    if(hasDictionaryBonus()!=cand2.hasDictionaryBonus())
    {
      return (hasDictionaryBonus()?1:-1);
    }

    // lastly do dictionary priority
    return cand2.getUserDictionaryPriority() - getUserDictionaryPriority();
  }
}
