package com.pb.spectrum.gav.address;

import com.pb.spectrum.gav.data.DictionaryDataSet;
import com.pb.spectrum.gav.data.DictionaryInfo;
import com.pb.spectrum.gav.data.DictionaryManagerException;
import com.pb.spectrum.gav.data.DictionaryPath;
import com.pb.spectrum.gav.data.TypeAheadException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describes the interface for the type ahead portion of GAV.
 */

public interface TypeAhead {

    /**
     * Return a series of addresses that resemble the typed characters contained in the partial address.
     *
     * @param partialAddress the partial address criteria
     * @param options        the suggestion options
     * @return a list of maps describing the suggestions
     */
    ArrayList<HashMap<String, Object>> suggest(HashMap<String, Object> partialAddress, HashMap<String, String> options) throws TypeAheadException;

    /**
     * This method will update the information in the dictionaries.
     *
     * @param dictionaryPaths a series of DictionaryPath objects describing the dictionaries
     * @return the updated DictionaryInfos
     * @throws com.pb.spectrum.gav.data.TypeAheadException
     */
    DictionaryInfo[] updateDictionaryInfos(DictionaryPath[] dictionaryPaths) throws TypeAheadException, DictionaryManagerException;

    /**
     * Maps a list of dataset codes used for engine licensing against the supported countries.
     *
     * @return
     * @throws TypeAheadException
     */
    HashMap<String, List<String>> getDataLicenseCodes() throws TypeAheadException;

    /**
     * Gets the information about the dictionaries.
     *
     * @return the list of Dictionary Information
     */
    DictionaryDataSet[] getDictionaryInformation() throws TypeAheadException;

    /**
     * This method returns the codes of the countries the type ahead is configured to support.
     *
     * @return a list of country codes
     * @throws com.pb.spectrum.gav.data.TypeAheadException issue encountered
     */
    ArrayList<String> getGTAConfiguredCountries() throws TypeAheadException;

    /**
     * A country could be a three char code or a state
     *
     * @param country                   is the string in question
     * @param validateMustMatchCriteria whether stricter validation is applied
     * @return a country code that represents the input country
     */
    String getValidCountry(String country, boolean validateMustMatchCriteria);

}
