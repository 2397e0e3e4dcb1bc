/*
 * Holds one candidate street address plus the per-field match scores, lookup locators, matching
 * flags and search constraints gathered for it. Base address fields come from AddressImpl, and the
 * copy constructor carries all of this class's extra state only when the source is another
 * StreetCandidateAddress. score(ScoringAddress) asks the input address to score each of this
 * candidate's twelve fields, stores the results and then marks the candidate as scored. toString
 * prints the score block only after that flag is set. sameStreet compares the same twelve address
 * fields between two candidates and ignores scores and locators.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
* Encapsulates an partial candidate match for a address field.
*/
public class StreetCandidateAddress extends AddressImpl
{
    // A flag denoting whether the data object has been scored or not
    private boolean m_scored;

    /**
     * Field scores stay 0.0 until score runs, the copy constructor copies them, or a setter is
     * called directly.
     */
    private double m_countryScore;
    private double m_genericField1Score;
    private double m_genericField2Score;
    private double m_genericField3Score;
    private double m_genericField4Score;
    private double m_preAddressScore;
    private double m_preDirectionalScore;
    private double m_preThoroughfareTypeScore;
    private double m_mainAddressScore;
    private double m_postThoroughfareTypeScore;
    private double m_postDirectionalScore;
    private double m_postAddressScore;

    /**
     * Copied as is by the copy constructor; nothing else in this class reads it.
     */
    private int    m_dictionaryNumber;
    private boolean m_fromUserDictionary;
    /**
     * Both offsets default to 0 and are only stored and returned here; toString prints them
     * whether or not the candidate is scored.
     */
    private long     m_streetOffset;
    private long     m_segmentBlockOffset;

    // the StringScorer used on data objects
    private final static StringScorer m_stringScorer = new StringScorer();

    // a list of characters that should be ignored for this
    // candidate match address
    private String m_charsToIgnore;

    // the constraints being used to find this candidate
    private IConstraints m_constraints = null;
	
	// the flags set for this candidate match address
	private int m_matchingFlags;

	// the SAC
	private int m_sac;
    
    /**
     * The only extra field the copy constructor also takes from an InternalBrowseAddress source.
     */
    private String m_vendorCode;

    /**
    * Creates a new StreetCandidateAddress.
    */
    public StreetCandidateAddress()
    {
    }

    /**
    * Creates a new StreetCandidateAddress from another address.
    */
    public StreetCandidateAddress(Address address)
    {
        // The AddressImpl constructor receives the source first, so the base fields are in place
        // before the subtype-specific copying below.
        super(address);
        // Every extra field is copied from a StreetCandidateAddress source. The constraints object
        // is passed by reference through plain field accessors, so the copy and the source share
        // the same IConstraints instance.
        if(address instanceof StreetCandidateAddress){
            // The scored flag is copied together with the scores, so a copy of a scored candidate
            // prints its scores from toString without calling score again.
            setIsScored(((StreetCandidateAddress)address).isScored());
            setCountryScore(((StreetCandidateAddress)address).getCountryScore());
            setGenericField1Score(((StreetCandidateAddress)address).getGenericField1Score());
            setGenericField2Score(((StreetCandidateAddress)address).getGenericField2Score());
            setGenericField3Score(((StreetCandidateAddress)address).getGenericField3Score());
            setGenericField4Score(((StreetCandidateAddress)address).getGenericField4Score());
            setPreAddressScore(((StreetCandidateAddress)address).getPreAddressScore());
            setPreDirectionalScore(((StreetCandidateAddress)address).getPreDirectionalScore());
            setPreThoroughfareTypeScore(((StreetCandidateAddress)address).getPreThoroughfareTypeScore());
            setMainAddressScore(((StreetCandidateAddress)address).getMainAddressScore());
            setPostThoroughfareTypeScore(((StreetCandidateAddress)address).getPostThoroughfareTypeScore());
            setPostDirectionalScore(((StreetCandidateAddress)address).getPostDirectionalScore());
            setPostAddressScore(((StreetCandidateAddress)address).getPostAddressScore());
            setDictionaryNumber(((StreetCandidateAddress)address).getDictionaryNumber());
		    // The getter is protected, which still works here because the call is made inside this
		    // class.
		    setFromUserDictionary(((StreetCandidateAddress)address).fromUserDictionary());
            setStreetOffset(((StreetCandidateAddress)address).getStreetOffset());
            setSegmentBlockOffset(((StreetCandidateAddress)address).getSegmentBlockOffset()); 
            setCharsToIgnore(((StreetCandidateAddress)address).getCharsToIgnore()); 
            setMatchingFlags(((StreetCandidateAddress)address).getMatchingFlags());
            setConstraints(((StreetCandidateAddress)address).getConstraints());
            setSAC(((StreetCandidateAddress)address).getSAC());
            setVendorCode(((StreetCandidateAddress)address).getVendorCode());
        }
        else if(address instanceof InternalBrowseAddress){
          this.setVendorCode(((InternalBrowseAddress)address).getVendorCode());
        }
    }


