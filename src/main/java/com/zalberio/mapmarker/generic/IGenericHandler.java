package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.browse.ICoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.ICoreBrowseGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.postal.ICorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.core.standardize.ICoreStandardizeGeocoder;

/**
 * Public interface including all common methods that the handler should support
 *
 */


public interface IGenericHandler extends IHandler,
                           ICoreStandardizeGeocoder,
                           ICoreAddressGeocoder,
                           ICoreBrowseGeocoder,
                           ICorePostalGeocoder,
                           ICoreGeographicGeocoder,
                           ICoreStreetGeocoder,
                           ICoreParseHandler,
                           ICoreGeographicCentroidFilter,
                           ICorePostalCentroidFilter,
                           ICoreStreetIntersectionGeocoder,        
                           ICoreBrowseFilter,
                           ICoreParser,
                           ICoreMatcher
{
    /**
    * Retrieves an instance of a soundex object that can be used to return the soundex key for a single word
    */
    Soundex getSoundex();
}
