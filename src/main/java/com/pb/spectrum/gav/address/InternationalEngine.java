package com.pb.spectrum.gav.address;

import com.pb.spectrum.gav.data.AddressConfigurationOptions;
import com.pb.spectrum.gav.data.DictionaryDataSet;
import com.pb.spectrum.gav.data.GAVException;
import com.pb.spectrum.gav.data.TypeAheadException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combines address validation with the type-ahead calls. suggest, getDataLicenseCodes,
 * getDictionaryInformation, getGTAConfiguredCountries and getValidCountry match TypeAhead's
 * signatures, but this interface does not extend it.
 */
public interface InternationalEngine {


    HashMap<String,Object> cleanup(boolean shutdown) throws GAVException;

    /**
     * Validates an address.
     *
     * @param address the address fields to process.
     * @param options the validation options
     * @return a list of result maps
     */
    ArrayList<Map<String, Object>> validateAddress(HashMap<String, String> address, HashMap<String, String> options) throws GAVException;

    void setPreferences(AddressConfigurationOptions propertyset) throws GAVException;

    HashMap<String, java.util.List<String>> getCountryLicenseList();

    ArrayList<String> getGAVConfiguredCountries();

    /**
     * A country could be a country or a state e.g. "France", "FRA" or "Maine", "ME" etc...
     *
     * @param country a string that could be a country or a state
     * @param validateMustMatchCriteria whether stricter validation is applied
     * @return a country code that represents the input country
     */
    String getValidCountry(String country, boolean validateMustMatchCriteria);

    /*
     * interface methods for type ahead
     */
    ArrayList<HashMap<String,Object>> suggest(HashMap<String, Object> partialAddress, HashMap<String, String> options) throws TypeAheadException;
    /**
     * Like suggest, these type-ahead calls report failure as TypeAheadException, while the
     * validation calls use GAVException.
     */
    HashMap<String, java.util.List<String>> getDataLicenseCodes() throws TypeAheadException;
    DictionaryDataSet[] getDictionaryInformation() throws TypeAheadException;
    ArrayList<String> getGTAConfiguredCountries() throws com.pb.spectrum.gav.data.TypeAheadException;

}
