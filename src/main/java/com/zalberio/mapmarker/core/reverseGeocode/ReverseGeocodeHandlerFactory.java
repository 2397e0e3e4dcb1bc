package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All countries must have a factory that extends this class that is called
 * %country%_ReverseGeocodeHandlerFactory
 */
public abstract class ReverseGeocodeHandlerFactory
{
  /**
   * Pieces of the factory class name. For country "FRA" the name is
   * com.zalberio.mapmarker.FRA.reverseGeocode.FRA_ReverseGeocodeHandlerFactory. The fallback is
   * com.zalberio.mapmarker.cgge.reverseGeocode.CGGE_ReverseGeocodeHandlerFactory.
   */
  private static final String PACKAGE = "com.zalberio.mapmarker.",
      SUB_PACKAGE = ".reverseGeocode.",
      CLASS_BASE = "_ReverseGeocodeHandlerFactory",
      CGGE_CLASS_HEADER = "CGGE";

  /**
   * Caches the resolved class per upper-cased country. A country with no factory of its own maps
   * to the CGGE class. Two concurrent first requests may both resolve and put the same class.
   */
  private static Map<String, Class<ReverseGeocodeHandlerFactory>> FACTORY_MAP=
             new ConcurrentHashMap<String, Class<ReverseGeocodeHandlerFactory>>();

  /**
   * @param country required
   * @param constraints for request
   *
   * @return handler specific to country
   *
   * @throws MapMarkerInternalException if a result cannot be retrieved due
   * to some wider system that it is not appropriate or possible to recover from.
   * Client applications should retry later or notify their administrator?
   * @throws MMInternalFatalException on fatal errors
   */
  @SuppressWarnings("unchecked")
  public static IReverseGeocodeHandler getHandler
      (String country, final IReverseGeocodeInternalConstraints constraints)
      throws MapMarkerInternalException, MMInternalFatalException
  {
    // A null country fails with code 3000.
    if (country != null)
    {
      // Upper-casing makes "fra" and "FRA" share one cache entry and one class name.
      country = country.toUpperCase();
      Class<ReverseGeocodeHandlerFactory> factoryClass;
      factoryClass = FACTORY_MAP.get(country);
      if (factoryClass == null)
      {
        factoryClass = createFactoryClass(country);
        FACTORY_MAP.put(country,factoryClass);
      }

      try
      {
        // The CGGE fallback must have the country set and must confirm support. Any other factory
        // is instantiated and asked directly.
        if (factoryClass.getName().endsWith("CGGE_ReverseGeocodeHandlerFactory"))
        {
          final ReverseGeocodeHandlerFactory factoryHandler =
              setCountryToCGGEReverseGeocodeHandler(country, factoryClass);

          if (factoryHandler.isCountrySupported())
          {
            return factoryHandler.getCountryHandler(constraints);
          }
          else
          {
            throw new MMGeneralReverseGeocodeException
                (3000, new String[]{ country });
          }
        }
        else
        {
          return factoryClass.newInstance().getCountryHandler(constraints);
        }
      }
      catch (InstantiationException IEx)
      {
        throw new MMGeneralReverseGeocodeException
            (3000, new String[]{ country }, IEx);
      }
      catch (IllegalAccessException IAEx)
      {
        throw new MMGeneralReverseGeocodeException
            (3000, new String[]{ country }, IAEx);
      }
    }
    else
    {
      throw new MMGeneralReverseGeocodeException
            (3000, new String[]{ country });
    }
  }

  /**
   * Creates a new instance for each declared method named setCountry and invokes it with the
   * country. Returns the last instance, or null when the class declares no such method.
   */
  private static ReverseGeocodeHandlerFactory setCountryToCGGEReverseGeocodeHandler(
      final String country, final Class<ReverseGeocodeHandlerFactory> factoryClass) throws IllegalAccessException, MMGeneralReverseGeocodeException
  {
    ReverseGeocodeHandlerFactory instance = null;

    final Method[] classMethod = factoryClass.getDeclaredMethods();
    for (int i=0; i<classMethod.length; i++)
    {
      final String methodName = classMethod[i].getName();

      if (methodName.equals("setCountry"))
      {
        try
        {
          instance = factoryClass.newInstance();
          classMethod[i].invoke(instance, country);
        }
        catch (InvocationTargetException e)
        {
          throw new MMGeneralReverseGeocodeException(3000,
                  new String[]{country}, e);
        }
        catch (InstantiationException e)
        {
          throw new MMGeneralReverseGeocodeException(3000,
                  new String[]{country}, e);
        }
      }
    }
    return instance;
  }

  /**
   * Tries the country's own factory first and falls back to CGGE only when that class is missing.
   * If both are missing, the result is code 3000.
   */
  @SuppressWarnings("unchecked")
  private static Class<ReverseGeocodeHandlerFactory> createFactoryClass(final String country)
      throws MapMarkerInternalException
  {
    final String className =
        PACKAGE + country + SUB_PACKAGE + country + CLASS_BASE;
    try
    {
      return (Class<ReverseGeocodeHandlerFactory>)Class.forName(className);
    }
    catch (ClassNotFoundException CNFEx)
    {
      // fall back to the CGGE handler factory
      try
      {
        return (Class<ReverseGeocodeHandlerFactory>)Class.forName
            (PACKAGE + CGGE_CLASS_HEADER.toLowerCase() + SUB_PACKAGE +
             CGGE_CLASS_HEADER + CLASS_BASE);
      }
      catch (ClassNotFoundException CGGECNFEx)
      {
        throw new MMGeneralReverseGeocodeException
            (3000, new String[]{ country }, CGGECNFEx);
      }
    }
  }

  /**
   * @param constraints constraints for request
   *
   * @return handler for specific country
   *
   * @throws MapMarkerInternalException on exception
   * @throws MMInternalFatalException on gigantic failure
   */
  protected abstract IReverseGeocodeHandler getCountryHandler
         (final IReverseGeocodeInternalConstraints constraints)
      throws MapMarkerInternalException, MMInternalFatalException;

  /**
   * @return is current country supported
   *
   * @exception MMGeneralReverseGeocodeException on exception
   */
  public boolean isCountrySupported()
      throws MMGeneralReverseGeocodeException
  {
    // Returns false unless overridden. It is consulted only on the CGGE path, where false means
    // code 3000.
    return (false);
  }
}
