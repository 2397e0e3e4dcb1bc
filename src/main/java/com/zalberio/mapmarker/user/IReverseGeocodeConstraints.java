package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;

import java.util.Locale;
import java.util.Map;

/**
 * Interface for reverse geocoding constraints.
 */
public interface IReverseGeocodeConstraints {
    /**
     * Sets the locale of the client system for this geocode request.
     * 
     * @param locale
     *            Locale
     */
    void setClientLocale(Locale locale);

    /**
     * Returns the locale of the client system for this geocode request.
     * 
     * @return Locale
     * @see #setClientLocale(Locale)
     */
    Locale getClientLocale();

    /**
     * Specifies the DictionarySearchOrder of this GeocodeConstraints
     * 
     * @param order
     *            com.zalberio.mapmarker.common.IDictionarySearchOrder
     * @see IDictionarySearchOrder
     */
    void setDictionarySearchOrder(IDictionarySearchOrder order);

    /**
     * Returns the associated dictionary order for this request.
     * 
     * @return IDictionarySearchOrder
     * @see IDictionarySearchOrder
     */
    IDictionarySearchOrder getDictionarySearchOrder();

    /**
     * Sets the maximum number of units (not records) to return.
     * 
     * @param maxRangeUnits
     *            The maximum number of units to return or -1 to specify no limit.
     * @throws IllegalArgumentException
     *             If the specified value is less than -1.
     */
    void setMaxRangeUnits(int maxRangeUnits);

    /**
     * Gets the maximum number of units (not records) to return.
     * 
     * @return The maximum number of units or -1 if no limit was set.
     */
    int getMaxRangeUnits();

    /**
     * Specifies a value to be used to decide whether two locations are essentially the same for purposes of returning
     * corner-type points for intersections in a reverse geocode request or for offsetting in the x-direction from a
     * point located at an address.
     * 
     * @param offset
     *            com.zalberio.unit.Distance
     * @see Distance
     */
    void setCornerOffset(Distance offset);

    /**
     * Specifies a value to be used to decide whether two locations are essentially the same for purposes of returning
     * corner-type points for intersections in a reverse geocode request or for offsetting in the x-direction from a
     * point located at an address.
     * 
     * @param offset
     *            com.zalberio.midev.unit.Length
     */
    void setCornerOffset(Length offset);

    /**
     * Returns the value to use for offsetting corner points for intersection returns or x-axis offset in a reverse
     * lookup.
     * 
     * @return The corner offset.
     * @see #setCornerOffset(Distance)
     */
    Distance getCornerOffset();

    /**
     * Returns the value to use for offsetting corner points for intersection returns or x-axis offset in a reverse
     * lookup.
     * 
     * @return The corner offset expressed as a Length or a null if one has not been set.
     * @see #setCornerOffset(Length)
     */
    Length getCornerOffsetAsLength();

    /**
     * Sets the offset from the feature to use for normalization calculations of the candidate hit.
     * 
     * @param offset
     *            com.zalberio.midev.unit.Length
     */
    void setStreetOffset(Length offset);

    /**
     * Sets the offset from the feature to use for normalization calculations of the candidate hit.
     * 
     * @param offset
     *            com.zalberio.unit.Distance
     */
    void setStreetOffset(Distance offset);

    /**
     * Returns the value to use for offset from the feature.
     * 
     * @return The street offset.
     * @see #setStreetOffset(Distance)
     * @see #setStreetOffset(Length)
     */
    Distance getStreetOffset();

    /**
     * Returns the value to use for offset from the feature.
     * 
     * @return The street offset as a Length or a null if one has not been set.
     * @see #setStreetOffset(Length)
     */
    Length getStreetOffsetAsLength();

    /**
     * Specifies whether the candidates or list thereof should be sorted using the client locale before being returned.
     * 
     * @param flag
     *            True to sort, false otherwise.
     */
    void setSortCandidatesUsingLocale(boolean flag);

    /**
     * Returns a flag specifying whether the candidates or list thereof should be sorted using the client locale before
     * being returned.
     * 
     * @return True to sort, false otherwise.
     * @see #setSortCandidatesUsingLocale(boolean)
     */
    boolean getSortCandidatesUsingLocale();

    /**
     * Sets a named parameter to be set in the request. Optional.
     * 
     * @param key
     *            The unique key to be created in the request.
     * @param value
     *            The value to be met by the key.
     */
    void setCustomString(String key, String value);

    /**
     * Returns the named parameter.
     * 
     * @param key
     *            the key to search for.
     */
    String getCustomString(String key);

    /**
     * Gets the custom values that are added to the constraints.
     * 
     * @return Map The custom values, or an empty map.
     */
    Map<String, String> getCustomValues();


    /**
     * When a reverse geocode finds no address, whether to try the geographic centroid, and
     * failing that the postal centroid.
     */
    boolean isFallbackToGeographic();
    void setFallbackToGeographic(boolean fallback);
    boolean isFallbackToPostal();
    void setFallbackToPostal(boolean fallback);
}
