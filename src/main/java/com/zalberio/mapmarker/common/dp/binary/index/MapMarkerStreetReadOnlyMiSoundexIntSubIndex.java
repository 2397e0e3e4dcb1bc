package com.zalberio.mapmarker.common.dp.binary.index;

/** Terminal index level looking up on an int value that represents the mi_soundex */
public class MapMarkerStreetReadOnlyMiSoundexIntSubIndex extends ReadOnlyTreeSubIndex {

    public MapMarkerIndexKey getIndexKeyType () {
        return new MapMarkerIntSubIndexKey();
    }

    public Object getIndexValueType () {
        return new MiSoundexStreetDataIndexValue();
    }

    /**
     * Terminal level, so values hold street data and no sub-index hangs off them.
     */
    public boolean isTerminal () {
        return true;
    }

}
