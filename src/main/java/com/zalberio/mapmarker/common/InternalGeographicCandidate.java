package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * A candidate to internal geographic address records.
 * <br>
 * The area names and the centroid are read from the underlying GeoInfoRecord.
 * @see CandidateAddress
 * @see StringScorer
 * @see ICandidate
 */
public class InternalGeographicCandidate implements ICandidate, Comparable
{
	/**
	 * Constructor.
	 */
	public InternalGeographicCandidate()
	{}

	/**
	 * Country is held on the candidate, not read from the record, and stays null until setCountry
	 * is called; scoreCountry then passes that null to the scorer.
	 */
	private String m_country  = null;
    private String m_vendorCode;
	private double m_areaName1Score = 0;
	private double m_areaName2Score = 0;
	private double m_areaName3Score = 0;
	private double m_areaName4Score = 0;
	private double m_countryScore = 0;
	private double m_combinedScore = 0;
	/**
	 * Starts as a close match. Callers must clear it with setCloseMatchStatus(false), because
	 * compareTo ranks close matches above every other criterion.
	 */
	private boolean m_closeMatch = true;
	private boolean m_fromUserDictionary;
	/**
	 * The area-name getters, getCentroid, getPrecision and toString all read through this record,
	 * so it must be set before any of them is called.
	 */
	private GeoInfoRecord m_record = null;
	private StringScorer m_scorer;
	private boolean m_dictionaryBonus;  // has a bonus score been added?
	private int m_configDictionaryNumber; // number of the dictionary of origin
	/**
	 * Stored and returned only; neither compareTo nor toCandidateAddress reads it.
	 */
	private int m_userDictionaryPriority; 

	public String getAreaName1()
	{
		return m_record.getAreaName1();
	}
	public String getAreaName2()
	{
		return m_record.getAreaName2();
	}
	public String getAreaName3()
	{
		return m_record.getAreaName3();
	}
	public String getAreaName4()
	{
		return m_record.getAreaName4();
	}
	public void setCountry(String country)
	{
		m_country = country;
	}
	public String getCountry()
	{
		return m_country;
	}

	/**
	 * Get the proposed centroid for this candidate.
	 * @return centroid in WGS84
	 */
	public DirectPosition getCentroid()
	{
		return m_record.getPoint();
	}
	/**
	 * Get the location precision indicator.
	 * @return precision of the underlying record
	 */
	public int getPrecision()
	{
		return m_record.getPrecision();
	}

	/**
	 * Set the Area Name 1 score.
	 * @param areaName1Score the score
	 */
	public void setAreaName1Score(double areaName1Score)
	{
		m_areaName1Score = areaName1Score;
	}
	/**
	 * Get the Area Name1 score.
	 * @return Area Name1 score
	 */
	public double getAreaName1Score()
	{
		return m_areaName1Score;
	}
	/**
	 * Set the Area Name 2 score,
	 * @param areaName2Score the score
	 */
	public void setAreaName2Score(double areaName2Score)
	{
		m_areaName2Score = areaName2Score;
	}
	/**
	 * Get the Area Name2 score,
	 * @return Area Name2 score,
	 */
	public double getAreaName2Score()
	{
		return m_areaName2Score;
	}
	/**
	 * Set the Area Name3 score.
	 * @param areaName3Score the score
	 */
	public void setAreaName3Score(double areaName3Score)
	{
		m_areaName3Score = areaName3Score;
	}
	/**
	 * Get the Area Name3 score.
	 * @return Area Name3 score.
	 */
	public double getAreaName3Score()
	{
		return m_areaName3Score;
	}
	/**
	 * Set the Area Name4 score.
	 * @param areaName4Score the score
	 */
	public void setAreaName4Score(double areaName4Score)
	{
		m_areaName4Score = areaName4Score;
	}
	/**
	 * Get the Area Name4 score.
	 * @return Area Name4 score.
	 */
	public double getAreaName4Score()
	{
		return m_areaName4Score;
	}
	/**
	 * Set the Country Name score.
	 * @param countryScore the score
	 */
	public void setCountryScore(double countryScore)
	{
		m_countryScore = countryScore;
	}
	/**
	 * Get the Country Name score.
	 * @return Country Name score,
	 */
	public double getCountryScore()
	{
		return m_countryScore;
	}
	/**
	 * Set the overall combined score.
	 * @param score combined score
	 */
	public void setCombinedScore(double score)
	{
		m_combinedScore = score;
	}
	/**
	 * Get the Combined score,
	 * @return Combined score,
	 */
	public double getCombinedScore()
	{
		return m_combinedScore;
	}
	/**
	 * Set candidate's close match status.  See ICandidate.isCloseMatch().
	 * @param status true or false.
	 * @see ICandidate
	 */
	public void setCloseMatchStatus(boolean status)
	{
		m_closeMatch = status;
	}
	/**
	 * Is candidate a close match?
	 * @return  true or false.
	 */
	@Override
	public boolean isCloseMatch()
	{
		return m_closeMatch;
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
        // One-way: nothing in this class clears this flag once it is set.
        m_fromUserDictionary = true;
    }

