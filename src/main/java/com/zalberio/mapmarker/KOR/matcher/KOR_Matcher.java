package com.zalberio.mapmarker.KOR.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.Map;

public class KOR_Matcher extends CGGEMatcher1
{
	private static final String LANDLOT_CODE = "LANDLOT_CODE"; 
	private static final String HYPHEN = "-";
	
	/**
	 * Scores the ranges, then promotes or demotes the street score depending on
	 * whether the first range is a close match.
	 */
	@Override
	public void scoreRanges( InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchingOptions, ICGGEScorer scorer )
	{
		// The street score is read before the base range scoring runs. That same object is
		// adjusted below and stored back.
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				
		super.scoreRanges(scoringAddr, parsedAddr, matchingOptions, scorer);

		double streetCutOff = matchingOptions.getStreetFieldCutoff();
		// Only the first range decides whether the street score is promoted or demoted.
		InternalScoringRange range = scoringAddr.getRangeAt(0);

		if(streetScore != null) {
			// A close first range lifts a below-cutoff street score to 1.0. A non-close range
			// drops an above-cutoff score to 0.01. A score exactly at the cutoff is left as is.
			if(range.isCloseMatch() && streetScore.m_value < streetCutOff) {
				promoteScore(streetScore);
			} else if (!range.isCloseMatch() && streetScore.m_value > streetCutOff) {
				demoteScore(streetScore);
			}
			scoringAddr.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, streetScore);
		}
	}
	
	/**
	 * Do the standard scoring first, then try to handle two issues:
	 * 1) Prevent low input/candidate street name similarity from boosting address number score too highly.
	 * 2) Detect and score landlot based address numbers. 
	 */
	@Override
	protected void scoreRangeAddressNumber( InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer )
	{
		super.scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		AddressNumberScore addrNum = (AddressNumberScore) scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
	
		String landLotNumberInRange = getLandLotValueFromRange(scoringRange);
		
		// The landlot checks run only when the range carries a non-empty LANDLOT_CODE field.
		if(!StringUtilities.isEmpty(landLotNumberInRange)) {
			double streetCutOff = matchingOptions.getStreetFieldCutoff();
	
			checkWhetherHouseNumberMatchesExactly(scoringRange, pAddr, streetScore, addrNum,
					landLotNumberInRange, streetCutOff);
		}		
	}

	/**
	 * Check whether the house number in the input address matches exactly against the house number in given candidate range 
	 * @param scoringRange
	 * @param pAddr
	 * @param streetScore
	 * @param addrNum
	 * @param landLotNumberInRange
	 * @param streetCutOff
	 */
	private void checkWhetherHouseNumberMatchesExactly(InternalScoringRange scoringRange, ParsedAddress pAddr, FieldScore streetScore, AddressNumberScore addrNum, String landLotNumberInRange, double streetCutOff)
	{	
		// With the street above the cutoff, a matched number is unmatched when the range's from
		// value and the input number differ as strings, e.g. "12" vs "12-3". The input number is
		// the parsed number, or else the first probable one. If either side is empty, the match
		// stands.
		if(addrNum != null && addrNum.isMatched() && streetScore != null && streetScore.m_value > streetCutOff) {
			String houseNumberInRange = scoringRange.getFrom().toString();
			String houseNumberInParsedAddress = "";
			
			if(pAddr.getAddressNumber() != null)
				houseNumberInParsedAddress = pAddr.getAddressNumber().toString();
			else
				houseNumberInParsedAddress = (pAddr.getProbableAddressNumbers() != null && !pAddr.getProbableAddressNumbers().isEmpty())? pAddr.getProbableAddressNumbers().get(0).toString() : "";
			if(!StringUtilities.isEmpty(houseNumberInRange) && !StringUtilities.isEmpty(houseNumberInParsedAddress)) {
				if( !houseNumberInRange.equals(houseNumberInParsedAddress)) {
					addrNum.setMatched(false);
				}					 
		 	}			
		} else if (streetScore != null && streetScore.m_value < streetCutOff) {
			if(addrNum == null) {
				addrNum = new AddressNumberScore();
			}
			addrNum.setMatched(false);
			String landLotInParsedAddress = addressWordArrayToString(pAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE));
			if(!StringUtilities.isEmpty(landLotInParsedAddress) && landLotInParsedAddress.equals(landLotNumberInRange)) {
				addrNum.setMatched(true);
			}				
		}		
		// The range always ends up with a non-null address number score, an empty one if none
		// existed.
		scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, (addrNum != null) ? addrNum : new AddressNumberScore());  
	}

	/**
	 * Land Lot number is part of the address number. This local function extracts out Land Lot number from the list, using a simple type name lookup.    
	 * @param scoringRange
	 * @return Landlot number String
	 */
	private String getLandLotValueFromRange(InternalScoringRange scoringRange) {
		Map<FieldType, InternalFieldValue> fields = scoringRange.getFields();
		String landLotNumberInRange = "";
		
		for(Iterator<Map.Entry<FieldType, InternalFieldValue>> iter = fields.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry<FieldType, InternalFieldValue> entry = iter.next();
			FieldType type = entry.getKey();
			// The landlot field is found by case-insensitive type name. The first match wins, and
			// the result is an empty string when there is none.
			if(LANDLOT_CODE.equalsIgnoreCase(type.getName())) {
				landLotNumberInRange = addressWordArrayToString(scoringRange.getField(type).getFieldValue());
				break;
			}
		}
		return landLotNumberInRange;
	}
	
	/**
	 * Skips the standard score adjustment when the street name matches exactly
	 * but the combined street score is low.
	 */
	@Override
	protected void adjustScores( InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions )
	{	
        boolean adjustScores = true;
		double combinedStreetScore = cand.getCombinedStreetScore();
		FieldScore streetScore = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		if (streetScore != null) {
			// An exact street name with a combined street score under 0.3 skips the base
			// adjustment entirely.
			if(streetScore.m_value == 1.0 && combinedStreetScore < 0.3)
				adjustScores = false;
		}
		if(adjustScores) {
			super.adjustScores(cand, pAddr, matchingOptions);
		}
	}
	
	/**
	 * Utility method
	 * Concatenate the given address words and return it as a string.
	 */
	private String addressWordArrayToString(AddressWord[] wordArray)
	{
		StringBuilder builder = new StringBuilder();
		// Several words are joined with hyphens, dropping hyphen words, e.g. ["25","-","400"]
		// gives "25-400". A single word is taken as is, so a lone "-" becomes "" after the trim
		// below.
		if(wordArray != null && wordArray.length > 0) {
			if(wordArray.length > 1) {
				for(int i = 0; i < wordArray.length; i++) {
					if(!HYPHEN.equals(wordArray[i].getWord())) {
						builder.append(wordArray[i].getWord()).append(HYPHEN);
					}
				}
			}else {
				builder.append(wordArray[0].getWord());
			}
		}
	    String value = builder.toString();
	    if(!StringUtilities.isEmpty(value) && value.endsWith(HYPHEN)) {
	    	value = value.substring(0, value.length()-1);
	    }
	    return value;
	}
	
	/**
	 * Increase the value of a FieldScore object.
	 */
	private void promoteScore(FieldScore fs)
	{
		// Sets a fixed 1.0 rather than adding to the current value.
		if(fs != null)
			fs.m_value = 1.0;		
	}
	
	/**
	 * Decrease the value of a FieldScore object.
	 */
	private void demoteScore(FieldScore fs)
	{
		// Sets a fixed 0.01 rather than scaling the current value.
		if(fs != null)
			fs.m_value = 0.01;		
	}

}
