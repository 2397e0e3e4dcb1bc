package com.zalberio.mapmarker.common;

/*******************************************************************
 * Provides a common interface for dictionary search ordering.
 *
 * Translation of 'user' dictionary numbers (i.e. the integer representing
 * the dictionary to place order) and the absolute internal dictionary number
 * is handled by the implementation.
 *
 */
public interface IDictionarySearchOrder
{

  /** Constant representing that a dictionary is not searched. */
  public static final int DICTIONARY_NOT_SEARCHED = -1;

  /*****************************************************************
   * Gets the number of dictionaries.
   *
   * @return the number of dictionaries.
   */
  public int getDictionaryCount();

  /*****************************************************************
   * Determines if a dictionary is a user dictionary.
   *
   * @param in_dictionaryNumber
   * dictionaries are numbered starting with the number 1 ... (
   * {@link IDictionarySearchOrder#getDictionaryCount()} ).
   *
   * @return true if the supplied dictionary is a user dictionary
   */
  public boolean isUserDictionary(int in_dictionaryNumber);

  /*****************************************************************
   * Determines if a dictionary is available for searching.
   *
   * @param in_dictionaryNumber
   * dictionaries are numbered starting with the number 1 ... (
   * {@link IDictionarySearchOrder#getDictionaryCount()} ).
   *
   * @return true if the supplied dictionary is available for searching
   */
  public boolean isDictionaryAvailableForSearch(int in_dictionaryNumber);

  /*****************************************************************
   * Sets whether a dictionary is available for searching.
   *
   * @param in_dictionaryNumber
   * dictionaries are numbered starting with the number 1 ... (
   * {@link IDictionarySearchOrder#getDictionaryCount()} ).
   *
   * @param in_isAvailable
   * true if the dictionary is available for searching
   */
  public void setDictionaryAvailableForSearch(
    int in_dictionaryNumber,
    boolean in_isAvailable);

  /*****************************************************************
   * Gets search order for a dictionary.
   *
   * @param in_dictionaryNumber
   * dictionaries are numbered starting with the number 1 ... (
   * {@link IDictionarySearchOrder#getDictionaryCount()} ).
   *
   * @return
   *   <li>a positive integer if the dictionary has a search order.
   *   <li> {@link IDictionarySearchOrder#DICTIONARY_NOT_SEARCHED}
   *           if it is not to be searched
   */
  public int getSearchOrderForDictionary(int in_dictionaryNumber);

  /*****************************************************************
   * Sets search order for a dictionary.
   *
   * @param in_dictionaryNumber
   * dictionaries are numbered starting with the number 1 ... (
   * {@link IDictionarySearchOrder#getDictionaryCount()} ).
   *
   * @param in_searchOrderNumber
   * the one-based search position
   */
  public void setSearchOrderForDictionary(
    int in_dictionaryNumber,
    int in_searchOrderNumber);

  /*****************************************************************
   * Gets the description for a dictionary.
   *
   * @param in_dictionaryNumber
   * dictionaries are numbered starting with the number 1 ... (
   * {@link IDictionarySearchOrder#getDictionaryCount()} ).
   * @return a description of the dictionary
   */
  public String getDictionaryDescription(int in_dictionaryNumber);

} // IDictionarySearchOrder
