package com.zalberio.mapmarker.autosuggest.api;

import java.util.Map;

/**
 * A unit (flat, suite ...) inside a house-number range.
 */
public interface ISuggestedRangeUnit
{
    String getUnitString();

    Map<String, String> getAdditionalFields();
}
