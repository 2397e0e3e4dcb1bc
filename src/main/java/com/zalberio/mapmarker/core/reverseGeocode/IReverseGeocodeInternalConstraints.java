package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;
import java.util.Locale;
import java.util.Map;

public interface IReverseGeocodeInternalConstraints
{

    Locale getClientLocale();

    Length getCornerOffsetAsLength();

    String getCustomString(String key);

    IDictionarySearchOrder getDictionarySearchOrder();

    Length getStreetOffsetAsLength();

    void setHandler(IReverseGeocodeHandler handler);

    Map<String, String> getCustomValues();

    Distance getCornerOffset();

    void setMaxRangeUnits(int maxRangeUnits);

    boolean getSortCandidatesUsingLocale();

    void setClientLocale(Locale locale);

    void setStreetOffset(Distance offset);

    void setStreetOffset(Length offset);

    IReverseGeocodeHandler getHandler();

    void setCornerOffset(Distance offset);

    void setCornerOffset(Length offset);

    void setSortCandidatesUsingLocale(boolean flag);

    void setCustomString(String key, String value);

    void setDictionarySearchOrder(IDictionarySearchOrder order);

    int getMaxRangeUnits();

    Distance getStreetOffset();

    /**
     * @return true when a reverse geocode that finds nothing is to be tried again for the
     *         geographic centroid
     */
    boolean isFallbackToGeographic();

    /**
     * @return true when a reverse geocode that finds nothing is to be tried again for the postal
     *         centroid
     */
    boolean isFallbackToPostal();
}
