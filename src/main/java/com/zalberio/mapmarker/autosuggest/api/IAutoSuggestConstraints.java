package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Locale;

/**
 * The options of a suggestion or nearest-point search.
 */
public interface IAutoSuggestConstraints
{
    enum DistanceUnits
    {
        METERS, KILOMETERS, FEET, MILES
    }

    /**
     * NONE matches exact words and a prefix of the last word; HARD_MATCH also accepts a word one
     * edit away; SOFT_MATCH accepts words up to two edits away.
     */
    enum FuzzyMatchMode
    {
        NONE, SOFT_MATCH, HARD_MATCH
    }

    /** Bit flags: 1 POI name, 2 POI category, 4 postal, 8 city, 16 street, 32 geographic, 64 state/province. */
    int getSearchType();

    void setSearchType(int searchType);

    CoordSys getCoordSys();

    void setCoordSys(CoordSys coordSys);

    double getSearchDistance();

    void setSearchDistance(double distance);

    DistanceUnits getUnits();

    void setUnits(DistanceUnits units);

    int getMaxCandidates();

    void setMaxCandidates(int maxCandidates);

    /** -1 means no limit. */
    int getMaxRanges();

    void setMaxRanges(int maxRanges);

    /** -1 means no limit. */
    int getMaxRangeUnits();

    void setMaxRangeUnits(int maxRangeUnits);

    FuzzyMatchMode getFuzzyMatchMode();

    void setFuzzyMatchMode(FuzzyMatchMode mode);

    BoundingBox getBoundingBox();

    /** The bounding box in WGS84 longitude/latitude. */
    BoundingBox getBoundingBoxWGS84();

    void setBoundingBox(BoundingBox boundingBox);

    DirectPosition getOriginPoint();

    /** The origin in WGS84 longitude/latitude. */
    DirectPosition getOriginPointWGS84();

    void setOrigin(DirectPosition origin);

    boolean isCompressAreaResults();

    void setCompressAreaResults(boolean compress);

    Locale getLocale();

    void setLocale(Locale locale);

    IDictionarySearchPriority getDictionarySearchPriority();

    void setDictionarySearchPriority(IDictionarySearchPriority priority);

    boolean isMatchOnAddressNumber();

    void setMatchOnAddressNumber(boolean matchOnAddressNumber);

    String getCustomString(String key);

    void setCustomString(String key, String value);
}
