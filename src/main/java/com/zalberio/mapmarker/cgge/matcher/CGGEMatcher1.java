package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The default matcher: takes the records of the data set holding a word like a street word of
 * the input, scores their street and postal fields and house number range, keeps those whose
 * street reaches the street cut-off and decides which are close matches. When the input house
 * number lies on some range only those candidates are kept, else one per street and area.
 * Countries change the scoring by overriding its steps.
 */
public class CGGEMatcher1 implements ICGGEMatcher {

	protected static final FieldType[] POSTAL_TYPES = { FieldType.POST_CODE_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,
		FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE };

	protected String m_country;
	protected String m_language;
	protected ICGGEParser m_parser;
	protected ICGGESoundex m_soundex;
	/** The country's adjustment of the scores of each candidate. */
	protected CGGEFieldScoreAdjuster m_fieldScoreAdjuster = new CGGEFieldScoreAdjuster();
	private DataSetInfo m_dataSetInfo;
	private MatchingOptions m_matchingOptions;
	private ICGGEScorer m_scorer;

	public void init(String country, String language, ICGGEParser parser, ICGGESoundex soundex) {
		m_country = country;
		m_language = language;
		m_parser = parser;
		m_soundex = soundex;
	}

	public String getCountry() {
		return m_country;
	}

	public String getLanguage() {
		return m_language;
	}

	public DataSetInfo getDataSetInfo() {
		return m_dataSetInfo;
	}

	public InternalCandidateList match(ParsedAddress parsedAddress, IDataManager dataManager, DataSetInfo dataSet,
			GeocodeOptions options, MatchingOptions matchingOptions, ICGGEScorer scorer) throws CGGEInternalException {
		AddressWord[] streetWords = getStreetInputWords(parsedAddress);
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (String dictionaryWord : streetWords.length == 0 ? new TreeSet<String>() : dataManager.getWords()) {
			AddressWord candWord = m_parser.convertToAddressWord(dictionaryWord, m_soundex);
			for (AddressWord word : streetWords) {
				if (scorer.scoreAddressWords(candWord, word) > 0) {
					ids.addAll(dataManager.findRecordIds(dictionaryWord));
					break;
				}
			}
		}
		return match(parsedAddress, dataManager, dataSet, options, matchingOptions, scorer, ids);
	}

	/** The candidates of the parse among the records (of the data set) with those ids, best first. */
	public InternalCandidateList match(ParsedAddress parsedAddress, IDataManager dataManager, DataSetInfo dataSet,
			GeocodeOptions options, MatchingOptions matchingOptions, ICGGEScorer scorer, Collection<Integer> ids)
			throws CGGEInternalException {
		m_dataSetInfo = dataSet;
		m_matchingOptions = matchingOptions;
		m_matchingOptions.setGeocodeOptions(options);
		m_scorer = scorer;
		InternalCandidateList candidates = new InternalCandidateList();
		for (int id : ids) {
			if (dataManager.getDictionaryNumber(id) == dataSet.getNumber()) {
				candidates.add(toScoringAddress(dataManager.getRecord(id), id, dataSet));
			}
		}
		matchAndOrderCandidates(parsedAddress, candidates, options, dataManager);
		return candidates;
	}

