package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.unit.Distance;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * AbstractReverseGeocodeConstraints provides a base implementation of the IReverseGeocodeConstraints interface.
 * Subclasses supply the default geocode constraints used to initialize a new instance.
 */
public abstract class AbstractReverseGeocodeConstraints implements IReverseGeocodeConstraints {

    /**
     * The fields below hold both unit systems for each offset. The Length form is primary and is
     * always filled by the constructors. The Distance form may stay null until a getter converts
     * it.
     */
    private Locale m_locale;

    private IDictionarySearchOrder m_order;

    private int m_maxRangeUnits;

    private Distance m_cornerOffsetAsDistance;

    private Distance m_streetOffsetAsDistance;

    private Length m_cornerOffsetAsLength;

    private Length m_streetOffsetAsLength;

    /**
     * Localized sorting is off unless a caller or the copy constructor turns it on.
     */
    private boolean m_bSortUsingLocale;

    private boolean m_bFallbackToGeographic;

    private boolean m_bFallbackToPostal;

    /**
     * A HashMap, so a null key or null value is accepted and a duplicate key replaces the earlier
     * value.
     */
    private HashMap<String, String> m_customValues;

    /**
     * Creates constraints initialized from the defaults returned by getLocalConstraints().
     */
    public AbstractReverseGeocodeConstraints() {
        // Created before getLocalConstraints() is called, so the map exists even if initialization
        // below throws partway.
        m_customValues = new HashMap<String, String>();

        // This abstract method is called from the constructor before the subclass's own field
        // initializers and constructor body have run. An implementation must not depend on its
        // instance fields.
        IGeocodeConstraints defGC = getLocalConstraints();

        this.m_locale = defGC.getClientLocale();
        this.m_order = defGC.getDictionarySearchOrder();

        // Only the Length forms are built here. The Distance fields stay null until
        // getCornerOffset() or getStreetOffset() derives them.
        LinearUnit coUnit = MidevConversionUtils.getLinearUnit(defGC.getCornerOffsetUnits());
        m_cornerOffsetAsLength = new Length(defGC.getCornerOffset(), coUnit);

        LinearUnit soUnit = MidevConversionUtils.getLinearUnit(defGC.getStreetOffsetUnits());
        m_streetOffsetAsLength = new Length(defGC.getStreetOffset(), soUnit);

        m_bSortUsingLocale = false;
        m_maxRangeUnits = -1;
    }

