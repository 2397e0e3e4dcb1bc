package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Provides the Canadian dictionaries named in CAN_DataManagerSettings.properties
 * (DICTIONARY_COUNT, DICTIONARY_PATHn) to the engine, for geocoding and reverse geocoding.
 */
public class CAN_DataManager extends AbstractDataManager implements IReverseGeocodeDataManager
{
    /** The ID used to extract a localized error string.*/
    private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";

    /** Caches any exception which occured during initialisation; the constructor reports it. */
    private static Throwable m_setupException;

    /** The dictionaries, shared by every instance. */
    static IDataDictionary[] m_dataDicts;

    static int m_numDicts;

    static
    {
        start();
    }

    /**
     * Throws if setting up the dictionaries failed.
     */
    public CAN_DataManager() throws MMJEDataManagerInitializationException
    {
        if (m_setupException != null)
        {
            ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
            throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG), m_setupException);
        }
    }

    public IDataDictionary getDictionary(int index)
    {
        return m_dataDicts[index];
    }

    public int getDictionaryCount()
    {
        return m_numDicts;
    }

    protected ICountryGeographyInfo getCountryGeographyInfoObject()
    {
        return new CountryGeographyInfoImpl("CAN");
    }

    /** No licence filtering of the candidates. */
    protected LicenseFilter getLicenseFilter()
    {
        return null;
    }

    /**
     * Gives a candidate without a location the centroid of its full postal code
     * (FSA and LDU), taken from the post info of the dictionary of the given
     * priority or, failing that, of any dictionary. The point stays in WGS84.
     */
    public void addPostInfoTo(CandidateAddress addr, IConstraints constraints, int dictionaryPriority)
        throws DataAccessException
    {
        if (addr.getPostCode1() == null || addr.getPostCode2() == null)
            return;
        AddressImpl postal = new AddressImpl();
        postal.setPostCode1(addr.getPostCode1());
        postal.setPostCode2(addr.getPostCode2());
        IRetrievedCandidates found;
        try
        {
            found = retrievePostalCentroids(postal, constraints);
        }
        catch (FatalDataAccessException e)
        {
            throw new DataAccessException(e.getErrorCode(), e);
        }
        InternalPostalCandidate best = null;
        for (Iterator it = found.getCandidates().iterator(); it.hasNext();)
        {
            Object next = it.next();
            if (!(next instanceof InternalPostalCandidate))
                continue;
            InternalPostalCandidate candidate = (InternalPostalCandidate) next;
            if (!addr.getPostCode2().equalsIgnoreCase(candidate.getPostCode2()))
                continue;
            if (best == null || candidate.getDictionaryPriority() == dictionaryPriority)
                best = candidate;
        }
        if (best != null && best.getPoint() != null)
        {
            addr.setLocation(best.getPoint());
            addr.setLocationPrecision(best.getMatchLevel());
        }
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
            start();
            if (m_setupException != null)
            {
                throw new MMJEDataManagerInitializationException(m_setupException.getMessage(), m_setupException);
            }
        }
    }

    private static synchronized void start()
    {
        m_setupException = null;
        Properties settings = null;
        try
        {
            settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("CAN");
            m_numDicts = Integer.parseInt(settings.getProperty("DICTIONARY_COUNT", "1").trim());
            if (m_numDicts < 1)
            {
                m_numDicts = 1;
            }
            m_dataDicts = new IDataDictionary[m_numDicts];
            for (int i = 0; i < m_numDicts; i++)
            {
                m_dataDicts[i] = new CAN_DataDictionary(i, settings);
            }
        }
        catch (Exception e)
        {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }
    }
}