    public void setCountryScore(double score)
    {
        m_countryScore = score;
    }

    public double getCountryScore()
    {
        return m_countryScore;
    }

    public void setGenericField1Score(double score)
    {
        m_genericField1Score = score;
    }

    public double getGenericField1Score()
    {
        return m_genericField1Score;
    }

    public void setGenericField2Score(double score)
    {
        m_genericField2Score = score;
    }

    public double getGenericField2Score()
    {
        return m_genericField2Score;
    }

    public void setGenericField3Score(double score)
    {
        m_genericField3Score = score;
    }

    public double getGenericField3Score()
    {
        return m_genericField3Score;
    }

    public void setGenericField4Score(double score)
    {
        m_genericField4Score = score;
    }

    public double getGenericField4Score()
    {
        return m_genericField4Score;
    }

    public void setPreAddressScore(double score)
    {
        m_preAddressScore = score;
    }

    public double getPreAddressScore()
    {
        return m_preAddressScore;
    }

    public void setPreDirectionalScore(double score)
    {
        m_preDirectionalScore = score;
    }

    public double getPreDirectionalScore()
    {
        return m_preDirectionalScore;
    }

    public void setPreThoroughfareTypeScore(double score)
    {
        m_preThoroughfareTypeScore = score;
    }

    public double getPreThoroughfareTypeScore()
    {
        return m_preThoroughfareTypeScore;
    }

    public void setMainAddressScore(double score)
    {
        m_mainAddressScore = score;
    }

    public double getMainAddressScore()
    {
        return m_mainAddressScore;
    }

    public void setPostThoroughfareTypeScore(double score)
    {
        m_postThoroughfareTypeScore = score;
    }

    public double getPostThoroughfareTypeScore()
    {
        return m_postThoroughfareTypeScore;
    }

    public void setPostDirectionalScore(double score)
    {
        m_postDirectionalScore = score;
    }

    public double getPostDirectionalScore()
    {
        return m_postDirectionalScore;
    }

    public void setPostAddressScore(double score)
    {
        m_postAddressScore = score;
    }

    public double getPostAddressScore()
    {
        return m_postAddressScore;
    }

    public void setDictionaryNumber(int dictionaryNumber)
    {
        m_dictionaryNumber = dictionaryNumber;
    }

    public int getDictionaryNumber()
    {
        return m_dictionaryNumber;
    }

    public void setStreetOffset(long offset)
    {
        m_streetOffset = offset;
    }
    
    public long getStreetOffset()
    {
        return m_streetOffset;
    }
    
    public void setSegmentBlockOffset(long offset )
    {
        m_segmentBlockOffset = offset;
    }

    public long getSegmentBlockOffset()
    {
        return m_segmentBlockOffset;
    }

    /**
     * Returns the single static scorer that every StreetCandidateAddress shares; score uses the
     * input's scorer instead, not this one.
     */
    public StringScorer getStringScorer()
    {
        return m_stringScorer;
    }

    public void setCharsToIgnore(String charsToIgnore)
    {
        m_charsToIgnore = charsToIgnore;
    }

    public String getCharsToIgnore()
    {
        return m_charsToIgnore;
    }

