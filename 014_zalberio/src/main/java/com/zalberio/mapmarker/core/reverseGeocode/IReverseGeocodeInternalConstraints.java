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

    IReverseGeocodeHandler getHandler();

    void setCornerOffset(Distance offset);

    void setSortCandidatesUsingLocale(boolean flag);

    void setCustomString(String key, String value);

    void setDictionarySearchOrder(IDictionarySearchOrder order);

    int getMaxRangeUnits();

    Distance getStreetOffset();
}
