package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.generic.GenericDictionaryGeographyInfo;

import java.util.Properties;

/**
 * The base of the EMEA country dictionaries. The postal search uses one base, made by the
 * country from the first postcode of the address.
 */
public abstract class EMEA_DataDictionary extends AbstractDataDictionary
{
	public EMEA_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
		throws DataDictionaryIntializationException
	{
		super(dictionaryNumber, dataManagerSettings);
	}

	/**
	 * Makes the postal base of a postcode, or null when the postcode has not the country's form.
	 */
	protected abstract IPostalBase makePostalBase(String postcode);

	protected IPostalBase[] getPostalBases(Address address, IConstraints constraints)
	{
		IPostalBase base = makePostalBase(address.getPostCode1());
		return (base == null) ? null : new IPostalBase[] { base };
	}

	/** The collation key generator of the country's browse keys. */
	protected abstract CollationKeyGenerator getCollationKeyGenerator();

	/** The soundex of the country's search keys. */
	protected abstract Soundex getSoundex();

	public IDictionaryGeographyInfo getDictionaryGeographyInfo()
	{
		GenericDictionaryGeographyInfo info = new GenericDictionaryGeographyInfo();
		info.setDictionaryPath(getDictionaryPath());
		// Dictionary numbers are reported one-based.
		info.setDictionaryNumber(getDictionaryNumber() + 1);
		info.setIsUserDictionary(isUserDictionary());
		return info;
	}
}