    /**
     * The input address does the scoring: each call passes one of this candidate's field values to
     * the input and stores the number it returns. Calling score again overwrites every score.
     */
    public void score(ScoringAddress input)
    {
        setCountryScore(input.scoreCountry(getCountry()));
        setGenericField1Score(input.scoreGenericField1(getGenericField1()));
        setGenericField2Score(input.scoreGenericField2(getGenericField2()));
        setGenericField3Score(input.scoreGenericField3(getGenericField3()));
        setGenericField4Score(input.scoreGenericField4(getGenericField4()));
        setPreAddressScore(input.scorePreAddress(getPreAddress()));
        // The directional fields have no dedicated method on the input. They go straight to the
        // input's StringScorer as (input value, candidate value, this candidate's chars to
        // ignore), so setCharsToIgnore should be called before score if characters must be
        // skipped.
        setPreDirectionalScore(input.getStringScorer().scoreString(input.getPreDirectional(), getPreDirectional(), getCharsToIgnore()));
        setPreThoroughfareTypeScore(input.scorePreThoroughfareType(getPreThoroughfareType()));
        setMainAddressScore(input.scoreMainAddress(getMainAddress()));
        setPostThoroughfareTypeScore(input.scorePostThoroughfareType(getPostThoroughfareType()));
        setPostDirectionalScore(input.getStringScorer().scoreString(input.getPostDirectional(), getPostDirectional(), getCharsToIgnore()));
        setPostAddressScore(input.scorePostAddress(getPostAddress()));

        // The flag is set only after all twelve scores are stored. toString checks it to decide
        // whether the score block is meaningful.
        setIsScored(true);
    }

    /**
    * Set whether the data has been scored or not yet.
    */
    protected void setIsScored(boolean isScored)
    {
        // The setter is protected, so outside callers can mark a candidate as scored only through
        // score or the copy constructor.
        m_scored = isScored;
    }

    public boolean isScored()
    {
        return m_scored;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // Uses the platform line separator, so the output differs between systems.
        String lineSeparator = System.getProperty("line.separator");
        buffer.append("StreetCandidateAddress:: ");
        buffer.append(lineSeparator);
        buffer.append(super.toString());
        buffer.append(lineSeparator);
        buffer.append("StreetOffset: ");
        buffer.append(getStreetOffset());
        buffer.append(lineSeparator);
        buffer.append("SegmentBlockOffset: ");
        buffer.append(getSegmentBlockOffset());
        buffer.append(lineSeparator);
        buffer.append(lineSeparator);
        // Unscored candidates print "Not Scored." instead of the zero defaults, which could
        // otherwise look like real scores.
        if(isScored())
        {
            buffer.append("Scores:");
            buffer.append(lineSeparator);
            buffer.append("\tCountry=");
            buffer.append(getCountryScore());
            buffer.append(lineSeparator);
            buffer.append("\tGenericFields:");
            buffer.append(lineSeparator);
            buffer.append("\t\t1=");
            buffer.append(getGenericField1Score());
            buffer.append(", 2=");
            buffer.append(getGenericField2Score());
            buffer.append(", 3=");
            buffer.append(getGenericField3Score());
            buffer.append(", 4=");
            buffer.append(getGenericField4Score());
            buffer.append(lineSeparator);
            buffer.append(lineSeparator);
            buffer.append("\tPreTypeScore=");
            buffer.append(getPreThoroughfareTypeScore());
            buffer.append(", PreDirScore=");
            buffer.append(getPreDirectionalScore());
            buffer.append(", PreAddressScore=");
            buffer.append(getPreAddressScore());
            buffer.append(lineSeparator);
            buffer.append("\tMainAddressScore=");
            buffer.append(getMainAddressScore());
            buffer.append(lineSeparator);
            buffer.append("\tPostTypeScore=");
            buffer.append(getPostThoroughfareTypeScore());
            buffer.append(", PostDirScore=");
            buffer.append(getPostDirectionalScore());
            buffer.append(", PostAddressScore=");
            buffer.append(getPostAddressScore());
            buffer.append(lineSeparator);
        }
        else
        {
            buffer.append("Not Scored.");
            buffer.append(lineSeparator);
        }
        buffer.append(lineSeparator);
        buffer.append("SAC: ");
        buffer.append(getSAC());
        buffer.append(lineSeparator);
        buffer.append(lineSeparator);
        buffer.append("From User Dictionary: ");
        // No separator is added after the last value.
        buffer.append(fromUserDictionary());

        return buffer.toString();
    }


    /**
    * Sets the constraints being used to find this candidate
    * match address.
    */
    public void setConstraints( IConstraints constraints )
    {
        m_constraints = constraints;
    }

    /**
    * Gets the constraints being used to find this candidate
    * match address.
    */
    public IConstraints getConstraints()
    {
        return m_constraints;
    }
	
