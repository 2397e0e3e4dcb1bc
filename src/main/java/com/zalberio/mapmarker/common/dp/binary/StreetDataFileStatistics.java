package com.zalberio.mapmarker.common.dp.binary;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class stores various statistics about a StreetDataFile as it is being
 * depacked.
 */
public class StreetDataFileStatistics
{
  // Instance variables.
  private TypeMaskStats[] streetStats;
  /**
   * Each per-index array has 255 slots: schema index n (1 to 255) is kept in slot n-1, and index 0
   * is counted as custom instead.
   */
  private TypeMaskStats[] segmentStats;
  private TypeMaskStats[] rangeStats;
  private TypeMaskStats[] rangeUnitStats;

  /**
   * These counts grow for every custom item whether or not keepLists is set. The lists below only
   * add a per-mask breakdown.
   */
  private long customStreetCount;
  private long customSegmentCount;
  private long customRangeCount;
  private long customRangeUnitCount;

  // Boolean for whether to keep lists of custom stats for all the various
  // data items.  If false, only counts are kept.  If true, then a list of
  // TypeMaskStats objects are kept.  The TypeMaskStats objects keep a
  // count of each individual custom TypeMask and a pointer to the TypeMask.
  private boolean keepLists;

  private long segmentsCombined;

  /**
   * These are null when keepLists is false. The logCustom methods test for null rather than
   * reading keepLists.
   */
  private List customStreetStats;
  private List customSegmentStats;
  private List customRangeStats;
  private List customRangeUnitStats;

  private long sacCount;
  private long sacSoundexCount;

  /**
   * addedPoints sums total minus original points over segments whose two counts differ.
   */
  private long totalPoints;
  private long addedPoints;
  private long segmentsWithAddedPoints;
  private long segmentsWithPoints;

  // The singleton object.
  private static StreetDataFileStatistics instance = null;

  /**
   * Constructor.
   * 
   * @param keepCustomListsIn flag indicating whether custom street data items
   *          should be saved in a list or just a count should be kept
   *          of each data item's type mask.  If set to true, then a separate
   *          object is kept that keeps both a pointer to the TypeMask object
   *          and a separate count of how many times the TypeMask is in the
   *          street data file.
   */
  private StreetDataFileStatistics(boolean keepCustomListsIn)
  {
    // This first block of code is for initialization.
    this.streetStats = new TypeMaskStats[255];
    this.segmentStats = new TypeMaskStats[255];
    this.rangeStats = new TypeMaskStats[255];
    this.rangeUnitStats = new TypeMaskStats[255];

    this.customStreetCount = 0L;
    this.customSegmentCount = 0L;
    this.customRangeCount = 0L;
    this.customRangeUnitCount = 0L;

    this.totalPoints = 0L;
    this.addedPoints = 0L;
    this.segmentsWithAddedPoints = 0L;
    this.segmentsWithPoints = 0L;

    // This next block of code stores off the parameters.
    this.keepLists = keepCustomListsIn;

    // This next block of code initializes the counts.
    this.segmentsCombined = 0;

    // This next block of code initializes the data as necessary.
    if ( this.keepLists )
    {
      this.customStreetStats = new LinkedList<TypeMaskStats>();
      this.customSegmentStats = new LinkedList<TypeMaskStats>();
      this.customRangeStats = new LinkedList<TypeMaskStats>();
      this.customRangeUnitStats = new LinkedList<TypeMaskStats>();
    }
    else
    {
      this.customStreetStats = null;
      this.customSegmentStats = null;
      this.customRangeStats = null;
      this.customRangeUnitStats = null;
    }

    // This last block of code initializes the SAC statistics.
    this.sacCount = 0L;
    this.sacSoundexCount = 0L;
  }

  /**
   * This method creates a singleton StreetDataFileStatistics object.
   * 
   * @param keepCustomListsIn - flag indicating whether custom street data
   *          statistics should just be counted or tracked by individual
   *          TypeMask object and counted for each individual TypeMask object.
   */
  public static void createStreetFileStatistics( boolean keepCustomListsIn )
  {
    // This replaces any earlier instance, so counts gathered so far are dropped. Later calls to
    // getStreetFileStatisticsObject return the new object.
    instance = new StreetDataFileStatistics( keepCustomListsIn );
  }

  /**
   * This method returns a pointer to the (singleton) StreetDataFileStatistics
   * object created by the createStreetFileStatistics method.  It should
   * only be called after createStreetFileStatistics is called.
   */
  public static StreetDataFileStatistics getStreetFileStatisticsObject()
  {
    // This is null until createStreetFileStatistics has run.
    return instance;
  }

