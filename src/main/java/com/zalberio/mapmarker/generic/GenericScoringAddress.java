package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Map;

/**
 * This is a Generic address which dervives from the the base Core implementation
 * ScoringAddress as it uses the Generic scoring mechanism.
 */

public class GenericScoringAddress extends ScoringAddress
{
	
    /**
     * Stays null until setStringScorer is called; doScore uses it for any non-trivial pair, so it
     * must be set first.
     */
    StringScorer m_scorer = null;

    /////////////////////////////////////////////////
    // SCORING CACHE
    /////////////////////////////////////////////////
    private GenericScoringAddress.ItemsCachedScore [] m_scoreCache = new GenericScoringAddress.ItemsCachedScore[ 20];
    // max cache length after which items get booted off the bottom
    static private final int MAX_SCORE_CACHE = 20;



    /**
     * Constructs a GenericScoringAddress, which wraps a regular Address, and adds
     * functionality for doing combined scoring.
     */
    public GenericScoringAddress(Address address)
    {
        super(address);
    }

    /**
     * Constructs a GenericScoringAddress around the given AddressImpl; the
     * flag arguments are ignored.
     */
    public GenericScoringAddress(AddressImpl address, boolean differentPreAndPostTypes, boolean useParserTypes, boolean scoreBestLastLine)
    {
        // The flags are forced to false.
        super(address, false, false, false); // initialise the super with default values
    }
    /**
     * Constructs a GenericScoringAddress, which wraps a regular Address, and adds
     * functionality for doing combined scoring.
     */
    public GenericScoringAddress(Address address, boolean differentPreAndPostTypes, boolean useParserTypes, boolean scoreBestLastLine)
    {
        // The three flags are always passed as false, whatever the caller gives.
        super(address, false, false, false); // initialise the super with default values
    }

    /**
     * Returns the stringscorer used by this class (may be null)
     *
     */
    public StringScorer getStringScorer()
    {
    	return m_scorer;
    }
    /**
     * Sets the stringScorer (may be null)
     *
     */

    public void setStringScorer(StringScorer stringScorer)
    {
    	m_scorer = stringScorer ;
    }

    /**
     * Scores two fields with the short word bonus enabled and no cache map.
     */
    public double scoreItems(String addrValue, String candValue )
    {
        return doScore(addrValue, candValue, null, false);
    }

    // Scores without disabling the short word bonus
    protected double doScore(String s1, String s2, Map spCache)
    {
        return doScore(s1, s2, spCache, false);
    }

    /**
     * Calls the scoring algorithm to compare two strings. Any characters to be
     * ignored are stripped out before scoring.
     *
     * @param s1                The first string to be scored.
     * @param s2                The second string to be scored.
     * @param spCache           Not used here; the instance's score cache is used instead.
     * @param bNoShortWordBonus Disable short word bonus.
     * @return The score of the two strings.
     */
    protected double doScore(String s1, String s2, Map spCache, boolean bNoShortWordBonus)
    {
        // null checks
        if (s1 == null)
        {
            // Two nulls score 1.0 and one null scores 0.0. Case-insensitive equal text scores 1.0
            // before the cache or scorer is touched.
            if (s2 == null)
            {
                return 1.0;
            }
            else
            {
                return 0.0;
            }
        }
        else if (s2 == null)
        {
            return 0.0;
        }
         else if (s1.equalsIgnoreCase(s2) == true)
        { // escape text-identical fields
            return 1.0;
        }
        // try finding in the cache
        ItemsCachedScore scoreItem = bNoShortWordBonus ? null : findCachedScore(s1, s2);
        // Lookup is case-sensitive and order-sensitive: (a, b) and (b, a) are separate entries.
        if (scoreItem != null)
        {
            return scoreItem.getScore();
        }

        // else, we don't know.. do the compare
        String ignores = getCharsToIgnore();
        // Stripping happens only for a non-empty ignore set, and only after the cache lookup.
        if ((ignores != null) && (ignores.length() != 0))
        {
            s1 = StringUtilities.stripString(s1, ignores);
            s2 = StringUtilities.stripString(s2, ignores);
        }

        double comp1 = getStringScorer().scoreString(s1, s2, bNoShortWordBonus);
        double comp =  scoreExtensions(comp1,  s1, s2, bNoShortWordBonus);
        if (!bNoShortWordBonus)
            addIntoScoreCache(s1, s2, comp);
        return comp;
    }

