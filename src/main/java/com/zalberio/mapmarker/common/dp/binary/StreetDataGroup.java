package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to pass the group of depacked data during indexing.
 */
public class StreetDataGroup
{
  /**
   * streets, browseKeyLists and alternateDataLists are parallel lists: entry n of each belongs to
   * the nth street added.
   */
  private int                sac;
  private MapMarkerIndexKey  key;
  private LinkedList         streets;
  private LinkedList         browseKeyLists;
  private LinkedList         alternateDataLists;
  private Iterator           streetIterator;
  private Iterator           browseKeyIterator;
  private Iterator           alternateDataIterator;

  /**
   * Constructor. It initializes the street lists to be empty, null for
   * all iterators and set the SAC and key.
   * @param sacIn - sac for table of data items.
   * @param keyIn - MapMarkerIndexKey for table of data items.
   */
  public StreetDataGroup( int sacIn, MapMarkerIndexKey keyIn )
  {
    this.sac = sacIn;
    this.key = keyIn;
    this.streets = new LinkedList();
    this.streetIterator = null;
    this.browseKeyLists = new LinkedList();
    this.browseKeyIterator = null;
    this.alternateDataLists = new LinkedList();
    this.alternateDataIterator = null;
  }

  /**
   * This method add a street to the street group with an empty list of
   * alternate data items.
   * @param streetIn - street data item to be added to group.
   * @param browseKeysIn - list of BrowseKey objects for individual street
   * record.
   */
  public void addStreet( IDataFileDataItem streetIn, List browseKeysIn )
  {
    // A fresh empty list is passed so that the alternate data list stays aligned with the streets.
    addStreet( streetIn, browseKeysIn, new LinkedList() );
  }

  /**
   * Add a street data item to table.
   * @param streetIn - street data item to be added to group.
   * @param browseKeysIn - list of BrowseKey objects for individual street
   * record.
   * @param alternateDataIn - list of arbitrary alternate data items that
   * will be used for indexing.
   */
  public void addStreet( IDataFileDataItem streetIn, 
      List browseKeysIn, List alternateDataIn  )
  {
    // All three lists must grow together. Adding to only one would misalign what the three getNext
    // methods return.
    this.streets.add( streetIn );
    this.browseKeyLists.add( browseKeysIn );
    this.alternateDataLists.add( alternateDataIn );
  }

  /**
   * Get the next street data item stored in the table.  Pick up where
   * the iterator left off.
   * @return street data item or null if iterator is empty.
   */
  public IDataFileDataItem getNextStreet()
  {
    IDataFileDataItem street = null;

    // Each getNext method has its own iterator, created on its first call, so a caller must call
    // all three once per street to keep them in step. Adding a street after iteration starts makes
    // the next call throw ConcurrentModificationException.
    if ( this.streetIterator == null )
      this.streetIterator = this.streets.iterator();

    // This returns null once all streets are read, and the iterator is never reset.
    if ( this.streetIterator.hasNext() )
      street = (IDataFileDataItem)this.streetIterator.next();

    return street;
  }

  /**
   * Get the list of BrowseKey objects for the current street.  Held in the
   * same order as the streets they are associated with.
   * @return list of BrowseKey objects for the current street.
   */
  public List getNextStreetBrowseKeys()
  {
    List browseKeys = null;

    if ( this.browseKeyIterator == null )
      this.browseKeyIterator = this.browseKeyLists.iterator();

    if ( this.browseKeyIterator.hasNext() )
      browseKeys = (List)this.browseKeyIterator.next();

    return browseKeys;
  }

  /**
   * Get the list of alternate data objects for the current street.  Held in
   * the same order as the streets they are associated with.
   * @return list of alternate data objects for the current street.
   */
  public List getNextAlternateDataItems()
  {
    List alternateData = null;

    if ( this.alternateDataIterator == null )
      this.alternateDataIterator = this.alternateDataLists.iterator();

    if ( this.alternateDataIterator.hasNext() )
      alternateData = (List)this.alternateDataIterator.next();

    return alternateData;
  }

  /**
   * Get the MapMarkerIndexKey object stored in the table.
   * @return MapMarkerIndexKey object.
   */
  public MapMarkerIndexKey getKey()
  {
    return this.key;
  }

  /**
   * Get the sac for the table.
   * @return sac.
   */
  public int getSac()
  {
    return this.sac;
  }

  /**
   * Get the number of streets stored in the table.
   * @return number of streets.
   */
  public long getNumberOfStreet()
  {
    if ( this.streets == null || this.streets.isEmpty()  )
      return 0L;
    return this.streets.size();
  }
}
