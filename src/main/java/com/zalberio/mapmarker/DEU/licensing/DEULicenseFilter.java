package com.zalberio.mapmarker.DEU.licensing;

import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.licensing.MMLicensing;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseRequest;

/**
 * This class is responsible for interfacing with the licensing filter classes for the
 * German data. It represents the 'builder' of a license request.
 */
public class DEULicenseFilter extends LicenseFilter
{
    /**
     * The basic level license data feature for the German data.
     */
    private static final String BASIC_FEATURE      = "mapmarker.data.de.basic";

    private static final String VERSION            = "1.0";

    private static final String STREET_FEATURE     = "mapmarker.data.de.street";

    private static final String POSTAL_FEATURE     = "mapmarker.data.de.postal";

    private static final String GEOGRAPHIC_FEATURE = "mapmarker.data.de.geographic";

    private static final String FEATURE_PREFIX     = "mapmarker.data.de.";

    private static final String LIC_HEADER         = "DEU: ";

    private MMLicensing        m_licenser;

    private LicenseRequest     m_basicRequest;
    private LicenseRequest     m_streetRequest;
    private LicenseRequest     m_postalRequest;
    private LicenseRequest     m_geographicRequest;

    /**
     * Fails with code 2200 unless the basic license can be checked out. It is returned straight
     * away, so no license stays held after construction.
     */
    public DEULicenseFilter() throws MMLicenseException
    {
        m_licenser = new MMLicensing();
        m_basicRequest = m_licenser.createLicenseRequest(BASIC_FEATURE, VERSION);
        m_streetRequest = m_licenser.createLicenseRequest(STREET_FEATURE, VERSION);
        m_postalRequest = m_licenser.createLicenseRequest(POSTAL_FEATURE, VERSION);
        m_geographicRequest = m_licenser.createLicenseRequest(GEOGRAPHIC_FEATURE, VERSION);

        License license = null;
        try
        {
            license = m_licenser.checkout(m_basicRequest);
            if(null == license)
            {
                // invalid basic license
                throw new MMDEULicenseException(2200);
            }
        }
        finally
        {
            if(null != license)
            {
                m_licenser.checkin(license);
            }
        }
    }

    /**
     * Modes 0 and 1 (street and browse) ask for the street feature, 2 for postal and 3 for
     * geographic.
     */
    protected LicenseRequest buildRequest(ICandidate candidate, int mode) throws MMDEULicenseException
    {
        switch(mode)
        {
            case RETRIEVE_MODE_STANDARD:
            case RETRIEVE_MODE_BROWSE:
                return m_streetRequest;
            case RETRIEVE_MODE_POSTAL:
                return m_postalRequest;
            case RETRIEVE_MODE_GEOGRAPHIC:
                return m_geographicRequest;
            default:
                throw new MMDEULicenseException(2200);
        }
    }

    protected MMLicensing getLicenser()
    {
        return m_licenser;
    }

    /**
     * Returns one line naming the German features available, without their common prefix.
     */
    public String[] getLicenseInformation()
    {
        StringBuffer lic = new StringBuffer(LIC_HEADER);
        LicenseDefinition[] defs = m_licenser.getAvailableLicenseDefinitions();
        for (int defNum = 0; defNum < defs.length; defNum++)
        {
            String licName = defs[defNum].getLicenseFeature().getName();
            if (licName.startsWith(FEATURE_PREFIX))
            {
                lic.append(licName.substring(FEATURE_PREFIX.length()));
                lic.append(", ");
            }
        }
        //remove trailing ", "
        lic.setLength(lic.length() - 2);
        return new String[] { lic.toString() };
    }
}
