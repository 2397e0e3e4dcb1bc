/*
 * Reads German street, segment, house-number range and unit records from a seekable binary data
 * file and turns them into internal candidate addresses for matching. makeStreetCandidates seeks
 * to a street's segment block, reads the segment count, and hands off to one of two builders
 * chosen by the address-point flag given at construction. Each builder reads segments one after
 * another, fills them through populateSegmentFromData, adds ranges through populateRangeFromData
 * and units through getRangeUnit, and wraps the results in DEU_InternalCandidateAddress objects.
 * The static five-digit postal formatter is shared by all instances and turns numeric postcodes
 * into padded strings.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.DEU.DEU_Range;
import com.zalberio.mapmarker.DEU.DEU_StreetCandidateAddress;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_AddressFetcher;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericIINtermediateRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TAIntermediateRangeRecord;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 *
 * Base for DEU address fetching classes.
 *@see DEU_InternalCandidateAddress
 *@see DEU_StreetCandidateAddress
 *@see DEU_Range
 *
 */

public class DEU_AddressFetcher extends EMEA_AddressFetcher {

    /*POST Formatter*/
    static NumberFormat postalFormatter = NumberFormat.getInstance();
    /**
     * Set once in the constructor and read-only after that; it decides which candidate builder
     * makeStreetCandidates runs and is passed into every DEU_StreetCandidateAddress and DEU_Range
     * this fetcher creates.
     */
    private boolean m_APFetching;

    /**
     * Creates a fetcher; isAPFetching selects address point candidates instead of segment candidates.
     */
    public DEU_AddressFetcher(Properties localSettings, Properties localStrings, boolean isAPFetching) {
        super(localSettings, localStrings);
        // The formatter is static, so every construction applies these same settings to the one
        // shared instance; five fixed integer digits without grouping turn a numeric postcode such
        // as 1067 into "01067".
        postalFormatter.setMinimumIntegerDigits(5);
        postalFormatter.setMaximumIntegerDigits(5);
        postalFormatter.setGroupingUsed(false);
        m_APFetching = isAPFetching;
    }

    /**
     * localpopulateSegmentFromData formats every numeric left, right or shared postcode through
     * this formatter.
     */
    @Override
    public NumberFormat getPostalFormatter() {
        return postalFormatter;
    }

    /**
     * The base class fills the candidate first, and the DEU separator and common-term fields are
     * added afterwards to the same candidate's additional-fields map.
     */
    @Override
    protected void populateCandidateFromData(StreetCandidateAddress cand,
                                             IDataFileDataItem street,
                                             long streetOffset,
                                             MMJDataFileMetadata metadata)
            throws LocalizationException, IOException {

        super.populateCandidateFromData(cand, street, streetOffset, metadata);
        privatePopulateCandidateFromData(cand, street, streetOffset, metadata);
    }

    /**
     * Copies up to three optional street fields into the candidate's additional fields; a field
     * that is absent from the record leaves its key unset rather than storing null.
     */
    private void privatePopulateCandidateFromData(StreetCandidateAddress cand,
                                                  IDataFileDataItem street,
                                                  long streetOffset,
                                                  MMJDataFileMetadata metadata)
            throws LocalizationException, IOException {

        // Writes go straight into the map returned by the candidate, so nothing needs to be set
        // back on the candidate afterwards.
        HashMap adFields = cand.getAdditionalFields();

        // The street item must be a GenericStreet; any other IDataFileDataItem makes this cast
        // throw ClassCastException.
        GenericStreet genericStreet = (GenericStreet) street;
        /*STREET*/
        if (genericStreet.hasChar(33)) {
            // A single stored char is wrapped in a one-element array so it can be put into the map
            // as a one-character String under the parser's separator key.
            char[] postSeperator = new char[1];
            postSeperator[0] = GenericDataItemAccessor.getDataChar(33, genericStreet);
            adFields.put(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR, new String(postSeperator));
        }
        /*STREET*/
        if (genericStreet.hasChar(32)) {
            char[] preSeperator = new char[1];
            preSeperator[0] = GenericDataItemAccessor.getDataChar(32, genericStreet);
            adFields.put(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR, new String(preSeperator));
        }

        /*STREET*/
        if (genericStreet.hasString(34)) {
            // The common term is stored as read, under a plain string key rather than a parser
            // constant.
            String commonterm = null;
            commonterm = GenericDataItemAccessor.getDataString(34, genericStreet);
            adFields.put("input_street_commonterm", commonterm);
        }
    }

