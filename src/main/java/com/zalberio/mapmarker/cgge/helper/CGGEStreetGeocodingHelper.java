package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Street geocoding case by case: first the street words in the post codes of the input (or
 * everywhere), then the street words in the areas found by the area sub tries.
 */
public class CGGEStreetGeocodingHelper extends AbstractGeocodingHelper {

	/** The area sub tries: data field searched, input field of the words (null: post address), quality. */
	private static final FieldType[] AREA_TRY_FIELDS = { FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
		FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE };
	private static final int AREA_TRY_SOURCES = 7;

	private static double m_minStreetSearchQuality = 0.8;

	/** The next area sub try; past the last (4 fields x 7 sources) none is left. */
	protected int m_areaSubTryCount;
	/** The post code areas of the input. */
	protected List<DictionaryAreaTermItem> m_pcAreaList;
	private int m_streetSubTryCount;
	private int m_tryCount;
	private List<DictionaryAddressWord> m_addressSearchWordList;

	@Override
	public boolean init(String inCountry, String inLangCode) {
		super.init(inCountry, inLangCode);
		setGeocodeType(1);
		m_areaSubTryCount = 0;
		m_streetSubTryCount = 0;
		m_tryCount = 0;
		m_pcAreaList = null;
		return true;
	}

	@Override
	public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList curCandList) throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		if (!continueRetrying(parsedAddress, curCandList)) {
			finishRetries();
			return null;
		}
		if (m_tryCount++ == 0) {
			initSacAndStreetSearchFields(dataManager);
		}
		if (generateStreetSubTries(dataManager, parsedAddress, options, curCandList)) {
			return retrieveCandidates(dataManager, parsedAddress, m_pcAreaList, getSearchWordList(), options);
		}
		setSearchAreaList(null);
		while (generateAreaSubTries(dataManager, parsedAddress, options, curCandList)) {
			if (!ListUtils.isEmpty(getSearchAreaList())) {
				List<DictionaryAddressWord> words = m_addressSearchWordList != null ? m_addressSearchWordList : getSearchWordList();
				return retrieveCandidates(dataManager, parsedAddress, getSearchAreaList(), words, options);
			}
		}
		finishRetries();
		return null;
	}

	/**
	 * The first sub try: the post code areas of the input and the searchable street words; no
	 * later one.
	 */
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList candidateList) throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		if (m_streetSubTryCount++ > 0) {
			return false;
		}
		if (!findPCAreaList(dataManager, parsedAddress, true, options)) {
			findPCAreaList(dataManager, parsedAddress, false, options);
		}
		List<DictionaryAddressWord> words = getSearchableWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE),
				FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
		setSearchWordList(words);
		return true;
	}

	/**
	 * The next area sub try that finds areas: each area field searched with the words of the
	 * same field (exact, then weak), of the other area fields, then of the post address (exact,
	 * then weak); false when none is left.
	 */
	protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		while (m_areaSubTryCount < AREA_TRY_FIELDS.length * AREA_TRY_SOURCES) {
			FieldType field = AREA_TRY_FIELDS[m_areaSubTryCount / AREA_TRY_SOURCES];
			int source = m_areaSubTryCount % AREA_TRY_SOURCES;
			m_areaSubTryCount++;
			boolean weak = source == 1 || source == 6;
			if (!isSacSearchableField(field) || (weak && mustMatch(field, options))) {
				continue;
			}
			AddressWord[] words;
			if (source >= 5) {
				words = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
			}
			else if (source <= 1) {
				words = parsedAddress.getField(field);
			}
			else {
				// the other area fields, in the order of AREA_TRY_FIELDS
				int other = source - 2;
				int index = 0;
				FieldType otherField = null;
				for (FieldType type : AREA_TRY_FIELDS) {
					if (type != field && index++ == other) {
						otherField = type;
					}
				}
				words = parsedAddress.getField(otherField);
			}
			List<DictionaryAreaTermItem> areaList = findAreaList(words, field, weak ? 0.8 : 1.0, dataManager, options);
			if (!ListUtils.isEmpty(areaList)) {
				setSearchAreaList(areaList);
				return true;
			}
		}
		return false;
	}

	private static boolean mustMatch(FieldType field, GeocodeOptions options) {
		return (field == FieldType.AREA_NAME_3_FIELD_TYPE && options.isMustMatchAreaName3())
				|| (field == FieldType.AREA_NAME_4_FIELD_TYPE && options.isMustMatchAreaName4());
	}

	/** Finds the post code areas of the input into m_pcAreaList; whether any was found. */
	protected boolean findPCAreaList(IDataManager dataManager, ParsedAddress parsedAddr, boolean bPerfectArea,
			GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		AddressWord[] pcWords = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
		if (pcWords != null && isSacSearchableField(FieldType.POST_CODE_FIELD_TYPE)) {
			m_pcAreaList = dataManager.findAreaTerms(1, pcWords, FieldType.POST_CODE_FIELD_TYPE,
					bPerfectArea ? 1.0 : getMinimumPostCodeSearchQuality(), options);
		}
		return !ListUtils.isEmpty(m_pcAreaList);
	}

	protected double getMinimumPostCodeSearchQuality() {
		return 0.8;
	}

	/** The words that are not delimiters. */
	protected AddressWord[] filterAreaWords(AddressWord[] words) {
		List<AddressWord> kept = new ArrayList<AddressWord>();
		for (AddressWord word : words == null ? new AddressWord[0] : words) {
			if (!CodedWord.isDelimiter(word.getAttributes())) {
				kept.add(word);
			}
		}
		return kept.isEmpty() ? null : kept.toArray(new AddressWord[kept.size()]);
	}

	/**
	 * The words with none of the attributes of the mask (CodedWord.ATTRIB_*), nor numbers when
	 * dropNumbers; all of them when keepAllIfNone and every word would go.
	 */
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean keepAllIfNone, boolean dropNumbers, int mask) {
		if (words == null) {
			return null;
		}
		List<AddressWord> kept = new ArrayList<AddressWord>();
		for (AddressWord word : words) {
			if ((word.getAttributes() & mask) == 0 && !(dropNumbers && CodedWord.isNumber(word.getAttributes()))) {
				kept.add(word);
			}
		}
		if (kept.isEmpty()) {
			return keepAllIfNone ? words : null;
		}
		return kept.toArray(new AddressWord[kept.size()]);
	}

	/** The dictionary words with none of the attributes of the mask; see filterSearchWords above. */
	protected List<DictionaryAddressWord> filterSearchWords(List<DictionaryAddressWord> words, boolean keepAllIfNone, int mask) {
		if (words == null) {
			return null;
		}
		List<DictionaryAddressWord> kept = new ArrayList<DictionaryAddressWord>();
		for (DictionaryAddressWord word : words) {
			if ((word.getAddressWord().getAttributes() & mask) == 0) {
				kept.add(word);
			}
		}
		if (kept.isEmpty()) {
			return keepAllIfNone ? words : null;
		}
		return kept;
	}

	/** The searchable words of the street that the area sub tries search the areas for. */
	protected List<DictionaryAddressWord> getAddressSearchWordList() {
		return m_addressSearchWordList;
	}

	protected void setAddressSearchWordList(List<DictionaryAddressWord> wordList) {
		m_addressSearchWordList = wordList;
	}
}
