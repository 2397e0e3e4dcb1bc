/*
 * Holds one postal-code match candidate, scores it against an input Address, ranks it against
 * other candidates and turns it into a CandidateAddress. scoreCandidate sets the two postcode
 * scores, and equals and compareTo then read them together with the close-match and
 * dictionary-bonus flags. Within this class those three flags move one way only: closeMatch starts
 * true and can only be cleared, while the user-dictionary and bonus flags start false and can only
 * be raised. toCandidateAddress copies the fields, converts the stored point into the client
 * coordinate system and records which input fields matched. Scores and match level should
 * therefore be set before it runs.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.util.DoublePoint;

public class InternalPostalCandidate implements ICandidate, Comparable
  {
    private String postCode1 = null;
    private String postCode2 = null;
    private String genericField1 = null;
    private String country = null;
    private String areaName1 = null;
    private String areaName2 = null;
    private String areaName3 = null;
    private String areaName4 = null;
    private String coordSysInfo = null;
    /**
     * Starts as an empty DoublePoint rather than null, so toString can call getPoint().toString()
     * before setPoint; passing null to setPoint removes that guarantee.
     */
    private DoublePoint point = new DoublePoint();
    /**
     * Kept within 0..5 by setMatchLevel and later copied out as the location precision that
     * buildPrecisionCode reads.
     */
    private int matchLevel = 0;
    private double postCode1Score = 0.0;
    private double postCode2Score = 0.0;
    /**
     * Only stored and printed; neither equals nor compareTo reads it.
     */
    private double combinedScore = 0.0;
    /**
     * Defaults to true, so a candidate counts as a close match until setCloseMatchOff is called.
     */
    private boolean closeMatch = true;
    private boolean fromUserDictionary;
    private boolean dictionaryBonus;
    /**
     * Both priorities are only stored and returned here; no scoring or ordering in this class uses
     * them.
     */
    private int dictionaryPriority;
    private int userDictionaryPriority;

    public InternalPostalCandidate()
      {
      }

    public String getPostCode1()
      {
        return postCode1;
      }

    public void setPostCode1(String postCode1)
      {
        this.postCode1 = postCode1;
      }

    public String getPostCode2()
      {
        return postCode2;
      }

    public void setPostCode2(String postCode2)
      {
        this.postCode2 = postCode2;
      }

    public String getGenericField1()
      {
        return genericField1;
      }

    public void setGenericField1(String genericField1)
      {
        this.genericField1 = genericField1;
      }

    public String getCountry()
      {
        return country;
      }

    public void setCountry(String country)
      {
        this.country = country;
      }

    public String getAreaName1()
      {
        return areaName1;
      }

    public void setAreaName1(String areaName1)
      {
        this.areaName1 = areaName1;
      }

    public String getAreaName2()
      {
        return areaName2;
      }

    public void setAreaName2(String areaName2)
      {
        this.areaName2 = areaName2;
      }

    public String getAreaName3()
      {
        return areaName3;
      }

    public void setAreaName3(String areaName3)
      {
        this.areaName3 = areaName3;
      }

    public String getAreaName4()
      {
        return areaName4;
      }

    public void setAreaName4(String areaName4)
      {
        this.areaName4 = areaName4;
      }

    public String getCoordSysInfo()
      {
        return this.coordSysInfo;
      }

    public void setCoordSysInfo(String coordSysInfo)
      {
        this.coordSysInfo = coordSysInfo;
      }

    public int getMatchLevel()
      {
        return matchLevel;
      }

    /**
     * A level outside 0..5 falls back to 0, so both 7 and -1 store 0, and buildPrecisionCode then
     * yields an empty code for them.
     */
    public void setMatchLevel(int level)
      {
        if (level >= 0 && level <= 5)
          {
            matchLevel = level;
          }
        else
          {
            matchLevel = 0;
          }
      }

    public DoublePoint getPoint()
      {
        return point;
      }

    public void setPoint(DoublePoint point)
      {
        this.point = point;
      }

    public void setPostCode1Score(double score)
      {
        postCode1Score = score;
      }

    public double getPostCode1Score()
      {
        return postCode1Score;
      }

    public void setPostCode2Score(double score)
      {
        postCode2Score = score;
      }

    public double getPostCode2Score()
      {
        return postCode2Score;
      }

    public void setCombinedScore(double combinedScore)
      {
        this.combinedScore = combinedScore;
      }

    public double getCombinedScore()
      {
        return combinedScore;
      }

    /**
     * The two scorers are independent, so their order does not matter. A mismatch in either leaves
     * the earlier score in place instead of resetting it.
     */
    public void scoreCandidate(Address address)
      {
        scorePostCode1(address);
        scorePostCode2(address);
      }

    /**
     * Only an exact, case-sensitive match sets 1.0; otherwise the score stays as it was, which is
     * 0.0 on a fresh candidate. The candidate's own postCode1 must be non-null because equals is
     * called on it.
     */
    public void scorePostCode1(Address address)
      {
        if (getPostCode1().equals(address.getPostCode1()))
          {
            setPostCode1Score(1.0);
          }
      }

    public void scorePostCode2(Address address)
      {
        // Two absent second codes count as a full match. For example, input null against candidate
        // null gives 1.0, while input null against candidate "5AB" falls to the last branch and
        // gives 0.0.
        if (address.getPostCode2() == null && getPostCode2() == null)
          {
            setPostCode2Score(1.0);
          }
        else if (address.getPostCode2() != null && getPostCode2() != null)
          {
            if (getPostCode2().equals(address.getPostCode2()))
              {
                setPostCode2Score(1.0);
              }
            else if (address.getPostCode2().length() == 0)
              {
                setPostCode2Score(0.5);
              }
          }
        else
          {
            setPostCode2Score(0.0);
          }
      }


    public boolean isCloseMatch()
      {
        return closeMatch;
      }

    public void setCloseMatchOff()
      {
        closeMatch = false;
      }

    public boolean fromUserDictionary()
      {
        return fromUserDictionary;
      }

    public void setFromUserDictionary()
      {
        fromUserDictionary = true;
      }

    /**
     * Compares only the two postcode scores and the bonus flag and ignores every address field, so
     * candidates for different postcodes can be equal. The argument must be an
     * InternalPostalCandidate: another type fails the cast with ClassCastException, and null fails
     * with NullPointerException.
     */
    public boolean equals(Object o2)
      {
        InternalPostalCandidate c2 = (InternalPostalCandidate) o2;
        return (getPostCode1Score() == c2.getPostCode1Score() &&
                getPostCode2Score() == c2.getPostCode2Score() &&
                hasDictionaryBonus() == c2.hasDictionaryBonus());
      }

    /**
     * Precedence runs in this order. First, equals with the same close-match state gives 0. Next,
     * a close match beats a non-close match. Then, between two close matches, the bonus wins.
     * Then postCode1 score decides, then
     * postCode2 score, then the bonus. For example, two non-close candidates scoring (1.0, 0.5)
     * and (1.0, 1.0) give -1 for the first.
     */
    public int compareTo(Object o2)
      {
        InternalPostalCandidate c2 = (InternalPostalCandidate) o2;
        int result;
        // This check runs first. Candidates with the same scores and bonus compare as 0 only
        // when their close-match states also agree.
        if (equals(c2) && isCloseMatch() == c2.isCloseMatch())
          {
            result = 0;
          }
        else if (isCloseMatch() && !c2.isCloseMatch())
          {
            result = 1;
          }
        else if (!isCloseMatch() && c2.isCloseMatch())
          {
            result = -1;
          }
        else if (isCloseMatch() && c2.isCloseMatch()
            && hasDictionaryBonus() != c2.hasDictionaryBonus())
          {
            if (hasDictionaryBonus())
              {
                result = 1;
              }
            else
              {
                result = -1;
              }
          }
        else if (getPostCode1Score() < c2.getPostCode1Score())
          {
            result = -1;
          }
        else if (getPostCode1Score() > c2.getPostCode1Score())
          {
            result = 1;
          }
        else if (getPostCode1Score() == c2.getPostCode1Score())
          {
            if (getPostCode2Score() < c2.getPostCode2Score())
              {
                result = -1;
              }
            else if (getPostCode2Score() > c2.getPostCode2Score())
              {
                result = 1;
              }
            else if (hasDictionaryBonus() != c2.hasDictionaryBonus())
              {
                if (hasDictionaryBonus())
                  {
                    result = 1;
                  }
                else
                  {
                    result = -1;
                  }
              }
            else
              {
                result = 0;
              }
          }
        else
          {
            result = 0;
          }
        return result;
      }

    /**
     * The input's country must be non-null, and constraints must be usable for the point
     * conversion. The returned address gets its precision code as the last step.
     */
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException
      {
        CandidateAddress address = new CandidateAddress();
        address.setCountry(getCountry());
        address.setAreaName1(getAreaName1());
        address.setAreaName2(getAreaName2());
        address.setAreaName3(getAreaName3());
        address.setAreaName4(getAreaName4());
        address.setPostCode1(getPostCode1());
        address.setPostCode2(getPostCode2());
        address.setGenericField1(getGenericField1());
        DoublePoint point = getPoint();
        // The stored point is taken as WGS84 and converted into the client coordinate system given
        // by constraints.
        address.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystem(), point));
        // This must come before buildPrecisionCode at the end, which reads the precision back from
        // the address rather than from this candidate.
        address.setLocationPrecision(getMatchLevel());
        String coordSysInfo = getCoordSysInfo();
        // An explicit coordSysInfo on the candidate wins. Otherwise the client system's SRS name
        // is used when a client system exists, and the string stays null when it does not.
        if (null == coordSysInfo && null != constraints.getClientCoordinateSystem())
          {
            coordSysInfo = constraints.getClientCoordinateSystem().getSrsName();
          }
        address.setCoordSysString(coordSysInfo);
        // Set matching flags
        if (getPostCode1Score() == 1.0)
          {
            address.setPostalCode1Matched();
          }
        if (getPostCode2Score() == 1.0)
          {
            address.setPostalCode2Matched();
          }
        // Area names are compared only when the input has them, and the comparison is
        // case-sensitive.
        if (input.getAreaName1() != null && input.getAreaName1().equals(getAreaName1()))
          {
            address.setAreaName1Matched();
          }
        if (input.getAreaName2() != null && input.getAreaName2().equals(getAreaName2()))
          {
            address.setAreaName2Matched();
          }
        if (input.getAreaName3() != null && input.getAreaName3().equals(getAreaName3()))
          {
            address.setAreaName3Matched();
          }
        if (input.getAreaName4() != null && input.getAreaName4().equals(getAreaName4()))
          {
            address.setAreaName4Matched();
          }
        // Unlike the area names, the input country is not null-checked before equals is called on
        // it.
        if (input.getCountry().equals(getCountry()))
          {
            address.setCountryMatched();
          }

        if (isCloseMatch())
          {
            address.setCloseMatch();
          }

        // Mark candidates that came from the user dictionary.
        if (fromUserDictionary())
          {
            address.setFromUserDictionary();
          }
        String precisionCode = buildPrecisionCode(address);
        address.addKeyValueToAdditionalFields(CandidateAddress.KEY_PRECISION_CODE, precisionCode);
        return address;
      }

    /**
     * Produces a multi-line, tab-indented dump of every field, score and flag; getPoint must be
     * non-null here.
     */
    public String toString()
      {
        StringBuffer sb = new StringBuffer();
        sb.append("InternalPostalCandidateAddress: \n");
        sb.append("\tPostalCode1: ");
        sb.append(getPostCode1());
        sb.append("\n");
        sb.append("\tPostalCode2: ");
        sb.append(getPostCode2());
        sb.append("\n");
        sb.append("\tGenericField1: ");
        sb.append(getGenericField1());
        sb.append("\n");
        sb.append("\tAreaName1: ");
        sb.append(getAreaName1());
        sb.append("\n");
        sb.append("\tAreaName2: ");
        sb.append(getAreaName2());
        sb.append("\n");
        sb.append("\tAreaName3: ");
        sb.append(getAreaName3());
        sb.append("\n");
        sb.append("\tAreaName4: ");
        sb.append(getAreaName4());
        sb.append("\n");
        sb.append("\tCountry: ");
        sb.append(getCountry());
        sb.append("\n");
        sb.append("\tPoint: ");
        sb.append(getPoint().toString());
        sb.append("\n");
        sb.append("\tMatch Level: ");
        sb.append(getMatchLevel());
        sb.append("\n");
        sb.append("\tCoord Sys Info: ");
        sb.append(getCoordSysInfo());
        sb.append("\n");
        sb.append("\tScores:\n");
        sb.append("\t\tPostalCode1 Score: ");
        sb.append(getPostCode1Score());
        sb.append("\n");
        sb.append("\t\tPostalCode2 Score: ");
        sb.append(getPostCode2Score());
        sb.append("\n");
        sb.append("\t\tCombined Score: ");
        sb.append(getCombinedScore());
        sb.append("\n");
        sb.append("\t\tIs CloseMatch? ");
        sb.append(isCloseMatch());
        sb.append("\n");
        sb.append("\tFromUserDictionary? ");
        sb.append(fromUserDictionary());
        sb.append("\n");
        sb.append("\tHasBonus? ");
        sb.append(hasDictionaryBonus());
        sb.append("\n");
        return sb.toString();
      }

    /**
     * Maps precision levels 3, 4 and 5 to Z1, Z2 and Z3. Every other level, including the 0 that
     * setMatchLevel substitutes for out-of-range input, maps to an empty string.
     */
    public String buildPrecisionCode(CandidateAddress address)
      {
        int matchLevel = address.getLocationPrecision();
        String precisionCode;
        if (matchLevel == 3)
          {
            precisionCode = "Z1";
          }
        else if (matchLevel == 4)
          {
            precisionCode = "Z2";
          }
        else if (matchLevel == 5)
          {
            precisionCode = "Z3";
          }
        else
          {
            precisionCode = "";
          }
        return precisionCode;
      }

    public void setDictionaryBonus()
      {
        dictionaryBonus = true;
      }

    public boolean hasDictionaryBonus()
      {
        return dictionaryBonus;
      }

    public void setDictionaryPriority(int newPriority)
      {
        dictionaryPriority = newPriority;
      }

    public int getDictionaryPriority()
      {
        return dictionaryPriority;
      }

    public void setUserDictionaryPriority(int newPriority)
      {
        userDictionaryPriority = newPriority;
      }

    public int getUserDictionaryPriority()
      {
        return userDictionaryPriority;
      }

  }
