/*
 * Holds one postal-code match from an internal data source, scores it against a parsed input
 * address, ranks it against other such matches and turns it into a client-facing CandidateAddress.
 * Callers fill the fields through the setters, then scoreCandidate sets the two postcode scores
 * that equals and compareTo read, along with the close-match flag and the dictionary bonus.
 * toCandidateAddress reprojects the stored WGS84 point into the client coordinate system taken
 * from the constraints, marks which fields matched the input, and attaches a RESULT_CODE that
 * buildPrecisionCode derives from the match level.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * Extension of CandidateAddress which contains internal data source
 * properties as well.
 */
public class InternalPostalCandidate implements ICandidate, Comparable
{
	private String m_postalCode1 = null;
	private String m_postalCode2 = null;
	private String m_genericField1 = null;
	private String m_country = null;
	private String m_areaName1 = null;
	private String m_areaName2 = null;
	private String m_areaName3 = null;
	private String m_areaName4 = null;
	private String m_coordSysInfo = null;
	/**
	 * Starts as an empty DirectPosition instead of null, so toString and toCandidateAddress can
	 * read a point even when setPoint was never called.
	 */
	private DirectPosition m_point = new DirectPosition();
	/**
	 * setMatchLevel keeps this in the range 0 to 5. toCandidateAddress copies it into the location
	 * precision, and only levels 3 to 5 produce a non-empty result code.
	 */
	private int m_matchLevel = 0;
	private double m_postalCode1Score = 0;
	private double m_postalCode2Score = 0;
	private double m_combinedScore = 0;
	/**
	 * A new candidate counts as a close match until setCloseMatchOff clears the flag. No method
	 * sets it back to true.
	 */
	private boolean m_closeMatchFlag = true; // initialize to true
    private boolean m_fromUserDictionary;
    private boolean m_dictionaryBonus;  // has a bonus score been added?
    private int m_configDictionaryNumber; // number of the dictionary of origin
    private int m_userDictionaryPriority; 
    private String m_vendorCode;

	public String getPostCode1()
	{
		return m_postalCode1;
	}

	public void setPostCode1(final String postalCode1)
	{
		m_postalCode1 = postalCode1;
	}

	public String getPostCode2()
	{
		return m_postalCode2;
	}

	public void setPostCode2(final String postalCode2)
	{
		m_postalCode2 = postalCode2;
	}

	public String getGenericField1()
	{
		return m_genericField1;
	}

	public void setGenericField1(final String genericField1)
	{
		m_genericField1 = genericField1;
	}

	public String getCountry()
	{
		return m_country;
	}

	public void setCountry(final String country)
	{
		m_country = country;
	}

	public String getAreaName1()
	{
		return m_areaName1;
	}

	public void setAreaName1(final String areaName1)
	{
		m_areaName1 = areaName1;
	}

	public String getAreaName2()
	{
		return m_areaName2;
	}

	public void setAreaName2(final String areaName2)
	{
		m_areaName2 = areaName2;
	}

	public String getAreaName3()
	{
		return m_areaName3;
	}

	public void setAreaName3(final String areaName3)
	{
		m_areaName3 = areaName3;
	}

	public String getAreaName4()
	{
		return m_areaName4;
	}

	public void setAreaName4(final String areaName4)
	{
		m_areaName4 = areaName4;
	}

	public String getCoordSysInfo()
	{
		return m_coordSysInfo;
	}

	public void setCoordSysInfo(final String coordSysInfo)
	{
		m_coordSysInfo = coordSysInfo;
	}

	public int getMatchLevel()
	{
		return m_matchLevel;
	}

	public void setMatchLevel(final int matchLevel)
	{
		// Values out of range are stored as 0, not rejected. For example, setMatchLevel(7) leaves
		// level 0, which later maps to an empty result code.
		if(matchLevel >= 0 && matchLevel <= 5)
        {
			m_matchLevel = matchLevel;
        }
		else
		{
			m_matchLevel = 0;
		}
	}

	public DirectPosition getPoint()
	{
		return m_point;
	}

	public void setPoint(final DirectPosition point)
	{
		m_point = point;
	}
	
	/**
	 * Set the PostalCode1 score.
	 * @param score the PostCode1 score
	 */
	public void setPostCode1Score(double score)
	{
		m_postalCode1Score = score;
	}
	
