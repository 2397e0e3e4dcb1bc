package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeUnitRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Street data handler for G-NAF tab data. Each street returned has the
 * ranges on its segments merged where consecutive ranges represent the
 * same range.
 */
public class AUS_GNAFTabStreetDataHandler 
                  extends TabStreetDataHandler {

    public AUS_GNAFTabStreetDataHandler( IDataSource dataSource, 
    		IDataSourceRecordConvertor convertor, 
    		IIntermediateDataHandler interDataHandler, 
    		MMJStreetRecordComparator streetRecordComp, 
    		MMJSegmentComparer segComparer,
    		ITempDataRecordHandler tempRecHandler ) {

    	super( dataSource, convertor, interDataHandler, streetRecordComp, segComparer, tempRecHandler );
    }

	/**
	 * Each street from the base handler has its segments' ranges merged before it is returned. The
	 * casts throw ClassCastException if the street is not an AUS_GNAFMultiSegmentStreet or a
	 * segment is not an AUS_GNAFMMJSegmentRecord.
	 */
	public Object getNextDataRecord() throws DataCreationException {
		
		AUS_GNAFMultiSegmentStreet street = null;

		street = ( AUS_GNAFMultiSegmentStreet ) super.getNextDataRecord();

		if( street != null ) {

			for( Iterator segmentIter = street.getSegments().iterator(); segmentIter.hasNext(); ) {
				fixRangesOnSegment( (AUS_GNAFMMJSegmentRecord) segmentIter.next() );
            }
        }

        return street;
    }
	
    /**
     * Constructs a DataSourceRecord specific to the data source
     */
    protected IDataSourceRecord makeDataSourceRecord( IDataSourceRecordObjects dsRecordObjects ) {
        return new AUS_GNAFTabStreetDataSourceRecord( (TabDataSourceRecordObjects) dsRecordObjects );
    }

    /**
     * Returns the relevant sub-type of MultiSegmentStreet record for the
     * geocoding database being written out
     */
    protected MultiSegmentStreet makeMultiSegmentStreet( MMJStreetRecord checkStreetRecord ) {
        return new AUS_GNAFMultiSegmentStreet( checkStreetRecord, getSegmentComparer() );
    }

    /**
     * If the segment has any units, walks its ranges in order and compares
     * each range with the last kept range.
     * <br>
     * When a range represents the same range with an equal point and has
     * units, its units are added to the kept range and it is removed
     * from the segment.
     */
    private void fixRangesOnSegment( AUS_GNAFMMJSegmentRecord segment ) {
		
        // Is there a unit record associated to this segment
        if( containsUnits ( segment ) ) { 

            // Get ranges associated to the segment
            Iterator rangeIter = segment.getRanges().iterator();
            // containsUnits returned true, so the segment has at least one range and this next()
            // cannot run past the end.
            AUS_GNAFMMJRangeRecord testRange = (AUS_GNAFMMJRangeRecord) rangeIter.next();
        
            // This is the range that will accumulate units from matching ranges
            // and be kept
            AUS_GNAFMMJRangeRecord specifiedRange = testRange;

            while( rangeIter.hasNext() ) {

                // Get the next range
                testRange = (AUS_GNAFMMJRangeRecord) rangeIter.next();

                // Is this the same range? If not move on
                if( !representSameRange( specifiedRange, testRange ) )  {
                    // A non-matching range becomes the new kept range, so only adjacent runs of
                    // matching ranges are merged. For example, in A, B, A' the range A' stays
                    // separate because B broke the run.
                    specifiedRange = testRange;
                    continue;
                }

                // Units are only transferred between ranges with equal points
                if( ! equalPoints ( specifiedRange.getPoint(), testRange.getPoint() ) ) {

                    // This compares getPoint, while representSameRange compares getOriginalPoint.
                    // Both checks must pass before units move.
                    specifiedRange = testRange;
                    continue;                	
                }
                
                // If the equal range has units
                if( testRange.getRangeUnits() !=  null &&
                    !testRange.getRangeUnits().isEmpty() ) {

                    // Collect the unit records
                    for( Iterator testUnitIter = testRange.getRangeUnits().iterator();
                        testUnitIter.hasNext(); ) {

                        // Units are appended to the kept range in iteration order. The range is
                        // removed through the iterator so the list can change mid-walk. A matching
                        // range without units is not removed. specifiedRange does not advance
                        // after a match, so later matches in the run also merge into the first
                        // range.
                        specifiedRange.addRangeUnit( (MMJRangeUnitRecord) 
                                testUnitIter.next() );                            
                    }

                    // Remove the test range here
                    rangeIter.remove();                    
                }
            
            } // End of inner while iterating over ranges

        } // End of if to check for units
    
    }

    private void printRanges( List ranges ) {

        System.out.println( "\n\n" );
        for( Iterator rangeIter = ranges.iterator(); rangeIter.hasNext(); ) {
            printRange( (AUS_GNAFMMJRangeRecord) rangeIter.next() );
        }
    }

    private void printRange( AUS_GNAFMMJRangeRecord range ) {
        
        System.out.println( "from: " + range.getFromHouse().getCombinedAddressNumber() + 
                " to: " + range.getToHouse().getCombinedAddressNumber() +
                " sorted units: " + range.areUnitsSorted() );

        List units = range.getRangeUnits();

        if( units !=  null &&
            !units.isEmpty() ) {

                printUnits( units );
            }
        else {
            System.out.println( "\tno units");
        }
    }

    private void printUnits( List units ) {

        for( Iterator unitIter = units.iterator(); unitIter.hasNext(); ) {

            printUnit( (AUS_GNAFMMJRangeUnitRecord) unitIter.next() );
        }
    }

    private void printUnit( AUS_GNAFMMJRangeUnitRecord unit ) {

        System.out.println( "\tlow: " + unit.getLowUnit() + " high: " + unit.getHighUnit() );
    }

    /**
     * True if any range has a non-empty unit list. A segment with no ranges gives false.
     */
    private boolean containsUnits( MMJSegmentRecord segment ) {

        MMJRangeRecord range;

        for( Iterator rangeIter = segment.getRanges().iterator(); rangeIter.hasNext(); ) {
            range = (MMJRangeRecord) rangeIter.next(); 
            
            if( range.getRangeUnits() !=  null &&
                range.getRangeUnits().size() > 0 ) {

                return true;
            }
        }

        return false;

    }

    /**
     * Every compared attribute must match, because a merged range is removed and its own values
     * are lost. Odd/even, reliability, end houses, lot fields, additional fields, primary PID, geo
     * containment and geo feature all count.
     */
    protected boolean representSameRange( AUS_GNAFMMJRangeRecord range1, 
                                          AUS_GNAFMMJRangeRecord range2 ) {

		if( range1.getOddEven() != range2.getOddEven() )
			return false;
		
		if( range1.getReliability() != range2.getReliability() )
            return false;

        if( ! range1.getFromHouse().equals( range2.getFromHouse() ) )
            return false;

        if( ! range1.getToHouse().equals( range2.getToHouse() ) ) 
            return false;

        // Two null original points count as equal, but one null and one set do not. Coordinates
        // must match exactly, with no tolerance.
        if( range1.getOriginalPoint() != null &&
            range2.getOriginalPoint() != null ) {

            if( range1.getOriginalPoint().getX() != range2.getOriginalPoint().getX() ) 
                return false;

            if( range1.getOriginalPoint().getY() != range2.getOriginalPoint().getY() )
                return false;

        }
        else if( range1.getOriginalPoint() !=  range2.getOriginalPoint() ) {
            return false;
        }
        
        // Lot number, prefix and suffix follow the same rule. Both absent matches and only one
        // present does not. When both are present they are compared ignoring case, so "12a"
        // matches "12A".
        if( ( range1.hasLotNumber() && range2.hasLotNumber() ) ) {

            if( ! range1.getLotNumber().equalsIgnoreCase( range2.getLotNumber() ) ) {
                return false;
            }
        }
        else if( range1.hasLotNumber() != range2.hasLotNumber() ) {

            return false;
        }

        if( ( range1.hasLotPrefix() && range2.hasLotPrefix() ) ) {

            if( ! range1.getLotPrefix().equalsIgnoreCase( range2.getLotPrefix() ) ) {

                return false;
            }
        }
        else if( range1.hasLotPrefix() != range2.hasLotPrefix() ) {

            return false;
        }

        if( ( range1.hasLotSuffix() && range2.hasLotSuffix() ) ) {

            if( ! range1.getLotSuffix().equalsIgnoreCase( range2.getLotSuffix() ) ) {

                return false;
            }
        }
        else if( range1.hasLotSuffix() != range2.hasLotSuffix() ) {

            return false;
        }

        // Check the contents of the additional fields
        if( !equivalentAdditionalFields( range1.getAdditionalFields(), range2.getAdditionalFields() ) )
            return false;
        
        if( !StringUtilities.equalStrings( range1.getPrimaryPID(), range2.getPrimaryPID() ) )
            return false;
                
        if( range1.getGeoContainment() != range2.getGeoContainment() )
            return false;
                
        if( !StringUtilities.equalStrings( range1.getGeoFeature(), range2.getGeoFeature() ) )
			return false;

        return true;        
    }

    /**
     * Two nulls are equal and one null is not. Otherwise DirectPosition.equals decides.
     */
    private boolean equalPoints( DirectPosition point1, DirectPosition point2 ) {

        if( point1 == null ) {
            return point2 == null;
        }
        
        if( point2 == null )
            return false;
        
        return point1.equals( point2 );
    }

    /**
     * The maps match only with the same keys and equal values. For example, {a=1,b=2} against
     * {a=1,c=2}: the sizes are equal, but b finds no key in the test map, so its flag stays false
     * and the result is false.
     */
    private boolean equivalentAdditionalFields( Map<String, String> targetFields,
                                                Map<String, String> testFields ) {

        // If there are no fields in either then match here
        if( targetFields.isEmpty()  &&
            testFields.isEmpty() ) {
            
            return true;
        }
        
        // If one contains and not the other then don't match
        if( targetFields.isEmpty()  ||
            testFields.isEmpty() ) {
                
                return false;
            }
        
        if( targetFields.size() != testFields.size() )
            return false;

        String targetName;
        
        // There is one flag per target entry, indexed by iteration order. Since the sizes are
        // equal and map keys are unique, all flags true means the key sets are identical.
        boolean[] bMatches = new boolean[ targetFields.size() ];
        int i = 0;

		for( Map.Entry<String, String> targetEntry : targetFields.entrySet() ){
    	
    		targetName = (String) targetEntry.getKey();

            for ( Map.Entry<String, String> testEntry : testFields.entrySet() ){

                // First match name
               if( !targetName.equals( testEntry.getKey() ) )
                    continue;
                
                // Match value
               if( !targetEntry.getValue().equals( testEntry.getValue() ) )
                    return false;
                
                bMatches[i] = true;
                break;
            }
            
            i++;
        }
        
        // Check non-matching flags
        for( boolean b : bMatches) {
            if( !b ) {
                return false;
            }
        }
                
        return true;
    }
}
