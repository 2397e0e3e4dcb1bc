package com.zalberio.mapmarker.ISR.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEFieldScoreAdjuster;

/**
 * ISR_Matcher scores a candidate whose post code shares the five-digit area prefix of the
 * input's full code 0.99 and unmatched. This adjuster counts that post code at its value in the
 * combined postal score, so such a candidate ranks above one in another post code and below an
 * exact one.
 */
public class ISRFieldScoreAdjuster extends CGGEFieldScoreAdjuster {

	private static final FieldType[] POSTAL_TYPES = { FieldType.POST_CODE_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,
		FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE };

	@Override
	public void adjustScores(InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions) {
		FieldScore postCode = cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		if (postCode == null || postCode.m_matched || postCode.m_value != 0.99) {
			return;
		}
		int count = 0;
		double matched = 0;
		for (FieldType type : POSTAL_TYPES) {
			FieldScore score = cand.getFieldScore(type);
			if (score != null) {
				count++;
				matched += score == postCode ? postCode.m_value : (score.m_matched ? 1 : 0);
			}
		}
		double postal = matched / count;
		cand.setCombinedScore(cand.getCombinedScore() + 0.3 * (postal - cand.getCombinedPostalScore()));
		cand.setCombinedPostalScore(postal);
	}
}
