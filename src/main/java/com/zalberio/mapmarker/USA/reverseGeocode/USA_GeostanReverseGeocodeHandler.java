package com.zalberio.mapmarker.USA.reverseGeocode;

import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.core.reverseGeocode.CoreEmptyReverseGeocodeSubHandler;
import com.zalberio.mapmarker.core.reverseGeocode.ICustomReverseGeocodeSubHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeSubHandler;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;

/**
 * The USA geostan reverse geocode handler class
 * for the reverse geostan geocoder engine
 */
public class USA_GeostanReverseGeocodeHandler implements IReverseGeocodeHandler
{
    /**
     * Used when no coordinate system is supplied. Getters report it back unchanged.
     */
    private static final CoordSys CORE_DEFAULT_COORDSYS = CoordSysConstants.longLatWGS84;
    // ---------------------------------------------------------------
    // Private members

    private IConstraints m_constraints;
    private CoordSys m_defaultCoordSys;
    private IReverseGeocodeSubHandler m_standardSubHandler;
    /**
     * The geographic and postal sub handlers are always empty placeholders, because nothing here
     * replaces them. Only the standard sub handler can be set.
     */
    private IReverseGeocodeSubHandler m_geographicSubHandler = new CoreEmptyReverseGeocodeSubHandler();
    private IReverseGeocodeSubHandler m_postalSubHandler = new CoreEmptyReverseGeocodeSubHandler();

    // ---------------------------------------------------------------
    // Public constructors

    /**
     * Class constructor
     * @param constraints a geocode constraints object
     */
    public USA_GeostanReverseGeocodeHandler(IConstraints constraints)
    {
        this(constraints, CORE_DEFAULT_COORDSYS);
    }

    /**
     * Class constructor
     * @param constraints a geocode constraints object
     * @param coordSys the default coord sys object
     */
    public USA_GeostanReverseGeocodeHandler(IConstraints constraints, CoordSys coordSys)
    {
        m_constraints = constraints;

        // May be null, in which case getDefaultCoordSys returns null rather than converting.
        m_defaultCoordSys = coordSys;
    }

    // ---------------------------------------------------------------
    // Public methods

	/**
	 * Get the current constraints object
	 * @return the current constraints object
	 */
    public IConstraints getConstraints()
    {
        return m_constraints;
    }

	/**
	 * Set a standard sub handler for this handler
	 * @param stdHandler the standard sub handler
	 */
    public void setStandardSubHandler(IReverseGeocodeSubHandler stdHandler)
    {
        m_standardSubHandler = stdHandler;
    }

	/**
	 * Gets the standard sub handler for this handler
	 * @return the standard sub handler for this handler
	 */
    public IReverseGeocodeSubHandler getStandardSubHandler()
    {
        return m_standardSubHandler;
    }

	/**
	 * Set a custom sub handler for this handler
	 * @param customHandler the custom sub handler
	 */
    public void setCustomSubHandler(ICustomReverseGeocodeSubHandler customHandler)
    {
        // NOT USED
    }

	/**
	 * Gets the custom sub handler for this handler
	 * @return the custom sub handler for this handler
	 */
    public ICustomReverseGeocodeSubHandler getCustomSubHandler()
    {
        // The custom sub handler passed to the setter is not stored, so this always returns null.
        return null;
    }

	/**
	 * Set the data manager object
	 * @param dataManager the data manager object
	 */
    public void setDataManager(IReverseGeocodeDataManager dataManager)
    {
        // NOT USED
    }

	/**
	 * Get the data manager object
	 * @return the data manager object
	 */
    public IReverseGeocodeDataManager getDataManager()
    {
        // The data manager passed to the setter is not stored, so this always returns null.
        return null;
    }

	/**
	 * Release all resources currently used by the handler and its sub handlers
	 */
    public void release()
    {
        // nothing to release
    }

    /**
    * @return the default midev coord sys object
    */
    public CoordSys getDefaultCoordSysObject()
    {
        return m_defaultCoordSys;
    }

    /**
    * @return the coordysys object after transforming the defaultCoordSys from midev to mixj
    */
    public com.zalberio.coordsys.CoordSys getDefaultCoordSys()
    {
        if (m_defaultCoordSys == null)
        return null;
        else
        {
        // The conversion goes through the SRS name, so a new object is built on every call and a
        // name the factory cannot resolve surfaces here.
        return CoordSysFactory.createCoordSys(CoordSysUtilities.getSRSName(m_defaultCoordSys));
        }
    }

	/**
	 * Return a reference to the geographic sub handler for this handler
	 * @return a reference to the geographic sub handler for this handler
	 */
    public IReverseGeocodeSubHandler getGeographicSubHandler()
    {
        return m_geographicSubHandler;
    }

	/**
	 * Return a reference to the postal sub handler for this handler
	 * @return a reference to the postal sub handler for this handler
	 */
    public IReverseGeocodeSubHandler getPostalSubHandler()
    {
        return m_postalSubHandler;
    }
}
