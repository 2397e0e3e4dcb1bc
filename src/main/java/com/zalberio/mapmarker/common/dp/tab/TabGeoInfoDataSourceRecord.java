package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

/**
 * A geoinfo row of a tab table: the area names and alternate area names, mapped by the
 * geoInfo_ properties, the point of the row as its centroid and the precision mapped by
 * geoInfo_precision.
 */
public class TabGeoInfoDataSourceRecord extends TabGeo2SacDataSourceRecord implements IGeoInfoDataSourceRecord {

	private final String m_precisionProperty;

	public TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects recordObjects) {
		this(recordObjects, "geoInfo");
	}

	protected TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects recordObjects, String prefix) {
		super(recordObjects, prefix);
		m_precisionProperty = prefix + "_precision";
	}

	public boolean hasCentroid() throws DataSourceException {
		return getRecordPoint() != null;
	}

	/** The point of the row in WGS84, or null when it has none. */
	public DirectPosition getCentroid() throws DataSourceException {
		DoublePoint point = getRecordPoint();
		return point == null ? null : new DirectPosition(point.x, point.y);
	}

	public boolean hasPrecision() throws DataSourceException {
		return hasField(m_precisionProperty);
	}

	public int getPrecision() throws DataSourceException {
		return getFieldIntValue(getFieldName(m_precisionProperty));
	}
}
