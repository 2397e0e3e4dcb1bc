/*
 * Turns a generic data item read from a geoinfo data file into a GeoInfoRecord. makeDataRecord
 * copies strings 0 to 3 into the area names and strings 4 to 7 into the alternate area names. It
 * builds the point from longs 0 and 1, scaled down by the metadata's powers of ten.
 * getDataItemType and getMetadataType give the empty objects a data access reads into before it
 * calls makeDataRecord.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

public class GeoInfoPreLoadedDataHelper implements IDataAccessHelper {

    /**
     * Returns the empty record makeDataRecord fills; subclasses return their own kind.
     */
    protected GeoInfoRecord makeGeoInfoRecord() {
        return new GeoInfoRecord();
    }

    public IDataFileDataItem getDataItemType() {
        // Each call returns a new item, so every read fills its own one.
        return new GeoInfoDataItem();
    }

    public MMJDataFileMetadata getMetadataType() {
        return new MMJDataFileMetadata();
    }

    public Object makeDataRecord(IDataFileDataItem dataItem,
            MMJDataFileMetadata metadata) 
    		throws LocalizationException {
        
        GeoInfoRecord geoInfo = null;
        geoInfo = makeGeoInfoRecord();
        // Any item that is not a GenericDataItem fails this cast with a ClassCastException.
        GenericDataItem genericItem = (GenericDataItem) dataItem;

			// A missing string leaves that name as makeGeoInfoRecord left it.
			if (genericItem.hasString(0)) {
				String areaName1 = GenericDataItemAccessor.getDataString(
                    0, genericItem);
				geoInfo.setAreaName1(areaName1);
			}

			if (genericItem.hasString(1)) {
				String areaName2 = GenericDataItemAccessor.getDataString(
                    1, genericItem);
				geoInfo.setAreaName2(areaName2);
			}
			
			if (genericItem.hasString(2)) {
				String areaName3 = GenericDataItemAccessor.getDataString(
                    2, genericItem);
				geoInfo.setAreaName3(areaName3);
			}

			if (genericItem.hasString(3)) {
				String areaName4 = GenericDataItemAccessor.getDataString(
                    3, genericItem);
				geoInfo.setAreaName4(areaName4);
			}
        
        if (genericItem.hasString(4)) {
            String altAreaName1 = 
					GenericDataItemAccessor.getDataString(
						4, 
						genericItem);
            geoInfo.setAltAreaName1(altAreaName1);
			}
        
        if (genericItem.hasString(5)) {
            String altAreaName2 = 
					GenericDataItemAccessor.getDataString(
						5, 
						genericItem);
            geoInfo.setAltAreaName2(altAreaName2);
			}
        
        if (genericItem.hasString(6)) {
            String altAreaName3 = 
					GenericDataItemAccessor.getDataString(
						6, 
						genericItem);
            geoInfo.setAltAreaName3(altAreaName3);
			}
        
        if (genericItem.hasString(7)) {
            String altAreaName4 = 
					GenericDataItemAccessor.getDataString(
						7, 
						genericItem);
            geoInfo.setAltAreaName4(altAreaName4);
			}     
        
        // Long 0 holds x and long 1 holds y, scaled by powers of ten
        if (genericItem.hasLong(0)) {
            long xLong = GenericDataItemAccessor.getDataLong(
                    0, genericItem);
            // An x without a y sets no point.
            if (genericItem.hasLong(1)) {
                long yLong = GenericDataItemAccessor.getDataLong(
                        1, genericItem);
                
                // For example, xLong 123456789 with an x power of 6 gives 123456789 / 10^6 =
                // 123.456789.
                geoInfo.setPoint(
						new DirectPosition((double) xLong / Math.pow(10, (double) metadata.getXPow10()),
						(double) yLong / Math.pow(10, (double) metadata.getYPow10())));
                
                // Precision is read only when both coordinates are present, so a record without a
                // point never gets a precision.
                if (genericItem.hasByte(0)) {
						byte precision = GenericDataItemAccessor.getDataByte(
								0, genericItem);

						geoInfo.setPrecision(precision);
                }
            }
        }
        
        return geoInfo;
    }
}
