/*
 * Keeps a record per dictionary (description, availability, user flag, search position) in a list
 * whose zero-based position is the dictionary number minus one. Each public method converts the
 * caller's one-based dictionary number with toZeroBased and delegates to a private *At method.
 * That method checks the index against both the declared count and the list's current size, and
 * returns false, null or a not-searched marker instead of failing. Search positions are stored
 * zero-based and converted back on read. Records come from addDictionary, loadDictionaryFromPath
 * or the copy constructor, and must exist before their ordering or availability can change.
 */
package com.zalberio.mapmarker.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************
 * Holds availability, search order and description for a fixed number
 * of dictionaries. Public methods take one-based dictionary numbers.
 */
public class DictionarySearchOrder
    implements IDictionarySearchOrder
{

  /**
   * Mutable per-dictionary record; searchOrder holds the zero-based position, so a dictionary
   * searched first stores 0.
   */
  private class SearchDictionary
  {
    String description;
    int searchOrder;
    boolean available;
    boolean user;
    int index;

    public SearchDictionary(
      int in_index,
      String in_desc, int in_searchOrder, boolean in_available,
      boolean in_user)
    {
      available = in_available;
      user = in_user;
      index = in_index;
      description = in_desc;
      searchOrder = in_searchOrder;
    }
  }

  /*****************************************************************
   * Constructor with a specified number of dictionaries.
   *
   * @param in_size
   */
  public DictionarySearchOrder(int in_size)
  {
    dictionaryCount = in_size;
    // The capacity argument only presizes the list; it starts empty, so every lookup returns its
    // default until dictionaries are added.
    dictionaries = new ArrayList(in_size);
  }

  /*****************************************************************
   * Constructor made from other search order.
   *
   * @param in_searchOrder
   */
  public DictionarySearchOrder(IDictionarySearchOrder in_searchOrder)
  {
    if(in_searchOrder == null)
    {
      // Null is rejected up front because the count and every record are read from the source.
      throw new IllegalArgumentException("searchOrder can not be null.");
    }

    dictionaryCount = in_searchOrder.getDictionaryCount();
    dictionaries = new ArrayList(dictionaryCount);

    for(int i = 0; i < dictionaryCount; i++)
    {
      int dictNumber = i + 1;
      // Copies through the source's public one-based getters, so each record passes
      // addDictionary's checks again; a source dictionary whose search order lies outside 1 to the
      // count, such as DICTIONARY_NOT_SEARCHED, is rejected and not added.
      this.addDictionary(
        dictNumber,
        in_searchOrder.isDictionaryAvailableForSearch(dictNumber),
        in_searchOrder.getDictionaryDescription(dictNumber),
        in_searchOrder.getSearchOrderForDictionary(dictNumber),
        in_searchOrder.isUserDictionary(dictNumber));
    }

  }

  /*****************************************************************
   * @see IDictionarySearchOrder#getDictionaryCount()
   */
  public int getDictionaryCount()
  {
    return dictionaryCount;
  }

  /*******************************************************************
   * Loads a dictionary using the description file from a path.
   *
   * @param in_number
   * @param in_path
   * @param in_user
   * @return true if the dictionary was added ok
   */
  public boolean loadDictionaryFromPath(
    int in_number, String in_path,
    boolean in_user)
  {
    // Out-of-range numbers are refused without touching the list.
    if( (in_number < 1) || (in_number > dictionaryCount))
    {
      return false;
    }
    int i = in_number - 1;
    // The search order is set to the dictionary's own zero-based index, so dictionary 3 loaded
    // here is searched third, and it is marked available. ArrayList.add at an index inserts rather
    // than replaces and throws if the index exceeds the current size, so dictionaries are added in
    // ascending number order from 1.
    dictionaries.add(
      i, new SearchDictionary(i, readDescription(
      in_path, in_user),
      i,
      true, in_user));

    return true;
  }

  /*****************************************************************
   * Add a dictionary.
   *
   *
   * @param in_number
   *            the dictionary number.
   * @param in_available
   *            if available for searching
   * @param in_desc
   *            a description
   * @param in_searchOrder
   *            the search order
   * @param in_user
   *            if a user dictionary
   * @return true if the dictionary was added ok
   */
  public boolean addDictionary(
    int in_number, boolean in_available,
    String in_desc, int in_searchOrder,
    boolean in_user)
  {
    // Both the dictionary number and the search order must lie in 1 to the count; for a count of
    // 4, an order of 0 or 5 makes the method return false.
    if( (in_number < 1) || (in_number > dictionaryCount) ||
       (in_searchOrder < 1) || (in_searchOrder > dictionaryCount))
    {
      return false;
    }

    int i = in_number - 1;
    // Converted to zero-based to match how getSearchOrderAt and setSearchOrderAt store positions.
    in_searchOrder = in_searchOrder - 1;
    dictionaries.add(
      i,
      new SearchDictionary(
      i, in_desc, in_searchOrder,
      in_available, in_user));

    return true;
  }

  /*****************************************************************
   * Determines if a dictionary is available for searching.
   *
   * @see IDictionarySearchOrder#isDictionaryAvailableForSearch(int)
   */
  public boolean isDictionaryAvailableForSearch(int in_dictionaryNumber)
  {
    return this.isAvailableAt(toZeroBased(in_dictionaryNumber));
  }

  private boolean isAvailableAt(int in_index)
  {
    // Both bounds are needed because the list can hold fewer records than the declared count, for
    // example before all dictionaries are added.
    if( (in_index < 0) || (in_index >= dictionaryCount) ||
       (in_index >= dictionaries.size()))
    {
      return false;
    }
    SearchDictionary dictionary = (SearchDictionary)dictionaries.get(in_index);
    if(dictionary == null)
    {
      return false;
    }
    return dictionary.available;
  }

  /*****************************************************************
   * Determines if a dictionary is a user dictionary.
   *
   * @see IDictionarySearchOrder#isUserDictionary(int)
   */
  public boolean isUserDictionary(int in_dictionaryNumber)
  {
    return this.isUserAt(toZeroBased(in_dictionaryNumber));
  }

  private boolean isUserAt(int in_index)
  {
    if( (in_index < 0) || (in_index >= dictionaryCount) ||
       (in_index >= dictionaries.size()))
    {
      return false;
    }
    SearchDictionary dictionary = (SearchDictionary)dictionaries.get(in_index);
    if(dictionary == null)
    {
      return false;
    }
    return dictionary.user;
  }

  /*****************************************************************
   * Sets whether a dictionary is available for searching.
   *
   * @see IDictionarySearchOrder#setDictionaryAvailableForSearch(int, boolean)
   */
  public void setDictionaryAvailableForSearch(
    int in_dictionaryNumber,
    boolean in_isAvailable)
  {
    this.setAvailableAt(toZeroBased(in_dictionaryNumber), in_isAvailable);
  }

  private void setAvailableAt(int in_index, boolean in_isAvailable)
  {
    if( (in_index < 0) || (in_index >= dictionaryCount) ||
       (in_index >= dictionaries.size()))
    {
      return;
    }
    SearchDictionary dictionary = (SearchDictionary)dictionaries.get(in_index);
    if(dictionary == null)
    {
      return;
    }
    dictionary.available = in_isAvailable;
  }

  /*****************************************************************
   * Gets search order for a dictionary.
   *
   * @see
   * IDictionarySearchOrder#getSearchOrderForDictionary(int)
   */
  public int getSearchOrderForDictionary(int in_dictionaryNumber)
  {
    // A stored position of 0 comes back as 1; a missing record yields -2, which comes back as -1.
    int internalIndex = this.getSearchOrderAt(
      this.toZeroBased(
      in_dictionaryNumber));
    return toOneBased(internalIndex);
  }

  // -2 becomes DICTIONARY_NOT_SEARCHED once converted to one-based
  private int getSearchOrderAt(int in_index)
  {
    if( (in_index < 0) || (in_index >= dictionaryCount) ||
       (in_index >= dictionaries.size()))
    {
      return -2;
    }
    SearchDictionary dictionary = (SearchDictionary)dictionaries.get(in_index);
    if(dictionary == null)
    {
      return -2;
    }
    return dictionary.searchOrder;
  }

  /*****************************************************************
   * Sets search order for a dictionary.
   *
   * @see
   * IDictionarySearchOrder#setSearchOrderForDictionary(int,
   * int)
   */
  public void setSearchOrderForDictionary(
    int in_dictionaryNumber,
    int in_searchOrderNumber)
  {
    // Both arguments are converted to zero-based, so moving dictionary 4 to first place passes
    // index 3 and position 0.
    this.setSearchOrderAt(
      toZeroBased(
      in_dictionaryNumber),
      toZeroBased(in_searchOrderNumber));
  }

  private void setSearchOrderAt(int in_index, int in_searchOrderNumber)
  {
    if( (in_index < 0) || (in_index >= dictionaryCount) ||
       (in_index >= dictionaries.size()))
    {
      return;
    }

    // The target position must be a valid slot; otherwise nothing changes.
    if( (in_searchOrderNumber < 0) ||
       (in_searchOrderNumber >= dictionaryCount))
    {
      return;
    }

    SearchDictionary dictionary = (SearchDictionary)dictionaries.get(in_index);
    if(dictionary == null)
    {
      return;
    }

    // Both loops below read every record up to the count, so all dictionaries must have been added
    // before the order is changed.
    int count = getDictionaryCount();
    int zSearchOrder = dictionary.searchOrder;

    // close the gap left by the moved dictionary, then open one at the new position
    for(int i = 0; i < count; i++)
    {
      if(i != in_index)
      {
        SearchDictionary d = (SearchDictionary)dictionaries.get(i);
        if(d.searchOrder > zSearchOrder)
        {
          d.searchOrder--;
        }
      }
    }

    // Example with orders A=0, B=1, C=2, D=3, moving A to 2: the first loop lowers B, C and D to
    // 0, 1 and 2. This loop raises only D, since 2 is at least 2, to 3. A then takes 2, giving B,
    // C, A, D, so the positions stay a permutation of 0 to count-1.
    for(int i = 0; i < count; i++)
    {
      if(i != in_index)
      {
        SearchDictionary d = (SearchDictionary)dictionaries.get(i);
        if(d.searchOrder >= in_searchOrderNumber)
        {
          d.searchOrder++;
        }
      }
    }

    dictionary.searchOrder = in_searchOrderNumber;
  }

  /*****************************************************************
   * Gets the description for a dictionary.
   *
   * @see IDictionarySearchOrder#getDictionaryDescription(int)
   */
  public String getDictionaryDescription(int in_dictionaryNumber)
  {
    return this.getDescriptionAt(toZeroBased(in_dictionaryNumber));
  }

  private String getDescriptionAt(int in_index)
  {
    if( (in_index < 0) || (in_index >= dictionaryCount) ||
       (in_index >= dictionaries.size()))
    {
      return null;
    }
    SearchDictionary dictionary = (SearchDictionary)dictionaries.get(in_index);
    if(dictionary == null)
    {
      return null;
    }
    return dictionary.description;
  }

  private String readDescription(String in_path, boolean in_userDict)
  {
    final String USER_DICTIONARY = "User dictionary: ";
    final String MAP_DICTIONARY = "Address dictionary: ";

    // The description is read from a file of this fixed name inside the directory given by
    // in_path.
    File f = new File(in_path, "dictionarydesc.txt");
    StringBuffer desc = new StringBuffer();

    // The prefix tells a user dictionary from an address dictionary, and it is kept even when
    // reading fails.
    if(in_userDict)
    {
      desc.append(USER_DICTIONARY);
    }
    else
    {
      desc.append(MAP_DICTIONARY);
    }

    if(f.exists())
    {
      try
      {
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        long size = raf.length();
        // A file too long for an int-sized array is truncated, and only its first 256 bytes are
        // read.
        if(size >= Integer.MAX_VALUE)
        {
          size = 256;
        }
        byte[] tmp = new byte[(int)size];
        raf.readFully(tmp);
        raf.close();
        // Bytes are decoded with the platform default charset.
        desc.append(new String(tmp));
      }
      catch(FileNotFoundException e)
      {
        // The file can vanish or be unreadable between the exists check and opening; that case
        // appends the same fallback text as a missing file, while other IOExceptions leave only
        // the prefix.
        desc.append("no description");
      }
      catch(IOException e)
      {
      }
    }
    else
    {
      desc.append("no description");
    }
    return desc.toString();
  }

  /*******************************************************************
   * Gives a string representation
   *
   * @return the string
   */
  public String toString()
  {
    int count = this.getDictionaryCount();

    StringBuffer buffer = new StringBuffer(256);
    // Lists each dictionary by its one-based number through the public getters, so a missing
    // record shows order -1, available false and a null description.
    for(int i = 1; i <= count; i++)
    {
      buffer.append("Dictionary number: ");
      buffer.append(i);
      buffer.append(" user order: ");
      buffer.append(this.getSearchOrderForDictionary(i));
      buffer.append(" available: ");
      buffer.append(this.isDictionaryAvailableForSearch(i));
      buffer.append(" desc: ");
      buffer.append(this.getDictionaryDescription(i));
      buffer.append(System.getProperty("line.separator"));
    }
    return buffer.toString();
  }

  private int toZeroBased(int in_oneBased)
  {
    return in_oneBased - 1;
  }

  private int toOneBased(int in_zBased)
  {
    return in_zBased + 1;
  }

  /**
   * Fixed at construction; the upper bound for every one-based dictionary number and search
   * position.
   */
  private int dictionaryCount;
  /**
   * Holds SearchDictionary records; the list index is the dictionary number minus one.
   */
  private List dictionaries;



} // DictionarySearchOrder
