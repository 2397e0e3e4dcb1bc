package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * AbstractFileInnerIndex provides a base implementation of IInnerIndex
 * that uses a file for the inner index. It provides a reasonable base
 * for implementation.
 *
 */
public abstract class AbstractFileInnerIndex implements IInnerIndex
{
  private RandomAccessFile indexFile;
  private IInnerIndexHelper helper;

  public AbstractFileInnerIndex(RandomAccessFile indexFile,
                                IInnerIndexHelper helper)
  {
    this.indexFile = indexFile;
    this.helper = helper;
  }
  
	/**
	 * Reads one value at the link offset, moving the shared file pointer; the helper must be an
	 * IFileInnerIndexHelper. IOException is rethrown as IndexAccessException 5002.
	 */
	public InnerIndexValue getValueAt(InnerIndexLink p_oLink)
			throws IndexAccessException 
  {
    try
    {
      RandomAccessFile oFile = getIndexFile();
      oFile.seek(p_oLink.getLink());
      FileInnerIndexValue oElement = ((IFileInnerIndexHelper) getHelper()).getIndexFileValueType();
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
   * @return a RandomAccessFile containing the index.
   */
  protected RandomAccessFile getIndexFile()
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
  protected MapMarkerIndexValue getValueFor(FileInnerIndexItem p_oItem)
     throws IOException, IndexAccessException
  {
    // The first offset comes from the item itself, then each next value link is followed until one
    // is not a link. An item with two chained values gives three offsets. Every value must be a
    // MapMarkerIndexSingleValue.
    if (getHelper().supportsMultiValue())
    {
       // we need to load the multi values
       MapMarkerIndexMultiValue oMultiValue = new MapMarkerIndexMultiValue();

       oMultiValue.addOffset(
         ((MapMarkerIndexSingleValue) p_oItem.getValue().getValue()).getOffset());
       // we need to load any next values.
       InnerIndexLink oNextLink = p_oItem.getValue().getNextValueLink();
       while (oNextLink.isLink())
       {
           InnerIndexValue oValue = getValueAt(oNextLink);
           oMultiValue.addOffset(((MapMarkerIndexSingleValue)oValue.getValue()).getOffset());
           oNextLink = oValue.getNextValueLink();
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
  protected FileInnerIndexItem getItemAt(InnerIndexLink p_in)
    throws IOException
  {
    // IOException passes through unwrapped, unlike getValueAt.
    RandomAccessFile oFile = getIndexFile();
    oFile.seek(p_in.getLink());
    FileInnerIndexItem oElement = ((IFileInnerIndexHelper) getHelper()).getIndexFileItemType();
    oElement.read(oFile);
    return oElement;
  }

  protected final void updateLink(InnerIndexLink p_oLink)
    throws IOException
  {
    p_oLink.update(getIndexFile());
  }

  /**
   * p_oLink is reassigned while walking the chain, so the caller's link object is updated only
   * when it was not already a link; otherwise the last link read from the file is.
   */
  protected final void addValue(InnerIndexLink p_oLink, FileInnerIndexValue p_oValue)
    throws IOException
  {
    // add the value to the item
    RandomAccessFile oFile = getIndexFile();

    // now write the value and create the next value link(s)
    while (p_oLink.isLink())
    {
      FileInnerIndexValue oElement = ((IFileInnerIndexHelper) getHelper()).getIndexFileValueType();
      oFile.seek(p_oLink.getLink());
      oElement.read(oFile);

      p_oLink = oElement.getNextValueLink();
    }

    // we have reach the end of the values, we have a link to where to write
    // the value

    // need to do a seek in case someone else has done a read for us.
    oFile.seek(oFile.length());
    // The value is appended at end of file; the last link is set to that offset and stored through
    // updateLink before the value is written.
    p_oLink.setLink(oFile.getFilePointer());
    updateLink(p_oLink);
    p_oValue.write(oFile);
  }

  /**
   * Appends the item at end of file and points p_oLink at it; unlike addValue, the link is stored
   * after the item is written.
   */
  protected void addEntry(InnerIndexLink p_oLink,
                          FileInnerIndexItem p_oItem)
    throws IOException
  {
    // go to the end of the index
    RandomAccessFile oFile = getIndexFile();
    // need to do a seek in case someone else has done a read for us.
    oFile.seek(oFile.length());

    // the next link to write points here
    p_oLink.setLink(oFile.getFilePointer());

    p_oItem.write(oFile);

    // update the link to point to the new item
    updateLink(p_oLink);
  }
}
