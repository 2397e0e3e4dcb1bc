package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;
import java.util.Map;

/**
 * Reimplemented version for Multi-Country support. This factory creates
 * multi-country geocoders that share the given helper.
 * 
 */
public class MultiCountryGeocodableAddressFactory extends GeocodableAddressFactory
{
    // threshold value for filtering
    public static double FILTER_THRESHHOLD = 0.4d;

    // member variables
    protected MultiCountryGeocoderHelper multiCountryGeocoderHelper;

    /**
     * Creates the factory with the helper passed on to every created geocoder.
     */
    public MultiCountryGeocodableAddressFactory(MultiCountryGeocoderHelper helper)
    {
        // The factory keeps this helper and passes the same reference to every geocoder it
        // creates. Settings changed on the helper, for example by applyUserPreferences, therefore
        // apply to all of them.
        multiCountryGeocoderHelper = helper;
    }

    @Override
    public void resetSpecificDataManager()
    {
        // nothing to reset
    }

    @Override
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints)
    {
        // Provide the geocoder with access to the helper.
        MultiCountryGeocoder ret = new MultiCountryGeocoder(address, constraints, this.multiCountryGeocoderHelper);
        return ret;
    }

    /**
     * Static method to filter out countries. Removing countries will only happen
     * for potential results with a positive filter value smaller than FILTER_THRESHHOLD.
     * 
     * @param address
     *            address
     * @return count of removed countries, zero if none was removed or no
     *            filter was applied
     */
    public static int filterCountries(Address address, List<String> testCountries, Map<String, IGeocodeInputFilter> filters) throws IllegalAccessException,
            InstantiationException,
            ClassCastException
    {
        // nothing to filter
        if (filters.isEmpty() || testCountries.isEmpty())
        {
            // The method returns here without touching testCountries. The address is not read on
            // this path.
            return 0;
        }

        int removedCount = 0;
        
        // The fields are joined in a fixed order: main, post, area names 1 to 4, then postcode.
        // Empty fields are skipped and each kept field is followed by one space. For example, "1
        // Main St" and "12345" give "1 Main St 12345 ".
        StringBuilder sb = new StringBuilder(512);
        String tmp;
        
        tmp = address.getMainAddress();
        if (!StringUtilities.isEmpty(tmp))
        {
            sb.append(tmp).append(' ');            
        }
        
        tmp = address.getPostAddress();
        if (!StringUtilities.isEmpty(tmp))
        {
            sb.append(tmp).append(' ');            
        }

        
        tmp = address.getAreaName1();
        if (!StringUtilities.isEmpty(tmp))
        {
            sb.append(tmp).append(' ');            
        }
        
        tmp = address.getAreaName2();
        if (!StringUtilities.isEmpty(tmp))
        {
            sb.append(tmp).append(' ');            
        }
        
        tmp = address.getAreaName3();
        if (!StringUtilities.isEmpty(tmp))
        {
            sb.append(tmp).append(' ');            
        }
        
        tmp = address.getAreaName4();
        if (!StringUtilities.isEmpty(tmp))
        {
            sb.append(tmp).append(' ');            
        }

        tmp = address.getPostCode1();
        if (!StringUtilities.isEmpty(tmp))
        {
            sb.append(tmp).append(' ');            
        }

        tmp = sb.toString();
        
        // The loop runs over the filter keys, not over testCountries. This is what lets
        // testCountries.remove inside the loop avoid a ConcurrentModificationException.
        for (String key : filters.keySet())
        {
            if (testCountries.contains(key))
            {
                IGeocodeInputFilter filter = filters.get(key);

                double score = filter.scoreAddressForCountry(address, tmp);

                // Only a score strictly between 0 and 0.4 removes the country. With the default
                // threshold, 0.3 removes it, while 0.4 or 0 keeps it.
                if (score > 0 && score < FILTER_THRESHHOLD)
                {
                    // The caller's list is changed in place. remove(Object) drops only the first
                    // match, so a duplicated country code keeps one entry and counts once.
                    testCountries.remove(key);
                    removedCount++;
                }
            }
        }

        return removedCount;
    }
}
