package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * The base of the EMEA country address fetchers: it reads the generic street data layout, and a
 * country fetcher gives the format of its numeric postcodes.
 */
public abstract class EMEA_AddressFetcher extends GenericAddressFetcher
{
	public EMEA_AddressFetcher(Properties localSettings, Properties localizedStrings)
	{
		super(localSettings, localizedStrings);
	}

	/**
	 * Returns the formatter that turns a numeric postcode into its text.
	 */
	public abstract NumberFormat getPostalFormatter();
}
