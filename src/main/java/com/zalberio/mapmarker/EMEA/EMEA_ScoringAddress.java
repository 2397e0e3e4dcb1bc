/*
 * Scores pairs of address strings with a pluggable StringScorer and keeps recent results in a
 * small per-instance cache. doScore settles nulls and case-insensitive equality itself. Otherwise
 * it checks the cache, strips ignored characters, scores with the StringScorer, lets
 * scoreExtensions adjust the result and caches it. setStringScorer must be called before any pair
 * reaches the scorer, since the field starts null.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Map;

public class EMEA_ScoringAddress extends ScoringAddress
{
	StringScorer m_scorer = null;


	public EMEA_ScoringAddress(Address addr)
	{
		super(addr);
	}

	/**
	 * The three caching flags are ignored; the base class always receives false for each.
	 */
	public EMEA_ScoringAddress(AddressImpl impl, boolean bCacheArea1, boolean bCacheTypes, boolean bCachePrePost)
	{
		super(impl, false, false, false);
	}

	public EMEA_ScoringAddress(Address addr,
				boolean bCacheArea1, boolean bCacheTypes, boolean bCachePrePost)
	{
		// override all these caching set up options.
		super(addr, false, false, false);

	}

	public StringScorer getStringScorer()
	{
		return m_scorer;
	}

	public void setStringScorer(StringScorer stringScorer)
	{
		m_scorer = stringScorer;

	}

	public double scoreItems(String firstString, String secondString)
	{
		return doScore(firstString, secondString, null, false);
	}

	/**
	 * Neither doScore overload reads the cache map argument; caching always goes through the
	 * instance array.
	 */
	protected double doScore(String firstString, String secondString, Map cache)
	{
		return doScore(firstString, secondString, cache, false);
	}

	/**
	 * Performs scoring by matching the given string 'firstString' against the given string
	 * 'secondString'.
	 */
	protected double doScore(String firstString,
						   String secondString,
						   Map cache,
						   boolean bNoShortWordBonus)
	{
		// Two nulls count as a full match (1.0) and a single null as none (0.0). Strings equal
		// apart from case also score 1.0. None of these cases touches the scorer or the cache.
		if (firstString == null)
		{
			if (secondString == null)
			{
				return 1.0;
			}
			else
			{
				return 0.0;
			}
		}
		if (secondString == null)
		{
			return 0.0;
		}
		if (firstString.equalsIgnoreCase(secondString))
		{
			return 1.0;
		}

		// When bNoShortWordBonus is true the cache is neither read nor written, because entries do
		// not record that flag and hold only bonus-enabled scores.
		ItemsCachedScore cachedScoreItem = bNoShortWordBonus ? null : findCachedScore(firstString, secondString);
		if(cachedScoreItem!=null)
		{
			return cachedScoreItem.getScore();
		}

		String charsToIgnore = getCharsToIgnore();

		if ((charsToIgnore != null) && (charsToIgnore.length() != 0))
		{
			firstString = StringUtilities.stripString(firstString, charsToIgnore);
			secondString = StringUtilities.stripString(secondString, charsToIgnore);
		}


		double score = getStringScorer().scoreString(firstString, secondString, bNoShortWordBonus);

		score = scoreExtensions(score, firstString, secondString, bNoShortWordBonus);
		if (!bNoShortWordBonus)
			addIntoScoreCache(firstString, secondString, score);
		return score;
	}

	/**
	 * This function does not perform abbreviations scoring of the given pair
	 * of the strings.
	 * @param value
	 * @return double score.
	 */
	public double scorePostCode1(String value)
	{
		String postcode = getPostCode1();
		ItemsCachedScore cachedScoreItem = findCachedScore(value, postcode);
		if(cachedScoreItem!=null) return cachedScoreItem.getScore();
		// No null or equality shortcut and no character stripping is applied here. The value is
		// scored against this address's postcode with the short word bonus enabled, and the result
		// shares the same cache.
		double score = getStringScorer().scoreString(value, postcode, false);
		addIntoScoreCache(value, postcode, score);
		return score;
	}

	/**
	 * Hook for subclasses to adjust the scorer's result; here the score is returned unchanged.
	 */
	protected double scoreExtensions(double score, String firstString, String secondString,
			boolean bNoShortWordBonus)
	{
		return score;
	}


	 class ItemsCachedScore
	 {
		private double score;
		private String firstItem;
		private String secondItem;

		public ItemsCachedScore(String item1, String item2, double score)
		{
			firstItem = item1;
			secondItem = item2;
			this.score = score;
		}

		public double getScore()
		{
			return score;
		}

		/**
		 * Matching is case-sensitive and a null argument never matches, so null pairs are never
		 * served from the cache.
		 */
		public boolean equalItems(String item1, String item2)
		{
			if(item1!=null && item1.equals(firstItem) && item2!=null && item2.equals(secondItem))
				return true;
			return false;
		}
	}


	private ItemsCachedScore findCachedScore(String item1, String item2)
	{
		if(m_scoreCache!=null)
		{
			for (int i = 0; i < MAX_SCORE_CACHE; i++)
			{
				ItemsCachedScore cachedScore = m_scoreCache[i];
				// Entries fill from index 0 without gaps, so the first empty slot ends the search.
				if (cachedScore == null) return null;
				if(cachedScore.equalItems(item1,item2)) return cachedScore;
			}
		}
		return null;
	}

	private void addIntoScoreCache(String item1, String item2, double score)
	{
		if(m_scoreCache!=null)
		{
			// Every existing entry shifts one place up and the newest goes to index 0, so the last
			// slot is overwritten. For example, after 21 distinct pairs the first pair is gone.
			ItemsCachedScore cachedScore = new ItemsCachedScore(item1, item2, score);
			// shift the entries down, dropping the oldest one
			for( int i=MAX_SCORE_CACHE-2; i>=0; i--)
			{
				m_scoreCache[i+1]=m_scoreCache[i];
			}
			m_scoreCache[0]=cachedScore;
		}
	}

	public double scoreStrings(String firstString, String secondString)
	{
		return doScore(firstString, secondString, null);
	}

	/**
	 * Each instance has its own cache. Its length must equal MAX_SCORE_CACHE,
	 * which bounds both cache loops.
	 */
	private ItemsCachedScore[] m_scoreCache = new ItemsCachedScore[20];
	private final static int MAX_SCORE_CACHE = 20;
}
