package com.zalberio.mapmarker.CHE.ITA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * Contains the properties of a street address candidate record.
 */
public class ITA_StreetCandidateAddress extends StreetCandidateAddress {

    public static final String ADDRESS_START = "address.start";
    public static final String ADDRESS_END = "address.end";
    public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";
    public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type";
    public static final String IS_MAJOR_ROAD = "is.major.road";
    public static final double THOROUGHFARE_TYPE_THRESHOLD = 0.99;
    private boolean m_APCandidate;

    /**
     * Only this constructor sets the AP-candidate flag; the copy constructor leaves it false.
     */
    public ITA_StreetCandidateAddress(boolean isAPCandidate) 
    {
        m_APCandidate = isAPCandidate;
    }

    /**
     * Constructs data using all properties from the original address.
     * @param addr
     */
    public ITA_StreetCandidateAddress(Address addr)
    {
        super(addr);
    }

    public boolean isAPCandidate() 
    {
        return m_APCandidate;
    }

/**
 * Scores this candidate address against an input (scoring) address,
 * setting individual field scores.
 * @param input The scoring address containing the input field info.
  */
    @Override
    public void score(ScoringAddress input)
    {
        // Throws ClassCastException unless the input was built as an ITA_ScoringAddress.
        ITA_ScoringAddress scoringAddress = (ITA_ScoringAddress) input;

        // Non-core field scoring...
        setCountryScore(scoringAddress.scoreCountry(getCountry()));
        setGenericField1Score(scoringAddress.scoreGenericField1(getGenericField1()));
        setGenericField2Score(scoringAddress.scoreGenericField2(getGenericField2()));
        setGenericField3Score(scoringAddress.scoreGenericField3(getGenericField3()));
        setGenericField4Score(scoringAddress.scoreGenericField4(getGenericField4()));
        
        // Country specific fields...
        setPreDirectionalScore(scoringAddress.scorePreDirectional(getPreDirectional()));
        setPostDirectionalScore(scoringAddress.scorePostDirectional(getPostDirectional()));
        // No score is set from a return value here; the call is given both the input and this
        // candidate.
        scoringAddress.scoreThoroughfareType(input, this);


        // Core fields scoring...
        setPreAddressScore(scoringAddress.scorePreAddress(this));
        setMainAddressScore(scoringAddress.scoreMainAddress(this));

        setPostAddressScore(scoringAddress.scorePostAddress(getPostAddress()));

        // Marks the candidate as scored only after every field score above has been set.
        setIsScored(true);
    }
}