    /**
     * Returns an empty DEU candidate that is not tied to any street.
     */
    public InternalCandidateAddress makeInternalCandidateAddress() {
        return new DEU_InternalCandidateAddress();
    }

    /**
     * Builds a DEU internal candidate from the given street candidate.
     *
     * @param street:      basic StreetCandidateAddress built from street index data.
     * @param constraints: search constraints (not used here)
     * @return InternalCandidateAddress wrapping the street candidate.
     */
    protected InternalCandidateAddress
            makeInternalCandidateAddress(StreetCandidateAddress street,
                                         IConstraints constraints) {
        // The constraints argument is ignored; the candidate is built only from the street
        // candidate.
        return new DEU_InternalCandidateAddress(street);
    }

    /**
     * Street candidates carry the same address-point flag as this fetcher, so later processing can
     * tell the two modes apart.
     */
    protected StreetCandidateAddress getStreetCandidateAddressObject() {
        return new DEU_StreetCandidateAddress(m_APFetching);
    }

    public List makeStreetCandidates(StreetCandidateAddress street,
                                     SeekableDataInput file,
                                     MMJDataFileMetadata metadata,
                                     IDataDictionary dict,
                                     IConstraints constraints)
            throws LocalizationException,
            IOException,
            MMJEDataCorruptedException {
        // The segment block begins with an unsigned short segment count (0 to 65535), and the
        // segments follow back to back; every builder reads them sequentially from the current
        // file pointer.
        file.seek(street.getSegmentBlockOffset());
        //For Multiple segment of the streets , we have to create multiple InternalCandidateAddresses.
        int segmentCount = file.readUnsignedShort();
        // The capacity is only a hint: in segment mode one segment can produce several candidates,
        // and a segment can also produce none.
        List candidates = new ArrayList(segmentCount);

        constraints.getDictionarySearchOrder();
        // Both builders append to the same candidates list in file order; a count of zero returns
        // an empty list without reading any segment.
        if (m_APFetching) getAPCandiates(street, file, metadata, dict, constraints, segmentCount, candidates);
        else getSegmetedCandiates(street, file, metadata, dict, constraints, segmentCount, candidates);
        return candidates;
    }