	/**
	 * Set the underlying GeoInfoRecord for this candidate.
	 * @param record the GeoInfoRecord
	 */
	public void setGeoInfoRecord(GeoInfoRecord record)
    {
		m_record = record;
	}
	/**
	 * Get the underlying GeoInfoRecord for this candidate.
	 * @return the GeoInfoRecord
	 */
	public GeoInfoRecord getGeoInfoRecord()
    {
		return m_record;
	}
	/**
	 * Score the candidate.
	 * <br>
	 * The constraints are not taken into account during scoring.
	 *
	 * @param inputAddress
	 * @param charsToIgnore not used by this candidate; may be null
	 */
	public void scoreCandidate(Address inputAddress, String charsToIgnore)
	{
        // Each call overwrites only its own field score. The combined score is not derived here
        // and must be set separately with setCombinedScore before candidates are sorted.
        scoreAreaName1(inputAddress);
        scoreAreaName2(inputAddress);
        scoreAreaName3(inputAddress);
        scoreAreaName4(inputAddress);
        scoreCountry(inputAddress);
	}
	
	/**
	 * Score AreaName1
	 * @param inputAddress
	 */
	public void scoreAreaName1(Address inputAddress)
	{
		// The primary name is scored first. The alternate name is tried only when that score is
		// not exactly 1.0, and it can only raise the score. A primary of 0.6 with an alternate of
		// 0.9 leaves 0.9; an alternate of 0.4 leaves 0.6.
		setAreaName1Score(getStringScorer().scoreString(getAreaName1(), inputAddress.getAreaName1()));
		// score alternate
		if( getAreaName1Score() != 1.0
			&& m_record != null
			&& m_record.getAltAreaName1() != null)
		{
			double tempScore = getStringScorer().scoreString(m_record.getAltAreaName1(), inputAddress.getAreaName1());
			if(tempScore > getAreaName1Score())
			{
				setAreaName1Score(tempScore);
			}
		}
	}
	
	/**
	 * Score AreaName2
	 * @param inputAddress
	 */
	public void scoreAreaName2(Address inputAddress)
	{
        // Same rule as area name 1: the alternate is tried only below 1.0 and is kept only if it
        // scores higher.
        setAreaName2Score(getStringScorer().scoreString(getAreaName2(), inputAddress.getAreaName2()));
		// score alternate
		if( getAreaName2Score() != 1.0
			&& m_record != null
			&& m_record.getAltAreaName2() != null)
		{
			double tempScore = getStringScorer().scoreString(m_record.getAltAreaName2(), inputAddress.getAreaName2());
			if(tempScore > getAreaName2Score())
			{
				setAreaName2Score(tempScore);
			}
		}
	}
	
