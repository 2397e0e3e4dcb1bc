package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.EMEA.EMEA_AddressFilter;

/**
 * The address filter of the German geocoder: the European one, which removes the low scoring
 * candidates.
 */
public class DEU_AddressFilter extends EMEA_AddressFilter
{
}
