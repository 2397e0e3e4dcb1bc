package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.RawAddress;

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
}
