/*
 * Declares the conversion contract for an autosuggest engine. It covers setting a country,
 * configuring dictionaries with a search order, turning an options map into constraints and an
 * input map into an Address. It also turns a suggested candidate, or a US database result with a
 * status, into a key-to-value output map.
 */
package com.pb.spectrum.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.pb.addressing.api.PBFnlDatabase;
import com.pb.spectrum.gav.data.DictionaryInfo;
import com.pb.spectrum.gav.data.TypeAheadException;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Defines the conversion functions for MapMarker autosuggest input, output and options.
 */
public interface iTypeAheadConverter {
	
	/**
	 * Comma constant shared by every implementer, since interface fields are implicitly static and
	 * final.
	 */
	String DICTIONARY_SEARCH_ORDER_DELIMITER = ",";

	void setCountryCode(String countryISOCode);
	
	void configureDictionaries(DictionaryInfo[]  dictionaryInfos,IDictionarySearchOrder dictionarySearchOrder)
			throws TypeAheadException;
	
	/**
	 * 
	 * Description :Additional option conversion.
	 *
	 * @param options
	 * @return the converted constraints
	 * @throws TypeAheadException
	 */
	IAutoSuggestConstraints convertOptions(Map options) throws TypeAheadException;

	Address convertInput(Map<String, String> input) throws TypeAheadException;
	
	HashMap<String, Object> convertAutoSuggestOutput(ISuggestedCandidate candidate, String countryCode);
	
	HashMap<String, Object> prepareUSFieldOutput(PBFnlDatabase fnlDatabase,int status);
}
