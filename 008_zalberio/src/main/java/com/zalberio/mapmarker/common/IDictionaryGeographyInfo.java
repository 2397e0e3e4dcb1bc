package com.zalberio.mapmarker.common;

public interface IDictionaryGeographyInfo
{

    String getDictionaryPath();

    boolean isUserDictionary();
}
