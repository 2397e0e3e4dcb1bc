/*
 * Base for engine adapters that supplies defaults for every operation except init(). geocode and
 * both information lookups throw MMEngineNoImplementationException with the no-implementation
 * code. The description is a fixed string. A concrete adapter must implement init() and override
 * each operation its engine actually supports; calls it does not override fail with that
 * exception.
 */
package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;

import java.util.List;
import java.util.ResourceBundle;

/**
 * This is the base abstract class for engine adapter. It defines a default operation
 * for every adapter operation other than init(). Subclasses of this class are required to
 * implement the init() method.
 */

public abstract class AbstractEngineAdapter implements MMEngineAdapter
{

  // resource bundle reference.
  private static final ResourceBundle m_rb =
      ResourceBundle.getBundle("com.zalberio.mapmarker.adapter.AdapterStrings");

  private final static String GEOCODE_LEVEL_UNSUPPORTED = "exception.geocode.level.unsupported";
  private final static String DATA_INFO_RETRIEVAL_UNSUPPORTED = "exception.data.retrieval.unsupported";
  private final static String ENGINE_INFO_RETRIEVAL_UNSUPPORTED = "exception.engine.retrieval.unsupported";

  /**
   * Returned by getAdapterDescription unless a subclass overrides it.
   */
  private static final String DEFAULT_DESCRIPTION =
      "MapMarker  Abstract Engine Adapter";

  // ================================================================================
  // Default (abstract) methods.
  public List geocode(int geocodeType,
                      Address inputAddress,
                      IGeocodeConstraints constraint,
                      GeocodeResult result)
      throws MapMarkerInternalException, MMInternalFatalException
  {
    String type;
    // Maps geocodeType 0 to 6 to a label, and any other value, negatives included, to
    // "user-defined".
    switch (geocodeType)
    {
      case 0:
        type = "address";
        break;
      case 1:
        type = "postal centroid";
        break;
      case 2:
        type = "point of interest centroid";
        break;
      case 3:
        type = "cities centroid";
        break;
      case 4:
        type = "geographic centroid";
        break;
      case 5:
        type = "standardize";
        break;
      case 6:
        type = "browse";
        break;
      default:
        type = "user-defined";
        break;
    }
    // Reached for every geocodeType, so this default geocode never returns a list.
    throw new MMEngineNoImplementationException( MMExceptionCodes.ERROR_NO_IMPLEMENTATION );
  }

  public String getAdapterDescription()
  {
    return DEFAULT_DESCRIPTION;
  }

  public MMDataInfo getDataInformation() throws MMEngineException
  {
    // A subclass must override this to report data information.
    throw new MMEngineNoImplementationException( MMExceptionCodes.ERROR_NO_IMPLEMENTATION );
  }

  public MMEngineInfo getEngineInformation() throws MMEngineException
  {
    // Fails the same way as getDataInformation until overridden.
    throw new MMEngineNoImplementationException( MMExceptionCodes.ERROR_NO_IMPLEMENTATION );
  }

  /**
   * The only method a subclass is forced to write; a failure is reported as MMEngineException.
   */
  public abstract void init() throws MMEngineException;
}
