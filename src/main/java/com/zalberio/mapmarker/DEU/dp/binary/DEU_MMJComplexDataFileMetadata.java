package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;

/**
 * The street file metadata of a DEU dictionary build, which also tells the street builder whether
 * a user dictionary is being built (a system dictionary stores geo info offsets).
 */
public class DEU_MMJComplexDataFileMetadata extends MMJComplexDataFileMetadata {

    private final boolean m_isUserDictionary;

    public DEU_MMJComplexDataFileMetadata(boolean isUserDictionary) {
        m_isUserDictionary = isUserDictionary;
    }

    public boolean isUserDictionary() {
        return m_isUserDictionary;
    }
}
