/*
 * Czech-specific candidate matching on top of CGGEMatcher1, with extra handling for house numbers
 * that the input carries as separate CIS_Dom, CIS_or and PIS_or values when the candidate comes
 * from a user dictionary. When those values are present, scoreRangeAddressNumber builds an
 * AddressNumberScore from them, and calculateCombinedRangeScore turns that score into the range's
 * combined score. In every other case both methods defer to the base matcher. The postal combined
 * score is computed here with its own weighting and penalties, and a perfect street score is
 * cleared in one narrow case. scoreCandidate can skip scoring a candidate altogether.
 * mergeCandidates splits each user dictionary candidate into one copy per top-scoring range before
 * inserting it into the result list.
 */
package com.zalberio.mapmarker.CZE.matcher;

import com.zalberio.mapmarker.CZE.address.CZE_AddressNumber;
import com.zalberio.mapmarker.CZE.address.CZE_ParsedAddress;
import com.zalberio.mapmarker.CZE.parser.CZE_Parser;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CZE_Matcher1 extends CGGEMatcher1 {

	/**
	 * Computes the candidate's combined postal score as postScore / scorePossible over the
	 * postal-level fields. Missing fields and unmatched input fields or words only grow the
	 * denominator, or grow it by more than the numerator, so they lower the ratio without ever
	 * raising it.
	 */
	protected void calculateCombinedPostAddressScore(InternalScoringAddress candidate,
			ParsedAddress originalParsedAddress, MatchingOptions options) {
		Map fieldScores;
		Iterator iterator;
		FieldScore fieldScore;
		double scorePossible = 0.0D;
		double postScore = 0.0D;
		int inputFieldsAvailable = 0;
		int inputFieldsMatched = 0;
        int candFieldsScored; 
        double totalScoredFieldWeight; 
        
        // This count is compared later with candFieldsScored to detect postal fields the candidate
        // has but that received no score.
        int candFieldsAvailable = weightedFieldWeightsAtLevel(candidate, FieldType.FieldLevel.LEVEL_POSTAL, options);
        
        candFieldsScored = 0;
        totalScoredFieldWeight = 0.0D;
        
		int parsedFieldCount = (originalParsedAddress.getFields() != null) ? originalParsedAddress.getFields().size() : 0;
		List matchedInputWords = new ArrayList(parsedFieldCount);
		boolean hasSeperatePostalFields = hasSeperateAreaFields(originalParsedAddress);
		double missingFieldsWeight = 0.0D;
		if ((fieldScores = candidate.getFieldScores()) != null && fieldScores.size() > 0)
			for (iterator = fieldScores.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry next = (Map.Entry) iterator.next();
				FieldType fieldType = (FieldType) next.getKey();
				fieldScore = (FieldScore) next.getValue();
				// Whole post-address input fields only record their input words and count as one
				// available input field. They take no part in the weighted score.
				if (fieldType == FieldType.POST_ADDRESS_FIELD_TYPE) {
					if (!matchedInputWords.contains(fieldScore.m_inputWords)) {
						matchedInputWords.add(fieldScore.m_inputWords);
						inputFieldsAvailable++;
					}
					continue;
				}
				if (fieldScore == null || fieldType.getLevel() != FieldType.FieldLevel.LEVEL_POSTAL)
					continue;
				// The count is taken before the weight check, so a postal field with zero weight
				// still counts as scored.
				candFieldsScored++;
				double fieldWeight = options.getFieldWeight(fieldType);
				if (fieldWeight <= 0.0D)
					continue;
				boolean acceptScore = acceptScore(fieldScore, fieldType, options);
				// A field whose input was present but whose score was rejected still adds its
				// weight to totalScoredFieldWeight. Only accepted scores reach the numerator and
				// the denominator.
				if (acceptScore || inputFieldPresent(fieldScore)) {
					totalScoredFieldWeight += fieldWeight;
					if (acceptScore) {
						scorePossible += fieldWeight;
						postScore += fieldScore.m_value * fieldWeight;
					}
					
					// A present but rejected field counts as missing unless it is the generic
					// field or is configured as optional.
					if((acceptScore == false) && (FieldType.GENERIC_FIELD_1_FIELD_TYPE != fieldType ) ){
						if (!options.isOptionalField(fieldType) ){
							missingFieldsWeight += fieldWeight;
						}
					}
					
					// With separate postal input fields, each scored field is one available input
					// field. It counts as matched only when it matched and its non-perfect words
					// can be ignored.
					if (hasSeperatePostalFields) {
						inputFieldsAvailable++;
						if (fieldScore.m_matched && areNonPerfectWordsIgnorable(fieldScore))
							inputFieldsMatched++;
					}
				}
				// Zero-weight fields skip this step through the continue above, so their words are
				// left out of the word statistics.
				if (fieldScore.m_inputWords != null && !matchedInputWords.contains(fieldScore.m_inputWords))
					matchedInputWords.add(fieldScore.m_inputWords);
			}

		// Element 0 holds the number of input words and element 1 the number of those matched by
		// the candidate.
		int matchWordStats[] = getInputWordMatchStats(matchedInputWords, candidate);
		int inputWordCount = matchWordStats[0];
		int matchedWordCount = matchWordStats[1];
		// Missing weight is charged to the denominator only. For example, a missing weight of 0.5
		// adds 0.05 when the words are fully matched or ignorable, and 0.125 otherwise.
		if(missingFieldsWeight > 0){
			if (hasSeperatePostalFields || matchedWordCount >= inputWordCount || areNonMatchedWordsIgnorable(matchedInputWords, candidate))
				scorePossible += missingFieldsWeight * 0.10000000000000001D;
			else
				scorePossible += missingFieldsWeight * 0.25D;
		} else {
			// With nothing missing but some candidate postal fields left unscored, the denominator
			// is scaled instead. For example, scorePossible 1.0 with 0.5 of unscored weight
			// becomes 1.0 * (1 + 0.5 * 0.2) = 1.1.
			if ((candFieldsAvailable > candFieldsScored) && (hasSeperatePostalFields == false)) {
				double missingWeight = combineFieldWeightsAtLevel(candidate, FieldType.FieldLevel.LEVEL_POSTAL, options);
				missingWeight -= totalScoredFieldWeight;
				if (missingWeight > 0.0D)
					scorePossible *= 1.0D + missingWeight * 0.20000000000000001D;
			}
		}
		
		// Partial field matching adds a capped term. For example, 2 available fields, 1 matched
		// and a matched-field weight of 0.1 give maxWeight min(0.2, 0.15) = 0.15, of which 0.075
		// is credited.
		if (inputFieldsAvailable > 0 && inputFieldsMatched < inputFieldsAvailable) {
			double maxWeight = Math.min(options.getMatchedFieldWeight() * (double)inputFieldsAvailable, 0.14999999999999999D);
			scorePossible += maxWeight;
			postScore += ((double)inputFieldsMatched / (double)inputFieldsAvailable) * maxWeight;
		}
		// The same ratio is applied to input words, capped at 0.10. When every word matched, no
		// term is added.
		if (inputWordCount > 0 && matchedWordCount < inputWordCount) {
			double maxWeight = Math.min(options.getMatchedWordWeight() * (double)inputWordCount, 0.10000000000000001D);
			scorePossible += maxWeight;
			postScore += ((double)matchedWordCount / (double)inputWordCount) * maxWeight;
		}
		
		// A user dictionary match with all words matched, separate post fields, a post code and no
		// intersection still gets only half credit on an extra word term, which lowers the ratio
		// slightly.
		if (candidate.getDataSetInfo().getMetaData().isUserDictionary() && (inputWordCount > 0)) {
			if ((matchedWordCount == inputWordCount)
					&& originalParsedAddress.isSeperatePostAddressFields()
					&& (originalParsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE) != null)
					&& (!originalParsedAddress.isIntersectionCase())) {
				double tempWeight = options.getMatchedWordWeight() * (double) inputWordCount;
				double maxWeight = Math.min(tempWeight, 0.10000000000000001D);
				scorePossible += maxWeight;
				postScore += 0.5D * maxWeight;
			}
		}
		// When no postal field was scored, the score is set to 1.0 only if the postal-level weight
		// is effectively zero. Otherwise the candidate's postal score is left unchanged.
		if (candFieldsScored == 0) {
			double missingWeight = combineFieldWeightsAtLevel(candidate, FieldType.FieldLevel.LEVEL_POSTAL, options);
			if (missingWeight <= 9.9999999999999995E-007D)
				candidate.setCombinedPostalScore(1.0D);
		} else if (scorePossible > 0.0D)
			candidate.setCombinedPostalScore(postScore / scorePossible);
		else
			candidate.setCombinedPostalScore(0.0D);
	}

	/**
	 * Concatenates the words of a field value without separators. A null array gives an empty
	 * string.
	 */
	private String getCIS_ORValue(AddressWord addressWord[]) {
		int wordLen = addressWord == null ? 0 : addressWord.length;
		StringBuilder sbr = new StringBuilder();
		for (int i = 0; i < wordLen; i++) {
			AddressWord word = addressWord[i];
			sbr.append(word.getWord());
		}

		return sbr.toString();
	}

	/**
	 * This method is additional implementation to the base product
	 * 
	 * Score the address number of the scoring range.
	 * */
	protected void scoreRangeAddressNumber(InternalScoringAddress candidate,
			InternalScoringRange scoringrange, ParsedAddress parsedAddress, MatchingOptions options, ICGGEScorer scorer) {
		CZE_ParsedAddress pAddr = null;
		if (parsedAddress instanceof CZE_ParsedAddress) {
			pAddr = (CZE_ParsedAddress) parsedAddress;
		}
		/*
		 * If the input carries CIS_Dom or CIS_or data for a user dictionary
		 * range, score them against the range values; otherwise fall back to
		 * the super class scoreRangeAddressNumber method.
		 */
		AddressNumberScore addrNumScore = new AddressNumberScore();
		InternalRangeAddress internalRange = scoringrange.getRange();
		// The special path needs a Czech parsed address, a user dictionary range, at least one of
		// CIS_Dom or CIS_or in the input, and a from or to number on the range.
		if (pAddr != null
				&& (internalRange.getDataSetInfo().getMetaData()
						.isUserDictionary())
				&& (pAddr.isCISDOMPresent() || pAddr.isCISORPresent())
				&& (internalRange.getFrom() != null || internalRange.getTo() != null)) {
			double score = 0.0D;
			double cis_dom_Score = 0.0D;
			double cis_or_Score = 0.0D;
			double baseScore = 0.0D;
			boolean isScoringAddressANumericStreet = false;
			// The parser is only used to turn the candidate's street name back into text, which
			// the numeric-street adjustment below needs.
			CZE_Parser parser = (CZE_Parser) CGGEHandler.getInstance(
					getDataSetInfo(), parsedAddress.getCountry(),
					parsedAddress.getLanguage()).getParser();
			String candidateStreetName = "";
			InternalFieldValue streetNameValue = candidate
					.getField(FieldType.STREET_NAME_FIELD_TYPE);
			if (streetNameValue != null) {
				candidateStreetName = parser.reconstructFieldValue(streetNameValue
						.getFieldValue());
			}
			if (StringUtilities.hasNumeric((candidateStreetName))) {
				isScoringAddressANumericStreet = true;
			}
			// The helper methods fill this number as they score. CIS_Dom becomes number 1, CIS_or
			// becomes number 2, PIS_or becomes suffix 2, and exact matches set the flags that
			// calculateOffSet reads.
			CZE_AddressNumber hnr = new CZE_AddressNumber();
			String CIS_Dom = pAddr.getProbableCISDOM();
			String CIS_or = pAddr.getProbableCISOR();
			String pis_or = pAddr.getProbablePISOR();

			// With only CIS_Dom given, the value may actually be an orientation number. The single
			// value is therefore tried against both range values, and baseScore stays 1.
			if (pAddr.isCISDOMPresent() && !pAddr.isCISORPresent()) {
				// score cis_dom against the range house number, then against
				// the range cis_or value, and keep the better of the two.
				baseScore = baseScore + 1;
				cis_dom_Score = scoreCIS_DOM(scorer, internalRange, CIS_Dom,
						hnr);
				score = cis_dom_Score;
				double bestscore = score;
				if (score < 1) {
					cis_or_Score = scoreCIS_OR(scorer, internalRange, CIS_Dom,
							hnr);
					score = cis_or_Score;
				}
				// The better result is kept, and the other component is zeroed so that the
				// numeric-street adjustment ignores it. On a tie the CIS_or result is kept.
				if (bestscore > score) {
					score = bestscore;
					cis_or_Score = 0;
				} else {
					cis_dom_Score = 0;
				}
			} else {
				// Otherwise each given value adds one to baseScore and its score to the sum.
				// finalScore therefore averages over the values that were supplied.
				if (!StringUtilities.isEmpty(CIS_Dom)) {
					baseScore = baseScore + 1;
					score = scoreCIS_DOM(scorer, internalRange, CIS_Dom, hnr);
					cis_dom_Score = score;
				}
				if (!StringUtilities.isEmpty(CIS_or)) {
					baseScore = baseScore + 1;
					cis_or_Score = scoreCIS_OR(scorer, internalRange, CIS_or,
							hnr);
					score = score + cis_or_Score;
				}
				// PIS_or counts only when the range's first unit exists. It scores 1 on a
				// case-insensitive match with that unit's unit_place_name value and 0 otherwise.
				if (!StringUtilities.isEmpty(pis_or)) {
					if ((internalRange.getUnits() != null)
							&& (internalRange.getUnits().get(0) != null)) {
						baseScore = baseScore + 1;
						InternalUnitAddress unitAddres = internalRange.getUnits().get(0);
						Iterator<FieldType> iter = unitAddres.getFields().keySet().iterator();
						while(iter.hasNext()){
							FieldType type = iter.next();
							InternalFieldValue fieldvalue = unitAddres.getField(type);
							if("unit_place_name".equalsIgnoreCase(type.getName()) && (fieldvalue != null)){
								String value = getCIS_ORValue(fieldvalue.getFieldValue());
								if(!StringUtilities.isEmpty(value) && pis_or.equalsIgnoreCase(value)){
									hnr.setPISORExactlyMatched(true);
									score=score+1;
								}
								hnr.setHnrSuffix2(pis_or);
							}	
						}
					}
				}
			}           
			addrNumScore.m_inputFieldPresent = true;
			// For example, CIS_Dom scoring 1.0 and CIS_or scoring 0.5 give 1.5 / 2 = 0.75, which
			// is not a match.
			double finalScore = score / baseScore;
			if (finalScore == 1.0D) {
				addrNumScore.setNumber1Matched(true);
				addrNumScore.setMatched(true);
				addrNumScore.setTypeMatch(true);

			} else {
				// On a street whose name contains digits, a partial CIS score whose text occurs in
				// the street name is removed from both the sum and the count.
				if (isScoringAddressANumericStreet) {
					double newScore = score;
					if ((cis_dom_Score < 1) && (cis_dom_Score > 0)
							&& !StringUtilities.isEmpty(CIS_Dom)
							&& candidateStreetName.indexOf(CIS_Dom) > -1) {
						baseScore = baseScore - 1;
						newScore = newScore - cis_dom_Score;
					}
					if ((cis_or_Score < 1) && (cis_or_Score > 0)
							&& !StringUtilities.isEmpty(CIS_or)
							&& candidateStreetName.indexOf(CIS_or) > -1) {
						baseScore = baseScore - 1;
						newScore = newScore - cis_or_Score;
					}

					// For example, CIS_Dom at 0.6 whose text is in the street name, plus CIS_or at
					// 1.0, gives (1.6 - 0.6) / (2 - 1) = 1.0, which is a match.
					finalScore = newScore / baseScore;
					if (finalScore == 1.0D) {
						addrNumScore.setNumber1Matched(true);
						addrNumScore.setMatched(true);
						addrNumScore.setTypeMatch(true);
					}
				}
			}
			addrNumScore.setInputAddressNumber(hnr);
			// The offset is computed before number 1 is filled from CIS_or below, so it reflects
			// only the values the scoring helpers stored.
			calculateOffSet(hnr, scoringrange, addrNumScore);   
			// When no CIS_Dom was stored, the CIS_or value also becomes number 1. Integer.valueOf
			// throws NumberFormatException if it is not numeric.
			if((hnr.getHnrNumber1()==0) && !StringUtilities.isEmpty(CIS_or)){
				hnr.setHnrNumber1(Integer.valueOf(CIS_or));
			}
			scoringrange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE,addrNumScore);
		} else {
			super.scoreRangeAddressNumber(candidate, scoringrange,
					parsedAddress, options, scorer);
		}
	}

	/**
	 * Scores the numeric CIS_or against the range's range_place_name number, which is 0 when
	 * absent, and stores the input as number 2.
	 */
	private double scoreCIS_OR(ICGGEScorer scorer,
			InternalRangeAddress internalRange, String CIS_or, AddressNumber hnr) {
		double score = 0.0D;
		score = score
				+ scorer.scoreNumber(Integer.valueOf(CIS_or), getCISORValue(internalRange));
		if (score == 1) {
			((CZE_AddressNumber) hnr).setCISORExactlyMatched(true);
		}
		hnr.setHnrNumber2(Integer.valueOf(CIS_or));
		return score;
	}

	/**
	 * Reads the range's field whose type name is range_place_name, joins its words and parses them
	 * as an integer. It returns 0 when no such field or text exists, and the last matching type
	 * wins.
	 */
	private int getCISORValue(InternalRangeAddress internalRange){
		int cis_or = 0;
		Iterator<FieldType> iter = internalRange.getFields().keySet().iterator();
		double score = 0.0D;
		while(iter.hasNext()){
			FieldType type = iter.next();
			InternalFieldValue fieldvalue = internalRange.getField(type);
			if("range_place_name".equalsIgnoreCase(type.getName()) && (fieldvalue != null)){
				String value = getCIS_ORValue(fieldvalue.getFieldValue());
				if(!StringUtilities.isEmpty(value)){
					cis_or = Integer.valueOf(value);
				}
			}
		} 
		return cis_or;
	}

	/**
	 * Scores against the range's from number and stores the input as number 1; a missing from
	 * counts as 0.
	 */
	private double scoreCIS_DOM(ICGGEScorer scorer,
			InternalRangeAddress internalRange, String CIS_Dom,
			AddressNumber hnr) {
		double score = 0.0D;
		score = scorer.scoreNumber(Integer.valueOf(CIS_Dom), internalRange
				.getFrom() != null ? internalRange.getFrom().getHnrNumber1() : 0);
		// The exact flag later forces the range offset to 0 in calculateOffSet.
		if (score == 1) {
			((CZE_AddressNumber) hnr).setCISDOMExactlyMatched(true);
		}
		hnr.setHnrNumber1(Integer.valueOf(CIS_Dom));
		return score;
	}

	/**
	 * Returns the first number in list order whose numbers 1 and 2 are both positive, or null if
	 * there is none.
	 */
	private AddressNumber getCISDomAndCISOrCombinationHouseNumber(
			List<AddressNumber> addressNumberList) {
		AddressNumber addrNum = null;
		for (Iterator iterator = addressNumberList.iterator(); iterator
				.hasNext();) {
			AddressNumber addressNumber = (AddressNumber) iterator.next();
			if ((addressNumber.getHnrNumber1() > 0)
					&& (addressNumber.getHnrNumber2() > 0)) {
				addrNum = addressNumber;
			    break;
			}
		}
		return addrNum;
	}

	/**
	 * Measures how far the input house number is from the range. Number 1 is compared with the
	 * range's from number, and only when those are unavailable is number 2 compared with the
	 * range_place_name number. For example, number 1 of 12 against a from of 15 gives offset 3.
	 */
	private void calculateOffSet(AddressNumber inputNumber,
			InternalScoringRange range, AddressNumberScore addrNumScore) {
		int offset2 = 0;
		int num1 = inputNumber.getHnrNumber1();
		int num2 = inputNumber.getHnrNumber2();
		AddressNumber fromNumber = range.getFrom();
		int from = fromNumber != null ? fromNumber.getHnrNumber1() : 0;
		int to = getCISORValue(range.getRange());

		boolean isCIS_DOMMatched = ((CZE_AddressNumber) inputNumber)
				.isCISDOMExactlyMatched();
		boolean isCIS_ORMatched = ((CZE_AddressNumber) inputNumber)
				.isCISORExactlyMatched();

		// Any exact CIS match means no distance. When neither match is exact and the computed
		// difference is 0, the offset is left as the score already holds it.
		if (isCIS_DOMMatched || isCIS_ORMatched) {
			addrNumScore.setOffset(0);
		} else {
			int offset1 = 0;
		
			if ((from > 0) && (num1 > 0)) {
				offset1 = Math.abs(num1 - from);
			} else if ((num2 > 0)) {
				offset2 = Math.abs(num2 - to);
			}
			if (offset1 > 0 && offset2 > 0) {
				addrNumScore.setOffset(Math.min(offset1, offset2));
			} else if (offset1 > 0) {
				addrNumScore.setOffset(offset1);
			} else if (offset2 > 0) {
				addrNumScore.setOffset(offset2);
			}
		}
		// The offset position is set to 1 in every case.
		addrNumScore.setOffsetPosition(1);

	}

	/**
	 * For user dictionary ranges with CIS input, the combined range score equals the house number
	 * score alone, since the ratio is hnrScore * weight / weight.
	 */
	protected void calculateCombinedRangeScore(
			InternalScoringRange internalscoringrange,ParsedAddress parsedAddress, MatchingOptions options) {
		AddressNumberScore addrScore = (AddressNumberScore) internalscoringrange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		CZE_ParsedAddress pAddr = null;
		if (parsedAddress instanceof CZE_ParsedAddress) {
			pAddr = (CZE_ParsedAddress) parsedAddress;
		}

		double scorePossible = 0.0D;
		double rangeScore = 0.0D;
		
		if (pAddr != null && (internalscoringrange.getDataSetInfo().getMetaData().isUserDictionary()) 
				&& (pAddr.isCISDOMPresent() || pAddr.isCISORPresent())) {
			
			double hnrWeight = options.getFieldWeight(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			if (((addrScore != null) && (addrScore.m_inputFieldPresent))
					&& (hnrWeight > 0)) {
				scorePossible = hnrWeight;
				double hnrScore = 0.0D;
				// An unmatched number with a nonzero offset gets partial credit. For example, a
				// type match, a maximum offset of 10 and an offset of 3 give 0.46 + 0.45 * 0.7 =
				// 0.775. An unmatched number with offset 0 falls through to the branches below.
				if (!addrScore.isMatched() && (addrScore.getOffset() != 0)) {
					int offset = addrScore.getOffset();
					if (addrScore.isTypeMatch())
						hnrScore = hnrScore + (0.46D);															   
						if (offset > 0) {
							double maxOffsetAllowed = options.getMaxAddressNumberOffsetAllowed();
							if ((maxOffsetAllowed > 0) && (offset < maxOffsetAllowed)) {
							double d = (maxOffsetAllowed - addrScore.getOffset())/ maxOffsetAllowed;
							hnrScore = hnrScore + (0.45D * (d));
						}
					}
				} else if (pAddr.isPISORPresent()) {
					if (((CZE_AddressNumber) addrScore.getInputAddressNumber())
							.isPISORExactlyMatched()) {
						hnrScore = 1.0;
					} else {
						hnrScore = 0.99;
					}
				} else {
					hnrScore = 1.0D;
				}
					rangeScore = rangeScore + (hnrScore * hnrWeight);
			}
			
			// A missing score, an absent input field or a zero weight all leave scorePossible at 0
			// and give a combined score of 0.
			if (scorePossible > 0.0D) {
				internalscoringrange.setCombinedScore(rangeScore/ scorePossible);
			} else {
				internalscoringrange.setCombinedScore(0.0D);
			}
			

		} else {
			super.calculateCombinedRangeScore(internalscoringrange,
					parsedAddress, options);
	    }
}

	
	/**
	 * Merges nextlist into list and updates the close-match count. Each incoming candidate is
	 * first expanded by getInternalScoringAddressList. An empty nextlist leaves list unchanged.
	 */
	public void mergeCandidates(InternalCandidateList list,InternalCandidateList nextlist) {
		int candCount1 = list.getCandidateCount();
		int candCount2 = nextlist.getCandidateCount();
		int closeMatchCount = 0;
		int ndx = 0;
		// When list is empty, the expanded candidates are appended in nextlist order, and the
		// count is replaced rather than added.
		if (candCount1 == 0) {
			List<InternalScoringAddress> internalList2 = nextlist
					.getCandidateList();
			LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>();
			for (int i = 0; i < candCount2; i++) {
				InternalScoringAddress scoringAddr = internalList2.get(i);
				List<InternalScoringAddress> addressList = getInternalScoringAddressList(scoringAddr);
				for (InternalScoringAddress internalScoringAddress : addressList) {
			
					tempCombinedList.add(ndx, internalScoringAddress);
					if (internalScoringAddress.isCloseMatch()) {
						closeMatchCount++;
					}
					ndx++;
				}
			}
			list.setCandidateList(tempCombinedList);
			list.setNumberOfCloseMatches(closeMatchCount);
		} else if (candCount2 > 0) {

			List<InternalScoringAddress> internalList1 = list
					.getCandidateList();
			List<InternalScoringAddress> internalList2 = nextlist
					.getCandidateList();
			LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>(
					internalList1);

			Comparator<InternalScoringAddress> reverseComparator = MMUtils
					.getReverseComparator(new CGGEInternalScoringAddressComparator());
			for (int i = 0; i < candCount2; i++) {
				InternalScoringAddress scoringAddr = internalList2.get(i);
				// Translate the internal address score into a position in
				// the candidate list
				int ndx1 = MMUtils.nextInsertPosition(tempCombinedList,
						scoringAddr, reverseComparator);
				List<InternalScoringAddress> addressList = getInternalScoringAddressList(scoringAddr);
				for (InternalScoringAddress internalScoringAddress : addressList) {
					tempCombinedList.add(ndx1, internalScoringAddress);
					ndx1++;
					if (internalScoringAddress.isCloseMatch()) {
						closeMatchCount++;
					}
				}
			}
			// The list's own candidate list object is refilled in place rather than replaced.
			internalList1.clear();
			internalList1.addAll(tempCombinedList);
			list.setNumberOfCloseMatches(list.getNumberOfCloseMatches()	+ closeMatchCount);
		}
	}

/**
 * Splits a user dictionary candidate into one copy per range that ties the first range's combined
 * score, each copy holding just that range. Non-dictionary candidates and candidates without
 * ranges are returned as they are.
 */
private List<InternalScoringAddress> getInternalScoringAddressList(
		InternalScoringAddress scoringAddr) {
	List<InternalScoringAddress> listOfAddress = new ArrayList<InternalScoringAddress>();
	InternalScoringRange[] scoringRangeArray = scoringAddr.getRanges();
	if ((scoringAddr.getInternalAddress() != null)
			&& (!(scoringAddr
					.getInternalAddress()
					.getDataSetInfo()
					.getMetaData()
					.isUserDictionary()))) {
		listOfAddress.add(scoringAddr);
		return listOfAddress;
	}
	if (( scoringRangeArray == null)
			|| (scoringRangeArray.length < 1)) {
		listOfAddress.add(scoringAddr);
	} else {
		InternalScoringRange firstRange = scoringAddr.getRangeAt(0);
		double firstRangeScore = firstRange.getCombinedScore();
		List<InternalScoringRange> sameCombinedRangeScoreList = new ArrayList<InternalScoringRange>();

		for (InternalScoringRange internalScoringRange : scoringRangeArray) {
			List<InternalScoringRange> rangelist = new ArrayList<InternalScoringRange>();
			// For example, range scores 0.9, 0.9 and 0.7 yield two copies holding ranges 0 and 1,
			// and the 0.7 range is dropped. Scores of 0.9 and 0.7 yield only one tie.
			if (firstRangeScore == internalScoringRange.getCombinedScore()) {
				rangelist.add(internalScoringRange);
				InternalScoringAddress scoringAddress = getNewScoringAddress(scoringAddr);
				scoringAddress.setRanges(rangelist.toArray(new InternalScoringRange[0]));
				listOfAddress.add(scoringAddress);
			}
		}
		// A single tie means there is no split. The original candidate with all its ranges is
		// returned instead of a one-range copy.
		if (listOfAddress.size() == 1) {
			listOfAddress.clear();
			listOfAddress.add(scoringAddr);
		}
	}
	return listOfAddress;
}


/**
 * Builds a candidate on the same internal address that carries the source's scores, priority,
 * ranges, secondary street, close-match flag, field scores and search words. Callers in this file
 * replace the ranges right after.
 */
public InternalScoringAddress getNewScoringAddress(
		InternalScoringAddress scoringAddr) {

	InternalScoringAddress scoringAddress = new InternalScoringAddress(
			scoringAddr.getInternalAddress());
	scoringAddress
			.setCombinedPostalScore(scoringAddr.getCombinedPostalScore());
	scoringAddress
			.setCombinedStreetScore(scoringAddr.getCombinedStreetScore());
	scoringAddress.setDictionaryUsagePriority(scoringAddr
			.getDictionaryUsagePriority());
	scoringAddress.setRanges(scoringAddr.getRanges());
	scoringAddress.setSecondaryStreetAddress(scoringAddr
			.getSecondaryStreetAddress());
	scoringAddress.setCloseMatch(scoringAddr.isCloseMatch());
	scoringAddress.setCombinedScore(scoringAddr.getCombinedScore());
	scoringAddress.setFieldScores(scoringAddr.getFieldScores());
	List<AddressWord> addressWords = scoringAddr.getSearchWords();
	if (addressWords != null) {
		for (AddressWord addressWord : addressWords) {
			scoringAddress.addSearchWord(addressWord);
		}
	}
	return scoringAddress;
}

/**
 * Runs the base street scoring, then clears a perfect street score of 1.0 when the street-level
 * weight returned by combineFieldWeightsAtLevel is 0 and the street and generic fields are either
 * both unscored or both scored 0.
 */
protected void calculateCombinedStreetScore(InternalScoringAddress candidate,
		ParsedAddress originalParsedAddress, MatchingOptions options) {

	FieldScore streetScore = candidate.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
	FieldScore genericFieldScore = candidate.getFieldScore(FieldType.GENERIC_FIELD_1_FIELD_TYPE);
	super.calculateCombinedStreetScore(candidate, originalParsedAddress,
			options);
	if (candidate.getCombinedStreetScore() == 1.0) {
		double missingWeight = combineFieldWeightsAtLevel(candidate,
				FieldType.FieldLevel.LEVEL_STREET, options);
		streetScore = candidate
				.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		genericFieldScore = candidate
				.getFieldScore(FieldType.GENERIC_FIELD_1_FIELD_TYPE);

		if ((missingWeight == 0.0)
				&& (((streetScore == null) && (genericFieldScore == null)) || ((streetScore != null)
						&& (streetScore.m_value == 0.0)
						&& (genericFieldScore != null) && (genericFieldScore.m_value == 0.0)))) {
			candidate.setCombinedStreetScore(0.0);
		}
	}
}

/**
 * For a Czech input with none of CIS_Dom, CIS_or or PIS_or, candidates found through a
 * GENERIC_FIELD_1 search word are not scored at all and keep the scores they already had. Any
 * other input is always passed to the base scoring.
 */
public void scoreCandidate(final ParsedAddress parsedAddress,
		final InternalScoringAddress internalAddress,
		final MatchingOptions matchingOptions, final ICGGEScorer scorer,
		final IDataManager dataManager) throws CGGEInternalException {
	CZE_ParsedAddress pAddr = null;
	if (parsedAddress instanceof CZE_ParsedAddress) {
		pAddr = (CZE_ParsedAddress) parsedAddress;
	}
	boolean shouldScoreCandidate = true;
	if (pAddr != null
			&& !pAddr.isCISDOMPresent() 
			&& !pAddr.isCISORPresent()
			&& !pAddr.isPISORPresent()) {
		List<AddressWord> searchWordList = internalAddress.getSearchWords();
		for (final Iterator iterator1 = searchWordList.iterator(); iterator1
				.hasNext();) { 
			AddressWord addressWord = (AddressWord) iterator1
					.next();
			if (FieldType.GENERIC_FIELD_1_FIELD_TYPE.equals(addressWord.m_wordType)) {
				shouldScoreCandidate = false;
				break;
			}
		}
	}
	if (shouldScoreCandidate) {
		super
				.scoreCandidate(parsedAddress, internalAddress, matchingOptions,
						scorer, dataManager);
	}
}

}
