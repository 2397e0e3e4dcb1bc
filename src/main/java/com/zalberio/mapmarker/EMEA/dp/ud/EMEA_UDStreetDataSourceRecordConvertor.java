package com.zalberio.mapmarker.EMEA.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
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

	/**
	 * The address dictionary's geo2sac file (dataSetPath) holds EMEA geographic bases.
	 */
	protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
	{
		return new EMEA_Geo2SacRecord();
	}

	/**
	 * The country convertors parse the street without its placeholder house number (they leave it
	 * out or clear it), so a parse is kept whenever it gives a main address.
	 */
	protected Address getParsedStreet(IStreetDataSourceRecord input, Address preParsedAddress)
		throws DataSourceException
	{
		Address parsed = parseStreet(preParsedAddress);
		return parsed == null || parsed.getMainAddress() == null ? null : parsed;
	}

	/**
	 * The range status as the generic convertors read it: 2 even, 3 odd, 4 both (also when no
	 * status column is mapped, as in DEU's user dictionaries); 0, 1 and 5 give no parity (-1).
	 */
	protected int getOddEven(IRangeDataSourceRecord input) throws DataSourceException
	{
		switch (input.getStatus() == null ? 4 : Integer.parseInt(input.getStatus()))
		{
			case 0:
			case 1:
			case 5:
				return -1;
			case 2:
				return 2;
			case 3:
				return 1;
			case 4:
				return 0;
			default:
				throw new DataSourceException(9);
		}
	}
}