  /**
   * Log details of the type mask found for a street.
   * 
   * @param typeMaskIn - street type mask object.
   * @param indexIn - index of type mask object in street schema.
   */
  public void logStreetMask( TypeMask typeMaskIn, short indexIn )
  {
  	// If the index into the schema is 0, then this is a custom street object.
  	// If so, then increment the customStreetCount object and if a customStreetStat
  	// object exists, then log the TypeMask in the appropriate TypeMaskStats
  	// object.  If one does not exist, then create the appropriate TypeMaskStats
  	// object.
  	if ( indexIn == 0 )
  	{
  		// The count is bumped here because logCustomStreet does nothing when lists are off.
  		this.customStreetCount += 1L;
  		this.logCustomStreet( typeMaskIn );
  	}
  	// If the index into the schema is not 0, then increment the TypeMaskStats
  	// object at that index to indicate that that TypeMask was found.
  	else
  	{
  		// Schema indexes 1 to 255 map to slots 0 to 254. An index above 255 or below 0 throws
  		// ArrayIndexOutOfBoundsException. The first mask seen at an index is the one stored and
  		// later printed.
  		if ( this.streetStats[indexIn-1] != null )
  		{
  			this.streetStats[indexIn-1].incrementMask();
  		}
  		else
  		{
  			this.streetStats[indexIn-1] = new TypeMaskStats();
  			this.streetStats[indexIn-1].setTypeMask( typeMaskIn );
  			this.streetStats[indexIn-1].incrementMask();
  		}
  	}
  }

  /**
   * Log details of the type mask found for a segment.
   * 
   * @param typeMaskIn - segment type mask object.
   * @param indexIn - index of type mask object in segment schema.
   */
	public void logSegmentMask( TypeMask typeMaskIn, short indexIn )
	{
		// If the index into the schema is 0, then this is a custom segment object.
  	// If so, then increment the customSegmentCount object and if a 
  	// customSegmentStat object exists, then log the TypeMask in the appropriate 
  	// TypeMaskStats object.  If one does not exist, then create the appropriate 
  	// TypeMaskStats object.
  	if ( indexIn == 0 )
  	{
  		this.customSegmentCount += 1L;
  		this.logCustomSegment( typeMaskIn );
  	}
  	// If the index into the schema is not 0, then increment the TypeMaskStats
  	// object at that index to indicate that that TypeMask was found.
  	else
  	{
  		// This uses the same slot rule as streetStats: schema index n lives in slot n-1.
  		if ( this.segmentStats[indexIn-1] != null )
  		{
  			this.segmentStats[indexIn-1].incrementMask();
  		}
  		else
  		{
  			this.segmentStats[indexIn-1] = new TypeMaskStats();
  			this.segmentStats[indexIn-1].setTypeMask( typeMaskIn );
  			this.segmentStats[indexIn-1].incrementMask();
  		}
  	}
	}

  /**
   * Log details of the type mask found for a range.
   * 
   * @param typeMaskIn - range type mask object.
   * @param indexIn - index of type mask object in range schema.
   */
	public void logRangeMask( TypeMask typeMaskIn, short indexIn )
	{
		// If the index into the schema is 0, then this is a custom range object.
  	// If so, then increment the customRangeCount object and if a 
  	// customRangeStat object exists, then log the TypeMask in the appropriate 
  	// TypeMaskStats object.  If one does not exist, then create the appropriate 
  	// TypeMaskStats object.
  	if ( indexIn == 0 )
  	{
  		this.customRangeCount += 1L;
  		this.logCustomRange( typeMaskIn );
  	}
  	// If the index into the schema is not 0, then increment the TypeMaskStats
  	// object at that index to indicate that that TypeMask was found.
  	else
  	{
  		// This uses the same slot rule as streetStats: schema index n lives in slot n-1.
  		if ( this.rangeStats[indexIn-1] != null )
  		{
  			this.rangeStats[indexIn-1].incrementMask();
  		}
  		else
  		{
  			this.rangeStats[indexIn-1] = new TypeMaskStats();
  			this.rangeStats[indexIn-1].setTypeMask( typeMaskIn );
  			this.rangeStats[indexIn-1].incrementMask();
  		}
  	}
	}
	
