package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * This class holds the geography descriptor for dictionaries informations. This class keeps track of street informations and
 * the various dictionary files for street data.
 * This class also keeps track of available centroid files.
 */
public class USA_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo
{
	private List 		m_streets;
	private Collection m_centroids;
	
	/**
	 * Initializes all members to empty (but non-null).
	 */
	public USA_DictionaryGeographyInfo ()
	{
		m_streets = new ArrayList();
		// A TreeSet, so centroid infos must be mutually comparable, and one that compares equal to
		// a stored info is dropped.
		m_centroids = new TreeSet();
	}

	/**
	 * Sorts the stored street list in place, so getStreetInfos sees the sorted order afterwards.
	 * Streets come first, then centroids in set order.
	 */
	public List getInfos ()
    {
        List    myComplexInfo = new ArrayList();
        
        Collections.sort(m_streets);
        
        myComplexInfo.addAll(m_streets);
        myComplexInfo.addAll(m_centroids);
        
        return myComplexInfo;
    }
	
	/**
	 * Adds a streetinfo to the dictionary geography informations.
	 * @param newStreetInfo The street info descriptor to add.
	 */
	public void addStreetInfo (USA_StreetDataGeographyInfo newStreetInfo, String file)
	{
		addStreetInfoAndFile(newStreetInfo, file);
	}
    
	private void addStreetInfoAndFile(USA_StreetDataGeographyInfo myValue, String fileName)
    {
        USA_StreetDataGeographyInfo     myCurStreetInfo;
        
        // (note) this contains test is slow when searching, could be replaced by a faster hash set...
		if (m_streets.contains(myValue))
        {
            // A null file name still registers a new info, but attaches no file.
            if (fileName != null)
            {
                myCurStreetInfo = (USA_StreetDataGeographyInfo)m_streets.get(m_streets.indexOf(myValue));
                myCurStreetInfo.addStreetFile(fileName);
            }
        }
        else
        {
            if (fileName != null)
                myValue.addStreetFile(fileName);
            m_streets.add(myValue);
        }
    }
    
	/**
	 * Adds a centroid info to the dictionary geography infos.
	 * @param newCentroidFile The new centroid info descriptor to add.
	 */
	public void addCentroidInfo (USA_CentroidDataGeographyInfo newCentroidFile)
	{
		m_centroids.add(newCentroidFile);
	}

	/**
	 * Determine if the dictionary has any streets.
	 * @return true if the dictionary has any streets, false otherwise.
	 */
	public boolean hasStreets()
	{
		return !m_streets.isEmpty();
	}
	
	/**
	 * Gets the street infos for the dictionary.
	 * @return All street infos.
	 */
	public List getStreetInfos()
	{
		// This is the live list, not a copy.
		return m_streets;
	}
	
	/**
	 * Returns whether the dictionary has any centroids or not.
	 * @return true if there are centroids, false otherwise.
	 */
	public boolean hasCentroids()
	{
		return !m_centroids.isEmpty();
	}
}
