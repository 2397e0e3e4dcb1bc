/*
 * Fills the generic dictionary with Australian parts: an en_AU collation key generator, postal
 * bases only for four-character postcodes, the Australian geoinfo fetcher, and an address fetcher
 * whose factory methods create Australian objects. The generic fetcher code calls those factory
 * methods as it reads the street data, so every candidate, segment, range and range unit it
 * returns is the Australian type.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_Range;
import com.zalberio.mapmarker.AUS.AUS_RangeUnit;
import com.zalberio.mapmarker.AUS.AUS_StreetCandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.generic.dp.binary.Generic_AddressFetcher;
import com.zalberio.mapmarker.generic.dp.binary.Generic_DataDictionary;

import java.util.Locale;
import java.util.Properties;

/**
 * An Australian dictionary, in the generic format, which AUS_DataManager loads: its postcodes
 * have four digits, its streets are read into the Australian candidates, segments and ranges,
 * and its localities by AUS_GeoInfoFetcherImpl.
 */
public class AUS_DataDictionary extends Generic_DataDictionary
{
	public AUS_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
		throws DataDictionaryIntializationException
	{
		// The en_AU locale matches the one the data provider uses for street collation keys, so
		// the keys searched here are comparable with the keys written there.
		super(dictionaryNumber, dataManagerSettings, new CollationKeyGenerator(new Locale("en", "AU")));
	}

	protected IPostalBase makePostalBase(String postcode)
	{
		// Only the length is checked: "2000" gives a postal base, while null, "200" or "20000"
		// give null; the characters are not checked to be digits.
		return (postcode != null && postcode.length() == 4) ? new StandardPostalBase(postcode) : null;
	}

	protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException
	{
		// Localities are read from this dictionary's own path with the data manager settings.
		return new AUS_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
	}

	protected IAddressFetcher initAddressFetcher()
	{
		// An anonymous subclass overrides only the factory methods; reading and matching stay in
		// Generic_AddressFetcher.
		return new Generic_AddressFetcher(getDataManagerSettings(), null, 4, 4)
		{
			protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street, IConstraints constraints)
			{
				// The street candidate is wrapped as it is; the constraints do not affect the
				// result.
				return new AUS_InternalCandidateAddress(street);
			}

			protected InternalCandidateAddress makeInternalCandidateAddress()
			{
				return new AUS_InternalCandidateAddress();
			}

			protected StreetCandidateAddress getStreetCandidateAddressObject()
			{
				return new AUS_StreetCandidateAddress();
			}

			protected Segment makeSegment()
			{
				return new AUS_Segment();
			}

			protected Range makeRange()
			{
				return new AUS_Range();
			}

			protected RangeUnit makeRangeUnit()
			{
				return new AUS_RangeUnit();
			}
		};
	}
}
