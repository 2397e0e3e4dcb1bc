package com.zalberio.mapmarker.IND.helper;

import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

/**
 * India street geocoding helper.
 */
public class INDStreetGeocodingHelper extends CGGEStreetGeocodingHelper
{
    /**
     * Whether a search may return the kind of candidate the option names (such as
     * "ReturnLocalityCandidates"): yes unless the option is set to false.
     */
    public static boolean canSearchFieldType(GeocodeOptions options, String optionName)
    {
        return !"false".equalsIgnoreCase(options.getProperty(optionName));
    }
}