	/**
	 * Score AreaName3
	 * @param inputAddress
	 */
	public void scoreAreaName3(Address inputAddress)
	{
        // Same rule as area name 1: the alternate is tried only below 1.0 and is kept only if it
        // scores higher.
        setAreaName3Score(getStringScorer().scoreString(getAreaName3(), inputAddress.getAreaName3()));
		// score alternate
		if( getAreaName3Score() != 1.0
			&& m_record != null
			&& m_record.getAltAreaName3() != null)
		{
			double tempScore = getStringScorer().scoreString(m_record.getAltAreaName3(), inputAddress.getAreaName3());
			if(tempScore > getAreaName3Score())
			{
				setAreaName3Score(tempScore);
			}
		}
	}
	
	/**
	 * Score AreaName4
	 * @param inputAddress
	 */
	public void scoreAreaName4(Address inputAddress)
	{
        // Same rule as area name 1: the alternate is tried only below 1.0 and is kept only if it
        // scores higher.
        setAreaName4Score(getStringScorer().scoreString(getAreaName4(), inputAddress.getAreaName4()));
		// score alternate
		if( getAreaName4Score() != 1.0
			&& m_record != null
			&& m_record.getAltAreaName4() != null)
		{
			double tempScore = getStringScorer().scoreString(m_record.getAltAreaName4(), inputAddress.getAreaName4());
			if(tempScore > getAreaName4Score())
			{
				setAreaName4Score(tempScore);
			}
		}
	}
	
