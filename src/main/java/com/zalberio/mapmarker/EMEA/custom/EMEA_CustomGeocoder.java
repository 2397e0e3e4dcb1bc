package com.zalberio.mapmarker.EMEA.custom;

import com.zalberio.mapmarker.generic.custom.GenericCustomGeocoder;

/**
 * The custom geocoder base of the European countries (the generic one).
 */
public abstract class EMEA_CustomGeocoder extends GenericCustomGeocoder
{
}