	/**
	* Sets the matching flags.
	*/
	public void setMatchingFlags(int flags)
	{
		// Replaces the whole bit set. This is the only way to clear bits, because setMatchingFlag
		// can only add them.
		m_matchingFlags = flags; 
	}
	
	/**
	* Sets a matching flag.
	*/
	public void setMatchingFlag(int flag)
	{
		// Bits are ORed into the existing set. For example, flags 0b0101 with
		// setMatchingFlag(0b0010) become 0b0111.
		m_matchingFlags |= flag;
	}
	
	/**
	* Gets the matching flags.
	*/
	public int getMatchingFlags()
	{
		return m_matchingFlags;
	}
	
	/**
	* Checks whether all bits of the given flag are set.
	*/
	public boolean isMatchingFlagSet(int flag)
	{
		// All bits of the argument must be present. For example, flags 0b0101 checked against
		// 0b0110 give AND 0b0100, which is not 0b0110, so the result is false. A zero argument
		// always returns true.
		if ((m_matchingFlags & flag) == flag)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	* Checks to see if the given field has a value
	*/
	protected boolean fieldExists(String field)
	{
		// Null, empty and whitespace-only strings all count as absent, because trim removes
		// surrounding whitespace before the length check.
		if (field == null || field.trim().length() == 0)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	* Sets whether this was a composite or user dictionary hit.
	*/
	public void setFromUserDictionary(boolean fromUd)
	{
		m_fromUserDictionary = fromUd;
	}
	
	/**
	* Gets whether this was a composite or user dictionary hit.
	*/
	protected boolean fromUserDictionary()
	{
		// This getter is protected while the setter is public, so only this class, subclasses and
		// the package can read the value back.
		return m_fromUserDictionary;
	}
	
	/**
	* Sets the SAC
	*/
	public void setSAC(int sac)
	{
		m_sac = sac;
	}
	
	/**
	* Gets the SAC
	*/
	public int getSAC()
	{
		return m_sac;
	}

	/**
	* Determines if two SCA's are of the same street.
	*/
	public boolean sameStreet(StreetCandidateAddress thatStreet)
	{
		// Compares fields in order country, four generic fields, pre address, pre directional, pre
		// type, main, post type, post directional and post address, and returns false at the first
		// mismatch. How null and case are treated depends on StringUtilities.equalStrings. A null
		// argument throws NullPointerException at this first access.
		if (!StringUtilities.equalStrings(this.getCountry(), thatStreet.getCountry()))
			return false;
				  
		if (!StringUtilities.equalStrings(this.getGenericField1(), thatStreet.getGenericField1()))
			return false;
		   
		if (!StringUtilities.equalStrings(this.getGenericField2(), thatStreet.getGenericField2()))
			return false;
		   
		if (!StringUtilities.equalStrings(this.getGenericField3(), thatStreet.getGenericField3()))
			return false;
		   
		if (!StringUtilities.equalStrings(this.getGenericField4(), thatStreet.getGenericField4()))
			return false;
		   
		if (!StringUtilities.equalStrings(this.getPreAddress(), thatStreet.getPreAddress()))
			return false;
		   
		if (!StringUtilities.equalStrings(this.getPreDirectional(), thatStreet.getPreDirectional()))
			return false;
		   
		if (!StringUtilities.equalStrings(this.getPreThoroughfareType(), thatStreet.getPreThoroughfareType()))
			return false;
				  
		if (!StringUtilities.equalStrings(this.getMainAddress(), thatStreet.getMainAddress()))
			return false;
				   
		if (!StringUtilities.equalStrings(this.getPostThoroughfareType(), thatStreet.getPostThoroughfareType()))
			return false;
				   
		if (!StringUtilities.equalStrings(this.getPostDirectional(), thatStreet.getPostDirectional()))
			return false;
				   
		if (!StringUtilities.equalStrings(this.getPostAddress(), thatStreet.getPostAddress()))
			return false;
				   
		// Reached only when all twelve fields agree. Scores, offsets, dictionary number, flags,
		// SAC and vendor code may still differ.
		return true; 
	}
    
    /**
     * Returns the vendor code.
     */
    public String getVendorCode() {
        return m_vendorCode;
    }
    
    /**
     * Set the vendor code.
     */
    public void setVendorCode(String vendorCode) {
        m_vendorCode = vendorCode;
    }
}
