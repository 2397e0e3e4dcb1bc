/*
 * Holds a German street candidate and scores it against a parsed input: score casts the input to
 * DEU_ScoringAddress, asks it for a score per field, stores each through the inherited setters,
 * then marks the candidate as scored. scorePreAddress is a separate path that compares pre-address
 * text itself. It treats directional words and fully formatted pre-addresses specially, and uses
 * THOROUGHFARE_TYPE_THRESHOLD as the bar for the formatted comparison. Two flags record whether
 * the candidate came from an AP dictionary and whether it has been hacked.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * DEU implementation of StreetCandidateAddress.
 */
public class DEU_StreetCandidateAddress extends StreetCandidateAddress
{
  public static final String ADDRESS_START                              = "address.start";
  public static final String ADDRESS_END                                = "address.end";
  public static final String PRE_MAIN_ADDRESS_COMMON                    = "address.common.pre.main";

  public static final String POST_STREET_TYPE_COMMON                    = "address.common.post.st_type";
  public static final String IS_MAJOR_ROAD                              = "is.major.road";


  /**
   * Minimum score a formatted pre-address comparison must exceed before scorePreAddress accepts it
   * over the plain pre-address score.
   */
  public final static double THOROUGHFARE_TYPE_THRESHOLD                  = 0.9;

  /**
   * Only the boolean constructor sets this; the copy constructor leaves it false.
   */
  private boolean m_APCandidate=false;

  /**
   * Starts false and only setCandidateHacked changes it, to true; nothing resets it.
   */
  private boolean m_isCandidateHacked;

  /**
   * Constructor copying the given address
   * @param addr
   */
  public DEU_StreetCandidateAddress(Address addr) { super(addr); }

  public DEU_StreetCandidateAddress(boolean isAPCandidate)
  {
    m_APCandidate = isAPCandidate;
  }

  /**
   * Score candidate (this) against input address
   * @param input ScoringAddress  - scoring input address
   */
  public void score(ScoringAddress input)
  {
    // Any other ScoringAddress subtype makes this cast throw ClassCastException.
    DEU_ScoringAddress scoringAddress = (DEU_ScoringAddress)input;

    setCountryScore          (scoringAddress.scoreCountry(getCountry()));

    setGenericField1Score    (scoringAddress.scoreGenericField1(getGenericField1()));
    setGenericField2Score    (scoringAddress.scoreGenericField2(getGenericField2()));
    setGenericField3Score    (scoringAddress.scoreGenericField3(getGenericField3()));
    setGenericField4Score    (scoringAddress.scoreGenericField4(getGenericField4()));

    setPreDirectionalScore   (scoringAddress.scorePreDirectional(getPreDirectional()));
    setPostDirectionalScore  (scoringAddress.scorePostDirectional(getPostDirectional()));

    setPreThoroughfareTypeScore(scoringAddress.scorePreThoroughfareType(getPreThoroughfareType()));
    setPostThoroughfareTypeScore(scoringAddress.scorePostThoroughfareType(getPostThoroughfareType()));

    // Pre-, main and post-address scoring receive the candidate itself rather than a single field,
    // so the scoring address can read several of its fields.
    setPreAddressScore(scoringAddress.scorePreAddress(this));

    setMainAddressScore(scoringAddress.scoreMainAddress(getMainAddress(), this));

    setPostAddressScore(scoringAddress.scorePostAddress(this));

    setIsScored (true);
  }

    /**
     * Score this against input address and set Pre Address Score.
     *
     * @param input EMEA_ScoringAddress - scoring input address
     */
    public void scorePreAddress(EMEA_ScoringAddress input)
    {
        double preAddressScore = 0.0;
        String parsedPreAddress    = input.getPreAddress();
        String candPreAddress      = getPreAddress();

        // Only an empty string counts here; a null on either side falls through to the later
        // branches.
        if ( (parsedPreAddress != null && parsedPreAddress.length() == 0) ||
             (candPreAddress != null && candPreAddress.length() == 0)         )
        {  // One of the pre-address items is empty, so give low score
          preAddressScore = 0.8;
        }
        else
        {
          if (DEU_AddressTerm.isDirectional(parsedPreAddress) ||
              DEU_AddressTerm.isDirectional(candPreAddress)     )
          {  // Simulate handling of PRE_DIRECTIONAL
            // The item score is kept as the pre-directional score. The pre-address score then only
            // records whether both sides are present: 1.0 when both are non-null, else 0.0.
            preAddressScore = input.scoreItems(parsedPreAddress,
                                               candPreAddress);
            setPreDirectionalScore(preAddressScore);
            if (parsedPreAddress != null && candPreAddress != null)
             preAddressScore = 1.0;
          else
             preAddressScore = 0.0;
          }
          else
          {
            preAddressScore = input.scorePreAddress(candPreAddress);

            // For example, a plain score of 0.5 with a formatted score of 0.95 becomes 0.95. A
            // formatted score of 0.85 leaves 0.5, because it does not exceed 0.9.
            if (preAddressScore != 1.0)
            { // Now also try the fully formatted pre-addresses
              String parsedPreAddressFull = DEU_InternalCandidateAddress.getFormattedPreAddress(input);
              String candidatePreAddressFull = DEU_InternalCandidateAddress.getFormattedPreAddress(this);

              double score = input.scoreStrings(parsedPreAddressFull, candidatePreAddressFull);
              if (score>preAddressScore && score>THOROUGHFARE_TYPE_THRESHOLD)
              {
                preAddressScore = score;
              }
            }
          }
        }
        setPreAddressScore(preAddressScore);
    }

/**
   * Returns whether this candidate was obtained from AP dictionary or not
   * @return boolean
   */
  public boolean isAPCandidate()
  {
    return m_APCandidate;
  }

  /**
   * Is candidate hacked.
   * @return true if the candidate has been hacked, false otherwise.
   */
  public boolean isCandidateHacked()
  {
    return m_isCandidateHacked;
  }

  /**
   * Hack candidate.
   */
  public void setCandidateHacked()
  {
    m_isCandidateHacked = true;
  }

}