	/**
	 * @return PostalCode1 score.
	 */
	public double getPostCode1Score()
	{
		return m_postalCode1Score;
	}
	
	/**
	 * Set PostalCode2 score.
	 * @param score the score.
	 */
	public void setPostCode2Score(double score)
	{
		m_postalCode2Score = score;
	}
	
	public double getPostCode2Score()
	{
		return m_postalCode2Score;
	}
	
	public void setCombinedScore(double score)
	{
		m_combinedScore = score;
	}

	public double getCombinedScore()
	{
		return m_combinedScore;
	}
	
	/**
	 * Each scorer assigns a score only in the branches it handles. When no branch applies, the
	 * score from an earlier call or from a setter stays in place.
	 */
	public void scoreCandidate(final Address input)
	{
		// set the primary scores
		scorePostCode1(input);
		scorePostCode2(input);
	}
	
	/**
	 * Given the input, score the PostCode1.
	 * @param input Address
	 */
	public void scorePostCode1(Address input)
	{
		// Uses an exact, case-sensitive String.equals, so the stored PostCode1 must be non-null.
		// On a mismatch the score keeps its prior value, which is 0 for a fresh candidate.
		if(getPostCode1().equals(input.getPostCode1()))
		{
			setPostCode1Score(1.0);
		}
	}
	
	public void scorePostCode2(Address input)
	{
		// Branch order matters: both absent gives 1.0 and exactly one absent gives 0.0, before any
		// value comparison. For example, null/null gives 1.0, "AB"/null gives 0.0 and "AB"/"AB"
		// gives 1.0.
		if (input.getPostCode2() == null && getPostCode2() == null)
		{
			setPostCode2Score(1.0);
		}
		else if ((input.getPostCode2() == null && getPostCode2() != null) || (input.getPostCode2() != null && getPostCode2() == null))
		{
			setPostCode2Score(0.0);
		}
		else if (getPostCode2().equals(input.getPostCode2()))
		{
			setPostCode2Score(1.0);
		}
		// lower score for input postcode2 = ""; otherwise the score is left unchanged.
		else if (input.getPostCode2().length() == 0)
		{
			setPostCode2Score(0.5);
		}
	}
	
	/**
	 * Is the contained PostalCandidateAddress a close match?
	 * @return close match status
	 */
	@Override
	public boolean isCloseMatch()
	{
		return m_closeMatchFlag;
	}

	/**
	 * Turn the internal close match flag off.
	 */
	public void setCloseMatchOff()
	{
		m_closeMatchFlag = false;
	}
    /**
     * Is candidate from user dictionary?
     * @return true or false.
     */
    public boolean fromUserDictionary()
    {
        return m_fromUserDictionary;
    }
    
    /**
     * Candidate is from user dictionary.
     * Sets an internal flag.
     */
    public void setFromUserDictionary()
    {
        m_fromUserDictionary = true;
    }

	// equal when both postcode scores and the dictionary bonus match
	@Override
	public boolean equals(final Object obj)
	{
		// Equality looks only at the two scores and the bonus, not at the postcodes, names, point
		// or close-match flag. Two candidates with different postcodes but equal scores are
		// therefore equal. The cast requires obj to be an InternalPostalCandidate; any other type
		// throws ClassCastException.
		InternalPostalCandidate that = (InternalPostalCandidate)obj;
		 return 
		 getPostCode1Score() == that.getPostCode1Score()
		 &&	getPostCode2Score() == that.getPostCode2Score()
         &&	this.hasDictionaryBonus() == that.hasDictionaryBonus();
	}
	
