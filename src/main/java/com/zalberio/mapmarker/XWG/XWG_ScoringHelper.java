package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.common.StringScorer;

/**
 * Scoring helper of the world geocoder: one string scorer, comparing words by the collation keys
 * of an English collator, shared by all candidates.
 */
public class XWG_ScoringHelper
{
	private static final StringScorer m_stringScorer = new StringScorer(true);

	public static StringScorer getStringScorer()
	{
		return m_stringScorer;
	}
}
