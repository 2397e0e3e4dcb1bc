package com.zalberio.mapmarker.PRT.matcher;

import com.zalberio.mapmarker.PRT.parser.PRT_Parser;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.List;
import java.util.Map;

public class PRTMatcher extends CGGEMatcher1 {

	private static final int FULL_POSTALCODE_LENGTH = 8;

	/**
	 * Score postcodes - altered version for PRT, which additionally matches partial postal codes
	 * on their initial four digits.
	 * 
	 * Returns a field score initialized with the postal code.
	 *
	 * @param addr a ScoringItem, the candidate's postal code data
	 * @param parsedAddr a ParsedAddress, the input address data
	 * @param currentScores a Map, the current scores
	 * @param matchingOptions the MatchingOptions
	 * @param scorer the ICGGEScorer
	 */	
	@Override
	protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores,
            MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
		FieldScore postalScore = super.scorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer);

		CGGEHandler handler = CGGEHandler.getInstance(getDataSetInfo(), getCountry(), getLanguage());
		// The cast assumes the handler for this data set returns a PRT_Parser. Any other parser
		// type throws ClassCastException here.
		PRT_Parser parser = (PRT_Parser)handler.getParser();

		// If not matched, try matching partial
		// For PRT using string equality here.
		if (postalScore.m_value < 1. && parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null)
		{
			// Reached when the base score is below 1 and a GENERIC_FIELD_4 value exists. The
			// four-digit fallback is tried only against candidates whose postcode is shorter than
			// the 8-character full form.
			String candidateFullPC = parser.getStringFromAddressWordArray( addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue() );
			if(!MMUtils.isEmpty(candidateFullPC) && candidateFullPC.length() < FULL_POSTALCODE_LENGTH)
			{
				AddressWord[] GF4 = parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
				scorePostCode1(addr, postalScore, parser, GF4);			
			}
		}
		else
		{		
			// Reached when the base score is already 1 or no GENERIC_FIELD_4 value exists.
			// scorePostCode1 can only set the score to 1, never lower it.
			AddressWord[] aw = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
			// If there is no full postal code identified in the PC parsing stage then check to see if there is anything
			// in the probableList that can be regarded as 'probable' previous partial post code if so, use it as the 
			//'identified' partial postcode.
			if(null == aw){
				List<PostCode> pcProbables =  parsedAddr.getProbablePostcodes();
				if(pcProbables != null){
					for(PostCode pc : pcProbables){
						String inputPC = parser.getStringFromAddressWordArray( pc.getWords() );
						if(!MMUtils.isEmpty(inputPC) && inputPC.length() < FULL_POSTALCODE_LENGTH){
							// The loop has no break, so the last probable postcode shorter than 8
							// characters wins. If none qualifies, aw stays null.
							aw = pc.getWords();
						}
					}
				}
			}
			scorePostCode1(addr, postalScore, parser, aw);
		}
		return postalScore;		
    }
/**
 * Sets a perfect postal score when the initial four digits of the input postcode
 * equal those of the candidate postcode.
 */
	private void scorePostCode1(ScoringItem addr, FieldScore postalScore, PRT_Parser parser, AddressWord[] GF4) {
		String inputtedPC = parser.getInitialFourDigitPC( GF4 );
		String candPC = parser.getInitialFourDigitPC( addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue() );

		// An empty prefix on either side leaves the base score unchanged.
		if( !MMUtils.isEmpty(inputtedPC) && !MMUtils.isEmpty(candPC) )
		{
			if ( inputtedPC.equals(candPC))
			{
				postalScore.m_value = 1;
				postalScore.m_matched = true;
				postalScore.m_perfectInputWords = new IntArray(1, 0);
			}
		}
	}

    /**  
     * Score the street fields of the address, then rescore the street level fields and
     * adjust a near perfect street name score for missing articles.
     *
     * @param scoringAddr
     * @param pAddr
     * @param matchingOptions   stores the settings of matches, eg, maxDif.
     * @param scorer
     */

	@Override
	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr,
            MatchingOptions matchingOptions, ICGGEScorer scorer) {

		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);

		// rescore the fields at street level
		 scoreFieldsAtLevel(pAddr, scoringAddr, FieldType.FieldLevel.LEVEL_STREET, matchingOptions, scorer);
	
		// For PRT if the streetName scores a perfect match, need to assess the fieldscore
		 // to see if the result needs adjusted to accomodate missing words
		FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		 // Only street name scores above 0.95 get the missing-article adjustment.
		 if (score != null && score.m_value > 0.95){
			 adjustScoreForMissingArticles(score);
		 }
	}

	/**
	 * Adjust the score of the field to account for missing articles etc
	 * @param fieldScore
	 */
	private void adjustScoreForMissingArticles(FieldScore fieldScore) {
		if (fieldScore != null && fieldScore.m_perfectCandWords != null && fieldScore.m_perfectCandWords.size() > 0) {
		    // A null candidate word array counts as zero words, which skips the adjustment.
		    int candWordCount = (fieldScore.m_candWords == null) ? 0 : fieldScore.m_candWords.length;
		    if (fieldScore.m_matchedCandWords.size() < candWordCount) {
		        double missingArticleWeights = 0.0;
		        for (int wordNdx = 0; wordNdx < candWordCount; wordNdx++) {
		            AddressWord word = fieldScore.m_candWords[wordNdx];
		            Short attrib = word.getAttributes();
		            if ((CodedWord.isArticleWord(attrib) || CodedWord.isCommonWord(attrib)) && !fieldScore.m_matchedCandWords.contains(wordNdx)) {
		                // Only article or common words that the match left unused add their
		                // weight.
		                missingArticleWeights += word.m_weight;
		            }
		        }
		        // The summed weights are divided by 100 and scaled by 0.9. For example, unmatched
		        // weights totalling 5 add 0.045 to the score.
		        fieldScore.m_value += missingArticleWeights / 100 * 0.9;
		    }
		 }
	}

	
}
