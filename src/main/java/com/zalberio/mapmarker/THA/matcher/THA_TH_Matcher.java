/*
 * Thai matcher variant that lifts street scores in two cases and applies the same close-match
 * thresholds as THAMatcher. scoreStreetFields and calculateCombinedStreetScore both fall back on
 * handletwoTypes. handletwoTypes rebuilds the input street text from its first thoroughfare-type
 * word to a type-plus-number run, joining the word after a "%" separator onto the word before it.
 * It accepts only an exact match with the candidate street text. calculateCloseMatch also writes
 * each rejection straight to the scoring address.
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
public class THA_TH_Matcher extends CGGEMatcher1 {

	/**
	 * Score given when handletwoTypes recognises the input; being below the 0.95 limits in
	 * calculateCloseMatch, it still leaves closeness to the postcode and town scores.
	 */
	private static final double STREET_ADJUST_VAL = 0.93;
	private static final String DashSpecial = "\u2013";  //Special dash character	
	
	/**
	 * Override to base class to set street score to STREET_ADJUST_VAL, for
	 * cases where input street is single word street with type (eg. Rd Kalit)
	 * and candidate is sub-street (KalitSoi15).
	 */
	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr,
					MatchingOptions matchingOptions, ICGGEScorer scorer) {

		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
		if (pAddr.isIntersectionCase()) return;
		
		int countCandSignificantWords = 0;
		FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		// Only a street the base class left unmatched is revisited, using the input words it was
		// scored against.
		if(score != null && !score.m_matched){
			AddressWord[] inpAddressWords = score.getInputWords();
			InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);		  

			if (null != ifv && null != inpAddressWords) {
				AddressWord[] streetCandWords = ifv.getFieldValue();

				for (int i = 0; i < streetCandWords.length; i++) {
					AddressWord streetWord = streetCandWords[i];
					if (AddressWord.isSignificantWord(streetWord))
						countCandSignificantWords++;
				}
			
				// A candidate with fewer than two significant words gets only the rebuilt-string
				// check; the ordered word matching below is skipped.
				if (countCandSignificantWords < 2) {
					if(handletwoTypes(pAddr,scoringAddr)){
						score.m_value = STREET_ADJUST_VAL;
						score.m_matched = true;
					}
					return;
				}

				// firstPos is the input index matched by the first matched candidate word; later
				// words count only when they match further right than it.
				int firstPos=-1;
				int matched=0;
				for (int i = 0; i < streetCandWords.length; i++) {
					AddressWord streetWord = streetCandWords[i];
					if (AddressWord.isSignificantWord(streetWord)){

						for (int j = 0; j < inpAddressWords.length; j++) {		
							AddressWord addressWord = inpAddressWords[j];
							// Each candidate word takes just its first input word scoring 0.99 or
							// more. Example: candidate words [A, B] against input [A, X, B] match
							// at 0 then 2, so matched reaches 2; against [B, A], A matches at 1
							// and B at 0, not past 1, so matched stays 1.
							if (AddressWord.isSignificantWord(streetWord) && AddressWord.isSignificantWord(addressWord)	&& scorer.scoreAddressWords(streetWord,	addressWord) >= 0.99	){

								if(firstPos == -1){
									firstPos =j;
									++matched;									
								}
								else if(firstPos!=-1 && j>firstPos)
									++matched;
								
								break;
							}
						}
						// Checked after each candidate word, so once every significant candidate
						// word has an in-order match the score becomes cutoff plus 0.15.
						if(countCandSignificantWords == matched){
							score.m_value = matchingOptions.getStreetFieldCutoff() + 0.15;
							score.m_matched = true;
						}	
					}
				}
			}
		}		
	}



	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr,
					ParsedAddress parsedAddr, GeocodeOptions options,
					MatchingOptions matchOptions) throws CGGEInternalException {
		boolean closeMatch = super.calculateCloseMatch(scoringAddr,	parsedAddr, options, matchOptions);
		if(closeMatch && !THAMatcher_Utils.isPlotGood(parsedAddr, scoringAddr))
			return false;
		
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore postcodeScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		FieldScore townScore = scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);

		//For TH only
		if (parsedAddr.isSeparateAreaFields() && townScore	!= null && townScore.m_value < 0.53) {
			closeMatch = false;
		}
		// Same thresholds as THAMatcher.calculateCloseMatch; here each rejection also clears the
		// flag on scoringAddr at once.
		if (closeMatch && streetScore != null && streetScore.m_value < 0.95 && postcodeScore != null && postcodeScore.m_value < 0.95) {
			if (townScore	== null){
				closeMatch = false;
			}else{
				if (townScore.m_value < 0.98){
					closeMatch = false;
					scoringAddr.setCloseMatch(false);
				}					
			}
		}
		if (closeMatch && streetScore != null && !parsedAddr.isIntersectionCase()) {
			if(streetScore.m_value > 0.84){
				if(townScore == null){					
					if(postcodeScore !=null){
						if(postcodeScore.m_value < 1){
							closeMatch = false;
							scoringAddr.setCloseMatch(false);
						}							
					}
					else{
						closeMatch = false;
						scoringAddr.setCloseMatch(false);
					}		
				}
				else if(townScore.m_value > 0.95 && (postcodeScore == null || postcodeScore.m_value < 0.95) && townScore.m_value < 1)
				{	
					closeMatch = false;
					scoringAddr.setCloseMatch(false);					
				}
			}else{
				if( ((townScore ==null ||  !(townScore.m_value >= 1) || !(streetScore.m_value > 0.72 ))  && (postcodeScore == null || !(postcodeScore.m_value >= 1 ) || !(streetScore.m_value > 0.72 )))
				){
					closeMatch = false;
					scoringAddr.setCloseMatch(false);
				}
			}
		}
		scoringAddr.setCloseMatch(closeMatch);
		return closeMatch;
	}


	protected void calculateCombinedStreetScore(InternalScoringAddress scoringAddr,
					ParsedAddress parsedAddress, MatchingOptions options) {

		super.calculateCombinedStreetScore(scoringAddr, parsedAddress, options);
		// Only a combined score under 0.9 is replaced; both it and the street field score then
		// become STREET_ADJUST_VAL, marked matched.
		if(scoringAddr.getCombinedStreetScore() < 0.9){
			if(handletwoTypes(parsedAddress, scoringAddr)){
				scoringAddr.setCombinedStreetScore(STREET_ADJUST_VAL);
				scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_value = STREET_ADJUST_VAL;
				scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_matched = true;
			}
		}
	}

	/**
	 * Joins words from firstTypepos to end with spaces, drops the word at sepPos and appends the
	 * word after it with no space. Example: [T, N, %, D] with firstTypepos 0, sepPos 2, end 3
	 * gives "T ND".
	 */
	private String buildStreetString(int firstTypepos,int sepPos,int end,AddressWord[] words){
		if(firstTypepos < 0) return null;

		StringBuilder sb= new StringBuilder(words[firstTypepos].getWord());
		int cntr=firstTypepos+1;
		for(;cntr < sepPos;++cntr){
			sb.append(" ");
			sb.append(words[cntr].getWord());
		}
		if(sepPos+1 <= end)	
			sb.append(words[sepPos+1].getWord());

		for(cntr=sepPos+2;cntr<=end;++cntr){
			sb.append(" ");
			sb.append(words[cntr].getWord());
		}
		return sb.toString();		
	}

	protected boolean handletwoTypes(ParsedAddress parsedAddr, InternalScoringAddress scoringAddr){
		AddressWord [] streetWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		boolean foundFirst =false;
		boolean chCase=false;
		if(streetWords !=null && streetWords.length>0){
			int start =-1,end=-1,sepPos=-1;


			for(int cntr=0;cntr< streetWords.length;cntr++){
				AddressWord stWord = streetWords[cntr];
				if(!foundFirst && CodedWord.isThoroughfareTypeWord(stWord.getAttributes()) ){
					foundFirst = true;
					start = cntr;
				}
				// sepPos ends as the last "%" seen from the first type word on.
				if( foundFirst && stWord.getWord().equals("%"))
					sepPos=cntr;

				// A type word followed by a word starting with a digit sets end to that digit word
				// and flags chCase; the pre-increment makes the outer loop resume just after the
				// digit word.
				if(foundFirst && CodedWord.isThoroughfareTypeWord(stWord.getAttributes()) && cntr+1 <streetWords.length && Character.isDigit(streetWords[cntr+1].getWord().charAt(0)) ){
					int idx;
					end = ++cntr ;
					// The scan for numbers, "/", "-" or the special dash starts two words past the
					// digit word. If it finds any, end extends to the last word of that run,
					// taking in the word directly after the digit word whatever it is.
					for(idx=cntr+2;idx<streetWords.length && ( CodedWord.isNumber(streetWords[idx].getAttributes()) || 
						streetWords[idx].getWord().equals("/") || streetWords[idx].getWord().equals("-") || streetWords[idx].getWord().equals(DashSpecial) ) ;++idx);
					if(idx>cntr+2)
						end= idx-1;
					chCase = true;
				}
			}

			// build the string manually and compare with candidate street string.

			if(end!=-1){
				// Example: [T1, A, %, T2, 15] gives start 0, sepPos 2 and end 4, so the rebuilt
				// "T1 AT2 15" must equal the trimmed candidate street text.
				InternalFieldValue candStreetIfv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
				String candStreet = candStreetIfv.toString();
				String streetStr = buildStreetString(start,sepPos, end, streetWords);
				if(chCase && streetStr !=null && streetStr.equals(candStreet.trim()))
					return true;
			}
		}
		return false;
	}

}