	/**
	 * Score Country
	 * @param inputAddress
	 */
	public void scoreCountry(Address inputAddress)
	{
        setCountryScore(getStringScorer().scoreString(getCountry(), inputAddress.getCountry()));
	}
	/**
	 * Sort by score, with preference going to higher precision as a tie-breaker.
	 * <br>
     * Order by (# indicates a recursive application of this rule):
     * 1) #close matches
     * 2) #dictionary bonus
     * 3) combined score
     * 4) area name 1 score
     * 5) area name 2 score
     * 6) area name 3 score
     * 7) area name 4 score
     * 8) country name score
     * 9) precision
     * 10) dictionary bonus
	 */
	@Override
	public int compareTo(Object o2)
	{
        // Throws ClassCastException unless the argument is also an InternalGeographicCandidate. A
        // positive result means this candidate is better, so an ascending sort puts the best
        // candidate last.
        InternalGeographicCandidate candidate2 = (InternalGeographicCandidate)o2;

        // close matches are greater
        if( isCloseMatch() != candidate2.isCloseMatch() )
        {
            return isCloseMatch() ? 1 : -1;        
        }
        else if( isCloseMatch() && candidate2.isCloseMatch() )
        {
            // The dictionary bonus outranks the scores only when both are close matches. Between
            // two non-close matches it is consulted last, after precision.
            if( hasDictionaryBonus() == candidate2.hasDictionaryBonus() )
            {
                ;   // check other members further down
            }
            else // no dictionary bonus means this candidate is less than
            {
                return hasDictionaryBonus() ? 1 : -1;        
            }
        }
        // Scores are compared as exact doubles with no tolerance, so 0.8000001 outranks 0.8.
        if (getCombinedScore() > candidate2.getCombinedScore())
        {
            return 1;
        }
        else if (getCombinedScore() < candidate2.getCombinedScore())
        {
            return -1;
        }
		
		if (getAreaName1Score() > candidate2.getAreaName1Score())
		{
			return 1;
		}
		else if (getAreaName1Score() < candidate2.getAreaName1Score())
		{
			return -1;
		}
		
		if (getAreaName2Score() > candidate2.getAreaName2Score())
		{
			return 1;
		}
		else if (getAreaName2Score() < candidate2.getAreaName2Score())
		{
			return -1;
		}
		
		if (getAreaName3Score() > candidate2.getAreaName3Score())
		{
			return 1;
		}
		else if (getAreaName3Score() < candidate2.getAreaName3Score())
		{
			return -1;
		}
		
		if (getAreaName4Score() > candidate2.getAreaName4Score())
		{
			return 1;
		}
		else if (getAreaName4Score() < candidate2.getAreaName4Score())
		{
			return -1;
		}
		
		if (getCountryScore() > candidate2.getCountryScore())
		{
			return 1;
		}
		else if (getCountryScore() < candidate2.getCountryScore())
		{
			return -1;
		}

        // Precision is read from the record on both sides, so both candidates need a record at
        // this point.
        if( getPrecision() > candidate2.getPrecision() )    // higher is better
        {
            return 1;
        }
        else if (getPrecision() < candidate2.getPrecision())
        {
            return -1;
        }
        // give precedence to the dictionary bonus
        if( hasDictionaryBonus() != candidate2.hasDictionaryBonus() )
        {
            return hasDictionaryBonus() ? 1 : -1;
        }
		// Zero only when every criterion ties, including precision and the bonus.
		return 0;
	}
	/**
	 * Construct a CandidateAddress.
	 * <br>
	 * The candidate is returned in the client coordinate system.
	 *
	 * @param inputAddress address input to the query
	 * @param constraints constraints used in the query
	 * @return the corresponding candidate address.
	 */
	@Override
	public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints)
	{
		CandidateAddress candidate = new CandidateAddress();
		candidate.setAreaName1(getAreaName1());
		candidate.setAreaName2(getAreaName2());
		candidate.setAreaName3(getAreaName3());
		candidate.setAreaName4(getAreaName4());
		candidate.setCountry(getCountry());

		if(isCloseMatch())
		{
			candidate.setCloseMatch();
		}
		
		// A field counts as matched only when its score is exactly 1; a score of 0.99 sets no
		// flag.
		if(getCountryScore() == 1)
		{
			candidate.setCountryMatched();
		}
		if(getAreaName1Score() == 1)
		{
			candidate.setAreaName1Matched();
		}
		if(getAreaName2Score() == 1)
		{
			candidate.setAreaName2Matched();
		}
		if(getAreaName3Score() == 1)
		{
			candidate.setAreaName3Matched();
		}
		if(getAreaName4Score() == 1)
		{
			candidate.setAreaName4Matched();
		}
		if(getCountryScore() == 1)
		{
			candidate.setCountryMatched();
		}

		// With no centroid the location is an empty DirectPosition rather than null, and no
		// transformation is attempted.
		if(getCentroid() != null)
		{
			candidate.setLocation(CoordConvertor.transformPointFromWGS84( constraints.getClientCoordinateSystemObject(), getCentroid()));
		}
		else
		{
			candidate.setLocation(new DirectPosition());
		}
		candidate.setLocationPrecision(getPrecision());
		// The coordinate-system string stays unset when the client has no coordinate system
		// object.
		if(constraints.getClientCoordinateSystemObject() != null )
        {
			candidate.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
        }
		
        if(fromUserDictionary())
        {
            candidate.setFromUserDictionary();
        }

        // buildPrecisionCode reads the precision back from the CandidateAddress, so this must come
        // after setLocationPrecision.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        // The vendor code is still null here if setVendorCode was never called.
        candidate.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode());
        
        // One is added to the stored priority: priority 0 is reported as dictionary number 1, and
        // priority 2 as 3.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority()+1);
		return candidate;
	}
	/**
	 * Generate a human readable representation of this candidate.
	 * @return human readable string
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
	    buffer.append("\nInternalGeographicCandidate:");
	    buffer.append("\n\tCountry: ");
		buffer.append(getCountry());
		buffer.append("\n\tAreaName1: ");
		buffer.append(getAreaName1());
		buffer.append("\n\tAreaName2: ");
		buffer.append(getAreaName2());
		buffer.append("\n\tAreaName3: ");
		buffer.append(getAreaName3());
		buffer.append("\n\tAreaName4: ");
		buffer.append(getAreaName4());
		buffer.append("\n\tScores: ");
		buffer.append("\n\t\tCombinedScore: ");
		buffer.append(getCombinedScore());
		buffer.append("\n\t\t\tAreaName1Score: ");
		buffer.append(getAreaName1Score());
		buffer.append("\n\t\t\tAreaName2Score: ");
		buffer.append(getAreaName2Score());
		buffer.append("\n\t\t\tAreaName3Score: ");
		buffer.append(getAreaName3Score());
		buffer.append("\n\t\t\tAreaName4Score: ");
		buffer.append(getAreaName4Score());
		buffer.append("\n\t\t\tCountryScore: ");
		buffer.append(getCountryScore());
		buffer.append("\n\tCloseMatch? ");
		buffer.append(isCloseMatch());
		buffer.append("\n\tCentroid: ");
		// The centroid may be null, so it is printed as text instead of dereferenced.
		buffer.append(getCentroid() == null ? "No centroid" : getCentroid().toString());
		buffer.append("\n\tPrecision: ");
		buffer.append(getPrecision());
        buffer.append("\n\tFromUserDictionary? ");
        buffer.append(fromUserDictionary());
        buffer.append("\n\tHasDictionaryBonus? ");
        buffer.append(hasDictionaryBonus());
        buffer.append("\n\tdictionary priority ");
        buffer.append(getDictionaryPriority());
		
		return buffer.toString();
	}
	/**
	 * Use a user-defined StringScorer.
	 * @param scorer the scorer;  set to null to release the reference.
	 */
	public void setStringScorer(StringScorer scorer)
	{
		m_scorer = scorer;
	}
	/**
	 * Get this class' StringScorer, creating a default one if none is set.
	 * @return StringScorer
	 */
	public StringScorer getStringScorer()
	{
		// Created lazily. Passing null to setStringScorer makes the next call build a fresh
		// default scorer and drops any custom one.
		if(m_scorer == null)
		{
			m_scorer = new StringScorer();
		}
		return m_scorer;
	}
	/**
	 * Build the RESULT_CODE for this candidate
	 *
	 * @param cand the CandidateAddress to code
	 * @return the RESULT_CODE string.
	 */
	public static String buildPrecisionCode(CandidateAddress cand) {
	    // Precisions 8 to 11 map to G1 to G4; for example 10 gives "G3". Any other precision
	    // yields an empty string, which is still stored as RESULT_CODE.
	    int precision = cand.getLocationPrecision();
	    if (precision == 8)
	    {
	        return "G1";
	    }
	    else if (precision == 9)
	    {
	        return "G2";
	    }
	    else if (precision == 10)
	    {
	        return "G3";
	    }
	    else if (precision == 11)
	    {
	        return "G4";
	    }
	    return "";
	}	
	
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.ICandidate#setDictionaryBonus()
     */
    public void setDictionaryBonus()
    {
        // One-way: nothing in this class clears the bonus once it is set.
        m_dictionaryBonus = true;
    }
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.ICandidate#hasDictionaryBonus()
     */
    public boolean hasDictionaryBonus()
    {
        return m_dictionaryBonus;
    }
    /**
     * Set the dictionary priority number
     * @param dictNumber number of the dictionary
     */
    public void setDictionaryPriority(int dictNumber)
    {
        m_configDictionaryNumber = dictNumber;
    }
    /**
     * Get the priority assigned to the dictionary definition with this candidate
     * @return dictionary priority
     */
    public int getDictionaryPriority()
    {
        return m_configDictionaryNumber;
    }

    public void setUserDictionaryPriority(int priority)
    {
        m_userDictionaryPriority = priority;
    }

    public int getUserDictionaryPriority() 
    {
        return m_userDictionaryPriority;
    }

    public void setVendorCode(String vendor_Code)
    {
        this.m_vendorCode = vendor_Code;
        
    }

    public String getVendorCode()
    {
        return m_vendorCode;
    }

}
