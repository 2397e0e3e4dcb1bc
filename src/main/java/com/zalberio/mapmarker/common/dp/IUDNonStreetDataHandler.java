/*
 * Takes records one at a time through addRecord, typed only as Object.
 */
package com.zalberio.mapmarker.common.dp;

public interface IUDNonStreetDataHandler
{

    void addRecord(Object dataRecord);
}
