/*
 * Opens the XWG dictionaries once, when the class loads, into arrays shared by every instance, and
 * keeps the last setup failure so that each later constructor call rethrows it. The count comes
 * from DICTIONARY_COUNT in the XWG settings, and each dictionary is built from its index and those
 * same settings. reset closes the shared dictionaries and builds them again through the same start
 * routine.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.Properties;

/**
 * Data manager of the world geographic geocoder: the XWG dictionaries named in the XWG data
 * manager settings (DICTIONARY_COUNT, DICTIONARY_PATHn), opened once for all instances.
 */
public class XWG_DataManager extends AbstractDataManager
{
	/**
	 * Last failure of start(), or null. A later successful dictionary does not clear it, so one
	 * failed index makes every constructor call throw.
	 */
	private static Throwable m_setupException;
	private static IDataDictionary[] m_dataDicts;
	private static int m_numDicts;

	static
	{
		start();
	}

	public XWG_DataManager() throws MMJEDataManagerInitializationException
	{
		if (m_setupException != null)
		{
			throw new MMJEDataManagerInitializationException(m_setupException.getMessage(), m_setupException);
		}
	}

	protected ICountryGeographyInfo getCountryGeographyInfoObject()
	{
		return new CountryGeographyInfoImpl("XWG");
	}

	public IDataDictionary getDictionary(int index)
	{
		return m_dataDicts[index];
	}

	public int getDictionaryCount()
	{
		return m_numDicts;
	}

	protected LicenseFilter getLicenseFilter()
	{
		return null;
	}

	/**
	 * Closes the dictionaries and opens them again from the current settings.
	 */
	public void reset() throws MMJEDataManagerInitializationException
	{
		// The shared dictionaries are closed and rebuilt only when the engine is not thread safe;
		// otherwise reset does nothing.
		if (!EngineThreadingModel.isThreadsafe())
		{
			try
			{
				for (int i = 0; i < m_numDicts; i++)
				{
					// A slot stays null when its dictionary failed to build.
					if (m_dataDicts[i] != null)
						m_dataDicts[i].close();
				}
			}
			catch (DataAccessException DAEx)
			{
				throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
			}
			start();
			if (m_setupException != null)
			{
				throw new MMJEDataManagerInitializationException(m_setupException.getMessage(), m_setupException);
			}
		}
	}

	private static void start()
	{
		m_setupException = null;
		Properties settings = null;
		try
		{
			settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("XWG");
			// There is always at least one dictionary: a count of "0" gives 1, and " 3 " gives 3
			// after trimming. A count that is not a number falls to the catch below and also gives
			// 1.
			m_numDicts = Math.max(1, Integer.parseInt(settings.getProperty("DICTIONARY_COUNT", "1").trim()));
		}
		catch (IOException e)
		{
			MMJLog.getLog().error(e.getMessage(), e);
			m_setupException = e;
			// Without settings there are no dictionaries: the array below is empty, and the
			// constructor throws this failure.
			m_numDicts = 0;
		}
		catch (NumberFormatException e)
		{
			m_numDicts = 1;
		}
		m_dataDicts = new IDataDictionary[m_numDicts];
		for (int i = 0; i < m_numDicts; i++)
		{
			try
			{
				m_dataDicts[i] = new XWG_DataDictionary(i, settings);
			}
			catch (DataDictionaryIntializationException DDIEx)
			{
				MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
				m_setupException = DDIEx;
			}
		}
	}
}
