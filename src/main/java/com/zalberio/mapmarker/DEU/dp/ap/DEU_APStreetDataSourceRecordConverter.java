/*
 * Converts German address-point street records. Range records are built as DEU_MMJAPRangeRecord,
 * with position accuracy and point ID copied from the source and a blank number separator removed.
 * createStreetRecord picks one sac and appends the dummy house number "100" that parseStreet
 * expects. It parses the street, builds the search key and browse keys, and converts the segment
 * with its ranges. A street is kept only when every step succeeds and the segment is a point-house
 * segment; otherwise null is returned.
 */
package com.zalberio.mapmarker.DEU.dp.ap;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.dp.DEU_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_MMJAPRangeRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

public class DEU_APStreetDataSourceRecordConverter extends DEU_StreetDataSourceRecordConvertorImpl {

        public DEU_APStreetDataSourceRecordConverter(Soundex soundex,
                Properties dataProperties,
                CollationKeyGenerator generator,
                IParser parser,
                Constraints parserConstraints) throws DataCreationException {
            super(soundex, dataProperties, generator, parser, parserConstraints);
        }

        /**
         * convertRangeRecord casts the converted record to this type.
         */
        protected MMJRangeRecord makeRangeRecordType() {
            return new DEU_MMJAPRangeRecord();
        }

        protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException {
            DEU_MMJAPRangeRecord rangeRecord = (DEU_MMJAPRangeRecord)super.convertRangeRecord(input, sac);
            // Every range input must implement IAPRangeAttributeDataSourceRecord, as
            // DEU_TabRangeDataSourceRecordImpl does; this cast runs even when the converted record
            // is null.
            IAPRangeAttributeDataSourceRecord rangeSource = (IAPRangeAttributeDataSourceRecord)input;
            if (rangeRecord != null) {
                // Each attribute is copied only when its source field exists; otherwise the
                // record's value is left untouched.
                if (rangeSource.hasPositionAccuracy()) {
                    rangeRecord.setPositionAccuracy(rangeSource.getPositionAccuracy());
                }
                if (rangeSource.hasPointID()) {
                    rangeRecord.setPoinID(rangeSource.getPointID());
                }
                // drop a blank separator between house number and suffix
                modifyRangeFromnTo(rangeRecord);
            }
            return rangeRecord;
        }

        private void modifyRangeFromnTo(DEU_MMJAPRangeRecord rangeRecord) {
            // Both house numbers must be non-null. A separator is cleared only when it is exactly
            // one blank and a suffix follows; a "-" separator, or a blank with no suffix, is kept.
            ParsedNumber fromNum = rangeRecord.getFromHouse();
            if (fromNum.hasNumberSeparator() &&
                    fromNum.hasAddressSuffix()   &&
                    " ".equals(fromNum.getNumberSeparator())) {
                fromNum.setNumberSeparator(null);
            }
            ParsedNumber toNum = rangeRecord.getToHouse();
            if (toNum.hasNumberSeparator() &&
                    toNum.hasAddressSuffix()   &&
                    " ".equals(toNum.getNumberSeparator())) {
                toNum.setNumberSeparator(null);
            }
        }

        protected int getOddEven(IRangeDataSourceRecord input) throws DataSourceException {
            // Every range reports 0, whatever its input.
            return 0;
        }

        protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input, int leftSac, int rightSac) throws DataSourceException, DataCreationException {

            int inputSAC;
            // The left sac wins; the right one is used only when the left is NO_SAC, and if both
            // are NO_SAC the street keeps NO_SAC.
            if (leftSac != NO_SAC) {
                inputSAC = leftSac;
            }
            else {
                inputSAC = rightSac;
            }

            Address preParsed = makePreParsedAddress(input);

            // add a dummy house number before parsing the street
            preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));
            Address parsed = getParsedStreet(input, preParsed);
            if (parsed == null){
                return null;
            }

            String original_street = input.getMainAddress();
            // When the parsed parts no longer rebuild the source text exactly, the original street
            // is kept in generic field 4.
            if (!canReassembleAddress(original_street, parsed)){
                parsed.setGenericField4(original_street);
            }

            MMJStreetRecord record = makeStreetRecordType();
            record.setAddress(parsed);

            record.setSac(inputSAC);

            //populate the key
            record.setKey(makeStreetSearchKey(parsed, inputSAC));
            // Without a search key the street is logged and dropped before any browse keys or
            // segment are built.
            if (record.getKey() == null) {
                DataCreationLogger.getLogger().logError("Could not generate a search key for address '" + input.getMainAddress() + "'");
                return null;
            }
            assignBrowseKeys(record);
            ISegmentDataSourceRecord inputSegment = input.getSegment();
            // A side is converted only when its sac is known.
            MMJSegmentRecord segment = convertSegmentRecord(inputSegment, inputSAC, (leftSac != NO_SAC), (rightSac != NO_SAC));
            if (segment != null) {
                //populate the ranges
                addRangesToSegment(segment, inputSegment, inputSAC, (leftSac != NO_SAC), (rightSac != NO_SAC));

                // Ranges are added before this test, so the point-house check sees the segment
                // with its ranges; a failing segment drops the whole street.
                if (segment.isPointHouseSegment()) {
                    record.setSegment(segment);
                } else {
                    DataCreationLogger.getLogger().logInternalError("DEU_APStreetDataSourceRecordConvertorImpl::createStreetRecord() Invalid Segment() - Range is not valid." +
                    "Hence record will not be added as Segment");
                    return null;
                }
                // Alternate data items are added only for streets that are kept.
                populateAlternateDataItems(record, input, inputSAC);
                return record;
            }
            else {
                return null;
            }
        }
}
