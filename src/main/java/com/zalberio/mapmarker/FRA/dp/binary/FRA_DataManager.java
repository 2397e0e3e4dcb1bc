/*
 * Holds the French dictionaries in static fields that a static initializer fills when the class
 * loads. It reads the FRA settings, opens DICTIONARY_COUNT dictionaries (at least one) and records
 * any failure instead of throwing. Each constructor call rethrows that recorded failure, and reset
 * closes and reopens the dictionaries outside the threadsafe model.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Provides the French dictionaries named in FRA_DataManagerSettings.properties
 * (DICTIONARY_COUNT, DICTIONARY_PATHn) to the engine.
 */
public class FRA_DataManager extends AbstractDataManager
{
    /** The ID used to extract a localized error string.*/
    private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";

    /** Caches any exception which occured during initialisation; the constructor reports it. */
    private static Throwable m_setupException;

    /** The dictionaries, shared by every instance. */
    static IDataDictionary[] m_dataDicts;

    /**
     * After a start that gets past reading the count, this is at least 1.
     */
    static int m_numDicts;

    static
    {
        // Runs once when the class loads, before any instance exists; a failure here is only
        // logged and stored.
        start();
    }

    /**
     * Throws if setting up the dictionaries failed.
     */
    public FRA_DataManager() throws MMJEDataManagerInitializationException
    {
        if (m_setupException != null)
        {
            // The message comes from the localized bundle, and the stored failure becomes the
            // cause.
            ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
            throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG), m_setupException);
        }
    }

    public IDataDictionary getDictionary(int index)
    {
        // No bounds check: an index outside 0 to count minus 1 throws
        // ArrayIndexOutOfBoundsException. After a start that failed partway, some entries can be
        // null.
        return m_dataDicts[index];
    }

    public int getDictionaryCount()
    {
        return m_numDicts;
    }

    protected ICountryGeographyInfo getCountryGeographyInfoObject()
    {
        return new CountryGeographyInfoImpl("FRA");
    }

    /** No licence filtering of the candidates. */
    protected LicenseFilter getLicenseFilter()
    {
        return null;
    }

    /**
     * Closes the dictionaries and opens them again from the settings. Does nothing in the
     * threadsafe model.
     */
    public void reset() throws MMJEDataManagerInitializationException
    {
        if (!EngineThreadingModel.isThreadsafe())
        {
            try
            {
                // Every non-null dictionary is closed. The first close failure stops the loop and
                // is rethrown wrapped, and start does not run in that case.
                for (int i = 0; i < m_numDicts; i++)
                {
                    if (m_dataDicts[i] != null)
                    {
                        m_dataDicts[i].close();
                    }
                }
            }
            catch (DataAccessException DAEx)
            {
                throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
            }
            // start clears and resets the stored failure, so only a failure of this run is
            // rethrown.
            start();
            if (m_setupException != null)
            {
                throw new MMJEDataManagerInitializationException(m_setupException.getMessage(), m_setupException);
            }
        }
    }

    private static synchronized void start()
    {
        // Cleared first so that a failure from an earlier run does not survive a successful
        // restart.
        m_setupException = null;
        Properties settings = null;
        try
        {
            settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("FRA");
            // A missing count defaults to "1", " 3 " parses to 3, and "0" is raised to 1. Text
            // that is not a number throws NumberFormatException, which is caught below.
            m_numDicts = Integer.parseInt(settings.getProperty("DICTIONARY_COUNT", "1").trim());
            if (m_numDicts < 1)
            {
                m_numDicts = 1;
            }
            m_dataDicts = new IDataDictionary[m_numDicts];
            for (int i = 0; i < m_numDicts; i++)
            {
                // Each dictionary receives its position and the same settings.
                m_dataDicts[i] = new FRA_DataDictionary(i, settings);
            }
        }
        catch (Exception e)
        {
            MMJLog.getLog().error(e.getMessage(), e);
            // Only the latest failure is kept, and the fields keep whatever was assigned before
            // it.
            m_setupException = e;
        }
    }
}
