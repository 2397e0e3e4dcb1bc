package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;

/**
 * A raw data reader over a database query; each database's reader names its data source.
 */
public abstract class AbstractJdbcRawDataReader extends StandardRawDataReader {

	public AbstractJdbcRawDataReader(AbstractJdbcRawDataSource source) {
		super(source);
	}
}
