package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Map;

/**
 * Scores address strings through a settable StringScorer, caching the last 20 scored pairs. The
 * cache array belongs to each instance. Its size uses MAX_SCORE_CACHE, a static constant declared
 * after it.
 */
public class Generic_ScoringAddress extends ScoringAddress
{
	/** use the object to score strings and address items within them */
	StringScorer m_scorer = null;

	/** An array of previous issued scores ready for compare */
	private ItemsCachedScore m_scoreCache[] = new ItemsCachedScore[Generic_ScoringAddress.MAX_SCORE_CACHE];

	/** maximum number of score cache items */
	private static final int MAX_SCORE_CACHE = 20;

	/**
	 * construct the object on an established address
	 * @param addr
	 */
	public Generic_ScoringAddress(Address addr) {
		super(addr);
	}

    /**
     * Create a scoring address on the supplied implementation. No caching is enabled,
     * whatever the flags say. Remember to call this
     * from the derrived address!
     * @param impl the address to score
     * @param bCacheArea1 not used, AreaName1 is not cached
     * @param bCacheTypes  not used, Thoroughfare Types are not cached
     * @param bCachePrePost  not used, Pre & Post address items are not cached
     */
	public Generic_ScoringAddress(AddressImpl impl, boolean bCacheArea1, boolean bCacheTypes, boolean bCachePrePost)
	{
		super(impl, false, false, false);
	}

    /**
     * construct the object on an established address; caching is always disabled
     * @param addr
     * @param bCacheArea1 not used, AreaName1 is not cached
     * @param bCacheTypes  not used, Thoroughfare Types are not cached
     * @param bCachePrePost  not used, Pre & Post address items are not cached
     */
	public Generic_ScoringAddress(Address addr, boolean bCacheArea1, boolean bCacheTypes, boolean bCachePrePost)
	{
		super(addr,false, false, false);
	}

	@Override
	public StringScorer getStringScorer()
	{
		return m_scorer;
	}


	/**
	 * Must be called before scoring. m_scorer starts null, and any pair not settled by the null,
	 * equality or cache checks goes to it.
	 */
	public void setStringScorer(StringScorer stringScorer)
	{
		m_scorer = stringScorer;
	}


	/**
	 * Given the two supplied strings compute their score. Similar strings will
	 * get higher scores than dissimilar strings.
	 * -- Scores of null to null = 1.0
	 * -- A score of null to non-null = 0.0
	 * -- A score of non-null to non-null
	 *    0.0 - totally different strings
	 *    1.0 - totally identical strings
	 * @param s1 string 1
	 * @param s2 string 2, compared against string one
	 * @return the score between 0.0 and 1.0
	 */
	public double scoreItems(String s1, String s2)
	{
		return doScore(s1, s2, null, false);
	}

	@Override
	protected double doScore(String s1, String s2, Map cache)
	{
		return doScore(s1, s2, cache, false);
	}

	@Override
	protected double doScore(String s1, String s2, Map cache, boolean bNoShortWordBonus)
	{
		if (s1 == null )
		{
			if (s2 == null )
				return 1.0;
			else
				return 0.0;
		}
		else if( s2 == null )
			return 0.0;

		// Strings equal ignoring case score 1.0 without touching the cache or the scorer.
		if (s1.equalsIgnoreCase(s2) )
			return 1.0;

		// The lookup uses the ordered pair as given, before any stripping, so (a, b) and (b, a)
		// are separate entries.
		ItemsCachedScore CachedScoreItem = bNoShortWordBonus ? null : findCachedScore(s1, s2);
		if( CachedScoreItem != null )
			return CachedScoreItem.getScore();

		// Characters in the ignore list are removed from both strings before scoring. The stripped
		// pair is what gets cached.
		String skipList = this.getCharsToIgnore();
		if( skipList != null && skipList.length() != 0 )
		{
			s1 = StringUtilities.stripString(s1, skipList);
			s2 = StringUtilities.stripString(s2, skipList);
		}

		double dScore = getStringScorer().scoreString(s1, s2, bNoShortWordBonus);

		dScore = scoreExtensions(dScore, s1, s2, bNoShortWordBonus);

		if( !bNoShortWordBonus )
			addIntoScoreCache(s1, s2, dScore);

		return dScore;

	}

			/**
			 * Score the primary postal code against the supplied string
			 * @param supplied
			 * @return the score between 0.0 and 1.0
			 */
			@Override
			public double scorePostCode1(String supplied )
			{
				String postCode = getPostCode1();

				// Unlike doScore, there is no null, equality or stripping step here. The pair goes
				// to the shared cache and then straight to the scorer.
				ItemsCachedScore CachedScoreItem = findCachedScore(supplied, postCode);
				if( CachedScoreItem != null )
					return CachedScoreItem.getScore();

				// return the score of the primary postal code and the supplied string
				double dScore = getStringScorer().scoreString(supplied, postCode, false);

				addIntoScoreCache(supplied, postCode, dScore);

				return dScore;
			}

		/**
		 * Place holder so derrived scorers can add additional rules at this point - e.g. post code
		 * formatting to ENG.
		 * @param dScore   the currently score of the pair of items
		 * @param str1 	 item 1
		 * @param str2   item 2
		 * @param bNoShortWordBonus	true to give no bonus for short words
		 * @return a new score for this pair of items
		 */
		protected double scoreExtensions(double dScore, String str1, String str2, boolean bNoShortWordBonus )
		{
			return dScore;
		}

		// cache for scoring items
		class ItemsCachedScore
		{
			// item 1
			private String firstItem;
			// item 2 compared to item 1
			private String secondItem;
			// score of pair
			private double score;

			public ItemsCachedScore(String item1, String item2, double score)
			{
				firstItem  = item1;
				secondItem = item2;
				this.score = score;
			}

			public double getScore()
			{ return score; }

			public boolean equalItems(String item1, String item2)
			{
				// A null argument never matches, so pairs containing null are never served from
				// the cache.
				if( item1 != null && item1.equals(firstItem) && item2 != null && item2.equals(secondItem))
					return true;
				return false;
			}
		}

			/**
			 * Search the scoring cache for previously computed score
			 * @param item1
			 * @param item2
			 * @return the cached score, or null if none
			 */
			private ItemsCachedScore findCachedScore(String item1, String item2)
			{
				if( m_scoreCache != null )
				{
					for( int i = 0; i < MAX_SCORE_CACHE; i++ )
					{
						ItemsCachedScore cacheItem = m_scoreCache[i];
						// Slots fill from index 0 with no gaps, so the first empty slot ends the
						// search.
						if( cacheItem == null )
							return null;
						else if( cacheItem.equalItems(item1, item2) )
							return cacheItem;
					}
				}
				return null;
			}

			/**
			 * Add the supplied items into the cache
			 * @param item1
			 * @param item2
			 * @param score
			 */
			private void addIntoScoreCache(String item1, String item2, double score)
			{
				if( m_scoreCache != null )
				{
					// Every entry moves down one slot and the newest goes into slot 0. Whatever
					// was in the last slot (index 19) is dropped, so the cache holds the 20 most
					// recent additions, repeats included.
					ItemsCachedScore newItem = new ItemsCachedScore(item1, item2, score);

					// shift items down array
					for( int i = MAX_SCORE_CACHE - 2; i >= 0 ; i-- )
						m_scoreCache[i+1] = m_scoreCache[i];

					m_scoreCache[0] = newItem;
				}
			}

	public double scoreStrings(String s1, String s2)
	{
		return doScore(s1, s2, null);
	}

}
