package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A class to hold information about a multi-segmented street.
 */
public class MultiSegmentStreet {
    
    private Address address;
    // The segments that have not yet been combined into one.
    private ArrayList segments;
    // The array index of the last combined segment.
    private int combinedIndex;
    // The search key for this street.
    private MapMarkerIndexKey key;
    private int sac;
    private List browseKeys;
    private List alternateDataItems;
    // Used to compare segments.
    private MMJSegmentComparer segmentComparer;
    
    /**
     * Constructor
     *
     * @param record The street to add as the first segment for this street.
     * @param segmentComparer The objects used to compare segments of this street.
     */
    public MultiSegmentStreet( MMJStreetRecord record, MMJSegmentComparer segmentComparer )
    {
        // Address, key, browse keys and the alternate data list are the record's own objects, not
        // copies.
        this.address = record.getAddress();
        this.key = record.getKey();
        this.sac = record.getSac();
        this.segmentComparer = segmentComparer;
        this.segments = new ArrayList();
        // The list is empty here, so neither combine path can match and the first segment is
        // always appended.
        this.addSegment(record.getSegment());
        // Set after the first add; a real index is only stored once a combine succeeds.
        combinedIndex = -1;
        this.browseKeys = record.getBrowseKeys();
        this.alternateDataItems = record.getAlternateDataItems();
    }
    
    /**
     * Get the address which is the same as the addresses of the segments in the street.
     *
     * @return The address object.
     */
    public Address getAddress()
    {
        return address;
    }
    
    /**
     * Get the search key.
     *
     * @return The search key.
     */
    public MapMarkerIndexKey getKey()
    {
        return key;
    }
    
    /**
     * Get the sequence access number.
     *
     * @return The sequence access number.
     */
    public int getSac()
    {
        return sac;
    }
    
    /**
     * Get the browse keys.
     *
     * @return The list of browse keys.
     */
    public List getBrowseKeys()
    {
        return browseKeys;
    }
    
    /**
     * Add a segment. Try to combine it to an existing segment of the street.
     *
     * @param segment The segment to be added.
     */
    public void addSegment( MMJSegmentRecord segment )
    {
        // Segments without ranges are joined end to end by their points, and ranged segments
        // without points are merged by moving their ranges. Ranged segments with points, and any
        // that fail to combine, are appended unchanged.
        if( segment.getRanges() == null )
        {
            if( combineSegment(segment) )
            {
                // Update the statistics.
                StreetDataFileStatistics.getStreetFileStatisticsObject().incrementCombinedSegments();
                // Try to recombine the just combined segment.
                reCombineSegments();
                return;
            }
        }
        else
        {
             if( segment.getPoints() == null )
            {
                /*
                 * If there are no segment points then the real segment points will be set to the street center
                 * for writing out the segment. But while doing the segment collating we can ignore the points 
                 * and simply add the two segments one after the other.
                 */
                if( combineNoPointSegment(segment) ) return;
            }
        }
        
        segments.add(segment);
    }
    
    /**
     * Get the list of segment of this street.
     *
     * @return The list of segments of this street.
     */
    public List getSegments()
    {
        return segments;
    }
    