    /**
     * Builds candidates segment by segment. A segment whose left and right postcodes agree, or
     * whose left code is null, becomes one candidate that holds all its ranges. A segment with
     * differing codes becomes one candidate per range, each on its own Segment copy.
     */
    private void getSegmetedCandiates(StreetCandidateAddress street, SeekableDataInput file, MMJDataFileMetadata metadata, IDataDictionary dict, IConstraints constraints, int segmentCount, List candidates) throws IOException, MMJEDataCorruptedException, LocalizationException {
        String leftPostCode1 = null;
        String rightPostCode1 = null;
        InternalCandidateAddress cand = null;
        Segment lastSegment = null;
        for (int h = 0; h < segmentCount; h++) {
            Segment segment = makeSegment();
            GenericSegment genericSegment = createSegmentObject();
            // The offset must be taken before read() moves the file pointer past this segment; it
            // is recorded on the segment as its start position.
            long segmentOffset = file.getFilePointer();
            genericSegment.read(file, metadata);
            populateSegmentFromData(segment,
                    genericSegment,
                    segmentOffset,
                    metadata,
                    dict,
                    lastSegment);
            populateSegmentHousePoints(segment,
                    genericSegment,
                    metadata);
            // Each segment is filled with the one before it as lastSegment, so the chain runs
            // across the whole block.
            lastSegment = segment;
            // Example: left "10115" with right "10115" takes the single-candidate branch, and so
            // does a null left code. Left "10115" with right "10117" takes the split branch.
            leftPostCode1 = segment.getLeftPostCode1();
            rightPostCode1 = segment.getRightPostCode1();
            /* A segment with different left and right postcodes is split into one candidate per range */
            if ((leftPostCode1 == null) || (leftPostCode1.equals(rightPostCode1))) {

                // One candidate per segment, tagged with the metadata vendor code as a string and
                // with the street's file offset.
                cand = makeInternalCandidateAddress(street, constraints);
                cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
                cand.setStreetOffset(street.getStreetOffset());
                candidates.add(cand);
                cand.setSegment(segment);

                // A segment with no ranges still yields a candidate in this branch, only with an
                // empty range list.
                int rc = genericSegment.getRangeCount();
                if (rc != 0) {
                    Range lastRange = null;
                    for (int i = 0; i < rc; i++) {
                        GenericRange genericRange = genericSegment.getRange(i);
                        Range range = makeRange();
                        range.setRangeNumber(i);
                        // Passing the previous range lets each range be filled relative to the
                        // range before it within the same segment.
                        populateRangeFromData(range, genericRange, metadata, dict, lastRange);
                        lastRange = range;
                        addRangeToSegment(segment, range, genericRange);
                        getRangeUnit(metadata, dict, genericRange, range);
                    }
                }
            } else {
                // In the split branch a segment with zero ranges produces no candidate at all.
                int rc = genericSegment.getRangeCount();
                if (rc != 0) {
                    Range lastRange = null;
                    for (int i = 0; i < rc; i++) {
                        if (!leftPostCode1.equals(rightPostCode1)) {

                            // Each range gets its own copy of the segment, so the postcode changes
                            // below touch only this range's candidate and leave the original
                            // segment and the other copies alone.
                            Segment tempSegment = new Segment(segment);
                            GenericRange genericRange = genericSegment.getRange(i);
                            Range range = makeRange();
                            range.setRangeNumber(i);
                            // lastRange keeps chaining across the per-range copies, just as it
                            // does in the single-candidate branch.
                            populateRangeFromData(range, genericRange, metadata, dict, lastRange);
                            lastRange = range;
                            addRangeToSegment(tempSegment, range, genericRange);
                            // Both sides of the copy are made to carry one postcode according to
                            // whether range index i is even or odd and whether the copy lists a
                            // range at index i. With left "10115" and right "10117", i=0 with a
                            // non-empty list gives "10115" on both sides, and i=1 with a non-empty
                            // list gives "10117" on both sides; an empty list reverses the choice.
                            if (!tempSegment.getRanges(i).isEmpty()) {
                                if (i % 2 == 0) {
                                    tempSegment.setRightPostCode1(leftPostCode1);
                                } else {

                                    tempSegment.setLeftPostCode1(rightPostCode1);
                                }
                            } else {
                                if (i % 2 == 0) {
                                    tempSegment.setLeftPostCode1(rightPostCode1);

                                } else {
                                    tempSegment.setRightPostCode1(leftPostCode1);

                                }
                            }
                            // Units are read after the postcode choice and attached to the range
                            // that already sits on the copied segment.
                            getRangeUnit(metadata, dict, genericRange, range);
                            cand = makeInternalCandidateAddress(street, constraints);
                            cand.setStreetOffset(street.getStreetOffset());
                            cand.setSegment(tempSegment);
                            cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
                            candidates.add(cand);
                        }
                    }
                    segment = null;
                }
            }
        }
    }

