package com.zalberio.mapmarker.EMEA.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

/**
 * The user dictionary street convertor of the European countries: the common one, which the
 * country convertors extend with their own geographies.
 */
public abstract class EMEA_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor
{
	public EMEA_UDStreetDataSourceRecordConvertor(Soundex soundex, Properties dataProperties,
			CollationKeyGenerator generator, IParser parser, Constraints parserConstraints,
			IUDNonStreetDataHandler post2sacHandler, IUDNonStreetDataHandler geo2sacHandler)
		throws DataCreationException
	{
		super(soundex, dataProperties, generator, parser, parserConstraints, post2sacHandler, geo2sacHandler);
	}
}
