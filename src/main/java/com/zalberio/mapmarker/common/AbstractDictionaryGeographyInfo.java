package com.zalberio.mapmarker.common;

/**
 * Abstract base class which implements the common parts of the IDictionaryGeographyInfo interface.
 */
abstract public class AbstractDictionaryGeographyInfo implements IDictionaryGeographyInfo
{
	/**
	 * Until the setters run, this is not a user dictionary, the number is 0 and the path is null.
	 * The setters store whatever they are given without checks.
	 */
	private boolean userDictionary;
	private int dictionaryNumber;
	/**
	 * Kept as given; nothing here checks that the path exists or can be read.
	 */
	private String dictionaryPath;
	
	/**
	 * Sets whether this dictionary is a user dictionary.
	 * @param b a boolean which is true if this is a user dictionary.
	 */
	public void setIsUserDictionary(boolean b) {userDictionary = b;}
	
	/**
	 * Returns whether this dictionary is a user dictionary.
	 * @return a boolean which is true if this is a user dictionary.
	 */
	public boolean isUserDictionary() {return userDictionary;}

	/**
	 * Set the dictionary number for this dictionary
	 * @param number int value of the dictionary number
	 */
	public void setDictionaryNumber(int number) {dictionaryNumber = number;}
	
	/**
	 * Gets the dictionary number for this dictionary object
	 * @return int value of the dictionary number
	 */
	public int getDictionaryNumber() {return dictionaryNumber;}

    /**
     * Sets the disk path to the dictionary.
     * @param path String containing the dictionary path
     */
    public void setDictionaryPath(String path) {dictionaryPath = path;}

    /**
     * Gets the disk path to the dictionary as a String.
     * @return String containing the dictionary path.
     */
    public String getDictionaryPath() {return dictionaryPath;}
}
