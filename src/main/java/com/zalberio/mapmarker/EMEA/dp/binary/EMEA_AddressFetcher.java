package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Properties;

/**
 * The base of the EMEA country address fetchers: it reads the generic street data layout, and a
 * country fetcher gives the format of its numeric postcodes.
 */
public abstract class EMEA_AddressFetcher extends GenericAddressFetcher
{
	public EMEA_AddressFetcher(Properties localSettings, Properties localizedStrings)
	{
		super(localSettings, localizedStrings);
	}

	/**
	 * Returns the formatter that turns a numeric postcode into its text.
	 */
	public abstract NumberFormat getPostalFormatter();

	/**
	 * A segment of a dictionary street whose sides lie in one locality holds the offset of that
	 * locality's geoinfo record (long 0) instead of its names: the record gives the segment its
	 * area names where the segment stores none.
	 */
	protected void populateSegmentFromData(Segment newSegment, GenericSegment segment, long segmentOffset,
			MMJDataFileMetadata dbMetaData, IDataDictionary dataDict, Segment prevSegment)
			throws LocalizationException, IOException
	{
		super.populateSegmentFromData(newSegment, segment, segmentOffset, dbMetaData, dataDict, prevSegment);
		// EMEA_StreetBuilder stores numeric postcodes as numbers: 32 for both sides, else 33 left, 34 right
		String bothPostCode = numericPostCode(segment, 32);
		String leftPostCode = bothPostCode != null ? bothPostCode : numericPostCode(segment, 33);
		String rightPostCode = bothPostCode != null ? bothPostCode : numericPostCode(segment, 34);
		if (leftPostCode != null)
		{
			newSegment.setLeftPostCode1(leftPostCode);
		}
		if (rightPostCode != null)
		{
			newSegment.setRightPostCode1(rightPostCode);
		}
		if (!segment.hasLong(0) || dataDict.getGeoInfoFetcher() == null)
		{
			return;
		}
		GeoInfoRecord geo = dataDict.getGeoInfoFetcher().getGeoInfoRecord(GenericDataItemAccessor.getDataLong(0, segment));
		if (geo == null)
		{
			return;
		}
		if (newSegment.getLeftAreaName1() == null && newSegment.getRightAreaName1() == null)
		{
			newSegment.setLeftAreaName1(geo.getAreaName1());
			newSegment.setRightAreaName1(geo.getAreaName1());
		}
		if (newSegment.getLeftAreaName2() == null && newSegment.getRightAreaName2() == null)
		{
			newSegment.setLeftAreaName2(geo.getAreaName2());
			newSegment.setRightAreaName2(geo.getAreaName2());
		}
		if (newSegment.getLeftAreaName3() == null && newSegment.getRightAreaName3() == null)
		{
			newSegment.setLeftAreaName3(geo.getAreaName3());
			newSegment.setRightAreaName3(geo.getAreaName3());
		}
		if (newSegment.getLeftAreaName4() == null && newSegment.getRightAreaName4() == null)
		{
			newSegment.setLeftAreaName4(geo.getAreaName4());
			newSegment.setRightAreaName4(geo.getAreaName4());
		}
		newSegment.setGeoInfoRecord(geo);
	}

	/**
	 * The numeric postcode stored under the given key (short or int) in the country's format, or
	 * null when the segment holds none there.
	 */
	private String numericPostCode(GenericSegment segment, int key) throws LocalizationException
	{
		if (segment.hasShort(key))
		{
			return getPostalFormatter().format(GenericDataItemAccessor.getDataShort(key, segment));
		}
		return segment.hasInteger(key) ? getPostalFormatter().format(GenericDataItemAccessor.getDataInt(key, segment)) : null;
	}
}
