package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 * AbstractNIOInnerIndex provides a base implementation of INIOInnerIndex
 * that uses a RandomAccessDataStream for the inner index. It provides a
 * reasonable base for implementation.
 *
 */
public abstract class AbstractNIOInnerIndex implements INIOInnerIndex
{
  private RandomAccessDataStream indexFile;
  private IInnerIndexHelper helper;

  public AbstractNIOInnerIndex(RandomAccessDataStream indexFile,
                                IInnerIndexHelper helper)
  {
    this.indexFile = indexFile;
    this.helper = helper;
  }

	/**
	 * Reads one value at the link offset, moving the shared stream position; the helper must be an
	 * INIOInnerIndexHelper. IOException becomes IndexAccessException 5002.
	 */
	public InnerIndexValue getValueAt(NIOInnerIndexLink p_oLink)
			throws IndexAccessException
  {
    try
    {
      RandomAccessDataStream oFile = getIndexFile();
      oFile.seek(p_oLink.getLink());
      NIOInnerIndexValue oElement = ((INIOInnerIndexHelper) getHelper()).getIndexFileValueType();
      oElement.read(oFile);
      return oElement;
    }
    catch(IOException e)
    {
      throw new IndexAccessException(5002, e);
    }
	}

  /**
   * Returns the index (inner inder) file.
   *
   * @return a RandomAccessDataStream containing the index.
   */
  protected RandomAccessDataStream getIndexFile()
  {
    return indexFile;
  }

  /**
   * Returns the InnerIndexHelper used for this index.
   *
   * @return the helper in use.
   */
  protected IInnerIndexHelper getHelper()
  {
    return helper;
  }

  /**
   * Returns the value for the item in the index.
   *
   * This method deals with multi value items in the index. If a single value
   * item is found, it will simply return the MapMarkerIndexValue. If a multi
   * value is found, it will load the next value links and load values until
   * there is no next value link.
   *
   * Calling this method with null results in undefined behaviour.
   *
   * @param p_oItem the item with the value.
   * @return the value.
   */
  protected MapMarkerIndexValue getValueFor(NIOInnerIndexItem p_oItem)
     throws IOException, IndexAccessException
  {
    // The first offset comes from the item, then next value links are followed until one is not a
    // link; two chained values give three offsets. Links must be NIOInnerIndexLink and values
    // MapMarkerIndexSingleValue.
    if (getHelper().supportsMultiValue())
    {
       // we need to load the multi values
       MapMarkerIndexMultiValue oMultiValue = new MapMarkerIndexMultiValue();

       oMultiValue.addOffset(
         ((MapMarkerIndexSingleValue) p_oItem.getValue().getValue()).getOffset());
       // we need to load any next values.
       NIOInnerIndexLink oNextLink = (NIOInnerIndexLink)p_oItem.getValue().getNextValueLink();
       while (oNextLink.isLink())
       {
           InnerIndexValue oValue = getValueAt(oNextLink);
           oMultiValue.addOffset(((MapMarkerIndexSingleValue)oValue.getValue()).getOffset());
           oNextLink = (NIOInnerIndexLink) oValue.getNextValueLink();
       }

       return oMultiValue;
     }
     else
     {
       return p_oItem.getValue().getValue();
     }
  }

  /**
   * Returns the item at the specified link value.
   *
   * @param p_in links the link value to the item required.
   * @return the item for the item.
   */
  protected NIOInnerIndexItem getItemAt(InnerIndexLink p_in)
    throws IOException
  {
    // Takes any InnerIndexLink, but IOException passes through unwrapped.
    RandomAccessDataStream oFile = getIndexFile();
    oFile.seek(p_in.getLink());
    NIOInnerIndexItem oElement = ((INIOInnerIndexHelper) getHelper()).getIndexFileItemType();
    oElement.read(oFile);
    return oElement;
  }

  protected final void updateLink(NIOInnerIndexLink p_oLink)
    throws IOException
  {
    p_oLink.update(getIndexFile());
  }

  /**
   * p_oLink is reassigned while walking the chain, so the caller's link object is updated only
   * when it was not already a link; otherwise the last link read is.
   */
  protected final void addValue(NIOInnerIndexLink p_oLink, NIOInnerIndexValue p_oValue)
    throws IOException
  {
    // add the value to the item
    RandomAccessDataStream oFile = getIndexFile();

    // now write the value and create the next value link(s)
    while (p_oLink.isLink())
    {
      NIOInnerIndexValue oElement = ((INIOInnerIndexHelper) getHelper()).getIndexFileValueType();
      oFile.seek(p_oLink.getLink());
      oElement.read(oFile);

      p_oLink = (NIOInnerIndexLink)oElement.getNextValueLink();
    }

    // we have reach the end of the values, we have a link to where to write
    // the value

    // need to do a seek in case someone else has done a read for us.
    oFile.seek(oFile.length());
    // The value is appended at end of stream; the last link gets that offset and is stored before
    // the value is written.
    p_oLink.setLink(oFile.getFilePointer());
    updateLink(p_oLink);
    p_oValue.write(oFile);
  }

  /**
   * Appends the item at end of stream and points p_oLink at it; the link is stored after the item
   * is written, the reverse of addValue.
   */
  protected void addEntry(NIOInnerIndexLink p_oLink,
                          NIOInnerIndexItem p_oItem)
    throws IOException
  {
    // go to the end of the index
    RandomAccessDataStream oFile = getIndexFile();
    // need to do a seek in case someone else has done a read for us.
    oFile.seek(oFile.length());

    // the next link to write points here
    p_oLink.setLink(oFile.getFilePointer());

    p_oItem.write(oFile);

    // update the link to point to the new item
    updateLink(p_oLink);
  }
}
