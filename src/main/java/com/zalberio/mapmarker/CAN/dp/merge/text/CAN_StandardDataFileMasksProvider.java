package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;

/**
 * The type mask tables of the CAN standard data files. The tables start empty, so
 * each record is written with its own type mask (a custom record) and read back from it.
 */
public class CAN_StandardDataFileMasksProvider
{
    public static DataFileMasks buildStreetDataFileMasks()
    {
        return new DataFileMasks();
    }

    public static DataFileMasks buildGeoInfoDataFileMasks()
    {
        return new DataFileMasks();
    }

    public static DataFileMasks buildPostInfoDataFileMasks()
    {
        return new DataFileMasks();
    }
}
