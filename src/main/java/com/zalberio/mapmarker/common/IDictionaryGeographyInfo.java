package com.zalberio.mapmarker.common;

import java.util.List;

public interface IDictionaryGeographyInfo
{

    String getDictionaryPath();

    boolean isUserDictionary();

    /**
     * @return the info objects of the dictionary's geographic hierarchy, or null
     */
    List getInfos();
}
