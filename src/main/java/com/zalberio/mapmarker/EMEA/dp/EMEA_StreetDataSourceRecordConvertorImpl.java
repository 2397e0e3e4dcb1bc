package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.generic.dp.Generic_StreetDataSourceRecordConvertorImpl;

import java.util.Properties;

/**
 * Converts the street records of an EMEA data set; the EMEA street layout is the generic one.
 */
public class EMEA_StreetDataSourceRecordConvertorImpl extends Generic_StreetDataSourceRecordConvertorImpl
{
	public EMEA_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties,
			CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) throws DataCreationException
	{
		super(soundex, dataProperties, generator, parser, parserConstraints);
	}
}
