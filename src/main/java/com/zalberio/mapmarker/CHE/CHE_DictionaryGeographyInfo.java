package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.generic.GenericDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All three flags are false until their setters are called.
 */
public class CHE_DictionaryGeographyInfo extends GenericDictionaryGeographyInfo {
    
    private boolean _hasStreets;
    private boolean _hasCentroids;
    private boolean _isAPDictionary;
    
    public CHE_DictionaryGeographyInfo() {
    }

    
    public List getInfos(){
        // A new empty list is returned on each call, so additions to it are not kept.
        return new ArrayList();
    }
    
    /**
     * @return True if this dictionary have streets
     */
    public boolean hasStreets(){
        return _hasStreets;
    }
    
    /**
     * @param b Boolean value indicating that dictionary have streets
     */
    public void setHasStreets(boolean b){
        _hasStreets = b;
    }
    
    /**
     * @return True if this dictionary have centroids
     */
    public boolean hasCentroids(){
        return _hasCentroids;
    }
    
    /**
     * @param b Boolean value indicating that dictionary have centroids
     */
    public void setHasCentroids(boolean b){
        _hasCentroids = b;
    }

    /**
     * @return True if this dictionary is AP dictionary
     */
    public boolean isAPDictionary() {
	return _isAPDictionary;
    }

    /**
     * Setter for the value read by isAPDictionary.
     */
    public void setIsAPDictionanry(boolean b){
	_isAPDictionary=b;
    }

}
