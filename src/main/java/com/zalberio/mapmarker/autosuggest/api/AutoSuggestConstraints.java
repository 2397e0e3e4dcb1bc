/*
 * Mutable holder of search options with defaults, a copy constructor and conversion of the stored
 * origin and box to WGS84. Both WGS84 getters convert through one private helper, which hands
 * positions back untouched when no coordinate system, or WGS84 longitude/latitude itself, is set.
 * Free-form custom strings are kept in a map that only the copy constructor between two instances
 * of this class carries over.
 */
package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Search options. Without a coordinate system, points and boxes are WGS84 longitude/latitude.
 */
public class AutoSuggestConstraints implements IAutoSuggestConstraints
{
    /**
     * 124 is 4+8+16+32+64, so by default every listed type but POI name (1) and POI category (2)
     * is searched.
     */
    private int m_searchType = 124;
    private CoordSys m_coordSys;
    private double m_searchDistance;
    private DistanceUnits m_units = DistanceUnits.METERS;
    private int m_maxCandidates = 10;
    /**
     * -1 here and on the next line means no limit.
     */
    private int m_maxRanges = -1;
    private int m_maxRangeUnits = -1;
    private FuzzyMatchMode m_fuzzyMatchMode = FuzzyMatchMode.NONE;
    private BoundingBox m_boundingBox;
    private DirectPosition m_origin;
    private boolean m_compressAreaResults;
    private Locale m_locale;
    private IDictionarySearchPriority m_priority;
    private boolean m_matchOnAddressNumber;
    private final Map<String, String> m_custom = new HashMap<String, String>();

    public AutoSuggestConstraints()
    {
    }

    /**
     * Copies each value through the interface getters; objects such as the coordinate system, box,
     * origin and priority are shared by reference, not duplicated.
     */
    public AutoSuggestConstraints(IAutoSuggestConstraints other)
    {
        m_searchType = other.getSearchType();
        m_coordSys = other.getCoordSys();
        m_searchDistance = other.getSearchDistance();
        m_units = other.getUnits();
        m_maxCandidates = other.getMaxCandidates();
        m_maxRanges = other.getMaxRanges();
        m_maxRangeUnits = other.getMaxRangeUnits();
        m_fuzzyMatchMode = other.getFuzzyMatchMode();
        m_boundingBox = other.getBoundingBox();
        m_origin = other.getOriginPoint();
        m_compressAreaResults = other.isCompressAreaResults();
        m_locale = other.getLocale();
        m_priority = other.getDictionarySearchPriority();
        m_matchOnAddressNumber = other.isMatchOnAddressNumber();
        // The interface offers no way to list custom keys, so they are copied only from another
        // AutoSuggestConstraints; other implementations leave the map empty.
        if (other instanceof AutoSuggestConstraints)
        {
            m_custom.putAll(((AutoSuggestConstraints) other).m_custom);
        }
    }

    public int getSearchType() { return m_searchType; }

    public void setSearchType(int searchType) { m_searchType = searchType; }

    public CoordSys getCoordSys() { return m_coordSys; }

    public void setCoordSys(CoordSys coordSys) { m_coordSys = coordSys; }

    public double getSearchDistance() { return m_searchDistance; }

    public void setSearchDistance(double distance) { m_searchDistance = distance; }

    public DistanceUnits getUnits() { return m_units; }

    /**
     * A null unit is stored as METERS.
     */
    public void setUnits(DistanceUnits units) { m_units = units == null ? DistanceUnits.METERS : units; }

    public int getMaxCandidates() { return m_maxCandidates; }

    public void setMaxCandidates(int maxCandidates) { m_maxCandidates = maxCandidates; }

    public int getMaxRanges() { return m_maxRanges; }

    public void setMaxRanges(int maxRanges) { m_maxRanges = maxRanges; }

    public int getMaxRangeUnits() { return m_maxRangeUnits; }

    public void setMaxRangeUnits(int maxRangeUnits) { m_maxRangeUnits = maxRangeUnits; }

    public FuzzyMatchMode getFuzzyMatchMode() { return m_fuzzyMatchMode; }

    /**
     * Likewise a null mode is stored as NONE.
     */
    public void setFuzzyMatchMode(FuzzyMatchMode mode) { m_fuzzyMatchMode = mode == null ? FuzzyMatchMode.NONE : mode; }

    public BoundingBox getBoundingBox() { return m_boundingBox; }

    public void setBoundingBox(BoundingBox boundingBox) { m_boundingBox = boundingBox; }

    /**
     * The box corners are converted one by one; a box is null when none is set.
     */
    public BoundingBox getBoundingBoxWGS84()
    {
        if (m_boundingBox == null)
        {
            return null;
        }
        // Only the south-west and north-east corners are converted; the result is the box spanned
        // by their converted points, in the same west, south, east, north order.
        DirectPosition sw = toWGS84(new DirectPosition(m_boundingBox.getWest(), m_boundingBox.getSouth()));
        DirectPosition ne = toWGS84(new DirectPosition(m_boundingBox.getEast(), m_boundingBox.getNorth()));
        return new BoundingBox(sw.getX(), sw.getY(), ne.getX(), ne.getY());
    }

    public DirectPosition getOriginPoint() { return m_origin; }

    public DirectPosition getOriginPointWGS84()
    {
        // Without a conversion this returns the stored origin object itself, not a copy.
        return m_origin == null ? null : toWGS84(m_origin);
    }

    public void setOrigin(DirectPosition origin) { m_origin = origin; }

    private DirectPosition toWGS84(DirectPosition pos)
    {
        // No coordinate system means the input is already WGS84, as does a system equal to WGS84
        // longitude/latitude; both return the position unchanged.
        if (m_coordSys == null || m_coordSys.equals(CoordSysConstants.longLatWGS84))
        {
            return pos;
        }
        // A new transform is built for each position, so a box costs two, and a fresh
        // DirectPosition is passed as the target.
        return new CoordTransform(m_coordSys, CoordSysConstants.longLatWGS84).transform(pos, new DirectPosition());
    }

    public boolean isCompressAreaResults() { return m_compressAreaResults; }

    public void setCompressAreaResults(boolean compress) { m_compressAreaResults = compress; }

    public Locale getLocale() { return m_locale; }

    public void setLocale(Locale locale) { m_locale = locale; }

    public IDictionarySearchPriority getDictionarySearchPriority() { return m_priority; }

    public void setDictionarySearchPriority(IDictionarySearchPriority priority) { m_priority = priority; }

    public boolean isMatchOnAddressNumber() { return m_matchOnAddressNumber; }

    public void setMatchOnAddressNumber(boolean matchOnAddressNumber) { m_matchOnAddressNumber = matchOnAddressNumber; }

    public String getCustomString(String key) { return m_custom.get(key); }

    /**
     * Setting a key again replaces its value.
     */
    public void setCustomString(String key, String value) { m_custom.put(key, value); }
}
