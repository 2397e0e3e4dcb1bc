/*
 * Looks up US post info records by postal code through a fetcher built from configuration
 * properties. Each record found is added to the inherited handler, which later returns them
 * through getNextDataRecord. Fetch failures are logged and rethrown as a DataSourceException with
 * code 13. If no record was ever added, iteration yields one placeholder record and then null.
 */
package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.USA.dp.binary.USA_UDPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;

import java.io.IOException;
import java.util.Comparator;
import java.util.Properties;

public class USA_UDPostInfoDataHandler extends AbstractUDNonStreetDataHandler
{
	/**
	 * Once set, getNextDataRecord returns null without asking the inherited handler.
	 */
	protected boolean m_returnedFakeRecord;

	private USA_UDPostInfoFetcher m_postInfoFetcher;

	/**
	 * Creates a <code>USA_UDPostInfoDataHandler</code> that can load post info data.
	 * @param prop The Properties specifying configuration for the data source.
	 * @throws DataCreationException on an error creating a data fetcher.
	 */
	public USA_UDPostInfoDataHandler(Properties prop) throws DataCreationException
	{
		// The protected constructor gives the inherited handler the post info comparator before
		// the fetcher exists.
		this(new MMJPostInfoRecordComparator());
		try
		{
			m_postInfoFetcher =
				new USA_UDPostInfoFetcher(prop);
		}
		catch (DataDictionaryIntializationException diie)
		{
			// A dictionary setup failure is wrapped so callers only see DataCreationException,
			// tagged with the post info data file.
			throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, diie);
		}
		m_returnedFakeRecord = false;

	}

	protected USA_UDPostInfoDataHandler(Comparator comparator)
	{
		super(comparator);
	}

	public USA_PostInfoRecord getPostInfoRecord(String postalCode) throws DataSourceException
	{
		try
		{
			MMJPostInfoRecord slr =
				m_postInfoFetcher.getPostInfoRecord(postalCode);

			// A null from the fetcher means no record for this code, so nothing is added.
			if (slr == null)
			{
				return null;
			}

			// The wrapper stays with the handler for later iteration, and the caller gets only the
			// US record inside it.
			addRecord(slr);
			return (USA_PostInfoRecord) slr.getRecord();
		}
		catch (IOException e)
		{
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(
				13,
				"Unable to access post info data.",
				e);
		}
		catch (LocalizationException e)
		{
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(
				13,
				"Unable to access post info data.",
				e);
		}
		catch (MMJEDataCorruptedException e)
		{
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(
				13,
				"Unable to access post info data.",
				e);
		}
	}

	public MMJDataFileMetadata getPostInfoMetaData()
	{
		return m_postInfoFetcher.getMetaData();
	}

	@Override
	public Object getNextDataRecord() throws DataCreationException
	{
		// when no records were added, hand out a single placeholder record once
		if (m_returnedFakeRecord)
		{
			return null;
		}
		// With zero records, the first call returns the placeholder and sets the flag, and the
		// second returns null. Once a record is added, the inherited iteration decides.
		if (getRecordCount() == 0)
		{
			m_returnedFakeRecord = true;
			return makeFakePostInfoRecord();
		}

		return super.getNextDataRecord();
	}

	private Object makeFakePostInfoRecord()
	{
		USA_PostInfoRecord pir = new USA_PostInfoRecord();
		// The placeholder carries -1 both as its postal code and as its index key's postal base.
		pir.setPostalCode1("-1");
		return new MMJPostInfoRecord(pir, new PostInfoIndexKey(new USA_PostalBase(-1)));
	}

}