    /**
     * Address-point mode: every segment becomes exactly one candidate holding all of its ranges,
     * whatever its left and right postcodes are.
     */
    private void getAPCandiates(StreetCandidateAddress street, SeekableDataInput file, MMJDataFileMetadata metadata, IDataDictionary dict, IConstraints constraints, int segmentCount, List candidates) throws IOException, MMJEDataCorruptedException, LocalizationException {
        for (int h = 0; h < segmentCount; h++) {
            GenericSegment genericSegment = createSegmentObject();
            // Captured before read() advances the file pointer; it becomes the segment's recorded
            // offset.
            long segmentOffset = file.getFilePointer();
            genericSegment.read(file, metadata);
            {


                // Declared inside the loop, so each segment is populated with a null lastSegment
                // rather than the previous segment.
                Segment lastSegment = null;
                Segment segment = makeSegment();
                {
                    populateSegmentFromData(segment,
                            genericSegment,
                            segmentOffset,
                            metadata,
                            dict,
                            lastSegment);
                    populateSegmentHousePoints(segment,
                            genericSegment,
                            metadata);
                    lastSegment = segment;


                    // The candidate is added to the list before its ranges are filled; ranges are
                    // added afterwards through the segment reference passed to setSegment.
                    InternalCandidateAddress cand = makeInternalCandidateAddress(street, constraints);
                    cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
                    cand.setStreetOffset(street.getStreetOffset());
                    candidates.add(cand);
                    cand.setSegment(segment);


                    // A segment without ranges still produces a candidate in this mode.
                    int rc = genericSegment.getRangeCount();
                    if (rc != 0) {
                        Range lastRange = null;
                        for (int i = 0; i < rc; i++) {
                            GenericRange genericRange = genericSegment.getRange(i);
                            Range range = makeRange();
                            range.setRangeNumber(i);
                            // The ranges made here are DEU_Range objects with the address-point
                            // flag set, which populateRangeFromData relies on for its casts.
                            populateRangeFromData(range, genericRange, metadata, dict, lastRange);
                            lastRange = range;
                            addRangeToSegment(segment, range, genericRange);
                            getRangeUnit(metadata, dict, genericRange, range);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the range's units in stored order, fills each with the previous unit as context, and
     * appends them to the range; a unit count of zero leaves the range without units.
     */
    private void getRangeUnit(MMJDataFileMetadata metadata, IDataDictionary dict, GenericRange genericRange, Range range) throws LocalizationException, IOException {
        int uc = genericRange.getRangeUnitCount();
        if (uc != 0) {
            RangeUnit lastRangeUnit = null;
            for (int j = 0; j < uc; j++) {
                GenericUnit genericUnit = genericRange.getRangeUnit(j);
                RangeUnit unit = makeRangeUnit();

                populateRangeUnitFromData(unit,
                        genericUnit,
                        metadata,
                        dict,
                        lastRangeUnit);
                lastRangeUnit = unit;
                range.addRangeUnit(unit);
            }
        }
    }

    /**
     * Fills the common range fields first, then the DEU-only house-number precision and point ID
     * when the record has them.
     */
    @Override
    protected void populateRangeFromData(Range range,
                                         GenericRange genericRange,
                                         MMJDataFileMetadata metadata,
                                         IDataDictionary dict,
                                         Range lastRange)
            throws LocalizationException, IOException {
        // The range must be a DEU_Range; ranges made by this class's makeRange satisfy this, but
        // any other Range subclass makes the casts below throw ClassCastException.
        localPopulateRangeFromData(range, genericRange, metadata, dict, lastRange);
        if (genericRange.hasByte(3)) {
            ((DEU_Range) range).sethouseNumberPrecision(GenericDataItemAccessor.getDataByte(3, genericRange));
        }
        if (genericRange.hasLong(4)) {
            ((DEU_Range) range).setpointID(GenericDataItemAccessor.getDataLong(4, genericRange));
        }

    }

    /**
     * Fills direction, odd/even flag, place name, from and to house numbers, and intermediate
     * records; each field is set only when the record holds it, so a missing value leaves the
     * range's own default in place.
     */
    protected void localPopulateRangeFromData(Range range,
                                         GenericRange genericRange,
                                         MMJDataFileMetadata metadata,
                                         IDataDictionary dict,
                                         Range lastRange)
            throws LocalizationException, IOException {
        // Byte 1 is the direction and byte 0 the odd/even flag; these byte slots are separate from
        // the unsigned-byte slots read for house numbers below.
        if (genericRange.hasByte(1)) {
            range.setRangeDirection(GenericDataItemAccessor.getDataByte(1, genericRange));
        }
        if (genericRange.hasByte(0)) {
            range.setOddEven(GenericDataItemAccessor.getDataByte(0, genericRange));
        }
        if (genericRange.hasString(2)) {
            range.setPlaceName(GenericDataItemAccessor.getDataString(2, genericRange));
        }

        /**ASSIGNING FROM HOUSE NUMBER*/
        if (genericRange.hasUnsignedByte(1)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(1,
                    genericRange)));
        } else if (genericRange.hasUnsignedShort(1)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(1,
                    genericRange)));
        } else if (genericRange.hasInteger(0)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataInt(0,
                    genericRange)));
        } else if (genericRange.hasLong(0)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataLong(0,
                    genericRange)));
        } else if (genericRange.hasString(1)) {
            String fromHnr = GenericDataItemAccessor.getDataString(1,
                    genericRange);
            // A string house number is first parsed into a ParsedNumber; if parsing returns null,
            // the raw string is stored instead, so unparsable values such as free text are still
            // kept.
            ParsedNumber number = DEU_AddressUtils.
                    prepareParsedHnrfromString(fromHnr);
            if (number != null) {
                range.setFrom(number);
            } else {
                range.setFrom(fromHnr);
            }
        }

        // Blob 0 takes priority over blob 1; the two blobs are decoded by different record readers
        // into the same intermediate record array.
        if (genericRange.hasBlob(0)) {
            range.setIntermediateRecordArray(new GenericIINtermediateRangeRecord().getRecord(GenericDataItemAccessor.getDataBlob(0, genericRange)));
        }
        else if (genericRange.hasBlob(1)){
            byte[] blob = GenericDataItemAccessor.getDataBlob(1, genericRange);
            range.setIntermediateRecordArray(new TAIntermediateRangeRecord(blob).getIntermediateDataRecords());
        }

        /**ASSIGNING TO HOUSE NUMBER*/
        if (genericRange.hasUnsignedByte(2)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(2,
                    genericRange)));
        } else if (genericRange.hasUnsignedShort(2)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(2,
                    genericRange)));
        } else if (genericRange.hasInteger(1)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataInt(1,
                    genericRange)));
        } else if (genericRange.hasLong(1)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataLong(1,
                    genericRange)));
        } else if (genericRange.hasString(0)) {
            String toHnr =
                    GenericDataItemAccessor.getDataString(0, genericRange);
            ParsedNumber number = DEU_AddressUtils.prepareParsedHnrfromString(toHnr);
            if (number != null) {
                range.setTo(number);
            } else {
                range.setTo(toHnr);
            }
        }
    }

    /*
     * had to override this because need to instantiate a DEU_Range instead of a range
     */
    protected Range makeRange() {
        // The address-point flag is passed on so each range knows which mode built it.
        return new DEU_Range(m_APFetching);
    }

    /**
     * Fills the segment through localpopulateSegmentFromData and then sets the segment ID.
     */
    @Override
    protected void populateSegmentFromData(Segment segment,
                                           GenericSegment genericSegment,
                                           long segmentOffset,
                                           MMJDataFileMetadata metadata,
                                           IDataDictionary dict,
                                           Segment lastSegment
    )
            throws LocalizationException,
            IOException {

        localpopulateSegmentFromData(segment,
                genericSegment,
                segmentOffset,
                metadata,
                dict,
                lastSegment);

        // If a record has both the string ID and the long ID, the long one is set second and wins,
        // stored as its decimal string.
        if (genericSegment.hasString(19)) {
            segment.setSegmentId(GenericDataItemAccessor.getDataString(19, genericSegment));
        }

        if (genericSegment.hasLong(3)) {
            segment.setSegmentId(String.valueOf(GenericDataItemAccessor.getDataLong(3, genericSegment)));
        }

    }

    /**
     * Resolves the left and right postcodes and area names 1 to 4 for the segment, then stores the
     * compressed geometry and file offset. Every value not found stays null.
     */
    protected void localpopulateSegmentFromData(Segment segment,
                                           GenericSegment genericSegment,
                                           long segmentOffset,
                                           MMJDataFileMetadata metadata,
                                           IDataDictionary dict,
                                           Segment lastSegment)
            throws LocalizationException, IOException {


        String leftPostalCode1 = null;
        String rightPostalCode1 = null;

        // A single shared postcode (short 32, then int 32, then string 12) fills both sides. Only
        // when none of these is present are the sides read separately: left from short 33, int 33
        // or string 0, and right from short 34, int 34 or string 1.
        if (genericSegment.hasShort(32)) {
            int postVal = GenericDataItemAccessor.getDataShort(32, genericSegment);
            // Numeric postcodes go through the five-digit formatter, so 1067 becomes "01067";
            // string postcodes are used exactly as stored.
            leftPostalCode1 = getPostalFormatter().format(postVal);
            rightPostalCode1 = leftPostalCode1;
        } else if (genericSegment.hasInteger(32)) {
            int postVal = GenericDataItemAccessor.getDataInt(32, genericSegment);
            leftPostalCode1 = getPostalFormatter().format(postVal);
            rightPostalCode1 = leftPostalCode1;
        } else if (genericSegment.hasString(12)) {
            leftPostalCode1 = GenericDataItemAccessor.getDataString(12, genericSegment);
            rightPostalCode1 = leftPostalCode1;
        } else {
            if (genericSegment.hasShort(33)) {
                int postVal = GenericDataItemAccessor.getDataShort(33, genericSegment);
                leftPostalCode1 = getPostalFormatter().format(postVal);
            } else if (genericSegment.hasInteger(33)) {
                int postVal = GenericDataItemAccessor.getDataInt(33, genericSegment);
                leftPostalCode1 = getPostalFormatter().format(postVal);
            } else if (genericSegment.hasString(0)) {
                leftPostalCode1 = GenericDataItemAccessor.getDataString(0, genericSegment);
            }

            if (genericSegment.hasShort(34)) {
                int postVal = GenericDataItemAccessor.getDataShort(34, genericSegment);
                rightPostalCode1 = getPostalFormatter().format(postVal);
            } else if (genericSegment.hasInteger(34)) {
                int postVal = GenericDataItemAccessor.getDataInt(34, genericSegment);
                rightPostalCode1 = getPostalFormatter().format(postVal);
            } else if (genericSegment.hasString(1)) {
                rightPostalCode1 = GenericDataItemAccessor.getDataString(1, genericSegment);
            }
        }

        //======================================SET LEFT AND RIGHT POSTAL CODE ON SEGMENT
        segment.setLeftPostCode1(leftPostalCode1);
        segment.setRightPostCode1(rightPostalCode1);

        String leftAreaName3 = null;
        String rightAreaName3 = null;

        String leftAreaName2 = null;
        String rightAreaName2 = null;

        String leftAreaName1 = null;
        String rightAreaName1 = null;

        String leftAreaName4 = null;
        String rightAreaName4 = null;


        // The geo info record is used only when the segment has a geo offset in long 0 and the
        // dictionary is not a user dictionary; otherwise every area name must come from strings on
        // the segment.
        if (genericSegment.hasLong(0) && !dict.isUserDictionary()) {

            // Area names fall back to the geo info record when not stored on the segment
            long geoOffset = GenericDataItemAccessor.getDataLong(0, genericSegment);
            IGeoInfoFetcher geoFetcher = dict.getGeoInfoFetcher();
            // The geo offset is looked up through the dictionary's own geo info fetcher.
            GeoInfoRecord geoRecord = geoFetcher.getGeoInfoRecord(geoOffset);
            //AreaName3
            leftAreaName3 = geoRecord.getAreaName3();
            rightAreaName3 = geoRecord.getAreaName3();
            //AreaName1
            if (genericSegment.hasString(14)) {
                leftAreaName1 = GenericDataItemAccessor.getDataString(14, genericSegment);
                rightAreaName1 = leftAreaName1;
            } else {
                if (genericSegment.hasString(4)) {
                    leftAreaName1 = GenericDataItemAccessor.getDataString(4, genericSegment);
                } else {
                    leftAreaName1 = geoRecord.getAreaName1();
                }

                if (genericSegment.hasString(5)) {
                    rightAreaName1 = GenericDataItemAccessor.getDataString(5, genericSegment);
                } else {
                    rightAreaName1 = geoRecord.getAreaName1();
                }
            }
            //AreaName2

            if (genericSegment.hasString(15)) {
                leftAreaName2 = GenericDataItemAccessor.getDataString(15, genericSegment);
                rightAreaName2 = leftAreaName2;
            } else {
                if (genericSegment.hasString(6)) {
                    leftAreaName2 = GenericDataItemAccessor.getDataString(6, genericSegment);
                } else {
                    leftAreaName2 = geoRecord.getAreaName2();
                }

                if (genericSegment.hasString(7)) {
                    rightAreaName2 = GenericDataItemAccessor.getDataString(7, genericSegment);
                } else {
                    rightAreaName2 = geoRecord.getAreaName2();
                }
            }
            //AreaName4


            if (genericSegment.hasString(17)) {
                leftAreaName4 = GenericDataItemAccessor.getDataString(17, genericSegment);
                rightAreaName4 = leftAreaName4;
            } else {
                if (genericSegment.hasString(10)) {
                    leftAreaName4 = GenericDataItemAccessor.getDataString(10, genericSegment);
                } else {
                    leftAreaName4 = geoRecord.getAreaName4();
                }

                if (genericSegment.hasString(11)) {
                    rightAreaName4 = GenericDataItemAccessor.getDataString(11, genericSegment);
                } else {
                    rightAreaName4 = geoRecord.getAreaName4();
                }
            }
            // The geo record is kept on the segment only in this branch; in the other branch the
            // segment gets no geo record from this method.
            segment.setGeoInfoRecord(geoRecord);
        } else {
            //AreaName1

            if (genericSegment.hasString(14)) {
                leftAreaName1 = GenericDataItemAccessor.getDataString(14, genericSegment);
                rightAreaName1 = leftAreaName1;
            } else {
                if (genericSegment.hasString(4)) {
                    leftAreaName1 = GenericDataItemAccessor.getDataString(4, genericSegment);
                }

                if (genericSegment.hasString(5)) {
                    rightAreaName1 = GenericDataItemAccessor.getDataString(5, genericSegment);
                }
            }
            //AreaName2

            if (genericSegment.hasString(15)) {
                leftAreaName2 = GenericDataItemAccessor.getDataString(15, genericSegment);
                rightAreaName2 = leftAreaName2;
            } else {
                if (genericSegment.hasString(6)) {
                    leftAreaName2 = GenericDataItemAccessor.getDataString(6, genericSegment);
                }

                if (genericSegment.hasString(7)) {
                    rightAreaName2 = GenericDataItemAccessor.getDataString(7, genericSegment);
                }
            }


            //AreaName3
            if (genericSegment.hasString(16)) {
                leftAreaName3 = GenericDataItemAccessor.getDataString(16, genericSegment);
                rightAreaName3 = leftAreaName3;
            } else {
                if (genericSegment.hasString(8)) {
                    leftAreaName3 = GenericDataItemAccessor.getDataString(8, genericSegment);
                }

                if (genericSegment.hasString(9)) {
                    rightAreaName3 = GenericDataItemAccessor.getDataString(9, genericSegment);
                }
            }

            //AreaName4
            if (genericSegment.hasString(17)) {
                leftAreaName4 = GenericDataItemAccessor.getDataString(17, genericSegment);
                rightAreaName4 = leftAreaName4;
            } else {
                if (genericSegment.hasString(10)) {
                    leftAreaName4 = GenericDataItemAccessor.getDataString(10, genericSegment);
                }

                if (genericSegment.hasString(11)) {
                    rightAreaName4 = GenericDataItemAccessor.getDataString(11, genericSegment);
                }
            }
        }
        // All eight names are written to the segment, including nulls, whichever branch supplied
        // them.
        segment.setLeftAreaName3(leftAreaName3);
        segment.setRightAreaName3(rightAreaName3);
        segment.setLeftAreaName1(leftAreaName1);
        segment.setRightAreaName1(rightAreaName1);
        segment.setLeftAreaName2(leftAreaName2);
        segment.setRightAreaName2(rightAreaName2);
        segment.setLeftAreaName4(leftAreaName4);
        segment.setRightAreaName4(rightAreaName4);


        // The segment offset is the file position captured before the generic segment was read,
        // that is, the start of this segment's record.
        segment.setPointsAsCompressed(genericSegment.getCompressedSegment());
        segment.setSegmentOffset(segmentOffset);
    }

}
