package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.RangeMergeOutput;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Class which attempts to merge delivery postal code data with
 * street data for a given SAC using a number of close-matching criteria.
 *
 */
public class CloseMatchMerger
{
    private String m_province;

    private ICloseMatchMergeSource m_source;

    private IRangeMergeHandler m_mergeHandler;

    private IPostalRecordFilter m_filter;

    private StreetComparator m_streetComparator;


    /** Full Constructor.
     *
     * @param mergeHandler Handler which tests whether delivery postal code
     * data matches the current range.
     * @param filter Filter used to select the correct postal code delivery data
     * for the street data, when too many delivery points are found.
     */
    public CloseMatchMerger(String province, ICloseMatchMergeSource source, IRangeMergeHandler mergeHandler, IPostalRecordFilter filter)
    {
        m_province = province;

        m_source = source;

        m_mergeHandler = mergeHandler;

        m_filter = filter;

        m_streetComparator = new StreetComparator();
    }

    /**
     * Merges one SAC's segments against each street name, in the order given. Within a segment,
     * the first name whose ranges merge ends the search, and later names for that segment are
     * recorded as no-match. Once any name has merged, later segments are tried only under that
     * same name. Example: with names A, B and segments S1, S2, if A has no data on S1 and B
     * merges, then A on S2 goes straight to no-match and only B is tried on S2.
     */
    public ICloseMatchOutput merge(Collection names, SingleSACMergeInputRecord input)
    throws DataSourceException
    {
        Collection mergedRecords = new LinkedList();

        Collection noMatchRecords = new LinkedList();

        Collection unMergedRecords = new LinkedList();

        SegmentDataSourceRecord segment;

        boolean bFoundMerge;

        String streetName;

        // Kept across segments, unlike bFoundMerge, so a name that merged on one segment limits
        // every later segment.
        String mergedStreetName = null;

        Collection postalRecords;

        //For each segment in the street data
        for(Iterator segmentIterator = input.getSegments().iterator(); segmentIterator.hasNext();)
        {
            segment = (SegmentDataSourceRecord)segmentIterator.next();

            bFoundMerge = false; //Reset whether any merge has been found, for the current segment

            //For each street name at this SAC...
            for(Iterator streetsIterator = names.iterator(); streetsIterator.hasNext();)
            {
                streetName = (String)streetsIterator.next();

                //####################################################
                //Check whether this street has been merged already.
                //If so remember it.
                //If not, part of the data has been merged, so the
                //rest of the data should no longer be processed.
                if(bFoundMerge)
                {
                    noMatchRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), new SegmentDataSourceRecord(segment)));

                    continue;
                }
                else if(mergedStreetName != null && !mergedStreetName.equals(streetName))
                {
                    // Another name already merged on an earlier segment, so this name is not
                    // looked up for this segment.
                    noMatchRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), new SegmentDataSourceRecord(segment)));

                    continue;
                }
                //####################################################



                //######################################################################################
                //Get data to merge with.
                postalRecords = m_source.getMergeData(m_province, input.getFSA(), streetName, segment);
                //######################################################################################


                //######################################################################################
                //If there is no merge data for the current street name
                if(postalRecords == null)
                //######################################################################################
                {
                    // With no merge data, the whole segment is unmerged under this name. It can
                    // still merge under a later name in this loop.
                    unMergedRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), new SegmentDataSourceRecord(segment)));
                }
                //######################################################################################
                // If we have merge data...
                //######################################################################################
                else
                {
                    //If there were local merges within the current segment
                    if(processSegment(streetName, input.getFSA(), input.getSAC(), mergedRecords, unMergedRecords, noMatchRecords, postalRecords, new SegmentDataSourceRecord(segment, false), segment.getRanges().iterator()))

                    {
                        //Remember the merge
                        bFoundMerge = true;

                        // Set only on success. Later segments try only this name, so once set the
                        // value never changes.
                        mergedStreetName = streetName;
                    }
                }
            }
        }

        //######################################################################################
        //If no merges were found for any segment
        //
        //NOTE: mergedRecords and unMergedRecords may not include any records because
        //all ranges from all segments may not have had data available (i.e. were not processed).
        //######################################################################################
        if(mergedRecords.isEmpty())
        {
            // Unmerged and no-match records are dropped along with the null, so callers get either
            // a full output or nothing.
            return null;
        }
        //######################################################################################

        if(!unMergedRecords.isEmpty())
        {
            // Unmerged records are reported together with the no-match records, since the output
            // keeps only two groups.
            noMatchRecords.addAll(unMergedRecords);
        }

        return new CloseMatchOutput(mergedRecords, noMatchRecords);
    }

    protected IPostalRecordFilter getFilter()
    {
        return m_filter;
    }


    /** Merges delivery postal code data with ranges for one segment.
     * @param streetName Street name being processed.
     * @param FSA FSA being processed.
     * @param SAC SAC being processed
     * @param mergedRecords Collection to which street records containing
     * successfully merged ranges should be added to.
     * @param unMergedRecords Collection to which street records containing
     * none successfully merged ranges should be added to.
     * @param noMatchRecords Collection to which street records containing
     * the ranges left unmerged, when other ranges of the segment were merged,
     * should be added to.
     * @param postalRecords Collection of delivery postal code data
     * to merge the segment with.
     * @param segment Segment containing the ranges which are
     * to be analyzed for merges.
     * @param rangeIterator Iterator, which has all of the ranges, from
     * the segment, to test as elements.
     * @return true if any of the segment's ranges were successfully
     * merged with the delivery postal code data.
     */
    protected boolean processSegment(String streetName, String FSA, int SAC, Collection mergedRecords, Collection unMergedRecords, Collection noMatchRecords, Collection postalRecords, SegmentDataSourceRecord segment, Iterator rangeIterator)
    {
        // Ranges that fail to merge are added onto the segment argument itself, so it must be a
        // record of its own and not the caller's shared segment. With no ranges at all nothing
        // merges, and the segment record is still added to unMergedRecords.
        List localMerges = new LinkedList();

        Collection unMergedRanges = new LinkedList();

        boolean bLocalMerges = false;

        RangeDataSourceRecord range;

        Collection intersections;

        Collection valids;

        RangeMergeOutput output;

        while(rangeIterator.hasNext())
        {
            range = (RangeDataSourceRecord)rangeIterator.next();

            intersections = m_mergeHandler.getValidPostalData(range, postalRecords);

            if(intersections != null)
            {
                //Try to filter extra delivery points from the matching ranges and records
                //Note:
                //If there are no valids, it may mean that there is no delivery info
                //which matches the range AND sequence, but there may be delivery
                //info which matches only the range. In this case we just want
                //to pick the correct delivery info from the range.
                valids = getFilter().filter(intersections, segment, range.isLeft());

                if(valids == null)
                {
                    // Retried with the opposite side before the range is given up as unmerged.
                    valids = getFilter().filter(intersections, segment, !range.isLeft());
                }

                if(valids == null)
                {
                    unMergedRanges.add(range);
                }
                else
                {
                    output = m_mergeHandler.makeOutput(streetName, range, valids, segment);

                    if(output != null)
                    {
                        bLocalMerges = true;

                        // Each local merge gets its own segment copy, and the output's ranges are
                        // added to that copy.
                        SegmentDataSourceRecord temp = new SegmentDataSourceRecord(segment);

                        for(Iterator outputIterator = output.getRanges().iterator(); outputIterator.hasNext();)
                        {
                            temp.addRange((RangeDataSourceRecord)outputIterator.next());
                        }

                        localMerges.add(new StreetDataSourceRecord(output.getStreetName(), SAC, temp, output.getOriginalName(), output.getDeliveryInstallationInfo()));
                    }
                    else
                    {
                        //A null output is considered to mean no match,
                        //so the range is kept as unmerged.
                        unMergedRanges.add(range);
                    }
                }
            }
            else
            {
                unMergedRanges.add(range);
            }
        }

        //If there were local merges
        if(bLocalMerges)
        {
            // Partial merge: merged ranges go to mergedRecords, and this segment's leftover ranges
            // go to noMatchRecords, not unMergedRecords.
            mergedRecords.addAll(combineLocalMerges(localMerges));

            //If there were ranges which did not have a match
            if(!unMergedRanges.isEmpty())
            {
                for(Iterator unMergedIterator = unMergedRanges.iterator(); unMergedIterator.hasNext();)
                {
                    segment.addRange((RangeDataSourceRecord)unMergedIterator.next());
                }

                noMatchRecords.add(new StreetDataSourceRecord(streetName, SAC, segment));
            }
        }
        else
        {
            // No range merged, so the leftovers are reported as unmerged for this name and the
            // caller moves on to the next name.
            for(Iterator unMergedIterator = unMergedRanges.iterator(); unMergedIterator.hasNext();)
            {
                segment.addRange((RangeDataSourceRecord)unMergedIterator.next());
            }

            unMergedRecords.add(new StreetDataSourceRecord(streetName, SAC, segment));
        }

        return bLocalMerges;
    }

    //Compile local merges which are identical into one
    private Collection combineLocalMerges(List localMerges)
    {
        //If there is only one local merge.
        if(localMerges.size() == 1)
        {
            // A single merge needs no sorting or combining.
            return localMerges;
        }

        // Called only after at least one local merge, so the list is never empty here. After
        // sorting, merges sharing a main address are folded into the first of them. For example,
        // addresses B, A, B become A and one B holding both sets of ranges. The first record's
        // segment is changed in place.
        Collection combinedMerges = new LinkedList();

        // Sorting puts equal main addresses next to each other, which the single pass below relies
        // on.
        Collections.sort(localMerges, m_streetComparator);

        StreetDataSourceRecord currentStreet = null;

        StreetDataSourceRecord street;

        Iterator iterator = localMerges.iterator();

        while(iterator.hasNext())
        {
            street = (StreetDataSourceRecord)iterator.next();

            if(currentStreet == null)
            {
                currentStreet = street;
            }
            else if(currentStreet.getMainAddress().equals(street.getMainAddress()))
            {
                for(Iterator ranges = ((SegmentDataSourceRecord)street.getSegment()).getRanges().iterator(); ranges.hasNext();)
                {
                    ((SegmentDataSourceRecord)currentStreet.getSegment()).addRange((RangeDataSourceRecord)ranges.next());
                }
            }
            else
            {
                combinedMerges.add(currentStreet);

                currentStreet = street;
            }
        }

        // The last group is added only here, after the loop.
        combinedMerges.add(currentStreet);

        return combinedMerges;
    }

    private class StreetComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            StreetDataSourceRecord street1 = (StreetDataSourceRecord)o1;
            StreetDataSourceRecord street2 = (StreetDataSourceRecord)o2;

            // Main addresses must be non-null; a null one throws here during the sort.
            return street1.getMainAddress().compareTo(street2.getMainAddress());
        }
    }
}
