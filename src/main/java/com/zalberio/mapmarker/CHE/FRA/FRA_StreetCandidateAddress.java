package com.zalberio.mapmarker.CHE.FRA;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * This class is the storage for candidate address records (either from results 
 * of client queries or preloaded records) for French locales
 */

public class FRA_StreetCandidateAddress extends StreetCandidateAddress 
{

    public static final String ADDRESS_START = "address.start"; // the additional field containing the address range at the start of the street
    public static final String ADDRESS_END = "address.end"; // the additional field containing the address range at the end of the street
    public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main"; // the additional field containing the tail on the pre address from the left side of the street (for formatting purposes)
    public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type"; // the additional field containing the tail on the pre street type from the left side of the street (for formatting purposes)
    public static final String IS_MAJOR_ROAD = "is.major.road";
    /**
     * Minimum pre thoroughfare type score the filter accepts when the main address or input must
     * match; 0.99 or above passes.
     */
    public static final double THOROUGHFARE_TYPE_THRESHOLD = 0.99;
    
    //
    // Private Members
    //
    
    private boolean m_APCandidate;
    
    //
    // Constructors
    //

    /**
     * Constructor for Candidate address; 
     * passing in argument saying whether this is an A/P code candidate (if true) or not.
     */
    public FRA_StreetCandidateAddress(boolean isAPCandidate) 
    {
        m_APCandidate = isAPCandidate;
    }

    /**
     * Constructor based on Address
     */
    public FRA_StreetCandidateAddress(Address addr) 
    {
        // The A/P flag stays false for candidates built from an Address.
        super(addr);
    }

    //
    // Getters/Setters
    //
    
    /**
     * Returns <code>true</code> if this is an A/P candidate, <code>false</code> otherwise.
     */
    public boolean isAPCandidate() { return m_APCandidate; }

    
    //
    // Public Methods
    //
    
     /**
     * This method will take a parsed address (any other fields besides
     * PreAddress, MainAddress, and PostAddress get scored via exact match
     * score method in StreetScoringAddress)
     */
    public void score(ScoringAddress input)
    {
        // The input must be an FRA_ScoringAddress; any other ScoringAddress fails here with a
        // ClassCastException.
        FRA_ScoringAddress scoringAddress = (FRA_ScoringAddress)input;
        setCountryScore(scoringAddress.scoreCountry(getCountry()));
        setGenericField1Score(scoringAddress.scoreGenericField1(getGenericField1()));
        setGenericField2Score(scoringAddress.scoreGenericField2(getGenericField2()));
        setGenericField3Score(scoringAddress.scoreGenericField3(getGenericField3()));
        setGenericField4Score(scoringAddress.scoreGenericField4(getGenericField4()));
        setPreDirectionalScore(scoringAddress.scorePreDirectional(getPreDirectional()));
        setPostDirectionalScore(scoringAddress.scorePostDirectional(getPostDirectional()));
        // This sets both the pre and post thoroughfare type scores, so they have no separate calls
        // here.
        scoreThoroughfareType(scoringAddress);
        setPreAddressScore(scoringAddress.scorePreAddress(this));
        setMainAddressScore(scoringAddress.scoreMainAddress(getMainAddress()));
        setPostAddressScore(scoringAddress.scorePostAddress(getPostAddress()));
        // The candidate is marked scored only after every field score above has been set.
        setIsScored(true);
    }
    
    public void scorePreAddress(EMEA_ScoringAddress input)
    {
      double preAddressScore = 0.0;
      String parsedPreAddress = input.getPreAddress();
      String candPreAddress = getPreAddress();
      // An empty string on either side (not null) gets a fixed 0.8 without comparing; null values
      // go through normal scoring.
      if ((parsedPreAddress != null && parsedPreAddress.length() == 0) 
          || (candPreAddress != null && candPreAddress.length() == 0)) {
        preAddressScore = 0.8;
      }
      else {
        preAddressScore = input.scorePreAddress(candPreAddress);
        if (preAddressScore != 1.0) { // only continue if exact match fails
          // compare processed strings
          String parsedPreAddressFull = CHE_InternalCandidateAddress.getFormattedPreAddress(input);
          String candidatePreAddressFull = CHE_InternalCandidateAddress.getFormattedPreAddress(this);
          double score = input.scoreStrings(parsedPreAddressFull, candidatePreAddressFull);
          // The formatted comparison replaces the direct score only when it is both higher and
          // above 0.9. Direct 0.6 with formatted 0.95 gives 0.95; with formatted 0.85 it stays
          // 0.6.
          if (score > preAddressScore && score > .9) {
            preAddressScore = score;
          }
        }
      }
      setPreAddressScore(preAddressScore);
    }
    
    /**
     * Scores the pre and post thoroughfare types of this candidate against the parsed address,
     * allowing a type to appear before the street name in one and after it in the other.
     */
    public void scoreThoroughfareType(ScoringAddress parsedAddress)
    {
        FRA_ScoringAddress scorer = ((FRA_ScoringAddress)parsedAddress);
        String parsedStreetType = parsedAddress.getPreThoroughfareType();
        String candStreetType = getPreThoroughfareType();
        boolean parsedHasType = (parsedStreetType != null && parsedStreetType.length() > 0);
        boolean candHasType = (candStreetType != null && candStreetType.length() > 0);
        // Entered when exactly one side has a pre thoroughfare type, so the other side may hold
        // its type after the name.
        if (parsedHasType != candHasType) { // won't match without normalizing type usage
            String parsedPostStreetType = parsedAddress.getPostThoroughfareType();
            String candPostStreetType = getPostThoroughfareType();
            boolean parsedHasPostType = (parsedPostStreetType != null && parsedPostStreetType.length() > 0);
            boolean candHasPostType = (candPostStreetType != null && candPostStreetType.length() > 0);
            if (!parsedHasPostType && candHasPostType) {
                // The one type is matched across sides, so the same score goes to both the pre and
                // post type scores.
                double score = scorer.scoreItems(parsedStreetType, candPostStreetType);
                setPreThoroughfareTypeScore(score);
                setPostThoroughfareTypeScore(score);
            }
            else if (parsedHasPostType && !candHasPostType) {
                double score = scorer.scoreItems(parsedPostStreetType, candStreetType);
                setPreThoroughfareTypeScore(score);
                setPostThoroughfareTypeScore(score);
            }
            else { //both or neither have a post thoroughfare type
                // A candidate with a pre type the parsed address lacks scores 0.75; the reverse
                // scores 0.5.
                if (candHasType) {
                    setPreThoroughfareTypeScore(0.75);
                }
                else {
                    setPreThoroughfareTypeScore(0.5);
                }
                setPostThoroughfareTypeScore(scorer.scoreItems(parsedAddress.getPostThoroughfareType(), getPostThoroughfareType()));
            }
        }
        else { //Neither has a thoroughfare type or they are on the same side
            // With the same presence on both sides, the scorer compares pre with pre and post with
            // post directly.
            setPreThoroughfareTypeScore(scorer.getPreThoroughfareTypeScore(getPreThoroughfareType()));
            setPostThoroughfareTypeScore(scorer.getPostThoroughfareTypeScore(getPostThoroughfareType()));
        }
    }
}