	/**
	 * Instances of this value according to priorities:
	 * 1) close matches are higher than non-matches
	 * 2) dictionary bonus is higher than non
	 * 3) PostCode1Score
	 * 4) PostCode2Score
	 */
	@Override
	public int compareTo(final Object obj2)
	{
		InternalPostalCandidate candidate2 = (InternalPostalCandidate)obj2;
		// Because equals runs first, equal scores and an equal bonus return 0 when the two also
		// agree on close match.
		if(this.equals(candidate2) && isCloseMatch() == candidate2.isCloseMatch())
		{
			return 0;
		}
        else if(isCloseMatch() && !candidate2.isCloseMatch())
        {
            return 1;
        }
        else if(!isCloseMatch() && candidate2.isCloseMatch())
        {
            return -1;
        }
        else if( isCloseMatch() && candidate2.isCloseMatch() )
        {
            if( hasDictionaryBonus() == candidate2.hasDictionaryBonus() )
            {
                ;   // check other members further down
            }
            else
            {
                return hasDictionaryBonus() ? 1 : -1;
            }
        }
        
        // Example: two close matches without a bonus, scored (1.0, 0.5) and (1.0, 0.0). PostCode1
        // ties, so PostCode2 decides, and 0.5 > 0.0 returns 1.
        if (getPostCode1Score() < candidate2.getPostCode1Score())
        {
            return -1;
        }
        if (getPostCode1Score() > candidate2.getPostCode1Score())
        {
            return 1;
        }
        if (getPostCode1Score() == candidate2.getPostCode1Score())
        {
            if (getPostCode2Score() < candidate2.getPostCode2Score())
            {
                return -1;
            }
            if (getPostCode2Score() > candidate2.getPostCode2Score())
            {
                return 1;
            }
            // For close matches this point is reached only with equal bonuses, because unequal
            // ones already returned above. So this tie-break only changes the result for pairs of
            // non-close matches.
            if( hasDictionaryBonus() != candidate2.hasDictionaryBonus() )
            {
                return hasDictionaryBonus() ? 1 : -1;
            }
        }
		return 0;
	}

