package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The retrieval of candidates case by case: a helper sets, for each try, the areas (post codes or
 * area names) to search in and the dictionary words to search for; the records of the areas
 * holding the words are the candidates of the try, scored by the quality of the words and areas
 * they matched.
 */
public abstract class AbstractGeocodingHelper {

	/** The area fields of a search area (SAC), most specific last. */
	private static final FieldType[] SAC_FIELDS = { FieldType.POST_CODE_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,
		FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE };

	protected String m_country;
	protected String m_language;
	private int m_geocodeType;
	private boolean m_moreTries;
	private List<FieldType> m_sacSearchFields;
	private List<FieldType> m_addressSearchFields;
	private List<DictionaryAreaTermItem> m_searchAreaList;
	private List<DictionaryAddressWord> m_searchWordList;

	public boolean init(String inCountry, String inLangCode) {
		m_country = inCountry;
		m_language = inLangCode;
		m_moreTries = true;
		m_searchAreaList = null;
		m_searchWordList = null;
		return true;
	}

	/** The candidates of the next try, or null when no try is left. */
	public abstract InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress,
			GeocodeOptions options, InternalCandidateList curCandList)
			throws CGGEInternalException, DataFetchException, DataNotInitialisedException;

	public boolean hasMoreTries() {
		return m_moreTries;
	}

	protected void finishRetries() {
		m_moreTries = false;
	}

	/** Whether to try again: while tries are left and no close match was found. */
	protected boolean continueRetrying(ParsedAddress pAddr, InternalCandidateList currentList) {
		return m_moreTries && (currentList == null || currentList.getNumberOfCloseMatches() == 0);
	}

	/** 1 street, 3 geographic. */
	public int getGeocodeType() {
		return m_geocodeType;
	}

	protected void setGeocodeType(int geocodeType) {
		m_geocodeType = geocodeType;
	}

	protected ICGGEParser getHelperParser() {
		return CGGEHandler.getInstance(null, m_country, m_language).getParser();
	}

	protected ICGGESoundex getHelperSoundex() {
		return CGGEHandler.getInstance(null, m_country, m_language).getSoundex();
	}

	/**
	 * The area fields the dictionaries hold (SAC search fields) and the fields the words are
	 * searched in: the street name, or for a geographic helper the area names.
	 */
	protected void initSacAndStreetSearchFields(IDataManager dataManager) throws CGGEInternalException {
		m_sacSearchFields = new ArrayList<FieldType>();
		for (FieldType type : SAC_FIELDS) {
			for (int id = 0; id < dataManager.getRecordCount(); id++) {
				if (dataManager.getRecord(id).getField(type) != null) {
					m_sacSearchFields.add(type);
					break;
				}
			}
		}
		m_addressSearchFields = new ArrayList<FieldType>();
		if (m_geocodeType == 3) {
			m_addressSearchFields.addAll(m_sacSearchFields);
			m_addressSearchFields.remove(FieldType.POST_CODE_FIELD_TYPE);
		}
		else {
			m_addressSearchFields.add(FieldType.STREET_NAME_FIELD_TYPE);
		}
	}

	protected List<FieldType> getSacSearchFields() {
		return m_sacSearchFields;
	}

	protected List<FieldType> getAddressSearchFields() {
		return m_addressSearchFields;
	}

	protected boolean isSacSearchableField(FieldType type) {
		return m_sacSearchFields != null && m_sacSearchFields.contains(type);
	}

	protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] words, FieldType type, double minQuality,
			IDataManager dataManager, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		return words == null ? null : dataManager.findAreaTerms(1, words, type, minQuality, options);
	}

	protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] inputWords, FieldType wordFieldType,
			IDataManager dataManager, double minQuality, GeocodeOptions options)
			throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		return inputWords == null ? null : dataManager.findSearchWords(inputWords, wordFieldType, minQuality);
	}

	protected void setSearchAreaList(List<DictionaryAreaTermItem> areaList) {
		m_searchAreaList = areaList;
	}

	protected List<DictionaryAreaTermItem> getSearchAreaList() {
		return m_searchAreaList;
	}

	protected void setSearchWordList(List<DictionaryAddressWord> searchWordList) {
		m_searchWordList = searchWordList;
	}

	protected List<DictionaryAddressWord> getSearchWordList() {
		return m_searchWordList;
	}

	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,
			GeocodeOptions options) throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		return retrieveCandidates(dataManager, parsedAddress, m_searchAreaList, m_searchWordList, options);
	}

	/** Whether the word is one that matched the area itself (it then finds no record in it). */
	protected boolean containsSameSearchWord(DictionaryAreaTermItem areaItem, DictionaryAddressWord addrWord) {
		for (DictionaryAddressWord word : areaItem.getMatchedWords()) {
			if (java.util.Objects.equals(word.getDictionaryWord(), addrWord.getDictionaryWord())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops from the words, in place, those found for an input word that found one of the areas:
	 * that word names the area, not what is searched in it; all stay when none would be left.
	 */
	protected void filterSearchedAreaItemAndSearchWord(List<DictionaryAreaTermItem> areaList,
			List<DictionaryAddressWord> searchWordList) {
		List<DictionaryAddressWord> areaWords = new ArrayList<DictionaryAddressWord>();
		for (DictionaryAddressWord word : searchWordList) {
			for (DictionaryAreaTermItem area : areaList) {
				for (DictionaryAddressWord matched : area.getMatchedWords()) {
					if (matched.getSearchWord() == word.getSearchWord() && !areaWords.contains(word)) {
						areaWords.add(word);
					}
				}
			}
		}
		if (areaWords.size() < searchWordList.size()) {
			searchWordList.removeAll(areaWords);
		}
	}

	/**
	 * Keeps, in place, the SACs that an area of each of the field types (that has areas) holds, and the areas
	 * left with any.
	 */
	protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> areaSacList, List<FieldType> types) {
		for (FieldType type : types) {
			java.util.Set<Integer> ofType = new java.util.HashSet<Integer>();
			for (DictionaryAreaSacs area : areaSacList) {
				if (area.getFieldType() == type) {
					ofType.addAll(area.getSacs());
				}
			}
			if (ofType.isEmpty()) {
				continue;
			}
			for (DictionaryAreaSacs area : areaSacList) {
				area.getSacs().retainAll(ofType);
			}
		}
		areaSacList.removeIf(area -> area.getSacs().isEmpty());
	}

	/** Keeps, in place, the SACs holding one of the words (all when there are none), and the areas left with any. */
	protected void filterSearchedSacs(List<DictionaryAreaSacs> areaSacList, List<DictionaryAddressWord> searchWordList) {
		if (ListUtils.isEmpty(searchWordList)) {
			return;
		}
		java.util.Set<Integer> withWords = new java.util.HashSet<Integer>();
		for (DictionaryAddressWord word : searchWordList) {
			withWords.addAll(word.getRecordIds());
		}
		for (DictionaryAreaSacs area : areaSacList) {
			area.getSacs().retainAll(withWords);
		}
		areaSacList.removeIf(area -> area.getSacs().isEmpty());
	}

	/**
	 * The records of the areas (of all records when there is no area list) that hold the search
	 * words (all records of the areas when there is no word list), scored: the word score is the
	 * share of the record's words matched, weighted by their quality; the area score the
	 * quality of its area. Close matches first, best first.
	 */
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,
			List<DictionaryAreaTermItem> areaList, List<DictionaryAddressWord> searchWordList, GeocodeOptions options)
			throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		Map<Integer, Double> areaScores = new TreeMap<Integer, Double>();
		Map<Integer, Map<String, Double>> wordScores = new TreeMap<Integer, Map<String, Double>>();
		if (!ListUtils.isEmpty(areaList)) {
			for (DictionaryAreaTermItem area : areaList) {
				for (int id : area.getRecordIds()) {
					Double score = areaScores.get(id);
					areaScores.put(id, Math.max(score == null ? 0 : score, area.getQuality()));
				}
				addWords(wordScores, area, searchWordList, areaScores);
			}
		}
		else {
			addWords(wordScores, null, searchWordList, null);
		}
		InternalCandidateList candidates = new InternalCandidateList();
		for (int id : ListUtils.isEmpty(searchWordList) ? areaScores.keySet() : wordScores.keySet()) {
			double wordScore = 1.0;
			if (!ListUtils.isEmpty(searchWordList)) {
				double sum = 0;
				for (double quality : wordScores.get(id).values()) {
					sum += quality;
				}
				wordScore = sum / Math.max(wordScores.get(id).size(), countWords(dataManager, id));
			}
			Double areaScore = areaScores.get(id);
			InternalScoringAddress scoringAddr = new InternalScoringAddress(new InternalAddress(dataManager.getRecord(id), id,
					dataManager.getDataSetInfo(dataManager.getDictionaryNumber(id) - 1)));
			if (wordScores.containsKey(id)) {
				List<AddressWord> words = new ArrayList<AddressWord>();
				for (DictionaryAddressWord word : searchWordList) {
					if (wordScores.get(id).containsKey(word.getDictionaryWord()) && !words.contains(word.getAddressWord())) {
						words.add(word.getAddressWord());
					}
				}
				scoringAddr.setSearchWords(words);
			}
			scoringAddr.setCombinedStreetScore(wordScore);
			scoringAddr.setCombinedPostalScore(areaScore == null ? 1.0 : areaScore);
			scoringAddr.setCombinedScore(0.7 * wordScore + 0.3 * scoringAddr.getCombinedPostalScore());
			scoringAddr.setCloseMatch(scoringAddr.getCombinedScore() >= 0.9);
			candidates.add(scoringAddr);
		}
		Collections.sort(candidates, (a, b) -> a.isCloseMatch() != b.isCloseMatch() ? (a.isCloseMatch() ? -1 : 1)
				: Double.compare(b.getCombinedScore(), a.getCombinedScore()));
		int close = 0;
		for (InternalScoringAddress cand : candidates) {
			close += cand.isCloseMatch() ? 1 : 0;
		}
		candidates.setNumberOfCloseMatches(close);
		return candidates;
	}

	/** Adds the best quality of each search word to the records (of the area) holding it. */
	private void addWords(Map<Integer, Map<String, Double>> wordScores, DictionaryAreaTermItem area,
			List<DictionaryAddressWord> searchWordList, Map<Integer, Double> areaScores) {
		for (DictionaryAddressWord word : searchWordList == null ? new ArrayList<DictionaryAddressWord>() : searchWordList) {
			if (area != null && containsSameSearchWord(area, word) && searchWordList.size() > 1) {
				continue;
			}
			for (int id : word.getRecordIds()) {
				if (areaScores != null && !area.getRecordIds().contains(id)) {
					continue;
				}
				Map<String, Double> scores = wordScores.get(id);
				if (scores == null) {
					scores = new TreeMap<String, Double>();
					wordScores.put(id, scores);
				}
				Double best = scores.get(word.getDictionaryWord());
				scores.put(word.getDictionaryWord(), Math.max(best == null ? 0 : best, word.getQuality()));
			}
		}
	}

	/** The number of words of the record's fields that the words are searched in. */
	private int countWords(IDataManager dataManager, int id) {
		int count = 0;
		for (FieldType type : m_addressSearchFields == null ? Collections.singletonList(FieldType.STREET_NAME_FIELD_TYPE)
				: m_addressSearchFields) {
			if (dataManager.getRecord(id).getField(type) != null) {
				count = Math.max(count,
						DataManager.toWords(dataManager.getRecord(id).getField(type).getFieldValue()).size());
			}
		}
		return count;
	}
}
