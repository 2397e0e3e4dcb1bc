package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.RawAddress;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The dictionaries of a country as the matcher and the candidate convertor read them.
 */
public interface IDataManager {

	String getCountry();

	int getDictionaryCount();

	DataSetInfo getDataSetInfo(int dictionary);

	String getCoordSysString(int dictionary);

	Set<String> getWords();

	List<Integer> findRecordIds(String word);

	RawAddress getRecord(int id);

	int getDictionaryNumber(int id);

	int getRecordCount();

	AdditionalFields getAdditionalFields(InternalAddress address) throws DataFetchException;

	/**
	 * The dictionary words matching the input words with at least minQuality that the field
	 * holds, each with its records; null when none.
	 */
	List<DictionaryAddressWord> findSearchWords(AddressWord[] words, FieldType type, double minQuality)
			throws DataNotInitialisedException;

	/**
	 * The values of an area field holding the input words with at least minQuality (the mean of
	 * the input words' best quality), in at least minWords matched words, best first; null when
	 * none.
	 */
	List<DictionaryAreaTermItem> findAreaTerms(int minWords, AddressWord[] words, FieldType type, double minQuality,
			GeocodeOptions options) throws DataFetchException, DataNotInitialisedException;

	/**
	 * The SACs of each area: its records, for street geocoding (geocodeType 1) those naming a
	 * street; null when there are none.
	 */
	List<DictionaryAreaSacs> getSacsForAreas(int geocodeType, List<DictionaryAreaTermItem> areas, GeocodeOptions options)
			throws DataFetchException;

	/**
	 * The records of the SACs that hold one of the words (all of them for no words), scored by
	 * the best word and area quality; null when none.
	 */
	Collection<InternalScoringAddress> findCandidates(int geocodeType, List<DictionaryAreaSacs> areaSacs,
			List<DictionaryAddressWord> words, GeocodeOptions options) throws DataFetchException;
}
