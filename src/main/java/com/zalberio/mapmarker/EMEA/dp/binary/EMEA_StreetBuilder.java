/*
 * Turns street segment records into binary segment items for data creation, with region-specific
 * postal and area fields, and fills the region-specific fields of geo info items.
 * setGeoInfoBaseName must run before segments are built for area name 3 to be stored as a geo info
 * offset; otherwise m_geoIndex stays null and the names are kept as strings. For each
 * side-dependent field, a value shared by both sides goes in one slot, and otherwise each side
 * gets its own slot. An unreadable index file, a failed lookup or a lookup miss ends the process.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public abstract class EMEA_StreetBuilder extends GenericStreetBuilder {
    /**
     * Null until setGeoInfoBaseName runs; buildSegmentFromRecord checks it to choose between a geo
     * info offset and plain area name 3 strings.
     */
    protected EMEA_GeoInfoIndexFile m_geoIndex;

    // open the geo index file
    public void setGeoInfoBaseName(String geoInfoFileBaseName) {
        // The index path is the base name plus the .jdx suffix, so 'geo' opens 'geo.jdx'. An
        // IOException prints its message and stack trace and stops the JVM with status 1, so the
        // method returns only with an opened index.
        try {
            this.m_geoIndex = new EMEA_GeoInfoIndexFile();
            this.m_geoIndex.open(geoInfoFileBaseName + ".jdx");
        }
        catch(IOException IOEx) {
            System.err.println("ERROR: Unable to open geoinfo files.");
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            System.exit(1);
        }
    }

    /**
     * Copies four values from the EMEA record into fixed string slots of the geo info item and
     * skips null or empty values, so their slots stay untouched. The casts require an
     * EMEA_GeoInfoRecord and a GeoInfoDataItem, and throw ClassCastException for anything else.
     */
    protected void populateLocalGeoInfo(GeoInfoRecord record, IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata)
        throws DataCreationException {
        EMEA_GeoInfoRecord emeaRecord = (EMEA_GeoInfoRecord)record;
        GeoInfoDataItem geoInfo = (GeoInfoDataItem)geoInfoItem;
        try {
            /* set country specific geoinfo values */
            String areaName3Short = emeaRecord.getAreaName3Short();
            if(areaName3Short != null && areaName3Short.length() != 0)
                geoInfo.putString(9, areaName3Short);

            String postCode = emeaRecord.getPostCode();
            if(postCode != null && postCode.length() != 0)
                geoInfo.putString(8, postCode);

            String aliasedLocality = emeaRecord.getAliasedLocality();
            if(aliasedLocality != null && aliasedLocality.length() != 0)
                geoInfo.putString(10, aliasedLocality);

            String altLangNames = emeaRecord.getAltLanguageNames();
            if(altLangNames != null && altLangNames.length() != 0)
                geoInfo.putString(11, altLangNames);
        }
        catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build GeoInfoDataItem in EMEA_StreetBuilder.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            // A slot overflow is logged with its stack trace, then thrown again wrapped in a
            // DataCreationException of kind GEOINFO_RECORD, with the original exception passed
            // along.
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
        }
    }

    /**
     * Build a segment data item from a segment record.
     *
     * @param segmentRecord the source MMJSegmentRecord
     * @param metadata metadata for the data file
     *
     * @return an IDataFileDataItem that represents the street record that has been created
     *
     * @exception DataCreationException if the segment data cannot be stored
     */
    protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segmentRecord, MMJComplexDataFileMetadata metadata)
        throws DataCreationException {
        // The cast requires getSegmentDataObject to return a GenericSegment.
        GenericSegment segment = (GenericSegment)getSegmentDataObject();

        // Populate the data for this segment
        try {
            // add appropriate zipcode/postal code data for segment
            // first check to see if both sides of the street have the same 1st level postal information
            String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
            String rightPostalCode1 = segmentRecord.getRightPostalCode1();
            if(leftPostalCode1 != null
                && rightPostalCode1 != null
                && leftPostalCode1.equals(rightPostalCode1)) {
                // Numeric codes are stored as numbers rather than text. A value strictly between
                // Short.MIN_VALUE and Short.MAX_VALUE goes in as a short, and any other goes in
                // the same slot as an int. For example, '1010' becomes short 1010, while '75008'
                // parses above 32767 and takes putInt(32, 75008). Exactly 32767 also takes the int
                // path, because both bounds are exclusive.
                if (StringUtilities.isNumeric(leftPostalCode1)) {
                    int postVal = Integer.parseInt(leftPostalCode1);
                    if ((postVal < Short.MAX_VALUE) && (postVal > Short.MIN_VALUE))
                        segment.putShort(32, (short)postVal);
                    else
                        segment.putInt(32, postVal);
                }
                else {
                    // A shared non-numeric code is kept as text, so 'AB1 2CD' goes to string slot
                    // 12.
                    segment.putString(12, leftPostalCode1);
                }
            }
            else {
                // When the sides differ or one of them is null, each non-null side is stored on
                // its own with the same short/int rule: left in numeric slot 33 or string slot 0,
                // right in 34 or 1.
                if (leftPostalCode1 != null) {
                    if (StringUtilities.isNumeric(leftPostalCode1)) {
                        int postVal = Integer.parseInt(leftPostalCode1);
                        if ((postVal < Short.MAX_VALUE) && (postVal > Short.MIN_VALUE))
                            segment.putShort(33, (short)postVal);
                        else
                            segment.putInt(33, postVal);
                    }
                    else {
                        segment.putString(0, leftPostalCode1);
                    }
                }

                if (rightPostalCode1 != null) {
                    if (StringUtilities.isNumeric(rightPostalCode1)) {
                        int postVal = Integer.parseInt(rightPostalCode1);
                        if ((postVal < Short.MAX_VALUE) && (postVal > Short.MIN_VALUE))
                            segment.putShort(34, (short)postVal);
                        else
                            segment.putInt(34, postVal);
                    }
                    else {
                        segment.putString(1, rightPostalCode1);
                    }
                }
            }

            // repeat for alternate level of data where present
            String leftAreaName1 = segmentRecord.getLeftAreaName1();
            String rightAreaName1 = segmentRecord.getRightAreaName1();
            if(leftAreaName1 != null
                && rightAreaName1 != null
                && leftAreaName1.equals(rightAreaName1)) {
                segment.putString(14, leftAreaName1);
            }
            else {
                if (leftAreaName1 != null) {
                    segment.putString(4, leftAreaName1);
                }
                if (rightAreaName1 != null) {
                    segment.putString(5, rightAreaName1);
                }
            }

            String leftAreaName2 = segmentRecord.getLeftAreaName2();
            String rightAreaName2 = segmentRecord.getRightAreaName2();
            if(leftAreaName2 != null
                && rightAreaName2 != null
                && leftAreaName2.equals(rightAreaName2)) {
                segment.putString(15, leftAreaName2);
            }
            else {
                if (leftAreaName2 != null) {
                    segment.putString(6, leftAreaName2);
                }
                if (rightAreaName2 != null) {
                    segment.putString(7, rightAreaName2);
                }
            }

            String leftAreaName4 = segmentRecord.getLeftAreaName4();
            String rightAreaName4 = segmentRecord.getRightAreaName4();
            if(leftAreaName4 != null
                && rightAreaName4 != null
                && leftAreaName4.equals(rightAreaName4)) {
                segment.putString(17, leftAreaName4);
            }
            else {
                if (leftAreaName4 != null) {
                    segment.putString(10, leftAreaName4);
                }

                if (rightAreaName4 != null) {
                    segment.putString(11, rightAreaName4);
                }
            }

            String leftAreaName3 = segmentRecord.getLeftAreaName3();
            String rightAreaName3 = segmentRecord.getRightAreaName3();
            // With both sides present and m_geoIndex non-null, equal names are replaced by a geo
            // info offset. Otherwise the names go in string slots 8 and 9.
            if(leftAreaName3 != null
                && rightAreaName3 != null) {
                if (m_geoIndex != null) {
                    if(leftAreaName3.equals(rightAreaName3)) {
                        // if we have a valid geo index then we need to find the geoinfo offset for the reduced set of geoinfo
                        // we will need to do a multi-key lookup here, first check to see if we get a hit on all properties
                        // if we do not then get one on area name 3
                        String combinedKey = "";
                        // The key joins the left side's area names 4, 3, 2 and 1 in that order,
                        // with null parts as empty strings. Adding the int 0 in front makes the
                        // key text start with '0'. For example, area 4 'X' and area 3 'Y' with the
                        // others null give '0XY'.
                        combinedKey += segmentRecord.getLeftAreaName4() == null ? "" : segmentRecord.getLeftAreaName4();
                        combinedKey += segmentRecord.getLeftAreaName3() == null ? "" : segmentRecord.getLeftAreaName3();
                        combinedKey += segmentRecord.getLeftAreaName2() == null ? "" : segmentRecord.getLeftAreaName2();
                        combinedKey += segmentRecord.getLeftAreaName1() == null ? "" : segmentRecord.getLeftAreaName1();
                        MapMarkerIndexKey key = new MiStringIndexKey(0 + combinedKey);
                        MapMarkerIndexSingleValue val = (MapMarkerIndexSingleValue)m_geoIndex.search(key);
                        // If the full combination is not indexed, the search falls back to area
                        // name 3 alone ('0Y' in the example). A miss on both prints the record and
                        // ends the JVM with status 1, so a segment is never written without its
                        // geo info.
                        if (val == null) {
                            // try again just using area 3
                            key = new MiStringIndexKey(0 + segmentRecord.getLeftAreaName3());
                            val = (MapMarkerIndexSingleValue)m_geoIndex.search(key);
                            if (val == null) {
                                System.err.println("\n\nUnable to locate a geoinfo record for: " + leftAreaName3);
                                System.err.println("Address Info: " + segmentRecord.toString());
                                System.err.println("In zipcode: " + segmentRecord.getLeftPostalCode1());
                                System.exit(1);
                            }
                        }
                        if (val != null) {
                            // Only a positive offset is stored, in long slot 0. An offset of 0 or
                            // less leaves that slot unset and stores no area name 3 string either.
                            long geoOffset = val.getOffset();
                            if(geoOffset > 0)
                                segment.putLong(0, geoOffset);
                        }
                    }
                    else {
                        // Different names on the two sides are kept as strings even when an index
                        // is loaded.
                        if (leftAreaName3 != null) {
                            segment.putString(8, leftAreaName3);
                        }
                        if (rightAreaName3 != null) {
                            segment.putString(9, rightAreaName3);
                        }
                    }
                }
                else {
                    segment.putString(8, leftAreaName3);
                    segment.putString(9, rightAreaName3);
                }
            }
            else {
                if (leftAreaName3 != null) {
                    segment.putString(8, leftAreaName3);
                }
                if (rightAreaName3 != null) {
                    segment.putString(9, rightAreaName3);
                }
            }
        }
        catch(MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }
        catch(IOException IOEx){
            System.err.println("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            System.exit(1);
        }

        // store segment and house points
        storeSegmentPoints(segmentRecord, segment, metadata);
        storeHousePoints(segmentRecord, segment, metadata);

        // lastRange carries the previous range so each range can be compressed relative to it; the
        // first range is compressed against null.
        MMJRangeRecord lastRange = null;

        List addressRanges = segmentRecord.getRanges();
        if( addressRanges != null) {
            Iterator addressRangeIterator = addressRanges.iterator();
            while(addressRangeIterator.hasNext()) {
                MMJRangeRecord range = (MMJRangeRecord)addressRangeIterator.next();
                // compressRange runs before the range is built, so the built range reflects the
                // compressed record; lastRange then moves to the range just handled.
                compressRange(range, lastRange);
                lastRange = range;

                addRangeToSegment(segment, buildRangeFromRangeRecord(range, metadata));
                // totalRanges is not reset here, so it counts ranges across every segment this
                // builder builds.
                totalRanges++;
            }
        }

        // A record with a null range list still returns a segment with its fields and points.
        return segment;
    }

}
