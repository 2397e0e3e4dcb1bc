package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * France-specific street candidate address with its own scoring rules.
 */
public class FRA_StreetCandidateAddress extends StreetCandidateAddress
{
    public FRA_StreetCandidateAddress()
    {
        super();
    }
    public FRA_StreetCandidateAddress(Address cand)
    {
        super(cand);
    }
    
    /**
     * Score the candidate address versus the input address data from the passed ScoringAddress.
     *
     * @param scoringAddr the input address data
     */
    @Override
    public void score(ScoringAddress scoringAddr)
    {
        FRA_ScoringAddress scorer;
        // The scorer must be an FRA_ScoringAddress, or this throws ClassCastException.
        scorer = (FRA_ScoringAddress)scoringAddr;
        
        setCountryScore(scorer.scoreCountry(getCountry()));
        
        setGenericField1Score(scorer.scoreGenericField1(getGenericField1()));
        setGenericField2Score(scorer.scoreGenericField2(getGenericField2()));
        setGenericField3Score(scorer.scoreGenericField3(getGenericField3()));
        setGenericField4Score(scorer.scoreGenericField4(getGenericField4()));
        
        setPreDirectionalScore(scorer.scorePreDirectional(getPreDirectional()));
        setPostDirectionalScore(scorer.scorePostDirectional(getPostDirectional()));
    
        scoreThoroughfareType(scorer);

        setPreAddressScore(scorer.scorePreAddress(this));
                
        scoreMainAddress(scorer);
        // The generic field 1 fallback runs only below 0.95, only when the input has no generic
        // field 1 but both the candidate and the scorer do, and only when no SHIFTED_CITY_TOKENS
        // custom string is set.
        if(getMainAddressScore() < 0.95)
        {
            if((getConstraints().getHandler().getInputAddress().getGenericField1()) == null
                && (getGenericField1() != null) && scorer.getGenericField1() != null
                && getConstraints().getCustomString("SHIFTED_CITY_TOKENS") == null)
            {
                scoreGenericField1AsMainAddress(scorer);
            }
        }
        
        setPostAddressScore(scorer.scorePostAddress(getPostAddress()));
        
        // Marked scored only after every component score has been set.
        setIsScored(true);
    }
  
    /**
     * Scores the main address versus the given scoring address with optional
     * per-type scoring.
     * 
     * @param scorer     scoring address with main address to match
     */
    private void scoreMainAddress(FRA_ScoringAddress scorer)
    {
    	// Full score without any further work if main address is blank but a place name is given. 
        if (StringUtilities.isEmpty(scorer.getMainAddress()) && !StringUtilities.isEmpty(scorer.getPlaceName()))
    	{
            // Returning here also skips the retry that ignores extra characters.
            setMainAddressScore(1.0);
            return;
    	}
    	
		setMainAddressScore(scorer.scoreMainAddress(getMainAddress(), m_typeInsertedInAddress));
		
		// If the score is poor try again ignoring extra characters to see if we can do better.
		if (getMainAddressScore() < 0.85)
		{
		    // The extra ignore set is appended only for this one retry. The previous value is put
		    // back at once so later scoring calls on the same scorer are unaffected.
		    String charsToIgnore = scorer.getCharsToIgnore();
		    scorer.setCharsToIgnore(charsToIgnore == null ? STREET_EXTRA_CHARS_TO_IGNORE : charsToIgnore + STREET_EXTRA_CHARS_TO_IGNORE);
		    
		    // Slight below-usual scoring since it's an edge-case comparison not expected normally. 
		    double dTemp = scorer.scoreMainAddress(getMainAddress(), m_typeInsertedInAddress);
            scorer.setCharsToIgnore(charsToIgnore);  // (Restore previous setting)
		    
		    // A retry is kept only above 0.95, and it is scaled by 0.99: for example 1.0 becomes
		    // 0.99 and 0.96 becomes 0.9504. Retries between 0.85 and 0.95 are discarded.
		    if (dTemp > 0.95)
            	setMainAddressScore(dTemp * THOROUGHFARE_TYPE_THRESHOLD);
		}
    }
    
	/**
	 * Scores the main address, comparing the scorer's genericfield1 as the
	 * scorer's main address versus the scoringAddr's genericField1. This is
	 * intended to handle the case when field 1 carries both city and zip and if
	 * the user forgets to include the zip then the parser places it in the
	 * genericField1 token and in this case if the city becomes the main address
	 * then it is not credited to the proper score. This method is very similar
	 * to scoreMainAddress.
	 * 
	 * @param scorer -
	 *            the scoring address with main address to match
	 */
	private void scoreGenericField1AsMainAddress(FRA_ScoringAddress scorer)
	{
		// The scorer's main address is swapped for generic field 1 and put back at the end. No
		// type-inserted value is applied (0).
		String tempStr = scorer.getMainAddress();
		
		scorer.setMainAddress(scorer.getGenericField1());
		double dTemp = scorer.scoreMainAddress(getGenericField1(), 0);
		// The result is accepted only if it beats both 0.9 and the current score, then scaled by
		// 0.99. For example, 0.95 becomes 0.9405.
		if (dTemp > 0.9 && dTemp > getMainAddressScore())
		{
		    setMainAddressScore(dTemp * THOROUGHFARE_TYPE_THRESHOLD);
		}
		scorer.setMainAddress(tempStr);
	}  
	  
