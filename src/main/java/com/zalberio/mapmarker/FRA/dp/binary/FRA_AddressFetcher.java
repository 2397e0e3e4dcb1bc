/*
 * Builds French segment, range and candidate address objects while reading binary address data, on
 * top of the generic fetcher. Segment population runs the generic step first, then looks for one
 * geo-info record shared by both sides, and falls back to separate left and right records. Any
 * side still without a record gets its area names and postcode from raw string and integer fields
 * of the generic segment. Range population adds an intermediate record array when a range's from
 * and to numbers are one identical non-numeric value. The factory methods return the French types,
 * so the generic fetching code ends up building French objects.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.FRA.FRA_Segment;
import com.zalberio.mapmarker.FRA.FRA_StreetCandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.TAIntermediateRangeRecord;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Properties;

/**
 * This class fetches French address segments and ranges from binary data.
 */

public class FRA_AddressFetcher extends GenericAddressFetcher {

    /**
     * Static, so one formatter serves every instance; the instance initializer below sets it to at
     * least five integer digits with no grouping separators.
     */
    static NumberFormat postalFormatter = NumberFormat.getInstance();

    {
        // This block runs on each construction and applies the same three settings again to the
        // shared static formatter.
        postalFormatter.setMinimumIntegerDigits(5);
        postalFormatter.setMaximumIntegerDigits(5);
        postalFormatter.setGroupingUsed(false);
    }


    /**
     * Passes both property sets straight to the generic fetcher; this subclass keeps no state of
     * its own beyond the static formatter.
     */
    public FRA_AddressFetcher(Properties localSettings, Properties localStrings) {
        super(localSettings, localStrings);

    }


