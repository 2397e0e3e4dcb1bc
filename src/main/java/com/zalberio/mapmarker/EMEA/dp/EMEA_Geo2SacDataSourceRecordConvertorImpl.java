package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;

import java.util.Properties;

/**
 * The base of the EMEA geo2sac convertors; a country convertor makes the geographic bases of a
 * record, from its own geoinfo and languages.
 */
public abstract class EMEA_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl
{
	public EMEA_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex)
	{
		super(dataProperties, soundex);
	}
}
