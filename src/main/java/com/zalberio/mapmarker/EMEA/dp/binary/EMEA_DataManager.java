package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;

/**
 * The base of the EMEA country data managers. The search over the dictionaries is the one of
 * AbstractDataManager; a country data manager loads its own dictionaries and supplies its
 * filters and geography information. It also serves the reverse geocoding of its country.
 */
public abstract class EMEA_DataManager extends AbstractDataManager implements IReverseGeocodeDataManager
{
}
