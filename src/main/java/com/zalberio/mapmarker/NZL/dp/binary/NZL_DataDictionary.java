/*
 * Adapts the generic dictionary to New Zealand data through its factory hooks: the constructor
 * supplies an en-NZ collation key generator, makePostalBase decides which postcodes get a postal
 * base, and the two init methods return anonymous fetchers whose factory methods produce New
 * Zealand candidate types instead of the generic ones.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.NZL.NZL_InternalPostalCandidate;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.generic.dp.binary.Generic_AddressFetcher;
import com.zalberio.mapmarker.generic.dp.binary.Generic_DataDictionary;
import com.zalberio.mapmarker.generic.dp.binary.Generic_PostInfoFetcherImpl;

import java.util.Locale;
import java.util.Properties;

/**
 * A New Zealand dictionary, in the generic format, which Generic_DataManager loads for country
 * NZL: its postcodes have four digits and its street and postal candidates are New Zealand candidates.
 */
public class NZL_DataDictionary extends Generic_DataDictionary
{
	public NZL_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
		throws DataDictionaryIntializationException
	{
		// The en-NZ locale sets how the dictionary's collation keys compare and sort.
		super(dictionaryNumber, dataManagerSettings, new CollationKeyGenerator(new Locale("en", "NZ")));
	}

	protected IPostalBase makePostalBase(String postcode)
	{
		// Only the length is checked, not the characters, so "6011" gets a StandardPostalBase
		// while null or "60112" gets null.
		return (postcode != null && postcode.length() == 4) ? new StandardPostalBase(postcode) : null;
	}

	protected IAddressFetcher initAddressFetcher()
	{
		// The two factory overrides make every street candidate this fetcher builds, whether from
		// a street or empty, an NZL_InternalCandidateAddress carrying the swapped town and suburb
		// scores.
		return new Generic_AddressFetcher(getDataManagerSettings(), null, 4, 4)
		{
			protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street, IConstraints constraints)
			{
				// The constraints argument is ignored; the candidate depends only on the street.
				return new NZL_InternalCandidateAddress(street);
			}

			protected InternalCandidateAddress makeInternalCandidateAddress()
			{
				return new NZL_InternalCandidateAddress();
			}
		};
	}

	protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException
	{
		// A user dictionary gets null here and so has no post info fetcher; other dictionaries get
		// one that reads from the dictionary path.
		return isUserDictionary() ? null : new Generic_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, false)
		{
			protected ICandidate getPostInfoCandidateType()
			{
				// Postal candidates come back as NZL_InternalPostalCandidate.
				return new NZL_InternalPostalCandidate();
			}
		};
	}
}
