/*
 * Adjusts the base matcher's street scoring and close-match verdict for Thai addresses.
 * scoreStreetFields can lift a near-zero street score to the street cutoff when a long shared word
 * matches. calculateCloseMatch starts from the base verdict and rejects on a plot mismatch through
 * THAMatcher_Utils. It then applies street, postcode and AREA_NAME_3 thresholds that can only turn
 * a close match off, and stores the result on the scoring address.
 */
package com.zalberio.mapmarker.THA.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * 
 * Thailand-specific matcher.
 *
 */
public class THAMatcher extends CGGEMatcher1 {

	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions,	ICGGEScorer scorer) {

		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
		// Ends as the index of the last thoroughfare-type input word, or 0 when there is none; the
		// position check below then passes for every input word.
		int throughfareIndex=0;
		if (pAddr.isIntersectionCase()) return;

		int countCandSignificantWords = 0;
		AddressWord[] inpAddressWords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		if (null != ifv && null != inpAddressWords) {
			AddressWord[] streetCandWords = ifv.getFieldValue();
			FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

			for (int i = 0; i < inpAddressWords.length; i++) {
				AddressWord inpWords = inpAddressWords[i];
				short wordAttribs = inpWords.getAttributes();
				if(CodedWord.isThoroughfareTypeWord(wordAttribs)){
					throughfareIndex = i;
				}
			}
			
			for (int i = 0; i < streetCandWords.length; i++) {
				AddressWord streetWord = streetCandWords[i];
				streetWord.getWord();
				if (AddressWord.isSignificantWord(streetWord))
					countCandSignificantWords++;
			}

			for (int i = 0; i < streetCandWords.length; i++) {
				AddressWord streetWord = streetCandWords[i];
				String 	word				= streetWord.getWord();

				for (int j = 0; j < inpAddressWords.length; j++) {
					AddressWord addressWord = inpAddressWords[j];
					// Example: input words [W0, W1, TYPE] give throughfareIndex 2, so a candidate
					// word of 7 or more characters scoring at least 1 against W0 or W1 raises the
					// score to the cutoff, but a match against TYPE does not, and only while the
					// score is below 0.2.
					if (AddressWord.isSignificantWord(streetWord)
							&& AddressWord.isSignificantWord(addressWord)
							&& scorer.scoreAddressWords(streetWord,
									addressWord) >= 1  && word.length() > 6 && score != null && score.m_value < 0.2 && countCandSignificantWords <= 2 && (throughfareIndex == 0 || throughfareIndex > j)
									) {
						double stCutoff = matchingOptions.getStreetFieldCutoff();
						score.m_value = stCutoff;
					}
				}
			}
			
		}

		
	}
	
	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr,
			ParsedAddress parsedAddr, GeocodeOptions options,
			MatchingOptions matchOptions) throws CGGEInternalException {
		boolean closeMatch = super.calculateCloseMatch(scoringAddr,	parsedAddr, options, matchOptions);
		// isPlotGood has already cleared the close-match flag on the address and its range, so
		// this early return still leaves it false.
		if(closeMatch && !THAMatcher_Utils.isPlotGood(parsedAddr, scoringAddr))
			return false;
		
		FieldScore streetScore = scoringAddr
				.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore postcodeScore = 	scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		FieldScore townScore = scoringAddr	.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);

		//For TH only
		if (parsedAddr.isSeparateAreaFields() && townScore	!= null && townScore.m_value < 0.53) {
			// Rejects even a match the base class accepted; every step from here on can only turn
			// closeMatch off.
			closeMatch = false;
		}
		
		// With street and postcode both below 0.95, only a town score of at least 0.98 keeps the
		// match.
		if (closeMatch && streetScore != null && streetScore.m_value < 0.95 && postcodeScore != null && postcodeScore.m_value < 0.95) {
			if (townScore	== null)
				closeMatch = false;
			else if (townScore.m_value < 0.98)
				closeMatch = false;
				
		}
		if (closeMatch && streetScore != null && !parsedAddr.isIntersectionCase()) {
			// Strong street: with no town score the postcode must score at least 1; a town score
			// strictly between 0.95 and 1 also needs a postcode of at least 0.95.
			if(streetScore.m_value > 0.84){
				if(townScore == null){
					if(postcodeScore !=null)
					{
						if(postcodeScore.m_value < 1)							
						closeMatch = false;
					}else
						closeMatch = false;
				}
				else if(townScore.m_value > 0.95 && (postcodeScore == null || postcodeScore.m_value < 0.95) && townScore.m_value < 1)
					closeMatch = false;
				
			}else{
				// Street of 0.84 or less survives only above 0.72 with town or postcode at 1 or
				// more; street 0.80 with town 1.0 stays close, street 0.70 never does.
				if( ((townScore ==null ||  !(townScore.m_value >= 1) || !(streetScore.m_value > 0.72 ))  && (postcodeScore == null || !(postcodeScore.m_value >= 1 ) || !(streetScore.m_value > 0.72 )))
				)
					closeMatch = false;
			}
		}
		scoringAddr.setCloseMatch(closeMatch);
		return closeMatch;
	}

}
