package com.zalberio.mapmarker.common.dp;

public interface IDataSourceRecordObjects
{

    String getCityAbbr();

    void setCityAbbr(String cityAbbr);

    String getLastLineKey();

    String getState();

    void setCityName(String cityName);

    void setState(String state);

    String getCityName();

    void setLastLineKey(String lastLineKey);
}
