/*
 * Hands out geocoders for countries served by CGGEHandler. createSpecificGeocodableAddress picks
 * the address's country, or the default country when that one is not supported, and pairs the
 * country's cached handler with the address in a CGGEGeocoder. Its geocode and geocodeGeographic
 * pass the address to the handler, keep the candidate list and sum it up in a GeocodeResult;
 * getIndexedCandidate reads that kept list, so a geocode call must come first. Standardize,
 * postal, browse and custom geocoding throw ERROR_NO_IMPLEMENTATION.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.generic.GenericDictionaryGeographyInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The factory the engine falls back to for every country without a module of its own: it
 * supports each country whose &lt;CC&gt;_DataManagerSettings.properties names cgge dictionaries
 * (DICTIONARY_COUNT, DICTIONARY_PATH1), and geocodes its addresses with the country's CGGEHandler.
 */
public class CGGEGeocodableAddressFactory extends GeocodableAddressFactory {

	/**
	 * A null country is never supported (see isCountrySupported), so it too is geocoded in the
	 * default country.
	 */
	@Override
	public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints)
			throws GeocodableAddressCreationException {
		// one class stands for every cgge country: a country it does not support reaches it only as
		// the configured default country, and is geocoded there
		String country = isCountrySupported(address.getCountry()) ? address.getCountry()
				: multiCountryStaticSettings.getDefaultGeocoderCountryCode();
		try {
			// getInstance caches one handler per country, so geocoders of the same country share
			// it; building it the first time can throw.
			CGGEGeocoder geocoder = new CGGEGeocoder(CGGEHandler.getInstance(country), address);
			// Set after construction because the constructor takes no country;
			// getCountryGeographyInfo reads it.
			geocoder.m_country = country;
			return geocoder;
		}
		catch (CGGEDataIntializationException e) {
			// The error names the address's own country, even when the default country was the one
			// that failed.
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { address.getCountry() }, e);
		}
	}

	@Override
	protected void resetSpecificDataManager() {
		// Null means every country; handlers and their data load again on next use.
		CGGEHandler.reset(null);
	}

	@Override
	public boolean isCountrySupported(String country) {
		if (country == null) {
			return false;
		}
		try {
			// Needs both a DICTIONARY_COUNT entry and a non-blank first path, the key
			// PARTIAL_DICTIONARY_PATH_KEY with "1" appended; a count with a path of only spaces
			// gives false.
			Properties settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry(country);
			// a country whose settings name no dictionary path (such as a module's placeholder) is not configured
			return settings != null && settings.getProperty(DataManagerSettingsProvider.DICTIONARY_COUNT_KEY) != null
					&& settings.getProperty(DataManagerSettingsProvider.PARTIAL_DICTIONARY_PATH_KEY + 1, "").trim().length() > 0;
		}
		catch (IOException e) {
			// Settings that cannot be read count as an unsupported country rather than an error.
			return false;
		}
	}

	/**
	 * Geocodes one address and keeps its candidates for getIndexedCandidate.
	 */
	private static class CGGEGeocoder implements IGeocoder {

		private final CGGEHandler m_handler;
		private final Address m_address;
		private String m_country;
		/**
		 * Empty until a geocode call, so getIndexedCandidate gives null before one.
		 */
		private List<CandidateAddress> m_candidates = new ArrayList<CandidateAddress>();

		CGGEGeocoder(CGGEHandler handler, Address address) {
			m_handler = handler;
			m_address = address;
		}

		public void setErrorBundle(ResourceBundle bundle) {
		}

		public IConstraints convertConstraints(IConstraints constraints) {
			return constraints;
		}

		public void prepareAndParse(int geocodeType, IConstraints constraints) {
		}

		public GeocodeResult geocode(IConstraints constraints) {
			// Flags an intersection when the main address splits into exactly two parts on "&" or
			// on "and" between spaces (any case), the same split CGGEHandler.geocode uses: "Main
			// St & 1st Ave" gives two parts, "A & B & C" three.
			return toResult(m_handler.geocode(m_address, constraints), m_address.getMainAddress() != null
					&& m_address.getMainAddress().split("&|(?i)\\s+and\\s+").length == 2);
		}

		public GeocodeResult geocodeGeographic(IConstraints constraints) {
			return toResult(m_handler.geocodeGeographic(m_address), false);
		}

		private GeocodeResult toResult(List<CandidateAddress> candidates, boolean intersection) {
			m_candidates = candidates;
			GeocodeResult result = new GeocodeResult();
			int close = 0;
			for (CandidateAddress cand : candidates) {
				// Counts the candidates' own close-match flags, which CGGEHandler.toCandidate sets
				// at a score of 90 or more.
				close += cand.isCloseMatch() ? 1 : 0;
			}
			result.setNumberCandidates(candidates.size());
			result.setNumberCloseCandidates(close);
			result.setIntersectionStatus(intersection && !candidates.isEmpty());
			return result;
		}

		public GeocodeResult standardize(IConstraints constraints) throws MMGeneralGeocoderException {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		public GeocodeResult geocodePostal(IConstraints constraints) throws MMGeneralGeocoderException {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		public GeocodeResult browse(IConstraints constraints) throws MMGeneralGeocoderException {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		public GeocodeResult geocodeCustom(int type, IConstraints constraints) throws MMGeneralGeocoderException {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		public CandidateAddress getIndexedCandidate(int candidateIndex, IConstraints constraints) {
			return candidateIndex < m_candidates.size() ? m_candidates.get(candidateIndex) : null;
		}

		public CandidateAddress getIndexedCoords(int candidateIndex, CandidateRange range, IConstraints constraints) {
			// The range is not used; this gives the same candidate as getIndexedCandidate.
			return getIndexedCandidate(candidateIndex, constraints);
		}

		/** One dictionary info for each DICTIONARY_PATHn of the country's settings, in their order. */
		public ICountryGeographyInfo getCountryGeographyInfo() {
			CountryGeographyInfoImpl info = new CountryGeographyInfoImpl(m_country);
			try {
				Properties settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry(m_country);
				// A missing count reads as 0 and gives no dictionaries; a value that is not a
				// whole number throws NumberFormatException, which the IOException catch does not
				// take.
				int count = Integer.parseInt(settings.getProperty(DataManagerSettingsProvider.DICTIONARY_COUNT_KEY, "0").trim());
				for (int i = 1; i <= count; i++) {
					GenericDictionaryGeographyInfo dictionary = new GenericDictionaryGeographyInfo();
					dictionary.setDictionaryNumber(i);
					// Dictionary i takes the path under PARTIAL_DICTIONARY_PATH_KEY with i
					// appended, so numbering starts at 1.
					dictionary.setDictionaryPath(settings.getProperty(DataManagerSettingsProvider.PARTIAL_DICTIONARY_PATH_KEY + i));
					info.addDictionaryGeographicInfo(dictionary);
				}
			}
			catch (IOException e) {
				// no settings: no dictionaries
			}
			return info;
		}
	}
}