	/**
	 * Scores the candidates of the list, drops those whose street misses the street cut-off,
	 * keeps those on a range holding the input number (else one per street and area) and puts
	 * the close matches first, each group best first; returns the number of close matches.
	 */
	public int matchAndOrderCandidates(ParsedAddress parsedAddress, InternalCandidateList candList, GeocodeOptions options,
			IDataManager dataManager) throws CGGERuntimeException, CGGEInternalException {
		AddressNumber number = parsedAddress.getAddressNumber();
		boolean numberFound = false;
		List<InternalScoringAddress> scored = new ArrayList<InternalScoringAddress>();
		for (InternalScoringAddress scoringAddr : candList) {
			scoringAddr.setInputAddressNumber(number);
			scoringAddr.setParsedAddress(parsedAddress);
			scoreCandidate(parsedAddress, scoringAddr, m_matchingOptions, m_scorer, dataManager);
			calculateCombinedStreetScore(scoringAddr, parsedAddress, m_matchingOptions);
			if (scoringAddr.getCombinedStreetScore() < m_matchingOptions.getStreetFieldCutoff()) {
				continue;
			}
			calculateCombinedPostAddressScore(scoringAddr, parsedAddress, m_matchingOptions);
			calculateCombinedAddressScore(scoringAddr, m_matchingOptions);
			adjustScores(scoringAddr, parsedAddress, m_matchingOptions);
			calculateCloseMatch(scoringAddr, parsedAddress, options, m_matchingOptions);
			numberFound |= scoringAddr.getMatchedRange() != null;
			scored.add(scoringAddr);
		}
		sort(scored);
		Map<String, InternalScoringAddress> kept = new LinkedHashMap<String, InternalScoringAddress>();
		for (InternalScoringAddress scoringAddr : scored) {
			if (numberFound) {
				if (scoringAddr.getMatchedRange() != null) {
					kept.put(String.valueOf(kept.size()), scoringAddr);
				}
			}
			else {
				String key = String.valueOf(scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE));
				for (FieldType type : POSTAL_TYPES) {
					key += "|" + scoringAddr.getField(type);
				}
				if (!kept.containsKey(key)) {
					kept.put(key, scoringAddr);
				}
			}
		}
		candList.clear();
		candList.addAll(kept.values());
		return countCloseMatches(candList);
	}

	/** Adds the candidates of the second list (of another parse) that the first lacks, in order. */
	public void mergeCandidates(InternalCandidateList candList1, InternalCandidateList candList2) {
		List<Integer> ids = new ArrayList<Integer>();
		for (InternalScoringAddress candidate : candList1) {
			ids.add(candidate.getInternalAddress().getId());
		}
		for (InternalScoringAddress candidate : candList2) {
			if (!ids.contains(candidate.getInternalAddress().getId())) {
				candList1.add(candidate);
			}
		}
		sort(candList1);
		countCloseMatches(candList1);
	}

	private static void sort(List<InternalScoringAddress> candidates) {
		Collections.sort(candidates, (a, b) -> a.isCloseMatch() != b.isCloseMatch() ? (a.isCloseMatch() ? -1 : 1)
				: Double.compare(b.getCombinedScore(), a.getCombinedScore()));
	}

	private static int countCloseMatches(InternalCandidateList candList) {
		int close = 0;
		while (close < candList.size() && candList.get(close).isCloseMatch()) {
			close++;
		}
		candList.setNumberOfCloseMatches(close);
		return close;
	}

	/**
	 * The street words of the input that name the street: no delimiters nor probable post codes,
	 * and not the house number, nor the numbers and delimiters written before it at the start.
	 */
	protected AddressWord[] getStreetInputWords(ParsedAddress parsedAddress) {
		AddressWord[] words = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		List<AddressWord> result = new ArrayList<AddressWord>();
		if (words == null) {
			return new AddressWord[0];
		}
		AddressNumber number = parsedAddress.getAddressNumber();
		int[] pos = number == null ? new int[] { -1, -1 } : number.getPositionInInputStreet();
		boolean atStart = pos[0] == 0 || (pos[0] > 0 && (words[0].isNumber() || words[0].isDelimiter()));
		int skip = atStart ? pos[1] : 0;
		while (atStart && skip < words.length && (words[skip].isNumber() || words[skip].isDelimiter())
				&& skip < words.length - 1) {
			skip++;
		}
		List<Integer> postCodeWords = new ArrayList<Integer>();
		for (int i = 0; parsedAddress.getProbablePostcodes() != null && i < parsedAddress.getProbablePostcodes().size(); i++) {
			int[] pc = parsedAddress.getProbablePostcodes().get(i).getPositionInInputStreet();
			for (int w = pc[0]; w < pc[1]; w++) {
				postCodeWords.add(w);
			}
		}
		for (int i = 0; i < words.length; i++) {
			if (i < skip || (!atStart && pos[0] >= 0 && i >= pos[0] && i < pos[1]) || words[i].isDelimiter() || postCodeWords.contains(i)) {
				continue;
			}
			result.add(words[i]);
		}
		return result.toArray(new AddressWord[result.size()]);
	}

	/** The record with the words of its fields, its range among its ranges. */
	protected InternalScoringAddress toScoringAddress(RawAddress record, int id, DataSetInfo dataSet) {
		InternalAddress internalAddress = new InternalAddress(record, id, dataSet);
		InternalScoringAddress scoringAddr = new InternalScoringAddress(internalAddress);
		InternalScoringRange range = new InternalScoringRange(internalAddress);
		for (Map.Entry<FieldType, AddressFieldValue> field : record.getFields().entrySet()) {
			AddressFieldValue value = field.getValue();
			String[] alternates = value.getAlternateValues() == null ? new String[0] : value.getAlternateValues();
			AddressWord[][] alternateWords = new AddressWord[alternates.length][];
			for (int a = 0; a < alternates.length; a++) {
				alternateWords[a] = m_parser.splitIntoWeightedWords(cleanValue(alternates[a]), field.getKey());
			}
			InternalFieldValue internal = new InternalFieldValue(m_parser.splitIntoWeightedWords(cleanValue(value.getFieldValue()), field.getKey()),
					alternateWords.length == 0 ? null : alternateWords);
			if (field.getKey().getLevel() == FieldType.FieldLevel.LEVEL_RANGE) {
				range.setField(field.getKey(), internal);
			}
			else {
				scoringAddr.setField(field.getKey(), internal);
			}
		}
		scoringAddr.addRange(range);
		scoringAddr.setDictionaryUsagePriority(dataSet.getNumber());
		return scoringAddr;
	}

	private static String cleanValue(String value) {
		return value == null ? "" : value.trim().replaceAll("\\s+", " ");
	}


	/** Scores the street name of the candidate (its value or best alternate) against the input. */
	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions,
			ICGGEScorer scorer) {
		FieldScore score = scoreField(scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE), getStreetInputWords(pAddr), scorer);
		score.m_matched = score.m_value >= matchingOptions.getStreetFieldCutoff();
		scoringAddr.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, score);
	}

	/** Scores the post code and the other postal fields (area names, ...) the input gives. */
	protected void scorePostalFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions,
			ICGGEScorer scorer) {
		FieldScore postCode = scorePostCode(scoringAddr, pAddr, scoringAddr.getFieldScores(), matchingOptions, scorer);
		if (postCode.m_inputFieldPresent) {
			scoringAddr.setFieldScore(FieldType.POST_CODE_FIELD_TYPE, postCode);
		}
		scoreFieldsAtLevel(pAddr, scoringAddr, FieldType.FieldLevel.LEVEL_POSTAL, matchingOptions, scorer);
	}

	/**
	 * The score of the candidate's post code against the input's, or against the best of the
	 * post codes its street field may hold; of no input field when there is none. It is matched
	 * only when it is the same code: a code one character off is another code.
	 */
	protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {
		List<AddressWord[]> inputs = new ArrayList<AddressWord[]>();
		if (parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
			inputs.add(parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE));
		}
		else if (parsedAddr.getProbablePostcodes() != null) {
			for (PostCode postCode : parsedAddr.getProbablePostcodes()) {
				inputs.add(postCode.getWords());
			}
		}
		FieldScore best = scoreField(addr.getField(FieldType.POST_CODE_FIELD_TYPE), new AddressWord[0], scorer);
		for (AddressWord[] input : inputs) {
			FieldScore score = scoreField(addr.getField(FieldType.POST_CODE_FIELD_TYPE), input, scorer);
			if (!best.m_inputFieldPresent || score.m_value > best.m_value) {
				best = score;
			}
		}
		best.m_matched = best.m_value >= 1;
		return best;
	}

	/** Scores the street and postal fields and the house number ranges of a candidate. */
	public void scoreCandidate(ParsedAddress parsedAddr, InternalScoringAddress addr, MatchingOptions matchingOptions,
			ICGGEScorer scorer, IDataManager dataManager) throws CGGEInternalException {
		scoreStreetFields(addr, parsedAddr, matchingOptions, scorer);
		scorePostalFields(addr, parsedAddr, matchingOptions, scorer);
		scoreRanges(addr, parsedAddr, matchingOptions, scorer);
	}

	/**
	 * Scores each field of the level that the input gives, but the street name and the post
	 * code, which have their own steps, against the candidate fields it is compared with.
	 */
	protected void scoreFieldsAtLevel(ParsedAddress pAddr, ScoringItem candItem, FieldType.FieldLevel level,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {
		for (Map.Entry<FieldType, AddressWord[]> field : pAddr.getFields().entrySet()) {
			FieldType type = field.getKey();
			if (!type.equals(FieldType.STREET_NAME_FIELD_TYPE) && !type.equals(FieldType.POST_CODE_FIELD_TYPE)) {
				scoreInputField(pAddr, field.getValue(), candItem, type, matchingOptions.getCompareFieldsForField(type), level,
						scorer, matchingOptions);
			}
		}
	}

	/**
	 * Scores the words of an input field against each of the candidate fields of the level it
	 * is compared with; each candidate field keeps its best score.
	 */
	protected void scoreInputField(ParsedAddress parsedAddr, AddressWord[] inputWords, ScoringItem candItem,
			FieldType inputType, List<FieldType> candCompareFields, FieldType.FieldLevel fieldLevel, ICGGEScorer scorer,
			MatchingOptions matchingOptions) {
		double cutoff = fieldLevel == FieldType.FieldLevel.LEVEL_STREET ? matchingOptions.getStreetFieldCutoff()
				: matchingOptions.getPostalFieldCutoff();
		for (FieldType candType : candCompareFields) {
			if (candType.getLevel() == fieldLevel && inputWords.length > 0) {
				FieldScore score = scoreField(candItem.getField(candType), inputWords, scorer);
				score.m_matched = score.m_value >= cutoff;
				FieldScore current = candItem.getFieldScore(candType);
				if (current == null || score.m_value > current.m_value) {
					candItem.setFieldScore(candType, score);
				}
			}
		}
	}

	/**
	 * Scores the input house number on each range of the candidate; the first range holding it
	 * is the matched range, and its score the candidate's house number score.
	 */
	public void scoreRanges(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchingOptions,
			ICGGEScorer scorer) {
		for (int r = 0; r < scoringAddr.getRangeCount(); r++) {
			InternalScoringRange range = scoringAddr.getRangeAt(r);
			scoreRange(scoringAddr, range, parsedAddr, matchingOptions, scorer);
			calculateCombinedRangeScore(range, parsedAddr, matchingOptions);
			FieldScore score = range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			range.setCloseMatch(score != null && score.m_matched);
			if (score != null && (scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE) == null
					|| (score.m_matched && scoringAddr.getMatchedRange() == null))) {
				scoringAddr.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, score);
			}
			if (range.isCloseMatch() && scoringAddr.getMatchedRange() == null) {
				scoringAddr.setMatchedRange(range);
			}
		}
	}

	/** The combined score of a range: its house number score, 1 when the input gives no number. */
	protected void calculateCombinedRangeScore(InternalScoringRange scoringRange, ParsedAddress parsedAddr,
			MatchingOptions matchingOptions) {
		FieldScore number = scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		scoringRange.setCombinedScore(number == null ? 1 : number.m_value);
	}

	/**
	 * Scores the fields of a range: its house number and the building (range place name) the
	 * input names. A range whose building the input names in full, with no house number, is
	 * matched by the building's number.
	 */
	protected void scoreRange(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {
		scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
		AddressWord[] place = pAddr.getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
		if (place != null && scoringRange.getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE) != null) {
			FieldScore score = scoreField(scoringRange.getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE), place, scorer);
			score.m_matched = score.m_value >= 1;
			scoringRange.setFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE, score);
			if (score.m_matched && pAddr.getAddressNumber() == null && scoringRange.getFrom() != null) {
				AddressNumberScore number = new AddressNumberScore();
				number.setInputAddressNumber(scoringRange.getFrom());
				number.setMatched(true);
				number.setNumber1Matched(true);
				number.m_value = 1;
				scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, number);
			}
		}
	}

	/** Scores the input house number on the range: 1 when the range holds it, else 0. */
	protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange,
			ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
		AddressNumber number = pAddr.getAddressNumber();
		if (number == null) {
			return;
		}
		AddressNumberScore score = new AddressNumberScore();
		score.m_inputFieldPresent = true;
		score.setInputAddressNumber(number);
		score.m_candidateFieldPresent = scoringRange.getFrom() != null;
		score.setMatched(scoringRange.contains(number.getHnrNumber1()));
		score.setNumber1Matched(score.isMatched());
		score.m_value = score.isMatched() ? 1 : 0;
		scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, score);
	}

	/**
	 * Adjusts the combined score once the fields are scored: a candidate none of whose ranges
	 * holds the house number the input gives loses the number's share; then the country's field
	 * score adjuster adjusts the scores.
	 */
	protected void adjustScores(InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions) {
		if (pAddr.getAddressNumber() != null && cand.getMatchedRange() == null) {
			cand.setCombinedScore(cand.getCombinedScore() - 0.1);
		}
		m_fieldScoreAdjuster.adjustScores(cand, pAddr, matchingOptions);
	}

	/**
	 * The score of a field: over the candidate's value and its alternates, the best sum of each
	 * input word's best word score, divided by the larger word count (delimiters left out).
	 */
	protected FieldScore scoreField(InternalFieldValue candValue, AddressWord[] input, ICGGEScorer scorer) {
		FieldScore score = new FieldScore();
		score.m_inputWords = input;
		score.m_inputFieldPresent = input.length > 0;
		score.m_candidateFieldPresent = candValue != null;
		if (candValue == null || input.length == 0) {
			return score;
		}
		AddressWord[][] alternates = candValue.getAlternateValues() == null ? new AddressWord[0][] : candValue.getAlternateValues();
		for (int a = -1; a < alternates.length; a++) {
			AddressWord[] cand = a < 0 ? candValue.getFieldValue() : alternates[a];
			if (cand.length == 0) {
				continue;
			}
			IntArray matchedInput = new IntArray(input.length);
			IntArray matchedCand = new IntArray(cand.length);
			double sum = 0;
			int candCount = 0;
			for (AddressWord word : cand) {
				candCount += word.isDelimiter() ? 0 : 1;
			}
			int inputCount = 0;
			for (int i = 0; i < input.length; i++) {
				if (input[i].isDelimiter()) {
					continue;
				}
				inputCount++;
				double best = 0;
				int bestIndex = -1;
				for (int c = 0; c < cand.length; c++) {
					double s = cand[c].isDelimiter() ? 0 : scorer.scoreAddressWords(cand[c], input[i]);
					if (s > best) {
						best = s;
						bestIndex = c;
					}
				}
				if (bestIndex >= 0) {
					matchedInput.add(i);
					if (!matchedCand.contains(bestIndex)) {
						matchedCand.add(bestIndex);
					}
				}
				sum += best;
			}
			double value = sum / Math.max(1, Math.max(inputCount, candCount));
			if (value > score.m_value || score.m_candWords == null) {
				score.m_value = value;
				score.m_candWords = cand;
				score.m_matchedInputWords = matchedInput;
				score.m_matchedCandWords = matchedCand;
				score.m_matchedAltIndex = a;
			}
		}
		return score;
	}

	protected void calculateCombinedStreetScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress,
			MatchingOptions options) {
		FieldScore street = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		scoringAddr.setCombinedStreetScore(street == null ? 0 : street.m_value);
	}

	/** The combined score of a candidate: its street and postal scores by their weights, and the range's weight. */
	public double calculateCombinedAddressScore(InternalScoringAddress scoringAddr, MatchingOptions matchOptions) {
		double score = matchOptions.getStreetAddressWeight() * scoringAddr.getCombinedStreetScore()
				+ matchOptions.getPostAddressWeight() * scoringAddr.getCombinedPostalScore() + matchOptions.getRangeAddressWeight();
		scoringAddr.setCombinedScore(score);
		return score;
	}

	/** Whether a field score reaches the cut-off of the field's level. */
	protected boolean acceptScore(FieldScore score, FieldType type, MatchingOptions matchOptions) {
		return score != null && score.m_value >= (type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL
				? matchOptions.getPostalFieldCutoff() : matchOptions.getStreetFieldCutoff());
	}

	protected boolean inputFieldPresent(FieldScore score) {
		return score != null && score.m_inputFieldPresent;
	}

	/** Whether the input gives words for a range field of its own. */
	protected boolean hasSeparateRangeInput(ParsedAddress parsedAddr, FieldType type) {
		return !parsedAddr.isEmpty(type);
	}

	/** Scores input words against a candidate field into the given score. */
	protected void scoreAddressWords(AddressWord[] input, InternalFieldValue candValue, FieldType type, FieldScore score,
			ICGGEScorer scorer) {
		score.copy(scoreField(candValue, input == null ? new AddressWord[0] : input, scorer));
		score.m_matched = acceptScore(score, type, m_matchingOptions);
	}

	/**
	 * Whether the candidate matches each field that the constraints of the request say must
	 * match: post code, area names, street and house number.
	 */
	protected boolean passMustMatchContraints(InternalScoringAddress scoringAddr, MatchingOptions matchOptions) {
		IConstraints c = matchOptions.getGeocodeOptions() == null ? null : matchOptions.getGeocodeOptions().getGeocodeConstraints();
		return c == null || ((!c.isMustMatchPostalCode() || matched(scoringAddr, FieldType.POST_CODE_FIELD_TYPE))
				&& (!c.isMustMatchArea1() || matched(scoringAddr, FieldType.AREA_NAME_1_FIELD_TYPE))
				&& (!c.isMustMatchArea2() || matched(scoringAddr, FieldType.AREA_NAME_2_FIELD_TYPE))
				&& (!c.isMustMatchArea3() || matched(scoringAddr, FieldType.AREA_NAME_3_FIELD_TYPE))
				&& (!c.isMustMatchArea4() || matched(scoringAddr, FieldType.AREA_NAME_4_FIELD_TYPE))
				&& (!c.isMustMatchMainAddress() || matched(scoringAddr, FieldType.STREET_NAME_FIELD_TYPE))
				&& (!c.isMustMatchAddressNumber() || scoringAddr.getMatchedRange() != null));
	}

	private static boolean matched(ScoringItem item, FieldType type) {
		FieldScore score = item.getFieldScore(type);
		return score != null && score.m_matched;
	}

	/** The postal score of the candidate against the parse: by default that of calculateCombinedPostalScore. */
	protected void calculateCombinedPostAddressScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress,
			MatchingOptions options) {
		calculateCombinedPostalScore(scoringAddr, options);
	}

	protected boolean hasSeperateAreaFields(ParsedAddress parsedAddress) {
		return parsedAddress.isSeparateAreaFields();
	}

	/** The sum of the weights of the candidate's fields of the level. */
	protected double combineFieldWeightsAtLevel(InternalScoringAddress scoringAddr, FieldType.FieldLevel level,
			MatchingOptions options) {
		double weight = 0;
		for (FieldType type : scoringAddr.getFields().keySet()) {
			weight += type.getLevel() == level ? Math.max(0, options.getFieldWeight(type)) : 0;
		}
		return weight;
	}

	/** The number of the candidate's fields of the level that have a weight. */
	protected int weightedFieldWeightsAtLevel(InternalScoringAddress scoringAddr, FieldType.FieldLevel level,
			MatchingOptions options) {
		int count = 0;
		for (FieldType type : scoringAddr.getFields().keySet()) {
			count += type.getLevel() == level && options.getFieldWeight(type) > 0 ? 1 : 0;
		}
		return count;
	}

	/**
	 * The number of words (delimiters left out) of the input word lists, and the number of them
	 * that a field score of the candidate on that list matched.
	 */
	protected int[] getInputWordMatchStats(List<AddressWord[]> inputWordLists, InternalScoringAddress scoringAddr) {
		int[] stats = new int[2];
		for (AddressWord[] words : inputWordLists) {
			for (int i = 0; words != null && i < words.length; i++) {
				if (!words[i].isDelimiter()) {
					stats[0]++;
					stats[1] += isInputWordMatched(words, i, scoringAddr) ? 1 : 0;
				}
			}
		}
		return stats;
	}

	private static boolean isInputWordMatched(AddressWord[] words, int index, InternalScoringAddress scoringAddr) {
		for (FieldScore score : scoringAddr.getFieldScoreList()) {
			if (score != null && score.m_inputWords == words && score.m_matchedInputWords != null
					&& score.m_matchedInputWords.contains(index)) {
				return true;
			}
		}
		return false;
	}

	/** True when each word of the lists that the candidate matched nothing for is not significant (an article, common word ...). */
	protected boolean areNonMatchedWordsIgnorable(List<AddressWord[]> inputWordLists, InternalScoringAddress scoringAddr) {
		for (AddressWord[] words : inputWordLists) {
			for (int i = 0; words != null && i < words.length; i++) {
				if (words[i].isSignificantWord() && !isInputWordMatched(words, i, scoringAddr)) {
					return false;
				}
			}
		}
		return true;
	}

	/** True when each input word of the score that matched no word of the field is not significant. */
	protected boolean areNonPerfectWordsIgnorable(FieldScore score) {
		for (int i = 0; score.m_inputWords != null && i < score.m_inputWords.length; i++) {
			if (score.m_inputWords[i].isSignificantWord()
					&& (score.m_matchedInputWords == null || !score.m_matchedInputWords.contains(i))) {
				return false;
			}
		}
		return true;
	}

	/** The share of the postal fields given in the input that matched; 1 when none is given. */
	protected void calculateCombinedPostalScore(InternalScoringAddress scoringAddr, MatchingOptions options) {
		int count = 0;
		int matched = 0;
		for (FieldType type : POSTAL_TYPES) {
			FieldScore score = scoringAddr.getFieldScore(type);
			if (score != null) {
				count++;
				matched += score.m_matched ? 1 : 0;
			}
		}
		scoringAddr.setCombinedPostalScore(count == 0 ? 1 : (double) matched / count);
	}

	/**
	 * A close match reaches the close match cut-off with its street matched and, when the input
	 * gives a house number, a range holding it.
	 */
	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, GeocodeOptions options,
			MatchingOptions matchOptions) throws CGGEInternalException {
		FieldScore street = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		boolean closeMatch = street != null && street.m_matched
				&& scoringAddr.getCombinedScore() >= matchOptions.getCloseMatchCutoff() - 1e-9
				&& (parsedAddr.getAddressNumber() == null || scoringAddr.getMatchedRange() != null);
		scoringAddr.setCloseMatch(closeMatch);
		if (scoringAddr.getMatchedRange() != null) {
			scoringAddr.getMatchedRange().setCloseMatch(closeMatch);
		}
		return closeMatch;
	}
}