    /**
     * Returns the five-digit postal code formatter.
     * @return NumberFormat object
     */
    public NumberFormat getPostalFormatter() {
        // Hands out the shared static instance, so a setting changed by one caller is seen by
        // every fetcher.
        return postalFormatter;
    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#makeSegment()
     */
    @Override
    protected Segment makeSegment() {
        // we need to return an FRA segment
        return new FRA_Segment();
    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#populateSegmentFromData(com.zalberio.mapmarker.common.Segment, com.zalberio.mapmarker.common.dp.binary.GenericSegment, long, com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata, com.zalberio.mapmarker.common.dp.binary.IDataDictionary, com.zalberio.mapmarker.common.Segment)
     */
    @Override
    protected void populateSegmentFromData(Segment segment, GenericSegment genericSegment,
            long segmentOffset, MMJDataFileMetadata metadata,
            IDataDictionary dict, Segment lastSegment)
    throws LocalizationException, IOException {

        // populate common fields...
        super.populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);

        // When the dictionary has no geo-info fetcher, both flags stay false and all area names
        // and postcodes come from the raw fields below.
        IGeoInfoFetcher fetcher = dict.getGeoInfoFetcher();

        // get the lower-level geoinfo fields
        FRA_Segment fraSegment = (FRA_Segment)segment;
        // These flags record which sides are covered by a geo-info record; every side left false
        // is filled later by populateSegmentFromFields.
        boolean haveLeft = false;
        boolean haveRight = false;
        long geoOffset;
        FRA_GeoInfoRecord geoRecord = null;

        if(fetcher != null) {
            // get geoinfo common to both sides of segment
            geoOffset = GenericDataItemAccessor.getDataLong(0, genericSegment);
            // An offset of zero means the segment has no shared record, so the fetcher is not
            // asked for one.
            if(geoOffset != 0) {
                geoRecord = (FRA_GeoInfoRecord)fetcher.getGeoInfoRecord(geoOffset);
            }


            if(geoRecord != null) {
                // we got something; copy the results into the Segment
                fraSegment.setGeoInfoRecord(geoRecord);
                // One shared record covers both sides, so the field fallback below is skipped
                // entirely.
                haveLeft = haveRight = true;
            } else {

                // populate left and right geoinfo fields separately
                // get left geoinfo
                geoOffset = GenericDataItemAccessor.getDataLong(32, genericSegment);
                // Same zero-offset rule as for the shared record, here for the left side (data
                // long 32) and below for the right (data long 33).
                if(geoOffset == 0) {
                    geoRecord = null;
                } else {
                    geoRecord = (FRA_GeoInfoRecord)fetcher.getGeoInfoRecord(geoOffset);
                }


                if(geoRecord != null) {
                    fraSegment.setLeftGeoInfoRecord(geoRecord);
                    haveLeft = true;
                }

                // get right geoinfo
                geoOffset = GenericDataItemAccessor.getDataLong(33, genericSegment);
                if(geoOffset == 0) {
                    geoRecord = null;
                } else {
                    geoRecord = (FRA_GeoInfoRecord)fetcher.getGeoInfoRecord(geoOffset);
                }


                if(geoRecord != null) {
                    fraSegment.setRightGeoInfoRecord(geoRecord);
                    haveRight = true;
                }

            }
        }

        // get any fields that aren't part of the GeoInfoRecord.
        if(! (haveLeft && haveRight) ) {
            // Only uncovered sides are written. For example, if a left record is found but the
            // right one is missing, doLeft is false and doRight is true.
            populateSegmentFromFields(fraSegment, genericSegment, ! haveLeft, ! haveRight);
        }

        // if the right side has a second area name but no third, take the third area name from the left side
        if(! haveRight && fraSegment.getRightAreaName3() == null) {
            // This runs after the field fallback so that it sees the names set there. The right
            // side is handled first; if it borrows the left third name, that name was non-null, so
            // the left block below does not fire.
            if( (fraSegment.getRightAreaName2() != null) &&
                    (fraSegment.getLeftAreaName3() != null) ) {
                fraSegment.setRightAreaName3(fraSegment.getLeftAreaName3());
                fraSegment.setRightOriginalAreaName3(fraSegment.getLeftOriginalAreaName3());
            }
        }

        // ditto for left side
        if(! haveLeft  && fraSegment.getLeftAreaName3() == null) {
            if( (fraSegment.getLeftAreaName2() != null) &&
                    (fraSegment.getRightAreaName3() != null) ) {
                fraSegment.setLeftAreaName3(fraSegment.getRightAreaName3());
                fraSegment.setLeftOriginalAreaName3(fraSegment.getRightOriginalAreaName3());
            }
        }



    }

    /**
     * For each of the four area name levels, a shared string (indices 32 to 35) goes to every
     * requested side. Without it, each side uses its own string (left 36 to 39, right 40 to 43).
     * Failing that, it reuses the area name already on the segment as the original name. Postcodes
     * come from integer 32 for both sides, or from integers 33 and 34 separately.
     */
    private void populateSegmentFromFields(FRA_Segment fraSegment,
            GenericSegment genericSegment, boolean doLeft, boolean doRight)
    throws LocalizationException {


        String areaname;

        // For level 1: string 32 present sets both sides. Otherwise, left reads 36 and right reads
        // 40, each only if requested.
        if(genericSegment.hasString(32)) {
            areaname = GenericDataItemAccessor.getDataString(32, genericSegment);
            if(doLeft) { fraSegment.setLeftOriginalAreaName1(areaname);}
            if(doRight) { fraSegment.setRightOriginalAreaName1(areaname);}

        } else {
            if(doLeft) {
                if(genericSegment.hasString(36)) {
                    areaname = GenericDataItemAccessor.getDataString(36, genericSegment);
                    fraSegment.setLeftOriginalAreaName1(areaname);
                } else {
                    // With no raw original name, the existing area name is copied, so the original
                    // name is never left unset for a requested side.
                    fraSegment.setLeftOriginalAreaName1(fraSegment.getLeftAreaName1());
                }
            }

            if(doRight) {
                if(genericSegment.hasString(40)) {
                    areaname = GenericDataItemAccessor.getDataString(40, genericSegment);
                    fraSegment.setRightOriginalAreaName1(areaname);
                } else {
                    fraSegment.setRightOriginalAreaName1(fraSegment.getRightAreaName1());
                }
            }


        }


        if(genericSegment.hasString(33)) {
            areaname = GenericDataItemAccessor.getDataString(33, genericSegment);
            if(doLeft) { fraSegment.setLeftOriginalAreaName2(areaname);}
            if(doRight) { fraSegment.setRightOriginalAreaName2(areaname);}

        } else {
            if(doLeft) {
                if(genericSegment.hasString(37)) {
                    areaname = GenericDataItemAccessor.getDataString(37, genericSegment);
                    fraSegment.setLeftOriginalAreaName2(areaname);
                } else {
                    fraSegment.setLeftOriginalAreaName2(fraSegment.getLeftAreaName2());
                }
            }

            if(doRight) {
                if(genericSegment.hasString(41)) {
                    areaname = GenericDataItemAccessor.getDataString(41, genericSegment);
                    fraSegment.setRightOriginalAreaName2(areaname);
                } else {
                    fraSegment.setRightOriginalAreaName2(fraSegment.getRightAreaName2());
                }
            }


        }


        if(genericSegment.hasString(34)) {
            areaname = GenericDataItemAccessor.getDataString(34, genericSegment);
            if(doLeft) { fraSegment.setLeftOriginalAreaName3(areaname);}
            if(doRight) { fraSegment.setRightOriginalAreaName3(areaname);}

        } else {
            if(doLeft) {
                if(genericSegment.hasString(38)) {
                    areaname = GenericDataItemAccessor.getDataString(38, genericSegment);
                    fraSegment.setLeftOriginalAreaName3(areaname);
                } else {
                    fraSegment.setLeftOriginalAreaName3(fraSegment.getLeftAreaName3());
                }
            }

            if(doRight) {
                if(genericSegment.hasString(42)) {
                    areaname = GenericDataItemAccessor.getDataString(42, genericSegment);
                    fraSegment.setRightOriginalAreaName3(areaname);
                } else {
                    fraSegment.setRightOriginalAreaName3(fraSegment.getRightAreaName3());
                }
            }


        }


        if(genericSegment.hasString(35)) {
            areaname = GenericDataItemAccessor.getDataString(35, genericSegment);
            if(doLeft) { fraSegment.setLeftOriginalAreaName4(areaname);}
            if(doRight) { fraSegment.setRightOriginalAreaName4(areaname);}

        } else {
            if(doLeft) {
                if(genericSegment.hasString(39)) {
                    areaname = GenericDataItemAccessor.getDataString(39, genericSegment);
                    fraSegment.setLeftOriginalAreaName4(areaname);
                } else {
                    fraSegment.setLeftOriginalAreaName4(fraSegment.getLeftAreaName4());
                }
            }

            if(doRight) {
                if(genericSegment.hasString(43)) {
                    areaname = GenericDataItemAccessor.getDataString(43, genericSegment);
                    fraSegment.setRightOriginalAreaName4(areaname);
                } else {
                    fraSegment.setRightOriginalAreaName4(fraSegment.getRightAreaName4());
                }
            }


        }


        String postcode;

        // Without a shared postcode integer, each side reads its own. A side whose integer is
        // absent keeps whatever postcode it already had.
        if(!genericSegment.hasInteger(32)) {
            // separate left and right postcodes
            if(doLeft && genericSegment.hasInteger(33)) {
                // left postcode
                postcode = generatePostCodeFromInt(
                        GenericDataItemAccessor.getDataInt(33,genericSegment));
                fraSegment.setLeftPostCode1(postcode);

            }


            if(doRight && genericSegment.hasInteger(34)) {
                // right postcode
                postcode = generatePostCodeFromInt(
                        GenericDataItemAccessor.getDataInt(34,genericSegment));
                fraSegment.setRightPostCode1(postcode);
            }

        } else {
            // one postcode for both sides
            postcode = generatePostCodeFromInt(
                    GenericDataItemAccessor.getDataInt(32, genericSegment));
            // The single shared value is formatted once and reused for each requested side.
            if(doLeft) { fraSegment.setLeftPostCode1(postcode);}
            if(doRight) { fraSegment.setRightPostCode1(postcode);}
        }

    }

    /**
     * Zero-pads the decimal text of pc to at least five characters. For example, 1000 becomes
     * "1000" and then "01000", and 75001 is unchanged. Longer values are returned as they are.
     */
    private String generatePostCodeFromInt(int pc) {
        StringBuilder asc = new StringBuilder(String.valueOf(pc));

        // Each pass prepends one zero. 42 needs three passes to become "00042".
        while(asc.length() < 5) {
            asc.insert(0, '0');
        }
        return asc.toString();

    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#populateRangeFromData(com.zalberio.mapmarker.common.Range, com.zalberio.mapmarker.common.dp.binary.GenericRange, com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata, com.zalberio.mapmarker.common.dp.binary.IDataDictionary, com.zalberio.mapmarker.common.Range)
     */
    @Override
    protected void populateRangeFromData(Range range, GenericRange genericRange,
            MMJDataFileMetadata metadata, IDataDictionary dict,
            Range lastRange) throws LocalizationException, IOException {


        // The generic pass runs first, so the null check below sees any intermediate array it
        // already built.
        super.populateRangeFromData(range, genericRange, metadata, dict, lastRange);

        // populate intermediate record array for single non-numeric address numbers

        if(range.getIntermediateRecordArray() == null) {
            // Both parsed numbers must exist; otherwise the range is left as the generic pass made
            // it.
            if(range.getParsedFrom() != null && range.getParsedTo() != null) {

                // Only a single address number qualifies: from and to equal and not purely
                // numeric. A numeric or multi-number range gets no array here.
                if(! range.getParsedFrom().isPureNumeric() && range.getParsedFrom().equals(range.getParsedTo())) {
                    range.setIntermediateRecordArray(
                            new TAIntermediateRangeRecord(
                                    range.getParsedFrom().getCombinedAddressNumber()).getIntermediateDataRecords());
                }
            }
        } // else this range already has an intermediate record array, so leave it

    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#makeInternalCandidateAddress()
     */
    public InternalCandidateAddress makeInternalCandidateAddress() {
        // Factory used by the generic fetcher so that candidates it builds are French internal
        // candidate addresses.
        return new FRA_InternalCandidateAddress();
    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#makeInternalCandidateAddress(com.zalberio.mapmarker.common.StreetCandidateAddress, com.zalberio.mapmarker.IConstraints)
     */
    protected InternalCandidateAddress makeInternalCandidateAddress(
            StreetCandidateAddress street, IConstraints constraints) {
        // Wraps the given street candidate in a French internal candidate address.
        return new FRA_InternalCandidateAddress(street);
    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#getStreetCandidateAddressObject()
     */
    protected StreetCandidateAddress getStreetCandidateAddressObject() {
        // Supplies a fresh French street candidate for the generic code to fill.
        return new FRA_StreetCandidateAddress();
    }


}
