package com.zalberio.geocode.adapter;

import com.zalberio.geocode.api.GeocodeEngine;

/**
 * Describes a loaded geocoding engine: its name, version, vintage and countries.
 */
public interface GeocoderDescriptor extends GeocodeEngine {
}
