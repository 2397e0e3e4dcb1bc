/*
 * Cuts a street range into pieces that carry postal data. merge walks the postal records of the
 * street and drops those of the wrong parity or with no house numbers in common with the range.
 * Each remaining overlap becomes a new range. number and status turn the record's text fields into
 * the numbers and parity used for those tests.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMerger;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.CombinedRecord;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Merges the postal records (CombinedRecords) into a range of the street data: each postal
 * record whose house numbers overlap the range with a parity it allows gives a range of the
 * overlap, on the range's side, with the record's LDU, province and municipality, and its suites
 * as a unit range.
 */
public class PostalRangeMerger implements IRangeMerger
{
    private AccentsLookup m_accents;

    public PostalRangeMerger(AccentsLookup accents)
    {
        m_accents = accents;
    }

    public Collection merge(RangeDataSourceRecord range, Collection postalRecords)
    {
        if (range.getFrom() == null || range.getTo() == null)
            return null;
        int low = number(range.getFrom()), high = number(range.getTo());
        // Ranges may run downwards; swapping gives low <= high so the overlap test works either
        // way, e.g. 120 to 100 becomes 100 to 120.
        if (low > high)
        {
            int t = low;
            low = high;
            high = t;
        }
        Collection merged = new ArrayList();
        for (Iterator it = postalRecords.iterator(); it.hasNext(); )
        {
            CombinedRecord record = (CombinedRecord) it.next();
            IStreetElements street = record.getStreetElements();
            String status = status(street.getStreetAddressSequenceCode());
            // A record is skipped only when neither the range nor the record allows both parities
            // and their parities differ, e.g. an odd range skips an even record.
            if (!RangeDataSourceRecord.STATUS_BOTH.equals(range.getStatus())
                && !RangeDataSourceRecord.STATUS_BOTH.equals(status) && !status.equals(range.getStatus()))
                continue;
            // Overlap of the two number spans: range 100..120 and record 110..150 give 110..120,
            // while a record of 130..150 gives from 130 > to 120 and is skipped.
            int from = Math.max(low, number(street.getStreetAddressFromNumber()));
            int to = Math.min(high, number(street.getStreetAddressToNumber()));
            if (from > to)
                continue;
            IStandardElements standard = record.getStandardElements();
            // The LDU is the postal code after its first three characters.
            String LDU = standard.getPostalCode().substring(3);
            String municipality = standard.getMunicipalityNameAccentIndicator()
                ? m_accents.get(standard.getMunicipalityName()) : standard.getMunicipalityName();
            ISuiteElements suite = record.getSuiteElements();
            UnitDataSourceRecord unit = suite.getSuiteFromNumber().length() == 0 || suite.getSuiteToNumber().length() == 0
                ? null : new UnitDataSourceRecord(suite.getSuiteFromNumber(), suite.getSuiteToNumber(), null, LDU, null);
            // The new range takes the record's parity, not the range's, so a range allowing both
            // parities can yield an odd or even piece. A unit range is attached only when both
            // suite numbers are present.
            merged.add(new RangeDataSourceRecord(String.valueOf(from), String.valueOf(to), status, range.isLeft(), LDU,
                null, null, standard.getProvinceCode(), municipality, unit));
        }
        // Returns null, not an empty list, when nothing overlapped.
        return merged.isEmpty() ? null : merged;
    }

    private static int number(String houseNumber)
    {
        return (int) new ParsedNumber(houseNumber).getAddressNumber();
    }

    /**
     * '1' gives odd, '2' even and anything else both, as the range statuses.
     */
    private static String status(char sequenceCode)
    {
        switch (sequenceCode)
        {
            case '1': return RangeDataSourceRecord.STATUS_ODD;
            case '2': return RangeDataSourceRecord.STATUS_EVEN;
            default: return RangeDataSourceRecord.STATUS_BOTH;
        }
    }
}
