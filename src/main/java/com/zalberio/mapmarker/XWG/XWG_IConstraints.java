package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.IConstraints;

import java.util.Map;

/**
 * The world-geocoder constraints, as implemented by XWG_Constraints: which index keys the search
 * uses, and the score cache shared by the candidates of one search.
 */
public interface XWG_IConstraints extends IConstraints
{
	boolean useStringKeys();
	void setUseStringKeys(boolean useStringKeys);
	boolean useCountryKeys();
	void setUseCountryKeys(boolean useCountryKeys);
	Map<String, Double> getScoringCache();
}