	/**
	 * Transform this instance into a CandidateAddress in the client's
	 * coordinate system.
	 * @param parsed address form the last query
	 * @param constraints used to define the client's cosys
	 * @return the candidate address
	 */
	@Override
	public CandidateAddress toCandidateAddress(final Address parsed, final IConstraints constraints) throws MapMarkerInternalException
	{
		CandidateAddress candidate = new CandidateAddress();
		candidate.setCountry(getCountry());
		candidate.setAreaName1(getAreaName1());
		candidate.setAreaName2(getAreaName2());
		candidate.setAreaName3(getAreaName3());
		candidate.setAreaName4(getAreaName4());
		candidate.setPostCode1(getPostCode1());
		candidate.setPostCode2(getPostCode2());
		candidate.setGenericField1(getGenericField1());
		// the stored point is in WGS84
		candidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), getPoint()));
		candidate.setLocationPrecision(getMatchLevel());
		// A coordinate system string set explicitly on this candidate takes precedence. The SRS
		// name of the client system is used only when none was set and the constraints supply one;
		// otherwise null is passed on.
		String csys = getCoordSysInfo();
		if(csys == null && constraints.getClientCoordinateSystemObject() != null )
        {
            csys = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
        }
		candidate.setCoordSysString(csys);
		
		// Only an exact 1.0 counts as matched, so a PostCode2 score of 0.5 from an empty input is
		// not flagged.
		if(getPostCode1Score() == 1.0)
        {
            candidate.setPostalCode1Matched();
        }
        
		if(getPostCode2Score() == 1.0)
        {
            candidate.setPostalCode2Matched();
        }
			
		// Area names and country are matched by exact string equality against the parsed input,
		// not by a score. A null input field never marks a match.
		if(parsed.getAreaName1() != null &&
				parsed.getAreaName1().equals(getAreaName1()))
        {
            candidate.setAreaName1Matched();
        }
        if(parsed.getAreaName2() != null &&
				parsed.getAreaName2().equals(getAreaName2()))
        {
            candidate.setAreaName2Matched();
        }
        if(parsed.getAreaName3() != null &&
				parsed.getAreaName3().equals(getAreaName3()))
        {
            candidate.setAreaName3Matched();
        }
        if(parsed.getAreaName4() != null &&
				parsed.getAreaName4().equals(getAreaName4()))
        {
            candidate.setAreaName4Matched();
        }
        if(parsed.getCountry() != null &&
				parsed.getCountry().equals(getCountry()))
        {
			candidate.setCountryMatched();
        }

		if(isCloseMatch())
        {
			candidate.setCloseMatch();
        }
		
        if(fromUserDictionary())
        {
            candidate.setFromUserDictionary();
        }
        
        // The stored priority is offset by one when exported. For example, priority 0 becomes
        // configured dictionary number 1.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority()+1);

        // Must run after setLocationPrecision above, because buildPrecisionCode reads the
        // precision from the CandidateAddress rather than from this object.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        // The vendor code is passed on as stored and stays null unless setVendorCode was called.
        candidate.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode());
 		
		return candidate;
	}

	// debugging string
	@Override
	public String toString()
	{
		// StringBuffer.append writes unset string fields as the text "null", so the dump shows
		// every field whether or not it was set.
		StringBuffer buffer = new StringBuffer();
		buffer.append("InternalPostalCandidateAddress: \n");
		buffer.append("\tPostalCode1: ");
		buffer.append(getPostCode1());
		buffer.append("\n");
		buffer.append("\tPostalCode2: ");
		buffer.append(getPostCode2());
		buffer.append("\n");
		buffer.append("\tGenericField1: ");
		buffer.append(getGenericField1());
		buffer.append("\n");
		buffer.append("\tAreaName1: ");
		buffer.append(getAreaName1());
		buffer.append("\n");
		buffer.append("\tAreaName2: ");
		buffer.append(getAreaName2());
		buffer.append("\n");
		buffer.append("\tAreaName3: ");
		buffer.append(getAreaName3());
		buffer.append("\n");
		buffer.append("\tAreaName4: ");
		buffer.append(getAreaName4());
		buffer.append("\n");
		buffer.append("\tCountry: ");
		buffer.append(getCountry());
		buffer.append("\n");
		buffer.append("\tPoint: ");
		buffer.append(getPoint().toString());
		buffer.append("\n");
		buffer.append("\tMatch Level: ");
		buffer.append(getMatchLevel());
		buffer.append("\n");
		buffer.append("\tCoord Sys Info: ");
		buffer.append(getCoordSysInfo());
		buffer.append("\n");
		

		
		buffer.append("\tScores:\n");
		buffer.append("\t\tPostalCode1 Score: ");
		buffer.append(getPostCode1Score());
		buffer.append("\n");
		buffer.append("\t\tPostalCode2 Score: ");
		buffer.append(getPostCode2Score());
		buffer.append("\n");

		buffer.append("\t\tCombined Score: ");
		buffer.append(getCombinedScore());
		buffer.append("\n");
		buffer.append("\t\tIs CloseMatch? ");
 		buffer.append(isCloseMatch());
		buffer.append("\n");
        buffer.append("\tFromUserDictionary? ");
        buffer.append(fromUserDictionary());
        buffer.append("\n");
        buffer.append("\tHasBonus? ");
        buffer.append(hasDictionaryBonus());
        buffer.append("\n");
		return buffer.toString();
	}

	/**
	 * Build the GeoRes code for this candidate
	 *
	 * @param cand the CandidateAddress to code
	 * @return the GeoRes code string.
	 */
	public String buildPrecisionCode(CandidateAddress cand) {
		// Levels 3, 4 and 5 map to Z1, Z2 and Z3. Every other level, including the 0 stored for
		// out-of-range input, yields an empty string. The result depends only on the argument, not
		// on this instance's fields.
		int pointLevel = cand.getLocationPrecision();
		if (pointLevel == 3) {
			return "Z1";
		} else if (pointLevel == 4) {
			return "Z2";
		} else if (pointLevel == 5) {
			return "Z3";
		}
		return "";
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#setDictionaryBonus()
	 */
	public void setDictionaryBonus() {
		// The bonus flag is one-way: it can be set but not cleared, and it feeds both equals and
		// compareTo.
		m_dictionaryBonus = true;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#hasDictionaryBonus()
	 */
	public boolean hasDictionaryBonus() {
		return m_dictionaryBonus;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#setDictionaryPriority(int)
	 */
	public void setDictionaryPriority(int dictNumber) {
		// Stored without the offset; toCandidateAddress adds one when it passes the number on.
		m_configDictionaryNumber = dictNumber;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#getDictionaryPriority()
	 */
	public int getDictionaryPriority() {
		return m_configDictionaryNumber;
	}
    public void setUserDictionaryPriority(int priority)
    {
        // Kept apart from the configured dictionary number; toCandidateAddress and compareTo do
        // not read it.
        m_userDictionaryPriority = priority;
    }

    public int getUserDictionaryPriority() {
        return m_userDictionaryPriority;
    }

    public void setVendorCode(String vendorCode)
    {
        // Read back only when toCandidateAddress fills the StreetDataType field.
        this.m_vendorCode = vendorCode;
        
    }

    public String getVendorCode()
    {
        return m_vendorCode;
    }
}