    /**
     * Scores the postcode1 data member.
     * Can be overriden for country specific scoring of POSTCODES
     */
    public double scorePostCode1(String candPostCode1)
    {
        // No null or equality shortcut here, and the arguments go candidate first, so this pair
        // order differs from doScore's.
        double comp = 0.0;
        String s1 = getPostCode1();
        ItemsCachedScore scoreItem = findCachedScore(candPostCode1, s1);
        if (scoreItem != null)
        {
            return scoreItem.getScore();
        }
        comp = getStringScorer().scoreString(candPostCode1, s1, false);
        addIntoScoreCache(candPostCode1, s1, comp);
        return comp;
    }

    /**
     * Extensions to scoring
     * Can be called at the end of doScore to
     * extend the scoring functionality
     * eg for extra heuristics
     */
    protected double scoreExtensions(double score, String s1, String s2, boolean bNoShortWordBonus)
    {
        // Returns the score unchanged by default; subclasses may adjust it.
        return score;
    }


    ///// PRIVATE SCORE CACHING FUNCTIONALITY ///
    /////////////////////////////////////////////////

    /**
     * private class to wrap the strings and scores
     */
    class ItemsCachedScore
    {
        private String firstItem; // first field
        private String secondItem; // second field
        private double score; //the score

        public ItemsCachedScore(String first, String second, double sc)
        {
            firstItem = first;
            secondItem = second;
            score = sc;
        }

        public double getScore()
        {
            return score;
        }

        /**
         * A null argument never matches, so null pairs are never served from the cache.
         */
        public boolean equalItems(String first, String second)
        {
            // since we will spend most time on comparisons that fail, do the compare
            // this way around.
            if (first == null || (!first.equals(firstItem)))
            {
                return false;
            }
            else if (second == null || (!second.equals(secondItem)))
            {
                return false;
            }
            return true;
        }
    }

    //////////////////////////////////////
    //////////////////////////////////////
    ///// private methods
    //////////////////

    /**
     * find a score in the cache for the two string comparison
     */
    private GenericScoringAddress.ItemsCachedScore findCachedScore(String first, String second)
    {
        if (m_scoreCache != null)
        {
            for (int i = 0; i < MAX_SCORE_CACHE; i++)
            {
                GenericScoringAddress.ItemsCachedScore elem = m_scoreCache[i];
                // Entries fill from index 0 without gaps, so the first null means the rest are
                // empty.
                if (elem == null)
                { // we have run off the end so just quit
                    return null;
                }
                else if (elem.equalItems(first, second))
                {
                    return elem;
                }
            }
        }
        return null;
    }

    /**
     * add into the cache the two strings with an associated score.
     */
    private void addIntoScoreCache(String first, String second, double scr)
    {
        if (m_scoreCache != null)
        {
            GenericScoringAddress.ItemsCachedScore elem = new ItemsCachedScore(first, second, scr);
            // Shifting from the bottom up copies each slot before it is overwritten. The entry at
            // index 19 drops off, and the new one goes to index 0.
            for (int i = (MAX_SCORE_CACHE - 2); i >= 0; i--)
            {
                m_scoreCache[i + 1] = m_scoreCache[i];
            }
            m_scoreCache[0] = elem;
        }
    }

    ////////////////////////////////////////
    // STRING SCORING METHODS
    ////////////////////////////////////////

    /**
     * Scores a pair of values with no cache map.
     */
    public double scoreStrings(String s1, String s2)
    {
        // The short word bonus stays enabled.
        return doScore(s1, s2, null);
    }
}
