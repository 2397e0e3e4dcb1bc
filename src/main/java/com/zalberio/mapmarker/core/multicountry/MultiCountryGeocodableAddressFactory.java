/*
 * Creates multi-country geocoders that all share one settings object, and offers a static step
 * that narrows a list of candidate countries by asking per-country input filters how well an
 * address fits each one. filterCountries edits the caller's list in place and reports how many
 * entries it dropped.
 */
package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;
import java.util.Map;

public class MultiCountryGeocodableAddressFactory extends GeocodableAddressFactory
{
  /**
   * Public and not final, so a change here affects every later filterCountries call.
   */
  public static double FILTER_THRESHHOLD = 0.4;
  /**
   * Stays null when the constructor gets null, and that null is then passed to each
   * MultiCountryGeocoder.
   */
  protected MultiCountryGeocoderSettings multiCountryGeocoderSettings = null;

  public MultiCountryGeocodableAddressFactory(MultiCountryGeocoderSettings settings)
  {
    if (settings != null)
    {
      multiCountryGeocoderSettings = settings;
    }
  }

  @Override
  public void resetSpecificDataManager()
  {
  }

  @Override
  public IGeocoder createSpecificGeocodableAddress(Address adr, IGeocodeConstraints constraints)
  {
    return new MultiCountryGeocoder(adr, constraints, multiCountryGeocoderSettings);
  }

  /**
   * Removes from testCountries every country whose filter gives the address a positive score
   * below FILTER_THRESHHOLD, and returns how many were removed.
   */
  public static int filterCountries(Address address, List<String> testCountries, Map<String, IGeocodeInputFilter> filters) throws IllegalAccessException, InstantiationException, ClassCastException
   {
     // Returns before building any text when there is no country to test or no filter to ask.
     if ( filters.isEmpty() || testCountries.isEmpty() )
     {
       return 0;
     }
     int removedCount = 0;
     // Joins main address, post address, area names 1 to 4 and the first post code, each non-empty
     // part followed by a space, into the free text given to every filter alongside the address.
     StringBuilder sb = new StringBuilder(512);
     String tmp = address.getMainAddress();
     if (!StringUtilities.isEmpty(tmp))
     {
       sb.append(tmp);
       sb.append(' ');
     }
     tmp = address.getPostAddress();
     if (!StringUtilities.isEmpty(tmp))
     {
       sb.append(tmp);
       sb.append(' ');
     }
     tmp = address.getAreaName1();
     if (!StringUtilities.isEmpty(tmp))
     {
       sb.append(tmp);
       sb.append(' ');
     }
     tmp = address.getAreaName2();
     if (!StringUtilities.isEmpty(tmp))
     {
       sb.append(tmp);
       sb.append(' ');
     }
     tmp = address.getAreaName3();
     if (!StringUtilities.isEmpty(tmp))
     {
       sb.append(tmp);
       sb.append(' ');
     }
     tmp = address.getAreaName4();
     if (!StringUtilities.isEmpty(tmp))
     {
       sb.append(tmp);
       sb.append(' ');
     }
     tmp = address.getPostCode1();
     if (!StringUtilities.isEmpty(tmp))
     {
       sb.append(tmp);
       sb.append(' ');
     }
     tmp = sb.toString();

     double score = -1.0;

     // Only countries with both a filter and an entry in testCountries are scored; the loop runs
     // over the filter map, so removing from testCountries does not disturb it.
     for ( String key : filters.keySet() )
     {
       if ( testCountries.contains( key ) )
       {
         IGeocodeInputFilter filter = filters.get(key);
         score = filter.scoreAddressForCountry(address, tmp);
         // With the threshold at 0.4, a score of 0.25 removes the country, while 0.4 itself, 0.0
         // or any negative score keeps it.
         if ( score > 0.0 && score < FILTER_THRESHHOLD)
         {
           // List.remove(Object) drops only the first matching entry, so a code listed twice
           // leaves one copy behind.
           testCountries.remove(key);
           removedCount ++;
         }
       }
     }
     return removedCount;
   }

}