  /**
   * Log details of the type mask found for a range unit.
   * 
   * @param typeMaskIn - range unit type mask object.
   * @param indexIn - index of type mask object in range unit schema.
   */
	public void logRangeUnitMask( TypeMask typeMaskIn, short indexIn )
	{
		// If the index into the schema is 0, then this is a custom range unit object.
  	// If so, then increment the customRangeUnitCount object and if a 
  	// customRangeUnitStat object exists, then log the TypeMask in the appropriate 
  	// TypeMaskStats object.  If one does not exist, then create the appropriate 
  	// TypeMaskStats object.
  	if ( indexIn == 0 )
  	{
  		this.customRangeUnitCount += 1L;
  		this.logCustomRangeUnit( typeMaskIn );
  	}
  	// If the index into the schema is not 0, then increment the TypeMaskStats
  	// object at that index to indicate that that TypeMask was found.
  	else
  	{
  		// This uses the same slot rule as streetStats: schema index n lives in slot n-1.
  		if ( this.rangeUnitStats[indexIn-1] != null )
  		{
  			this.rangeUnitStats[indexIn-1].incrementMask();
  		}
  		else
  		{
  			this.rangeUnitStats[indexIn-1] = new TypeMaskStats();
  			this.rangeUnitStats[indexIn-1].setTypeMask( typeMaskIn );
  			this.rangeUnitStats[indexIn-1].incrementMask();
  		}
  	}
	}
	 
	/**
	 * This method is used to log a custom street type mask object in the
	 * customStreetStats list, if that list is kept.
	 */
	public void logCustomStreet( TypeMask typeIn )
	{
		// This does nothing when lists are off. Calling it directly does not bump
		// customStreetCount; logStreetMask does that.
		if ( this.customStreetStats != null )
		{
			Iterator itr;
			TypeMaskStats temp = null;
			boolean found = false;
			
			// The !found test stops on the first equal mask and leaves temp pointing at it.
			// Without it, temp would end on the last element.
			for ( itr = this.customStreetStats.iterator(); itr.hasNext() && !found; )
			{
				temp = (TypeMaskStats)itr.next();
				
				if ( temp.getTypeMask().equals( typeIn ) )
				{
					found = true;
				}
			}
			
			if ( found )
			{
				temp.incrementMask();
			}
			else
			{
				// An unseen mask is appended with count 1, so the list stays in first-seen order
				// until formatStats sorts it.
				temp = new TypeMaskStats();
				temp.setTypeMask( typeIn );
				temp.incrementMask();
				this.customStreetStats.add( temp );
			}			
		}
	}
	
	/**
	 * This method is used to log a custom segment type mask object in the
	 * customSegmentStats list, if that list is kept.
	 */		
	public void logCustomSegment( TypeMask typeIn )
	{
		// This is the same first-match search as logCustomStreet, over customSegmentStats.
		if ( this.customSegmentStats != null )
		{
			Iterator itr;
			TypeMaskStats temp = null;
			boolean found = false;
			
			for ( itr = this.customSegmentStats.iterator(); itr.hasNext() && !found; )
			{
				temp = (TypeMaskStats)itr.next();
				
				if ( temp.getTypeMask().equals( typeIn ) )
				{
					found = true;
				}
			}
			
			if ( found )
			{
				temp.incrementMask();
			}
			else
			{
				temp = new TypeMaskStats();
				temp.setTypeMask( typeIn );
				temp.incrementMask();
				this.customSegmentStats.add( temp );
			}			
		}
	}
	
	/**
	 * This method is used to log a custom range type mask object in the
	 * customRangeStats list, if that list is kept.
	 */		
	public void logCustomRange( TypeMask typeIn )
	{
		// This is the same first-match search as logCustomStreet, over customRangeStats.
		if ( this.customRangeStats != null )
		{
			Iterator itr;
			TypeMaskStats temp = null;
			boolean found = false;
			
			for ( itr = this.customRangeStats.iterator(); itr.hasNext() && !found; )
			{
				temp = (TypeMaskStats)itr.next();
				
				if ( temp.getTypeMask().equals( typeIn ) )
				{
					found = true;
				}
			}
			
			if ( found )
			{
				temp.incrementMask();
			}
			else
			{
				temp = new TypeMaskStats();
				temp.setTypeMask( typeIn );
				temp.incrementMask();
				this.customRangeStats.add( temp );
			}			
		}
	}

