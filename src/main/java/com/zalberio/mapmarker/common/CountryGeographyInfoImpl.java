package com.zalberio.mapmarker.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements ICountryGeographyInfo.
 */
public class CountryGeographyInfoImpl implements ICountryGeographyInfo
{
	private String country;
	/**
	 * Holds IDictionaryGeographyInfo objects in the order added. getDictionaryInfos returns this
	 * list itself, not a copy.
	 */
	private List dictionaryInfos;

    /**
     * A constructor taking the country for which this geography info applies.
     * @param country A String containing the country for which this info applies.
     */
    public CountryGeographyInfoImpl(String country)
    {
        this.country = country;
        dictionaryInfos = new ArrayList();
    }
	
	/**
	 * Gets the country to which this GeographyInfo applies.
	 * @return a String representing the country to which this info applies.
	 */
	public String getCountry(){ return country; }

    /**
     * Adds a dictionary geographic info instance.
     * @param diInfo the dictionary info to add.
     */
    public void addDictionaryGeographicInfo(IDictionaryGeographyInfo diInfo) {
        // There is no null or duplicate check; a null entry makes hasUserDictionaries and getInfos
        // throw NullPointerException.
        dictionaryInfos.add(diInfo);
    }
    
    public boolean hasUserDictionaries() {
    	// Returns false when no dictionaries have been added.
    	for (Iterator iterator = dictionaryInfos.iterator(); iterator.hasNext();) {
			IDictionaryGeographyInfo info = (IDictionaryGeographyInfo) iterator.next();
			if (info.isUserDictionary()) {
				return true;
			}
    	}
    	return false;
    }

    /**
     * Gets a list of IDictionaryGeographyInfo objects for this country.
     * @return a List of IDictionaryGeographyInfo objects for this country.
     */
    public List getDictionaryInfos(){ return this.dictionaryInfos; }

    /**
     * Gets a list of info objects representing the hierarchy layout for this country.
     * @return A List containing Info objects.
     */
    public List getInfos()
    {
        // A new list is built on each call, holding each dictionary's infos in the order the
        // dictionaries were added. A dictionary returning null adds nothing.
        List infos = new ArrayList();
        
        for (Iterator iter = dictionaryInfos.iterator(); iter.hasNext(); )
        {
            IDictionaryGeographyInfo diInfo = (IDictionaryGeographyInfo)iter.next();
            List diInfos = diInfo.getInfos();
            if (diInfos != null)
            {
                infos.addAll(diInfos);
            }
        }
        
        return infos;
    }
}
