package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.generic.dp.IGeneric_FlagDataSourceRecord;

/**
 * A geographic source record of the European countries that may carry a usage flag (the generic
 * one).
 */
public interface IEMEA_FlagDataSourceRecord extends IGeneric_FlagDataSourceRecord {
}