	/**
	 * This method is used to log a custom range unit type mask object in the
	 * customRangeUnitStats list, if that list is kept.
	 */		
	public void logCustomRangeUnit( TypeMask typeIn )
	{
		// This is the same first-match search as logCustomStreet, over customRangeUnitStats.
		if ( this.customRangeUnitStats != null )
		{
			Iterator itr;
			TypeMaskStats temp = null;
			boolean found = false;
			
			for ( itr = this.customRangeUnitStats.iterator(); itr.hasNext() && !found; )
			{
				temp = (TypeMaskStats)itr.next();
				
				if ( temp.getTypeMask().equals( typeIn ) )
				{
					found = true;
				}
			}
			
			if ( found )
			{
				temp.incrementMask();
			}
			else
			{
				temp = new TypeMaskStats();
				temp.setTypeMask( typeIn );
				temp.incrementMask();
				this.customRangeUnitStats.add( temp );
			}			
		}
	}
	
	/**
	 * Record the original and total point counts of a segment.
	 */
	public void logSegmentPointInfo( long numberOfOriginalPoints, 
	                                 long totalNumberOfPoints )
	{
	  // Example: 4 original and 7 total points add 3 to addedPoints and 1 to
	  // segmentsWithAddedPoints. Equal counts add nothing here.
	  if ( numberOfOriginalPoints != totalNumberOfPoints )
	  {
	    this.segmentsWithAddedPoints++;
	    this.addedPoints += (totalNumberOfPoints - numberOfOriginalPoints);
	  }
	  
	  // A segment with zero points adds 0 to totalPoints and is not counted here.
	  if ( totalNumberOfPoints > 0 )
	  {
	    this.segmentsWithPoints++;
	  }
	  
	  this.totalPoints += totalNumberOfPoints;	  
	}
	
	/**
	 * Increment the count of sacs.
	 */
	public void incrementSacCount()
	{
	  this.sacCount++;
	}
	
	/**
	 * Get the count of sacs.
	 */
	private long getSacCount()
	{
	  return this.sacCount;
	}
	
	/**
	 * Increment the count of sac/soundex blocks.
	 */
	public void incrementSacSoundexCount()
	{
	  this.sacSoundexCount++;
	}
	
	/**
	 * Get the count of sac/soundex blocks.
	 */
	private long getSacSoundexCount()
	{
	  return this.sacSoundexCount;
	}
	
	/**
	 * Increment the number of segments combined.
	 */
	public void incrementCombinedSegments()
	{
	  this.segmentsCombined++;
	}
	
	/**
	 * Get the number of segments combined.
	 */
	public long getSegmentsCombined()
	{
	  return this.segmentsCombined;
	}
		
	/**
	 * This private helper method sorts a list of TypeMaskStats objects and
	 * formats its elements into a string.
	 * 
	 * @param listIn - list of TypeMaskStats objects.
	 * @return the formatted string, or null if the list is null or empty.
	 */
	private String formatStats( List listIn )
	{
		StringBuffer buffer = null;
		
		if ( listIn != null && !listIn.isEmpty() )
		{
			// This sorts the stored list in place, so the custom lists stay reordered after
			// getStatistics.
			Collections.sort( listIn );
			
			buffer = new StringBuffer();
	
			TypeMaskStats temp = null;
			
			for (Iterator itr = listIn.iterator(); itr.hasNext();)
			{
				temp = (TypeMaskStats)itr.next();
				buffer.append( temp.toString() );
			}
		}
		
		// This returns null for a null or empty list, and callers append an empty string in that
		// case.
		return ((null == buffer) ? null : buffer.toString());
	}
	
