package com.zalberio.mapmarker.common.dp.binary.index;

/** Root level at the first letter of the street name */
public class MapMarkerStreetReadOnlyFirstLetterSubIndex extends ReadOnlyTreeSubIndex {

    /**
     * Each call returns a new key; keys at this root level are single characters.
     */
    public MapMarkerIndexKey getIndexKeyType () {
        return new MapMarkerCharSubIndexKey();
    }

    public Object getIndexValueType () {
        return new MapMarkerNextIndexValue();
    }

    /**
     * Not terminal, so every value here leads on to a further sub-index level.
     */
    public boolean isTerminal () {
        return false;
    }
}
