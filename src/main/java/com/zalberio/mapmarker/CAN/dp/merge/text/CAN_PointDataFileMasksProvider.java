package com.zalberio.mapmarker.CAN.dp.merge.text;

/**
 * The type mask tables of the CAN point data files: empty, as those of the standard data files,
 * so each record is written with its own type mask (a custom record) and read back from it.
 */
public class CAN_PointDataFileMasksProvider extends CAN_StandardDataFileMasksProvider
{
}
