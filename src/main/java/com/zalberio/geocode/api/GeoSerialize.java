/*
 * Contract for exposing an object as named values in a map.
 */
package com.zalberio.geocode.api;

import java.util.Map;

public interface GeoSerialize 
{
	/**
	 * CandidateRange nests each unit's returned map inside its own "units" list.
	 */
	public Map<String, Object> convertToMap();
}
