package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class to hold a street record. It extends
 * AbstractMMJAlternateDataRecord to hold alternate data.
 */
public class MMJStreetRecord extends AbstractMMJAlternateDataRecord {
    /**
     * Equality and ordering read only the key and the main address, so both must be set before
     * comparing.
     */
    private Address address = null;
    private MapMarkerIndexKey key = null;
    private int sac = -1;
    private MMJSegmentRecord segment = null;
    // keys for extra street browsing
    private ArrayList browseKeys =null;
    /**
     * default constructor
     *
     */
    public MMJStreetRecord() {
        super();
    }
    
    /**
     * constructor which accepts a mmj street record
     *
     * @param other mmj street record to clone
     */
    public MMJStreetRecord(MMJStreetRecord other) {
        this();
        copy(other);
    }
    
    /**
     *
     * @param addr Address
     */
    public void setAddress(Address addr) {
        address = addr;
    }
    
    /**
     *
     * @return Address
     */
    public Address getAddress() {
        return address;
    }
    
    public void setKey(MapMarkerIndexKey key) {
        this.key = key;
    }
    
    public MapMarkerIndexKey getKey() {
        return key;
    }
    
    public void setSac(int sac) {
        this.sac = sac;
    }
    
    public int getSac() {
        return sac;
    }
    
    public void setSegment(MMJSegmentRecord segment) {
        this.segment = segment;
    }
    
    /**
     * Get the segment data.
     *
     * @return The segment data.
     */
    public MMJSegmentRecord getSegment() {
        return segment;
    }
        
    public void addBrowseKey(MapMarkerIndexKey key){
        // The list is created on first use, so getBrowseKeys returns null until a key is added or
        // a list is set.
        if(browseKeys==null)
            browseKeys = new ArrayList<>();
        browseKeys.add(key);        
    }
    
    public List getBrowseKeys(){
        // Returns the live list, not a copy, so changes made through it change this record.
        return browseKeys;
    }

    public void setBrowseKeys(ArrayList browseKeys) {
        this.browseKeys = browseKeys;
    }
   
    /**
     * equals method
     *
     * @param comparedTo another instance of this class to compare with
     * @return true if the two instances are deemed equal
     */
    public boolean equals(Object comparedTo) {
        
        // Only the key and the main address decide equality; sac, segment, browse keys and
        // alternate data are ignored.
        MMJStreetRecord other = (MMJStreetRecord) comparedTo;
        
        if (key.equals(other.key)) {
            if (address.getMainAddress().equals(other.address.getMainAddress())) {
                return true;
            }
        }
        return false;
        
    }
    
    /**
     * compareTo method
     *
     * @param comparedTo another instance of this class to compare with
     * @return the order of the two instances. -1 means this instances less
     * than the comparedTo, 0 means equals
     */
    public int compareTo(Object comparedTo) {

        MMJStreetRecord other = (MMJStreetRecord) comparedTo;
        
        if ( equals( other) ) return 0;

        // Equal keys are ordered by main address; different keys are ordered by the key alone.
        if (key.equals(other.key)) return address.getMainAddress().compareTo(other.address.getMainAddress());
        
        return key.compareTo(other.key);
        
    }
       
    
    public void copy( MMJStreetRecord copyFrom )
    {
        if( copyFrom != null )
        {
            // The address becomes a new AddressImpl, but key and segment are the same objects as
            // in the source.
            setAddress( new AddressImpl(copyFrom.getAddress()) );
            setKey(copyFrom.getKey());
            setSac(copyFrom.getSac());
            setSegment(copyFrom.getSegment());
            // Browse keys are appended to any already held, so copying into a record that has keys
            // accumulates them.
            if(copyFrom.browseKeys!=null){
                for(int i=0;i<copyFrom.browseKeys.size();i++){
                    addBrowseKey((MapMarkerIndexKey)copyFrom.browseKeys.get(i));
                }
            }
            super.copy(copyFrom);
        }
    }

    public String toString()
    {
        String ret = address.toString()+"\n"+segment.toString();
        // Address and segment must be set; one line follows per range, and a segment without
        // ranges adds none.
        List range_list = segment.getRanges();
        if(range_list != null)
        {
            Iterator range_iter = range_list.iterator();
            while(range_iter.hasNext())
            {
                ret+="\n"+((MMJRangeRecord)range_iter.next()).toString();
            }
        }
        return ret;
    }
}