    /**
     * Scores the thoroughfare type (e.g. Street abbreviation), using the parsed address as input
     * @param parsedAddress the parsed address
     */
    public void scoreThoroughfareType(ScoringAddress parsedAddress)
    {
        FRA_ScoringAddress scorer = (FRA_ScoringAddress)parsedAddress;
        
        // get the info
        String parsedStreetType = parsedAddress.getPreThoroughfareType();
    	String candStreetType = getPreThoroughfareType();
    	
    	// If parsed "LD" then treat it as no type and mark this candidate accordingly.
    	if ("LD".equals(parsedStreetType))
    	{
    		parsedStreetType = null;
    		setLDTreatedAsNoType(true);
    	}
    	
        boolean bInputHasType = parsedStreetType != null && parsedStreetType.length() > 0;
        boolean bCandidateHasType = candStreetType != null && candStreetType.length() > 0;
        
        // If neither or both have a thoroughfare type then we have a simpler test
        if (bInputHasType == bCandidateHasType)
        {
            setPreThoroughfareTypeScore(scorer.scoreThoroughfareType(parsedStreetType, candStreetType));
            setPostThoroughfareTypeScore(scorer.scoreThoroughfareType(parsedAddress.getPostThoroughfareType(), getPostThoroughfareType()));
        }
        else
        {
            // only one of them has a pre type; check whether the other one has it as a post type
            String parsedPostStreetType = parsedAddress.getPostThoroughfareType();
            String candPostStreetType = getPostThoroughfareType();
            boolean bInputPostHasType = parsedPostStreetType != null && parsedPostStreetType.length() > 0;
            boolean bCandidatePostHasType = candPostStreetType != null && candPostStreetType.length() > 0;
            
            // When one side has only a pre type and the other only a post type, they are compared
            // to each other, and both scores get that one result.
            if (!bInputPostHasType && bCandidatePostHasType)
            {
                double scoreVal = scorer.scoreItems(parsedStreetType, candPostStreetType);
                setPreThoroughfareTypeScore(scoreVal);
                setPostThoroughfareTypeScore(scoreVal);
            }
            else if (bInputPostHasType && !bCandidatePostHasType)
            {
                double scoreVal = scorer.scoreItems(parsedPostStreetType, candStreetType);
                setPreThoroughfareTypeScore(scoreVal);
                setPostThoroughfareTypeScore(scoreVal);
            }
            else
            {
                // missing input type scores higher than a type the candidate lacks
                if(bCandidateHasType)
                    setPreThoroughfareTypeScore(FRA_StreetCandidateAddress.NO_INPUT_THOROUGHFARE_TYPE_SCORE);
                else
                    setPreThoroughfareTypeScore(0.5);
                setPostThoroughfareTypeScore(scorer.scoreItems(parsedAddress.getPostThoroughfareType(), getPostThoroughfareType()));
            }
        }   
    }
    
    @Override
    public void setConstraints(IConstraints constraints)
    {
    	super.setConstraints(constraints);

        if (constraints != null)
        {
    	    // Only an Integer is accepted. An absent value or any other type falls through to 0.
    	    Object oTypeInserted = constraints.getCustomObject("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS");
            if (oTypeInserted != null && oTypeInserted instanceof Integer)
            {
                m_typeInsertedInAddress = ((Integer)oTypeInserted).intValue();
                return;
            }
        }

        // Fallthrough = not defined so set value to 0 (none)
        m_typeInsertedInAddress = 0;
    }	
    public void setLDTreatedAsNoType(boolean bValue)
    {
    	m_bLDTreatedAsNoType = bValue;
    }
    
    /**
     * Get flag if this candidate result was processed as a potential result for no-type match (formerly "LD")
     * @return True we thought to treat as "no type", otherwise type was present
     */
    public boolean wasLDTreatedAsNoType()
    {
        return m_bLDTreatedAsNoType;
    }
    
    public static final String 
        ADDRESS_START = "address.start", 
        ADDRESS_END = "address.end",
        PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main", 
        POST_STREET_TYPE_COMMON = "address.common.post.st_type",
        IS_MAJOR_ROAD = "is.major.road";
    
    private boolean m_bLDTreatedAsNoType;
    
    public static final double
        THOROUGHFARE_TYPE_THRESHOLD = 0.99,
        NO_INPUT_THOROUGHFARE_TYPE_SCORE = 0.75;
    
    /**
     * These are a space, a hyphen and a period.
     */
    private static final String STREET_EXTRA_CHARS_TO_IGNORE = " -.";
    
    
    private int m_typeInsertedInAddress;
}