	/**
	 * This method is used to retrieve the statistics gathered from parsing a 
	 * street data file.
	 */
  public String getStatistics()
  {
    StringBuffer result = new StringBuffer();
    long masks        = 0L;
    long segmentMasks = 0L;
    long rangeMasks   = 0L;
    long rangeUnitMasks = 0L;
    long totalStreets = 0L;
    long totalSegments = 0L;
    long totalRanges = 0L;
    long totalRangeUnits = 0L;
	
    // This first block of code formats the street information.
    result.append("\nStreets: \n");
    for ( int i = 0; i < this.streetStats.length; i++ )
    {
      if ( this.streetStats[i] != null )
      {
        masks = masks + this.streetStats[i].getMaskCount();
        // The label is printed as i + 1 so that it matches the schema index passed to
        // logStreetMask.
        result.append( "Index: " + (i + 1) +
                       " Count: " + this.streetStats[i].getMaskCount() + " " +
                       this.streetStats[i].getTypeMask().toString() + "\n" );
      }
    }
    result.append("\nCustom Streets: " + this.customStreetCount + "\n");
    
    if ( this.keepLists )
    {
    	String format = this.formatStats( this.customStreetStats ); 
    	
    	result.append( (format != null ? format : "") );
    }
    
    // The custom count is added whether or not lists were kept, so the total covers every logged
    // street.
    totalStreets = masks + this.customStreetCount;
    result.append( "Total Streets: " + totalStreets + "\n" );

    // This next block of code formats the segment information.
    result.append("\nSegments: \n");
    for ( int i = 0; i < this.segmentStats.length; i++ )
    {
      if ( this.segmentStats[i] != null )
      {
        segmentMasks = segmentMasks + this.segmentStats[i].getMaskCount();
        result.append( "Index: " + (i + 1) +
                       " Count: " + this.segmentStats[i].getMaskCount() + " " +
                       this.segmentStats[i].getTypeMask().toString() + "\n" );
      }
    }
    result.append("\nCustom Segments: " + this.customSegmentCount + "\n");
    
    if ( this.keepLists )
    {
    	String format = this.formatStats( this.customSegmentStats ); 
    	
    	result.append( (format != null ? format : "") );
    }
    
    totalSegments = segmentMasks + this.customSegmentCount;
    result.append( "Total Segments: " + totalSegments + "\n" );
    
    //This next block of code formats the range information
    result.append("\nRanges: \n");
    for ( int i = 0; i < this.rangeStats.length; i++ )
    {
      if ( this.rangeStats[i] != null )
      {
        rangeMasks = rangeMasks + this.rangeStats[i].getMaskCount();
        result.append( "Index: " + (i + 1) +
                       " Count: " + this.rangeStats[i].getMaskCount() + " " +
                       this.rangeStats[i].getTypeMask().toString() + "\n" );
      }
    }
    
    result.append("\nCustom Ranges: " + this.customRangeCount + "\n");
    
    if ( this.keepLists )
    {
    	String format = this.formatStats( this.customRangeStats ); 
    	
    	result.append( (format != null ? format : "") );
    }
    
    totalRanges = rangeMasks + this.customRangeCount;
    result.append( "Total Ranges: " + totalRanges + "\n" );
    
    //This next block of code formats the rangeUnit information
    result.append("\nRangeUnits: \n");
    for ( int i = 0; i < this.rangeUnitStats.length; i++ )
    {
    	if ( this.rangeUnitStats[i] != null )
    	{
    		rangeUnitMasks = rangeUnitMasks + this.rangeUnitStats[i].getMaskCount();
    		result.append( "Index: " + (i + 1) +
    		               " Count: " + this.rangeUnitStats[i].getMaskCount() + " " +
    		               this.rangeUnitStats[i].getTypeMask().toString() + "\n" );
    	}
    }
    
    result.append("\nCustom RangeUnits: " + this.customRangeUnitCount + "\n");
    
    if ( this.keepLists )
    {
    	String format = this.formatStats( this.customRangeUnitStats ); 
    	
    	result.append( (format != null ? format : "") );
    }
    
    totalRangeUnits = rangeUnitMasks + this.customRangeUnitCount;
    result.append( "Total RangeUnits: " + totalRangeUnits + "\n" );
    
    result.append( "\n\nTotal number of sacs: " + this.getSacCount() + "\n" );
    result.append( "Total number of sac/soundex blocks: " + this.getSacSoundexCount() + "\n" );
        
    // This last block of code calculates the segments/street statistic.
    result.append( "\n\n\nTotals: \n" );
    // These ratios use the totals above. Example: 300 segments over 100 streets prints 3.0.
    result.append("Segments / Street: " + (double)totalSegments / (double)totalStreets + "\n");
    result.append("Ranges / Segment: " + (double)totalRanges / (double)totalSegments + "\n");
    result.append("\nTotal number of points: " + this.totalPoints + "\n");
    result.append("\nTotal number of segments with points: " + this.segmentsWithPoints + "\n");
    result.append("\nTotal number of segments with added points: " + this.segmentsWithAddedPoints + "\n");
    // This is integer division, so 7 added points over 2 segments prints 3. The guard prints 0
    // when no segment had added points.
    result.append("Average number of points added: " + ((this.segmentsWithAddedPoints != 0) ? this.addedPoints / this.segmentsWithAddedPoints : 0L) + "\n");
    result.append("\nTotal number of segments combined: " + this.segmentsCombined + "\n");

    return result.toString();
  }
}
