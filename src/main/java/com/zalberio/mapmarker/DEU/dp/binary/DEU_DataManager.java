package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEU_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.DEU.licensing.DEULicenseFilter;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataManager;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This is the implementation of the DataManager for DEU (Germany). Every instance starts the
 * German license filter first; the candidates it retrieves pass through that filter.
 */
public class DEU_DataManager extends EMEA_DataManager {

    /**
     * Holds the last failure recorded by start(). The constructor and reset() turn it into an
     * exception.
     */
    private static Throwable m_setupException;

    /** Settings loaded for "DEU". */
    private static Properties m_dataResources;

    /** The resource bundle holding the message strings. */
    private static final String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";

    private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";

    /** The array of shared IDataDictionary object references. */
    static IDataDictionary[] m_dataDicts;

    /** Number of dictionaries. */
    static int m_numDicts;

    private DEULicenseFilter m_licenseFilter;

    private DEU_StreetCandidateAddressFilter m_DEUstreetFilter;

    static {
        // Failures are only recorded here, so a bad load shows up when an instance is created.
        start();
    }

    /**
     * Constructor for new DEU_DataManager instance.
     *
     * @throws MMJEDataManagerInitializationException if the license is refused (its cause is then
     *         the MMDEULicenseException) or the dictionaries could not be loaded
     */
    public DEU_DataManager() throws MMJEDataManagerInitializationException {
        super();
        try {
            m_licenseFilter = new DEULicenseFilter();
        } catch (MMLicenseException licEx) {
            throw new MMJEDataManagerInitializationException(licEx.getMessage(), licEx);
        }
        if (m_setupException != null) {
            ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
            throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG), m_setupException);
        }
    }

    public int getDictionaryCount() {
        return m_numDicts;
    }

    public IDataDictionary getDictionary(final int idx) {
        return m_dataDicts[idx];
    }

    /**
     * @return true when one of the loaded dictionaries is an address point dictionary
     */
    public boolean hasAPDictionary() {
        for (int i = 0; i < m_numDicts; i++) {
            if (m_dataDicts[i] != null && ((DEU_DataDictionary) m_dataDicts[i]).isAPDictionary()) {
                return true;
            }
        }
        return false;
    }

    protected LicenseFilter getLicenseFilter() {
        return m_licenseFilter;
    }

    protected ICountryGeographyInfo getCountryGeographyInfoObject() {
        return new CountryGeographyInfoImpl("DEU");
    }

    /**
     * When the engine is not threadsafe, the dictionaries are closed and loaded again.
     */
    public void reset() throws MMJEDataManagerInitializationException {
        if (!EngineThreadingModel.isThreadsafe()) {
            try {
                shutdown();
            } catch (DataAccessException DAEx) {
                throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
            }
            start();
            if (m_setupException != null) {
                throw new MMJEDataManagerInitializationException(m_setupException.getMessage(),
                        m_setupException);
            }
        }
    }

    private void shutdown() throws DataAccessException {
        for (int i = 0; i < m_numDicts; i++) {
            if (m_dataDicts[i] != null) {
                m_dataDicts[i].close();
                m_dataDicts[i] = null;
            }
        }
        m_dataDicts = null;
    }

    private static void start() {
        m_setupException = null;
        try {
            m_dataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("DEU");
        } catch (IOException e) {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }
        try {
            m_numDicts = Integer.parseInt(m_dataResources.getProperty("DICTIONARY_COUNT"));
            if (m_numDicts < 1) {
                m_numDicts = 1;
            }
        } catch (Exception ex) {
            m_numDicts = 1;
        }
        m_dataDicts = new DEU_DataDictionary[m_numDicts];
        for (int i = 0; i < m_numDicts; i++) {
            try {
                m_dataDicts[i] = new DEU_DataDictionary(i, m_dataResources);
            } catch (DataDictionaryIntializationException DDIEx) {
                MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
                m_setupException = DDIEx;
            } catch (Exception e) {
                MMJLog.getLog().error(e.getMessage(), e);
                m_setupException = e;
            }
        }
    }

    /**
     * Returns the DEU street candidate filter, creating it on first use.
     */
    protected StreetCandidateAddressFilter getStreetFilter() {
        if (m_DEUstreetFilter == null) {
            m_DEUstreetFilter = new DEU_StreetCandidateAddressFilter(new FieldScores());
        }
        return m_DEUstreetFilter;
    }
}
