/*
 * Declares adding and listing dictionary geography infos, and checking for user dictionaries.
 */
package com.zalberio.mapmarker.common;

import java.util.List;

public interface ICountryGeographyInfo
{

    void addDictionaryGeographicInfo(IDictionaryGeographyInfo diInfo);

    List getDictionaryInfos();

    boolean hasUserDictionaries();
}