    /**
     * Try to combine a street with all other street segments. If finds an matched
     * street segment, then combines them.
     *
     * @param segment segment to be combined.
     */
    protected boolean combineSegment( MMJSegmentRecord segment )
    {
        for( int i = 0; i < segments.size(); i++ )
        {
            MMJSegmentRecord mergeSegment = (MMJSegmentRecord) segments.get(i);
            if( mergeSegment.getRanges() != null ) continue; // This segment belongs to a ranged street so ignore it
            // Case 0 means no join. Cases 2, 3 and 4 reverse one or both segments before joining.
            int intersectionCase = mergeSegment.getIntersectionCase(segment);
            if( intersectionCase !=0 )
            {
                // See if the segments can be combined. They can be only if all of the fields that
                // don't define the segment itself are the same.
                if( !segmentsCanBeCombined(mergeSegment, segment, intersectionCase) ) continue;
                combineTwoSegments(mergeSegment, segment, intersectionCase);
                // Tells reCombineSegments which segment just grew.
                combinedIndex = i;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Make a copy of the given segment so any changes to it will not affect the original.
     *
     * @param segment The segment to be copied.
     * @return The copy of the given segment.
     */
    protected MMJSegmentRecord getCopyOfSegment( MMJSegmentRecord segment )
    {
        return new MMJSegmentRecord( segment );
    }
    
    /**
     * Check to see if two segments can be combined.
     *
     * @param segment1 The first of the two segments to check.
     * @param segment2 The second of the two segments to check.
     * @param intersectionCase The case determining where the segments intersect.
     * @return True if the segments can be combined.
     */
    protected boolean segmentsCanBeCombined( MMJSegmentRecord segment1, MMJSegmentRecord segment2, int intersectionCase )
    {
        // Make a copy of the segments in case they have to be reversed.
        MMJSegmentRecord copySegment1 = getCopyOfSegment(segment1);
        // The reversals below must match combineTwoSegments case for case, or a checked pair would
        // be joined in another orientation. Working on copies leaves both originals unreversed
        // when the check fails.
        MMJSegmentRecord copySegment2 = getCopyOfSegment(segment2);
        // Make sure the segments are not reversed.
        if( intersectionCase == 4 ) copySegment1.reverse();
        else if( intersectionCase == 3 ) copySegment2.reverse();
        else if( intersectionCase == 2 )
        {
            copySegment1.reverse();
            copySegment2.reverse();
        }
        // Compare the two segments to see if they can be combined.
        return segmentComparer.segmentsCompare(copySegment1, copySegment2);
    }
    
    /**
     * Combine two street segments.
     *
     * @param segment1 The first of the segments to combine.
     * @param segment2 The second of the segments to combine.
     * @param intersectionCase The case determining where the segments intersect.
     */
    protected void combineTwoSegments( MMJSegmentRecord segment1, MMJSegmentRecord segment2, int intersectionCase )
    {
        // Make sure the segments are not reversed.
        if( intersectionCase == 4 ) segment1.reverse();
        else if( intersectionCase == 3 ) segment2.reverse();
        else if( intersectionCase == 2 )
        {
            segment1.reverse();
            segment2.reverse();
        }
        // segment2's points are appended to segment1, which is changed in place. In cases 2 and 3,
        // segment2 is also left reversed. Both point lists must be non-null.
        segment1.getPoints().addAll(segment2.getPoints());
    }
    
    /**
     * Try to recombine the segments after a segment has been combined. When a 
     * segment is combined to another in order to deduplicate the segments of a 
     * street, it needs to be removed. Removing it would mess up the list while
     * it is still being iterated through. So the street is recombined to another
     * segment of the street so there is no longer a need to include it in the street.
     */
    protected void reCombineSegments()
    {
        int numSegment = segments.size();
        // A single segment has nothing to recombine with.
        if( numSegment == 1 ) return;
        
        MMJSegmentRecord segment1 = (MMJSegmentRecord) segments.get(combinedIndex);
        boolean combined = false;
        for( int i = 0; i < numSegment; i++ )
        {
            if( i == combinedIndex ) continue;
            
            MMJSegmentRecord segment2 = (MMJSegmentRecord) segments.get(i);
            if( segment2.getRanges() != null ) continue;

            // The arguments are swapped here, so the just-grown segment is appended onto the other
            // one and then becomes redundant.
            int intersectionCase = segment2.getIntersectionCase(segment1);
            if( intersectionCase != 0 )
            {
                // See if the segments can be combined. They can be only if all of the fields that
                // don't define the segment itself are the same.
                if( !segmentsCanBeCombined(segment2, segment1, intersectionCase) ) continue;
                // The segments can be combined.
                combineTwoSegments(segment2, segment1, intersectionCase);
                combined = true;
                // At most one merge happens per call.
                break;
            }
        }
        
        // If the segments were combined then the segment must be removed from the segments list.
        // To avoid causing problems with the iterator, a new ArrayList is created.
        if( combined )
        {
            // Update the statistics.
            StreetDataFileStatistics.getStreetFileStatisticsObject().incrementCombinedSegments();
            
            // Rebuilt without the combined entry. For example, with 4 segments and combinedIndex
            // 1, old entries 0, 2 and 3 end up at positions 0, 1 and 2.
            ArrayList tmp = new ArrayList(numSegment-1);
            for( int i = 0; i < numSegment; i++ )
            {
                if( i == combinedIndex ) continue;
                tmp.add((MMJSegmentRecord) segments.get(i));
            }
            segments = tmp;
        }
    }
    
    /**
     * Get the list of alternate data items in the street. Includes alternate data items of
     * the segments, ranges and range units.
     *
     * @return A list of items from the segments, ranges and units objects.
     */
    public List getAlternateDataItems()
    {
        ArrayList alternates = new ArrayList();
        // Street items come first. Then, for each segment, come its own items, its ranges' items
        // and their units' items.
        if( alternateDataItems != null ) alternates.addAll(alternateDataItems);
        int numSegments = segments.size();
        // Numbers are positions: the segment's index in segments, and the range and unit positions
        // in their lists. Entries without items still count. For example, the second unit of the
        // third range of segment 0 is numbered 0, 2, 1. The items' records are changed in place.
        for( short segmentNumber = 0; segmentNumber < numSegments; segmentNumber++ )
        {
            MMJSegmentRecord segment = (MMJSegmentRecord) segments.get(segmentNumber);
            ArrayList segmentAlternates = segment.getAlternateDataItems();
            if( segmentAlternates != null )
            {
                Iterator segmentIter = segmentAlternates.iterator();
                while( segmentIter.hasNext() )
                {
                    AlternateDataItem item = (AlternateDataItem) segmentIter.next();
                    item.getAlternateDataRecord().setSegmentNumber(segmentNumber);
                    alternates.add(item);
                }
            }
            
            List rangeList = segment.getRanges();
            if( rangeList != null )
            {
                short rangeNumber = 0;
                Iterator rangeIter = rangeList.iterator();
                while( rangeIter.hasNext() )
                {
                    MMJRangeRecord range = (MMJRangeRecord) rangeIter.next();
                    ArrayList rangeAlternates = range.getAlternateDataItems();
                    if( rangeAlternates != null )
                    {
                        Iterator rangeAltIter = rangeAlternates.iterator();
                        while( rangeAltIter.hasNext() )
                        {
                            AlternateDataItem item = (AlternateDataItem) rangeAltIter.next();
                            item.getAlternateDataRecord().setSegmentNumber(segmentNumber);
                            item.getAlternateDataRecord().setRangeNumber(rangeNumber);
                            alternates.add(item);
                        }
                    }
                    
                    if( range.getRangeUnits() != null )
                    {
                        Iterator unitIter = range.getRangeUnits().iterator();
                        short unitNumber = 0;
                        while( unitIter.hasNext() )
                        {
                            MMJRangeUnitRecord unit = (MMJRangeUnitRecord) unitIter.next();
                            ArrayList unitAlternates = unit.getAlternateDataItems();
                            if( unitAlternates != null )
                            {
                                Iterator unitAltIter = unitAlternates.iterator();
                                while( unitAltIter.hasNext() )
                                {
                                    AlternateDataItem item = (AlternateDataItem) unitAltIter.next();
                                    item.getAlternateDataRecord().setSegmentNumber(segmentNumber);
                                    item.getAlternateDataRecord().setRangeNumber(rangeNumber);
                                    item.getAlternateDataRecord().setUnitNumber(unitNumber);
                                    alternates.add(item);
                                }
                            }
                            unitNumber++;
                        }
                    }
                    
                    rangeNumber++;
                }
            }
        }
        
        return alternates;
    }

    /**
     * Deduplication of streets does not simply compare the search keys of the two
     * streets records. It also compares the address fields. Only if all of these
     * are equal are the streets considered to be duplicates.
     *
     * @param street The street to be checked against as a duplicate. 
     */
    public boolean areSameStreet( MMJStreetRecord street )
    {
        // The key must match first. Then every address field, additional fields included, must be
        // equal, with null matching only null.
        if( !key.equals(street.getKey()) ) return false;
        
        Address addr = street.getAddress();
        if( !compareStrings(address.getAddressNumber(), addr.getAddressNumber()) ) return false;
        if( !compareStrings(address.getAreaName1(), addr.getAreaName1()) ) return false;
        if( !compareStrings(address.getAreaName2(), addr.getAreaName2()) ) return false;
        if( !compareStrings(address.getAreaName3(), addr.getAreaName3()) ) return false;
        if( !compareStrings(address.getAreaName4(), addr.getAreaName4()) ) return false;
        if( !compareStrings(address.getGenericField1(), addr.getGenericField1()) ) return false;
        if( !compareStrings(address.getGenericField2(), addr.getGenericField2()) ) return false;
        if( !compareStrings(address.getGenericField3(), addr.getGenericField3()) ) return false;
        if( !compareStrings(address.getGenericField4(), addr.getGenericField4()) ) return false;
        if( !compareStrings(address.getMainAddress(), addr.getMainAddress()) ) return false;
        if( !compareStrings(address.getPlaceName(), addr.getPlaceName()) ) return false;
        if( !compareStrings(address.getPostAddress(), addr.getPostAddress()) ) return false;
        if( !compareStrings(address.getPostCode1(), addr.getPostCode1()) ) return false;
        if( !compareStrings(address.getPostCode2(), addr.getPostCode2()) ) return false;
        if( !compareStrings(address.getPostDirectional(), addr.getPostDirectional()) ) return false;
        if( !compareStrings(address.getPostThoroughfareType(), addr.getPostThoroughfareType()) ) return false;
        if( !compareStrings(address.getPreAddress(), addr.getPreAddress()) ) return false;
        if( !compareStrings(address.getPreDirectional(), addr.getPreDirectional()) ) return false;
        if( !compareStrings(address.getPreThoroughfareType(), addr.getPreThoroughfareType()) ) return false;
        if( !compareStrings(address.getUnitType(), addr.getUnitType()) ) return false;
        if( !compareStrings(address.getUnitValue(), addr.getUnitValue()) ) return false;
        if( !compareAdditionalFields(address.getAdditionalFields(), addr.getAdditionalFields()) ) return false;
        
        return true;
    }
    
    private boolean compareAdditionalFields( HashMap fields1, HashMap fields2 )
    {
        // Null matches only null, and an empty map matches only an empty map, so null and empty
        // count as different.
        if( fields1 == null && fields2 != null ) return false;
        if( fields1 != null && fields2 == null ) return false;
        if( fields1 == null ) return true;
        if( fields1.isEmpty() && !fields2.isEmpty() ) return false;
        if( !fields1.isEmpty() && fields2.isEmpty() ) return false;
        if( fields1.isEmpty() ) return true;
        if( fields1.size() != fields2.size() ) return false;
        
        Iterator iter = fields1.keySet().iterator();
        while( iter.hasNext() )
        {
            String key = (String) iter.next();
            // With equal sizes, finding every key of fields1 in fields2 with an equal value makes
            // the maps equal.
            if( !fields2.containsKey(key) ) return false;
            String value = (String) fields1.get(key);
            if( !compareStrings(value, (String) fields2.get(key)) ) return false;
        }
            
        return true;
    }
    
    private boolean compareStrings( String s1, String s2 )
    {
        // Two nulls are equal; a single null is not.
        if( s1 == null && s2 == null ) return true;
        if( s1 == null || s2 == null ) return false;
        return s1.equals(s2);
    }

    /**
     * Try to combine this segment with another where the segments don't contain points.
     *
     * @param segment The segment to add in.
     */
    protected boolean combineNoPointSegment( MMJSegmentRecord segment )
    {
        for( int i = 0; i < segments.size(); i++ )
        {
            MMJSegmentRecord mergeSegment = (MMJSegmentRecord) segments.get(i);
            // Any segment holding points is skipped; only pointless segments merge here.
            if( mergeSegment.getPoints() != null ) continue;
            
            // The segment has no points.
            if( segmentComparer.segmentsCompare(segment, mergeSegment) )
            {
                // The segments match, so add this segment's ranges to the merge segment.
                for( int j = 0; j < segment.getRanges().size(); j++ )
                {
                    mergeSegment.addRange((MMJRangeRecord) segment.getRanges().get(j));
                }
                return true;
            }
            
            // Make a copy of this segment and reverse it to see if it is a match.
            MMJSegmentRecord reverseSegment = getCopyOfSegment(segment);
            reverseSegment.reverse();
            if( segmentComparer.segmentsCompare(reverseSegment, mergeSegment) )
            {
                // The reversed segment matches, so add its ranges to the merge segment.
                for( int j = 0; j < reverseSegment.getRanges().size(); j++ )
                {
                    mergeSegment.addRange((MMJRangeRecord) reverseSegment.getRanges().get(j));
                }
                return true;
            }
        }
        return false;
    }
}
