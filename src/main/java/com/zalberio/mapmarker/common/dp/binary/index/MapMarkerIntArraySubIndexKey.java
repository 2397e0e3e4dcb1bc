package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

 /**
 * Class which represents in-memory sub index key. This class keeps array of binary IDs which represents sub index
 * key. This class implements MapMarkerIndexKey, therefore it has compareTo() and equals() methods. These methods
 * are essential for searching ability of the sub index.
 */
public class MapMarkerIntArraySubIndexKey implements MapMarkerIndexKey{
    /**
     * Array of binary IDs.
     */
    protected int [] m_key;


    /**
     * Constructor which creates MapMarkerIntArraySubIndexKey using binary IDs
     * @param key array of binary IDs.
    */
    public MapMarkerIntArraySubIndexKey(int [] key){
        // The array is stored as given, not copied.
        m_key = key;
    }


    /**
     * Default constructor. The key is left empty.
     * It is used by read() method.
     */
    public MapMarkerIntArraySubIndexKey(){
        m_key = null;
    }


    /**
     * Returns length of the key. It is number of BinaryIDs that represents the key.
     * @return short Length of the key
     */
    public short getLength(){
        // A key built by the default constructor and not yet read has a null array and reports
        // length 0.
        if(m_key != null)
            return (short)m_key.length;
        else
            return 0;
    }


    /**
     * Checks for equality of two keys represented by  MapMarkerIntArraySubIndexKey objects.
     * @param obj object used for comparison.
     * @return boolean <code>True</code> if keys are equal; otherwise, returns <code>false</code>.
    */
    public boolean equals(Object obj){
        MapMarkerIntArraySubIndexKey key = (MapMarkerIntArraySubIndexKey)obj;
        // Arrays.equals treats two null arrays as equal and compares element by element.
        return(Arrays.equals(m_key,key.m_key));
    }


    /**
     * Method which compairs two keys by comparing their elements(binary IDs). This method is used by compaireTo() method.
     * Parameters to this method are length of key and partial key. Length of key is maximal lenght to wich elements can
     * be compaired.
     * @return 0 if elements are equal; otherwise, -1 if element from key is less that number at the same place in
     * partial key. 1 if element from key is greater than corespond element in partial key.
     */
    private int compareElements(int [] key, int [] partialKey, int length){
        // Returns the order of the first differing element among the first length elements, or 0
        // if they all match.
        int i;
        for(i = 0; i < length; i++)
            if(key[i] != partialKey[i])
                break;

        if(i == length)
            return 0;
        else{
            if(key[i] < partialKey[i])
                return -1;
            else
                return 1;
        }
    }


    /**
     * This method compaires two objects based on its comparability. Specification of compareTo() method,
     * states that this method return integer as this object is less than, equal to, or greater than the specified object.
     * @param obj object for comparison; must be MapMarkerIntArraySubIndexKey object.
     * @return int 0 if keys are equals, -1 if key is less than argument, and 1 if key is greater than argument.
     */
    public int compareTo(Object obj){
        int result;
        MapMarkerIntArraySubIndexKey key = (MapMarkerIntArraySubIndexKey)obj;
        // Equal keys return 0 here, so the branches below only handle keys that differ.
        if(equals(key))
            return 0;
        else{
            if(m_key.length == key.m_key.length){ //keys are the same size
                return compareElements(m_key,key.m_key,m_key.length);
            } else{
                // When one key is a prefix of the other, the shorter key sorts first. For example,
                // {1, 2} is before {1, 2, 3}, while {1, 3} is after {1, 2, 3} because 3 > 2.
                if(m_key.length < key.m_key.length){//this key is smaller
                    if((result = compareElements(m_key,key.m_key,m_key.length)) == 0)
                        return -1;
                    else
                        return result;
                } else{ //key is bigger
                    if((result = compareElements(m_key,key.m_key,key.m_key.length)) == 0)
                        return 1;
                    else
                        return result;
                }
            }
        }
    }


    /**
    * Writes key values into the sub index file.
    * @param out DataOutput
    * @throws IOException
    */
    public void write(DataOutput out) throws IOException{
        // Format: a two-byte length, then each ID as a four-byte int. For example, {4, 7, 9} takes
        // 2 + 12 = 14 bytes.
        out.writeShort(m_key.length);
        for(int i=0; i<m_key.length; i++)
            out.writeInt(m_key[i]);
    }


    /**
     * Reads key values form the sub index file.
     * @param in DataInput
     * @throws IOException
     */
    public void read(DataInput in) throws IOException{
        // This mirrors write(): the length, then length*4 bytes read in one block and decoded four
        // bytes per ID.
        short length = in.readShort();
        m_key = new int[length];
        byte [] b = DataInputUtilities.readByteArray(in,(length*4));
        for(int i = 0; i < length; i++)
            m_key[i] = DataInputUtilities.getIntFromByteArray(i*4,b);
    }
}
