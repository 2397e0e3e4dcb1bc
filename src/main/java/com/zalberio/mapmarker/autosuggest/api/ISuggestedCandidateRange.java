package com.zalberio.mapmarker.autosuggest.api;

import java.util.List;
import java.util.Map;

/**
 * A house-number range of a suggested street, with its units.
 */
public interface ISuggestedCandidateRange
{
    String getFrom();

    String getTo();

    /** 0 both sides, 1 odd, 2 even. */
    int getOddEvenType();

    String getRangeString();

    Map<String, String> getAdditionalFields();

    List<ISuggestedRangeUnit> getRangeUnits();

    int getUnitCount();

    ISuggestedRangeUnit getUnitAt(int index);
}