    /**
     * Lite copy constructor.
     * 
     * @param source
     */
    public AbstractReverseGeocodeConstraints(IReverseGeocodeConstraints source) {
        m_customValues = new HashMap<String, String>();

        // The setters are used instead of direct assignment, so the source's max range units go
        // through the below -1 check.
        this.setClientLocale(source.getClientLocale());
        this.setDictionarySearchOrder(source.getDictionarySearchOrder());
        this.setMaxRangeUnits(source.getMaxRangeUnits());
        // Only the Length forms of the offsets are copied. The Distance forms are derived again on
        // demand from these values.
        this.setCornerOffset(source.getCornerOffsetAsLength());
        this.setStreetOffset(source.getStreetOffsetAsLength());
        this.setSortCandidatesUsingLocale(source.getSortCandidatesUsingLocale());
        this.setFallbackToGeographic(source.isFallbackToGeographic());
        this.setFallbackToPostal(source.isFallbackToPostal());

        // The entries go into this instance's own map, so later custom strings set on either
        // object do not appear in the other.
        for (Map.Entry<String, String> entry : source.getCustomValues().entrySet()) {
            this.setCustomString(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Supplies the defaults for locale, dictionary order and both offsets. It is used only by the
     * no-argument constructor.
     */
    protected abstract IGeocodeConstraints getLocalConstraints();

    /**
     * Sets the locale of the client system for this geocode request.
     * 
     * @param locale
     *            Locale
     */
    @Override
    public void setClientLocale(Locale locale) {
        m_locale = locale;
    }

    /**
     * Returns the locale of the client system for this geocode request.
     * 
     * @return Locale
     * @see #setClientLocale(Locale)
     */
    @Override
    public Locale getClientLocale() {
        return m_locale;
    }

    /**
     * Specifies the DictionarySearchOrder of this GeocodeConstraints
     * 
     * @param order
     *            com.zalberio.mapmarker.common.IDictionarySearchOrder
     * @see IDictionarySearchOrder
     */
    @Override
    public void setDictionarySearchOrder(IDictionarySearchOrder order) {
        m_order = order;
    }

    /**
     * Returns the associated dictionary order for this request.
     * 
     * @return IDictionarySearchOrder
     * @see IDictionarySearchOrder
     */
    @Override
    public IDictionarySearchOrder getDictionarySearchOrder() {
        return m_order;
    }

    /**
     * Sets the maximum number of units (not records) to return.
     * 
     * @param maxRangeUnits
     *            The maximum number of units to return or -1 to specify no limit.
     * @throws IllegalArgumentException
     *             If the specified value is less than -1.
     */
    @Override
    public void setMaxRangeUnits(int maxRangeUnits) {
        // -1 means no limit and 0 and above are limits. For example, -1, 0 and 25 are accepted and
        // -2 throws.
        if (maxRangeUnits < -1) {
            throw new IllegalArgumentException();
        }
        m_maxRangeUnits = maxRangeUnits;
    }

    /**
     * Gets the maximum number of units (not records) to return.
     * 
     * @return The maximum number of units or -1 if no limit was set.
     */
    @Override
    public int getMaxRangeUnits() {
        return m_maxRangeUnits;
    }

    /**
     * Specifies a value to be used to decide whether two locations are essentially the same for purposes of returning
     * corner-type points for intersections in a reverse geocode request or for offsetting in the x-direction from a
     * point located at an address. The value is also stored converted to a Length.
     * 
     * @param offset
     *            com.zalberio.unit.Distance
     * @see Distance
     */
    @Override
    public void setCornerOffset(Distance offset) {
        // Both forms are stored together, so getCornerOffset() returns this object without
        // converting.
        m_cornerOffsetAsDistance = offset;
        m_cornerOffsetAsLength = MidevConversionUtils.convertToLength(offset);
    }

    /**
     * Specifies a value to be used to decide whether two locations are essentially the same for purposes of returning
     * corner-type points for intersections in a reverse geocode request or for offsetting in the x-direction from a
     * point located at an address.
     * 
     * @param offset
     *            com.zalberio.midev.unit.Length
     */
    @Override
    public void setCornerOffset(Length offset) {
        m_cornerOffsetAsLength = offset;
        m_cornerOffsetAsDistance = null;
    }

    /**
     * Returns the value to use for offsetting corner points for intersection returns or x-axis offset in a reverse
     * lookup. If no Distance was set, it is converted from the Length value.
     * 
     * @return The corner offset.
     * @see #setCornerOffset(Distance)
     */
    @Override
    public Distance getCornerOffset() {
        // The first conversion is cached, so later calls return the same Distance instance.
        if (m_cornerOffsetAsDistance == null) {
            m_cornerOffsetAsDistance = MidevConversionUtils.convertToDistance(m_cornerOffsetAsLength);
        }
        return m_cornerOffsetAsDistance;
    }

    /**
     * Returns the value to use for offsetting corner points for intersection returns or x-axis offset in a reverse
     * lookup.
     * 
     * @return The corner offset or a null if one has not been set.
     * @see #setCornerOffset(Length)
     */
    @Override
    public Length getCornerOffsetAsLength() {
        return m_cornerOffsetAsLength;
    }

    /**
     * Specifies the offset from the feature to use for normalization calculations of the candidate hit.
     * 
     * @param offset
     *            com.zalberio.midev.unit.Length
     */
    @Override
    public void setStreetOffset(Length offset) {
        m_streetOffsetAsLength = offset;
        m_streetOffsetAsDistance = null;
    }

    /**
     * Specifies the offset from the feature to use for normalization calculations of the candidate hit. The value is
     * also stored converted to a Length.
     * 
     * @param offset
     *            com.zalberio.unit.Distance
     */
    @Override
    public void setStreetOffset(Distance offset) {
        m_streetOffsetAsDistance = offset;
        m_streetOffsetAsLength = MidevConversionUtils.convertToLength(offset);
    }

    /**
     * Returns the value to use for offset from the feature. If no Distance was set, it is converted from the Length
     * value.
     * 
     * @return The street offset.
     * @see #setStreetOffset(Distance)
     */
    @Override
    public Distance getStreetOffset() {
        // As with the corner offset, the derived Distance is cached after the first call.
        if (m_streetOffsetAsDistance == null) {
            m_streetOffsetAsDistance = MidevConversionUtils.convertToDistance(m_streetOffsetAsLength);
        }
        return m_streetOffsetAsDistance;
    }

    /**
     * Returns the value to use for offset from the feature.
     * 
     * @return The street offset or a null if one has not been set.
     * @see #setStreetOffset(Length)
     */
    @Override
    public Length getStreetOffsetAsLength() {
        return m_streetOffsetAsLength;
    }

    /**
     * Specifies whether the candidates or list thereof should be sorted using the client locale before being returned.
     * Localized sorting is not done by default.
     * 
     * @param flag
     *            True to sort, false otherwise.
     */
    @Override
    public void setSortCandidatesUsingLocale(boolean flag) {
        m_bSortUsingLocale = flag;
    }

    /**
     * Returns a flag specifying whether the candidates or list thereof should be sorted using the client locale before
     * being returned.
     * 
     * @return True to sort, false otherwise.
     * @see #setSortCandidatesUsingLocale(boolean)
     */
    @Override
    public boolean getSortCandidatesUsingLocale() {
        return m_bSortUsingLocale;
    }

    /**
     * Sets a named parameter to be set in the request. Optional.
     * 
     * @param key
     *            The unique key to be created in the request.
     * @param value
     *            The value to be met by the key.
     */
    @Override
    public void setCustomString(String key, String value) {
        // A duplicate key overwrites the previous value.
        m_customValues.put(key, value);
    }

    /**
     * Returns the named parameter.
     * 
     * @param key
     *            the key to search for.
     */
    @Override
    public String getCustomString(String key) {
        // key == null is defined in hashmap (no exception)
        return m_customValues.get(key);
    }

    /**
     * Gets the custom values that are added to the constraints.
     * 
     * @return Map A copy of the custom values, or an empty map.
     */
    @Override
    public Map<String, String> getCustomValues() {
        // Callers get a new map, so iterating or changing it does not affect these constraints.
        return new HashMap<String, String>(m_customValues);
    }


    public boolean isFallbackToGeographic() {
        return m_bFallbackToGeographic;
    }

    public void setFallbackToGeographic(boolean fallback) {
        m_bFallbackToGeographic = fallback;
    }

    public boolean isFallbackToPostal() {
        return m_bFallbackToPostal;
    }

    public void setFallbackToPostal(boolean fallback) {
        m_bFallbackToPostal = fallback;
    }
}
