package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAlternateGeoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * Adds two post codes to the geo info record; area names, alternates and centroid come from the
 * inherited record fields, and the post code calls are forwarded to the postal record.
 */
public abstract class EMEA_AbstractNewFormatGeoInfoDataSourceRecord 
	extends AbstractGeoInfoDataSourceRecord
	implements IEMEA_NewFormatGeoInfoDataSourceRecord
	{
	/** source of the post code fields */
	private IPostalDataSourceRecord m_postalRecord;

	protected EMEA_AbstractNewFormatGeoInfoDataSourceRecord(	IPostalDataSourceRecord postalRecord,
																	IGeoDataSourceRecord geoRecord,
																	IAlternateGeoDataSourceRecord alternateGeoRecord,
																	ICentroidDataSourceRecord centroidRecord)
		{
		// The postal record is not checked for null; the post code methods call it directly, so a
		// null here fails on first use.
		m_postalRecord = postalRecord;
		m_geoRecord = geoRecord;
		m_alternateGeoRecord = alternateGeoRecord;
		m_centroidRecord = centroidRecord;
		}

	/**
	 * Does this record have the first post code defined.
	 * 
	 * @return true if so
	 */
	public boolean hasPostCode1()
		throws DataSourceException
		{
		// Callers should check this before getPostCode1, since the value is read straight from the
		// postal record.
		return m_postalRecord.hasPostCode1();
		}
		

	/**
	 * Get the first post code.
	 */
	public String getPostCode1()
		throws DataSourceException
		{
		return m_postalRecord.getPostCode1();
		}
		
	/**
	 * Does this record have the second post code defined.
	 * 
	 * @return true if so
	 */
	public boolean hasPostCode2()
		throws DataSourceException
		{
		return m_postalRecord.hasPostCode2();
		}

	/**
	 * Get the second post code.
	 */
	public String getPostCode2()
		throws DataSourceException
		{
		return m_postalRecord.getPostCode2();
		}
	}
