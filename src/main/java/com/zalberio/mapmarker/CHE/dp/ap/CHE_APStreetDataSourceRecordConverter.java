/*
 * Converts Swiss address-point street source records into binary street records, building on
 * CHE_StreetDataSourceRecordConvertorImpl. makeRangeRecordType supplies the CHE_MMJAPRangeRecord
 * type that convertRangeRecord casts to. convertRangeRecord then copies position accuracy and
 * point ID from the source and normalises the house number separators. createStreetRecord parses
 * the street, builds search and browse keys, converts the segment and its ranges, and returns null
 * when any of those steps yields nothing usable. getOddEven reports 0 for every range.
 */
package com.zalberio.mapmarker.CHE.dp.ap;

import com.zalberio.mapmarker.CHE.dp.CHE_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_MMJAPRangeRecord;
import com.zalberio.mapmarker.Constraints;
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

import java.util.Map;
import java.util.Properties;

public class CHE_APStreetDataSourceRecordConverter extends CHE_StreetDataSourceRecordConvertorImpl
{

    /**
     * Constructs a CHE_APStreetDataSourceRecordConverter object.
     * @param soundex The soundex implementation.
     * @param props Contains additional properties used to configure the processing.
     * @param collationKeyGenerator a com.zalberio.mapmarker.common.CollationKeyGenerator instance.
     * @exception DataCreationException is thrown when the construction of the record
     * converter failed.
     */
    public CHE_APStreetDataSourceRecordConverter( Soundex soundex,
                                                  Properties props,
                                                  CollationKeyGenerator collationKeyGenerator,
                                                  IParser parser,
                                                  Constraints parsingConstaints) throws DataCreationException
    {
         super(soundex,props, collationKeyGenerator, parser,parsingConstaints);

    }

    /**
     * Works like the other constructor but takes a map of soundex implementations. This is the
     * form the data provider passes, keyed by the language codes "FRA", "DEU" and "ITA".
     */
    public CHE_APStreetDataSourceRecordConverter( Map soundex,
                                                  Properties props,
                                                  CollationKeyGenerator collationKeyGenerator,
                                                  IParser parser,
                                                  Constraints parsingConstaints) throws DataCreationException
    {
         super(soundex,props, collationKeyGenerator,parser,parsingConstaints);

    }

    /**
     * convertRangeRecord casts the superclass result to CHE_MMJAPRangeRecord, so this override
     * must keep returning that type.
     */
    protected MMJRangeRecord makeRangeRecordType()
     {
        return new CHE_MMJAPRangeRecord();
     }


    protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException
    {
        // Convert the common attributes first

        CHE_MMJAPRangeRecord rangeRecord = (CHE_MMJAPRangeRecord)super.convertRangeRecord(input, sac);
        // The input must implement IAPRangeAttributeDataSourceRecord, as
        // CHE_TabRangeDataSourceRecordImpl does; any other range record type fails this cast with
        // a ClassCastException.
        IAPRangeAttributeDataSourceRecord rangeSource = (IAPRangeAttributeDataSourceRecord)input;

        // Convert the AP range specific attributes.
        if (rangeRecord != null)
        {
            // Each optional attribute is copied only when the source has it, so an absent field
            // leaves the record's value as the superclass left it.
            if (rangeSource.hasPositionAccuracy())
            {
                rangeRecord.setPositionAccuracy(rangeSource.getPositionAccuracy());
            }
            if (rangeSource.hasPointID())
            {
                rangeRecord.setPoinID(rangeSource.getPointID());
            }
            // Runs after the superclass has filled in the from and to house numbers. A null result
            // from the superclass skips this whole block and is returned as null.
            modifyRangeFromnTo(rangeRecord);

        }

        return rangeRecord;
    }

    // Drops a blank number separator when the house number carries a suffix.
    private void modifyRangeFromnTo(CHE_MMJAPRangeRecord rangeRecord)
    {
        ParsedNumber fromNum = rangeRecord.getFromHouse();
        if(fromNum.hasNumberSeparator() && fromNum.hasAddressSuffix() &&
			" ".equals(fromNum.getNumberSeparator()))
		{
        	// From and to are handled independently. A from number with separator " " and a suffix
        	// loses its separator, while one with separator "-" keeps it.
        	fromNum.setNumberSeparator(null);
		}
        ParsedNumber toNum = rangeRecord.getToHouse();
        if(toNum.hasNumberSeparator() && toNum.hasAddressSuffix() &&
			" ".equals(toNum.getNumberSeparator()))
		{
        	toNum.setNumberSeparator(null);
		}
    }



	/**
	 * Returns 0 for every input without reading it.
	 */
	protected int getOddEven(IRangeDataSourceRecord input) throws DataSourceException
	{
		return 0;
	}

    protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input,
                                                 int leftSac,
                                                 int rightSac) throws DataSourceException, DataCreationException
    {
        // Select any valid sac
        int inputSAC = (leftSac != NO_SAC) ? leftSac : rightSac;

        // Parse the street.
   		Address preParsed = makePreParsedAddress(input);
		// The main address is rebuilt with the fixed argument "100" before parsing, and
		// getParsedStreet works on this adjusted address. The text later checked by
		// canReassembleAddress is read afresh from input.
		preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(),"100"));
   		Address parsed = getParsedStreet(input, preParsed);

   		if (parsed == null)
   		{
   			// Street could not be parsed
   			return null;
   		}

   		String original_street = input.getMainAddress();
		// When the parsed parts cannot be reassembled into the source street text, that text is
		// kept in generic field 4 so it survives parsing.
		if(!canReassembleAddress(original_street, parsed))
		{
			parsed.setGenericField4(original_street);
		}

   		MMJStreetRecord record = makeStreetRecordType();
   		record.setAddress(parsed);
   		// The left SAC is preferred, and the right one is used only when the left is NO_SAC. If
   		// both are NO_SAC, the record gets NO_SAC.
   		record.setSac(inputSAC);
   		// build search keys
   		record.setKey(makeStreetSearchKey(parsed, inputSAC));
   		// A missing search key drops the street with a logged error. Browse keys are assigned only
   		// to records that have a key.
   		if (record.getKey() == null)
   		{
   			DataCreationLogger.getLogger()
				.logError("Could not generate a search key for address '"+ input.getMainAddress() +"'");
   			return null;
   		}

   		assignBrowseKeys(record);

   		// convert segment
   		ISegmentDataSourceRecord inputSegment = input.getSegment();
   		// The two flags tell the segment conversion which sides carry a valid SAC.
   		MMJSegmentRecord segment = convertSegmentRecord(inputSegment, inputSAC, leftSac != NO_SAC, rightSac != NO_SAC);

   		if (segment != null)
   		{
   			// add ranges to segment
   			addRangesToSegment(segment, inputSegment, inputSAC, leftSac != NO_SAC, rightSac != NO_SAC);  // from/to

   			// Ranges are attached before this check, so it judges the segment together with its
   			// ranges. A segment that fails the check drops the whole street.
   			if (segment.isPointHouseSegment() == false)

			{
				DataCreationLogger.getLogger()
								  .logInternalError( "DEU_APStreetDataSourceRecordConvertorImpl::createStreetRecord() Invalid Segment() - Range is not valid."
                                                   + "Hence record will not be added as Segment"  );
								return null;
			}
   			record.setSegment(segment);

   			// Alternate data items are added only after the segment is attached, and only on
   			// records that will be returned.
   			populateAlternateDataItems(record, input, inputSAC);

   			return record;
   		}
   		else
   		{
   			// no street since no valid converted segment
   			return null;
   		}

    }



}
