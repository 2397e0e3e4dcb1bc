package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;

/**
 * Base handler for a country core. The sub handlers and data manager are filled in by setters
 * after construction, and each stays null until set.
 */
public class CoreReverseGeocodeHandler implements IReverseGeocodeHandler
{
  /**
   * The one-argument constructor passes this, so such a core reports long/lat WGS84 as its
   * default.
   */
  private static final CoordSys CORE_DEFAULT_COORDSYS =
      CoordSysConstants.longLatWGS84;
  
  private final IConstraints m_constraints;
  private final CoordSys m_defaultCoordSys;
  private IReverseGeocodeSubHandler m_standardSubHandler;
  private ICustomReverseGeocodeSubHandler m_customSubHandler;
  private final IReverseGeocodeSubHandler m_emptySubHandler = new CoreEmptyReverseGeocodeSubHandler();
  private IReverseGeocodeSubHandler m_geographicSubHandler = m_emptySubHandler;
  private IReverseGeocodeDataManager m_dataManager;

  public CoreReverseGeocodeHandler(final IConstraints constraints)
  {
    this(constraints,CORE_DEFAULT_COORDSYS);
  }

  /**
   * defaultCoordSys may be null. Both default getters then return null.
   */
  public CoreReverseGeocodeHandler(final IConstraints constraints,
                                   final CoordSys defaultCoordSys)
  {
    m_constraints = constraints;
    m_defaultCoordSys = defaultCoordSys;
  }

  @Override
  public IConstraints getConstraints()
  {
    return m_constraints;
  }

  /**
   * @param subHandler the standard sub handler
   */
  public void setStandardSubHandler(final IReverseGeocodeSubHandler subHandler)
  {
    m_standardSubHandler = subHandler;
  }

  /**
   * @return the standard sub handler
   */
  @Override
  public IReverseGeocodeSubHandler getStandardSubHandler()
  {
    return m_standardSubHandler;
  }

  /**
   * @param subHandler the custom sub handler
   */
  public void setCustomSubHandler(final ICustomReverseGeocodeSubHandler subHandler)
  {
    m_customSubHandler = subHandler;
  }

  /**
   * @return customSubHandler
   */
  @Override
  public ICustomReverseGeocodeSubHandler getCustomSubHandler()
  {
    return m_customSubHandler;
  }

  /**
   * @param dataManager select the data manager
   */
  public void setDataManager(final IReverseGeocodeDataManager dataManager)
  {
    m_dataManager = dataManager;
  }

  /**
   * @return the data manager
   */
  @Override
  public IReverseGeocodeDataManager getDataManager()
  {
    return m_dataManager;
  }

  /**
   * Nothing to do for most cores
   */
  @Override
  public void release()
  {
    //nop
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public com.zalberio.coordsys.CoordSys getDefaultCoordSys()
  {
    // A null default yields null here instead of a converted legacy object.
    com.zalberio.coordsys.CoordSys retVal = null;
    if (m_defaultCoordSys != null) {
      retVal = MidevConversionUtils.getLegacyCoordSys(m_defaultCoordSys);
    }
    return retVal;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CoordSys getDefaultCoordSysObject()
  {
    return m_defaultCoordSys;
  }

  /**
   * @param subHandler the geographic sub handler
   */
  public void setGeographicSubHandler(final IReverseGeocodeSubHandler subHandler)
  {
    m_geographicSubHandler = subHandler;
  }

  /**
   * The core handler offers no postal reverse geocoding, and no geographic one unless a core
   * sets it: their sub-handlers then find nothing.
   */
  public IReverseGeocodeSubHandler getGeographicSubHandler()
  {
    return m_geographicSubHandler;
  }

  public IReverseGeocodeSubHandler getPostalSubHandler()
  {
    return m_emptySubHandler;
  }
}
