package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * This is slightly different implementation of MapMarkerIntArraySubIndexKey class.
 * The difference is in logic used in isMatch() method. This class is used by browse sub index
 * whose functionality is to return mathing subkey pattenrs for partial subkey.
 * Partial key and subkey are compared and if all their elements up to length of partial key are equal
 * subkey is matching subkey.
 */
public class MapMarkerBrowseSubIndexKey extends MapMarkerIntArraySubIndexKey{


    /**
     * Default constructor. It can not be used to create MapMarkerBrowseSubIndexKey object.
     * It is used by read() method.
     */
    public MapMarkerBrowseSubIndexKey(){
        super();
    }


    /**
     * Constructor which creates MapMarkerBrowseSubIndexKey using binary IDs
     * @param key array of binary IDs.
     */
    public MapMarkerBrowseSubIndexKey(int[] key){
        super(key);
    }


    /**
     * Method which determines if partial key (key) from which the method has been called is
     * matching subkey (browseKey). The method is called in the following way:
     * <code>parial_key.isMatch(subkey_value)</code>
     * @param browseKey Partial subkey for which the method is performed.
     * @return boolean <code>true</code> if subkey is matching; otherwise,returns <code>false</code>.
     */
    public boolean isMatch(MapMarkerBrowseSubIndexKey browseKey){
        // A partial key longer than the subkey can never be its prefix. For example {4, 7} matches
        // {4, 7, 9}, but {4, 7, 9} does not match {4, 7}. A zero length partial key matches every
        // subkey.
        if(this.m_key.length > browseKey.m_key.length)
            return false;
        else
            return hasMatchingPrefix(this,browseKey,this.m_key.length);
    }


    /**
     * Helper method which checks if key has matching prefix with subKey up to maxLength
     */
    private boolean hasMatchingPrefix(MapMarkerBrowseSubIndexKey key, MapMarkerBrowseSubIndexKey subKey, int maxLength){
        // The caller guarantees maxLength is no greater than either key's length.
        for(int i = 0; i < maxLength; i++)
            if( key.m_key[i] != subKey.m_key[i ])
                return false;
        return true;
    }


    /**
     * Builds a comma separated list, for example {4, 7, 9} gives "4, 7, 9"; an empty key gives an
     * empty string.
     */
    public String toString(){
        String str = new String();
        for(int i = 0; i < m_key.length; i++){
            // The string is empty only before the first element, so this decides whether a
            // separator is needed.
            if(str.length() != 0)
                str = str + ", " + m_key[i];
            else
                str = str + m_key[i];
        }
        return str;
    }
}
