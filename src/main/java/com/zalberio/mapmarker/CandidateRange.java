package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A matching range of addresses. 
 * <p>
 * Each CandidateRange contains information that describes the matching
 * range's low address, high address, side, and additional information.
 * <p>
 * It also contains the list of CandidateRangeUnits belonging to this range.
 * 
 * @see CandidateAddress
 * @see CandidateRangeUnit
 */
public class CandidateRange implements Comparable{
  
    /**Represents unknown side of the street from where this CandidateRange can be found.*/
    public static final int STREET_SIDE_UNKNOWN=0;
    /**Represents left side of the street from where this CandidateRange can be found.*/
    public static final int STREET_SIDE_LEFT=1;
    /**Represents right side of the street from where this CandidateRange can be found.*/
    public static final int STREET_SIDE_RIGHT=2;
    
    /**Represents unknown odd/even indicator.*/
    public static final int ODD_EVEN_UNKNOWN=-1;
    
    /**Represents that both odd and even addresses can be found on this CandidateRange.*/
    public static final int ODD_EVEN_BOTH=0;
    
    /**Represents that only odd addresses can be found on this CandidateRange.*/
    public static final int ODD_EVEN_ODD=1;
    /**Represents that only even addresses can be found on this CandidateRange.*/
    public static final int ODD_EVEN_EVEN=2;
    
    /**
     * Holds the low address for this CandidateRange.
     */
    private String lowAddress;
    /**
     * Holds the high address for this CandidateRange.
     */
    private String highAddress;
    /**
     * The offset of this range; ranges are ordered by it first.
     */
    private long offset;
    /**
     * The number of addresses in this range.
     */
    private long numberOfAddresses;
  /**
     * Indicates which side of the street this address range is located on.
     */
    private int leftRightIndicator;
    /**
     * Indicates whether the street has odd addresses, even addresses or both.
     */
    private int oddEvenIndicator;
    /**
     * The place name of this range.
     * It is used to form part of the reference address.
     * @see #getRangeAddress()
     */
    private String placeName;
    /**
     * The postal code 1 of this range.
     * It is used to form part of the reference address.
     * @see #getRangeAddress()
     */
    private String postalCode1;
    /**
     * The postal code 2 of this range.
     * It is used to form part of the reference address.
     * @see #getRangeAddress()
     */
    private String postalCode2;
    /**
     * Area name 1 of this range.
     * It is used to form part of the reference address.
     * @see #getRangeAddress()
     */
    private String areaName1;
    /**
     * Area name 2 of this range.
     * It is used to form part of the reference address.
     * @see #getRangeAddress()
     */
    private String areaName2;
    /**
     * Area name 3 of this range.
     * It is used to form part of the reference address.
     * @see #getRangeAddress()
     */
    private String areaName3;
    /**
     * Area name 4 of this range. It is used to form part of the reference address.
     * @see #getRangeAddress()
     */
    private String areaName4;
		
		/** 
		* A map for storing additional information for this CandidateRange.<br>
		* It is lazily initialized to preserve memory.
		* @see #setAdditionalField
		*/
		private Map additionalFields;
		
    /**
     * The list reference never changes after construction. Units are sorted lazily, just as
     * CandidateAddress sorts its ranges.
     */
    private final List rangeUnits;
    private boolean rangeUnitsSorted;
    /**
     * Starts at 0, so getNumberOfRangeUnitsReturned reports 0 until this limit is set.
     */
    private int numberOfReturnableRangeUnits;
    
    /**
     * Indicates that the RangeAddress of the CandidateRange has been set.
     */
    private boolean rangeAddressSet;

    
		/**
     * Constructs a new CandidateRange with no common data.  The data must be
     * set via the applicable set functions.
		 */
		public CandidateRange() {
      // The side starts as unknown (0), odd/even starts as unknown (-1), and the empty unit list
      // counts as sorted.
      this.leftRightIndicator = STREET_SIDE_UNKNOWN;
      this.oddEvenIndicator = ODD_EVEN_UNKNOWN;
      this.rangeUnits = new ArrayList();
      this.rangeUnitsSorted = true;
		}


		/**Creates a copy of the specified CandidateRange.*/
  public CandidateRange(final CandidateRange src){
    // Strings are immutable, so sharing the source's references is enough.
    this.lowAddress=src.lowAddress;
    this.highAddress=src.highAddress;
    this.offset=src.offset;
    this.numberOfAddresses=src.numberOfAddresses;
    this.leftRightIndicator=src.leftRightIndicator;
    this.oddEvenIndicator=src.oddEvenIndicator;
    this.placeName=src.placeName;
    this.postalCode1=src.postalCode1;
    this.postalCode2=src.postalCode2;
    this.areaName1=src.areaName1;
    this.areaName2=src.areaName2;
    this.areaName3=src.areaName3;
    this.areaName4=src.areaName4;
    // An empty source map is not copied, so the copy keeps a null map until a field is added. A
    // non-empty map is copied into a new HashMap that holds the same value objects.
    if(src.hasAdditionalFields()){
      this.additionalFields=new HashMap(src.additionalFields);
    }
    // This is a new list of the same CandidateRangeUnit objects. The copy's sorted flag matches
    // the order the units were copied in.
    this.rangeUnits=new ArrayList(src.rangeUnits);
    this.rangeUnitsSorted=src.rangeUnitsSorted;
    this.numberOfReturnableRangeUnits=src.numberOfReturnableRangeUnits;
    this.rangeAddressSet=src.rangeAddressSet;
  }

    
    
		/**
     * Returns this CandidateRange's low address.
		 * @return String the low address for this CandidateRange.
     */
    public String getLowAddress() {
				return this.lowAddress;
		}
    
		/**
     * Sets the low address for this CandidateRange.
		 * @param lowAddress the low address for this candidate range
     */
		public void setLowAddress(String lowAddress) {
        this.lowAddress = lowAddress;
		}
    /**
     * Returns the high address for this CandidateRange.
		 * @return String the high address for this CandidateRange.
     */
    public String getHighAddress() {
				return this.highAddress;
		}
    
		/**
     * Sets the high address for this CandidateRange.
		 * @param highAddress the high address for this candidate range
     */
    public void setHighAddress(String highAddress) {
        this.highAddress = highAddress;
		}
    
		/**
     * Returns the left/right indicator for this CandidateRange.
		 * @return int the left/right indicator for this CandidateRange.
     * @see CandidateRangeUnit
     */
		public int getLeftRightIndicator() {
				return this.leftRightIndicator;
		}
    
		/**
     * Sets the left/right side of the street for this CandidateRange.
		 * @param leftRightIndicator the left/right side of the street for this candidate range.
     */
		public void setLeftRightIndicator(int leftRightIndicator) {
      // Only 0, 1 and 2 are accepted. For example, 3 or -5 becomes STREET_SIDE_UNKNOWN.
      if (leftRightIndicator < 0 || leftRightIndicator > 2){
          //means no indicator was set, use Unknown
          leftRightIndicator=STREET_SIDE_UNKNOWN;
      }
        this.leftRightIndicator = leftRightIndicator;
		}
    
		/**
     * Returns the odd/even indicator for this CandidateRange.
		 * @return int the odd/even indicator for this CandidateRange.
     */
  public int getOddEvenIndicator() {
				return this.oddEvenIndicator;
  }
    
		/**
     * Sets the odd/even address scheme for this CandidateRange.
		 * @param oddEvenIndicator the odd/even indicator for this CandidateRange
     */
		public void setOddEvenIndicator( int oddEvenIndicator ) {
        // Only -1 through 2 are accepted. For example, 3 or -2 becomes ODD_EVEN_UNKNOWN.
        if (oddEvenIndicator < ODD_EVEN_UNKNOWN
        || oddEvenIndicator > ODD_EVEN_EVEN){
            oddEvenIndicator = ODD_EVEN_UNKNOWN;
        }
        this.oddEvenIndicator=oddEvenIndicator;
		}
    
    /**
     * @param placeName The place name of the range.
     * @see #getRangeAddress()
     */
	  public void setPlaceName(String placeName) {
      // Unlike the postal-code and area-name setters, this one does not mark the range address as
      // set.
      this.placeName = placeName;
    }

	/**
     * @return String The place name of the range.
     * @see #getRangeAddress()
     */
    public String getPlaceName() {
      return this.placeName;
    }
    
    /**
     * @return String The Postcode/ZIP1 code value.
     * @see #getRangeAddress()
     */
    public String getPostalCode1() {
        return postalCode1;
    }
    
    /**
     * @param postalCode1 The Postcode/ZIP1 code value.
     * @see #getRangeAddress()
     */
    public void setPostalCode1(final String postalCode1) {
        this.postalCode1 = postalCode1;
        // Calling this marks the range address as set, even when the value passed is null.
        rangeAddressSet = true;
    }
    
    /**
     * @return String The Postcode/ZIP2/PLUS4 value.
     * @see #getRangeAddress()
     */
  
    public String getPostalCode2() {
        return postalCode2;
    }
    
    /**
     * @param postalCode2 The Postcode/ZIP2/PLUS4 value.
     * @see #getRangeAddress()
     */
  
    public void setPostalCode2(final String postalCode2) {
        this.postalCode2 = postalCode2;
        rangeAddressSet = true;
    }
    
    /**
     * @return String The area name 1 value.
     * @see #getRangeAddress()
     */
  
    public String getAreaName1() {
        return areaName1;
    }
    
    /**
     * @param areaName1 The area name 1 value.
     * @see #getRangeAddress()
     */
  
    public void setAreaName1(final String areaName1) {
        this.areaName1 = areaName1;
        rangeAddressSet = true;
    }
    
    /**
     * @return String The area name 2 value.
     * @see #getRangeAddress()
     */
  
    public String getAreaName2() {
        return areaName2;
    }
    
    /**
     * @param areaName2 The area name 2 value.
     * @see #getRangeAddress()
     */
  
    public void setAreaName2(final String areaName2) {
        this.areaName2 = areaName2;
        rangeAddressSet = true;
    }
    
    /**
     * @return String The area name 3 value.
     * @see #getRangeAddress()
     */
    public String getAreaName3() {
        return areaName3;
    }
    
    /**
     * @param areaName3 The area name 3 value.
     * @see #getRangeAddress()
     */
    public void setAreaName3(final String areaName3) {
        this.areaName3 = areaName3;
        rangeAddressSet = true;
    }
    
    /**
     * @return String The area name 4 value.
     * @see #getRangeAddress()
     */
    public String getAreaName4() {
        return areaName4;
    }
    
    /**
     * @param areaName4 The area name 4 value.
     * @see #getRangeAddress()
     */
    public void setAreaName4(final String areaName4) {
        this.areaName4 = areaName4;
        rangeAddressSet = true;
    }
		
		/** 
		* Gets the value of an additional field with a given name.  
		* @param key  of type String used as a unique key.
		* @return  Object the object matching the passed key or <i>null</i>
		* otherwise.
		* @see #setAdditionalField
		* @see #setAdditionalFields
		*/ 
		public Object getAdditionalField(final String key){
				if(additionalFields==null){
						return null;
				}
				return additionalFields.get(key);
		}
  
		/**
		* Sets the additional field for the given key. Nothing is stored if the
		* key or the value is null.
		* @param key  of type String used as a unique key.
		* @param additionalField  of type Object containing desired information.
		* @see #getAdditionalField
		* @see #setAdditionalFields
		*/
		public void setAdditionalField(String key,Object additionalField) {
				// A null key or value is dropped silently and does not create the map.
				if (key==null||additionalField==null){
						return;
				}
				if(additionalFields==null){
						this.additionalFields = new HashMap();
				}
				additionalFields.put(key,additionalField);
		}
		
		/** 
		* Sets the additional fields.  
		* @param additionalFields  of type HashMap containing additional information in the form
		* of associations of keys to objects.
		* @see #setAdditionalField
		* @see #getAdditionalField
		*/
		public void setAdditionalFields(final Map additionalFields){
				// Stores the caller's map itself, which may be null. Entries put here skip the
				// null checks in setAdditionalField.
				this.additionalFields=additionalFields;
		}
		
		/** 
		* Gets the additional information for this CandidateRange.
		* <br>The map is created on first use.
		* @return Map the additional fields.
		*/
		public Map getAdditionalFields(){
				// Creates an empty map on first call. hasAdditionalFields still returns false
				// until an entry is added.
				if(additionalFields==null){
						additionalFields=new HashMap();
				}
				return additionalFields;
		}
    
    /**
     * Gets the Offset for this CandidateRange.
     * <br>This is an <i>internal use only</i> method.
     * @return long the offset.
     */
  public long getOffset(){
      return offset;
    }
    
    /**
     * Sets the Offset for this CandidateRange.
     * <br>This is an <i>internal use only</i> method.
     * @param offset the offset.
     */
    public void setOffset(long offset){
      this.offset=offset;
    }
    
    /**
     * Sets the number Of Addresses for this CandidateRange.
     * <br>This is an <i>internal use only</i> method.
     * @param numAddrs the number of addresses.
     */
    public void setNumberOfAddresses(long numAddrs){
        this.numberOfAddresses=numAddrs;
    }
    /**
     * Returns the number Of Addresses for this CandidateRange.
     * @return long.
     */
    public long getNumberOfAddresses() {
        return this.numberOfAddresses;
    }
    
    /**
     * A way to limit the number of RangeUnits reported as returned.
     * <br>This is an <i>internal use only</i> method.
     * @param numberOfReturnableRangeUnits the number of candidate range units that
     * will be reported by getNumberOfRangeUnitsReturned().
     */
  public void setNumberOfReturnableRangeUnits( int numberOfReturnableRangeUnits ) {
      this.numberOfReturnableRangeUnits = numberOfReturnableRangeUnits;
    }
	
    /**
     * Adds a CandidateRangeUnit to this CandidateRange.
     * <br>This is an <i>internal use only</i> method.
     */
    public void addRangeUnit( CandidateRangeUnit rangeUnit ) {
      this.rangeUnits.add(rangeUnit);
      // A new unit may break the order, so the next indexed or iterated read sorts the list again.
      this.rangeUnitsSorted = false;
    }
    /**
     * Sort the rangeUnits. Once this method has been called, the sort flag 
     * will be set indicating that the rangeUnits have been sorted
     */
    private void sortRangeUnits() {
        // The units must be mutually comparable and non-null, or Collections.sort throws.
        if (this.rangeUnits.isEmpty()) {
            this.rangeUnitsSorted = true;
        } else {
          Collections.sort(this.rangeUnits);
          this.rangeUnitsSorted = true;
        }
    }
	/**
	 * Returns the number of candidate range units found for this CandidateRange.
	 */
    public int getNumberOfCandidateRangeUnitsFound() {
        return this.rangeUnits.size();
    }
    
    /**
     * Returns the number of RangeUnits that were returned in this candidate
     * range.
     */
  public int getNumberOfRangeUnitsReturned(){
    // With 4 units, a limit of 2 gives 2, while a limit of 9 or -1 gives 4. The default limit of 0
    // gives 0.
    int numUnits = this.rangeUnits.size();
    if( numberOfReturnableRangeUnits >= 0 && numberOfReturnableRangeUnits <= numUnits) {
        numUnits = numberOfReturnableRangeUnits;
    }
    return numUnits;
  }
	
    /**
     * Retrieves the CandidateRangeUnit at the specified index, or null if
     * the index is out of range.
     */
    public CandidateRangeUnit getRangeUnitAt(int index){
      // Sorts in place, so indexes refer to the sorted order. An out-of-range index returns null.
      if (!this.rangeUnitsSorted) {
    	sortRangeUnits();
    	}  
      CandidateRangeUnit candidateRangeUnit = 
        ((this.rangeUnits != null) && (index >= 0) && (index < this.rangeUnits.size())) 
          ? (CandidateRangeUnit) this.rangeUnits.get(index) : null;
      return candidateRangeUnit;
    }
	
	/**
     * @return an iterator over the range units.
     */
    public ICandidateRangeUnitIterator rangeUnitIterator() {
      // The list is sorted before the iterator is created. The iterator walks the live list.
      if (!this.rangeUnitsSorted) {
        sortRangeUnits();
      }
      
      return new CandidateRangeUnitIterator(this.rangeUnits.iterator());
    }

  // orders by offset, then by number of addresses
  public int compareTo(Object o) {
      // Orders ranges by offset ascending, then by number of addresses ascending. For example,
      // offset 10 sorts before offset 20, and at equal offsets 5 addresses sorts before 8.
      // Explicit comparisons avoid the long overflow that subtracting the values could cause. A
      // non-CandidateRange argument throws ClassCastException.
      CandidateRange candidateRange = (CandidateRange)o;
    if (this.offset == candidateRange.offset) {
      if (this.numberOfAddresses == candidateRange.numberOfAddresses) {
      // Ranges with the same offset and count compare as equal even if their addresses differ.
      return 0;
      } else if ( this.numberOfAddresses < candidateRange.numberOfAddresses) {
      return -1;
      } else {
      return 1;
      }
    } else if (this.offset < candidateRange.offset) {
      return -1;
    } else {
      return 1;
    }
    
  }
  
    /**
     * Returns a readable description of this range and its range units. 
     * <br>This is an <i>internal use only</i> method.
     */
    public String toString() {
        String crlf = System.getProperty("line.separator");
        StringBuffer result = new StringBuffer();
        String lowAdd = this.getLowAddress();
        String highAdd = this.getHighAddress();
        // Both addresses must be non-null. The low address is right-aligned to the high address's
        // length. For example, low "9" and high "199" gives 2 leading spaces. If the low address
        // is longer, no padding is added.
        int padSpaces = highAdd.length() - lowAdd.length();
        result.append("Low Address:\t\t\t");
        for (int i=0;i<padSpaces;i++) result.append(' ');
        result.append(lowAdd);
        result.append(crlf);
        result.append("High Address:\t\t\t");
        result.append(highAdd);
        result.append(crlf);
        
        // When the indicator is unknown (-1), no odd/even line is printed.
        switch ( this.getOddEvenIndicator() ) {
        case ODD_EVEN_BOTH: result.append("Odd/Even/Both:\t\t\tBoth"); 
                            result.append(crlf); break;
        case ODD_EVEN_ODD: result.append("Odd/Even/Both:\t\t\tOdd"); 
                           result.append(crlf); break;
        case ODD_EVEN_EVEN: result.append("Odd/Even/Both:\t\t\tEven"); 
                            result.append(crlf); break;
        }
        
				if(getPlaceName()!=null){
						result.append("Place name:\t\t\t"); 
						result.append(getPlaceName());
						result.append(crlf);
				}
        
        if ( getPostalCode1()!=null ) {
						result.append("Postcode1:\t\t\t");
						result.append(getPostalCode1());
						result.append(crlf);
        }
        
        if ( getPostalCode2()!=null ) {
						result.append("Postcode2:\t\t\t");
						result.append(getPostalCode2());
						result.append(crlf);
        }
				
				if ( getAreaName1()!=null ) {
						result.append("Area Name 1:\t\t\t");
						result.append(getAreaName1());
						result.append(crlf);
        }

        if ( getAreaName2()!=null ) {
						result.append("Area Name 2:\t\t\t");
						result.append(getAreaName2());
						result.append(crlf);
        }
				
        if ( getAreaName3()!=null ) {
						result.append("Area Name 3:\t\t\t");
						result.append(getAreaName3());
						result.append(crlf);
        }
				
        if ( getAreaName4()!=null ) {
						result.append("Area Name 4:\t\t\t");
						result.append(getAreaName4());
						result.append(crlf);
        }			
				if(this.hasAdditionalFields()){
						Set tempset=this.additionalFields.keySet();
						if(tempset!=null){
								for(Iterator it=tempset.iterator(); it.hasNext();){
										String currentkey=(String)it.next();
										// Each value is cast to String, so a non-String additional
										// field makes toString throw ClassCastException.
										String currentvalue=(String)additionalFields.get(currentkey);
										result.append(currentkey);
										result.append(":\t\t\t");
										result.append(currentvalue);
										result.append(crlf);
								}
						}
			}
        if ( rangeUnits.size() != 0 ) {
						result.append(crlf);
						result.append("RangeUnits(" + rangeUnits.size() + "):");
						result.append(crlf);
						int whichRangeUnit = 0;
						// Reading through the iterator sorts the range units as a side effect.
						for ( ICandidateRangeUnitIterator rangeUnitIterator = rangeUnitIterator(); 
									rangeUnitIterator.hasNext(); ) {
								result.append("=============================================");
								result.append(crlf);
								result.append("RangeUnit # "+whichRangeUnit++);
								result.append(crlf);
								result.append(rangeUnitIterator.next().toString());
								result.append("=============================================");
								result.append(crlf);
						}
        }
        
        return result.toString();
    }
    
    /**
     * The reference address for this CandidateRange.
     * @return the reference address for this CandidateRange, or null if it was never set.
     */
    public Address getRangeAddress() {
        // Returns null until setRangeAddress or a postal-code or area-name setter has run. A place
        // name alone does not count. Each call builds a new AddressImpl.
        if (! rangeAddressSet)  return null;
        
        // load up an Address based on information set in this range
        AddressImpl address = new AddressImpl();
        
				address.setPlaceName(getPlaceName());
				address.setPostCode1(getPostalCode1());
				address.setPostCode2(getPostalCode2());
				address.setAreaName1(getAreaName1());
				address.setAreaName2(getAreaName2());
				address.setAreaName3(getAreaName3());
				address.setAreaName4(getAreaName4());
        return address;
    }
    
		/**
		* Sets the address for this CandidateRange
		* <br>This is an <i>internal use only</i> method.
		* @param address the reference address for this CandidateRange.
		*/
    public void setRangeAddress(Address address){
        // The address must be non-null. The setters below would set this flag as well.
        rangeAddressSet = true;
				this.setPlaceName(address.getPlaceName());
				this.setPostalCode1(address.getPostCode1());
				this.setPostalCode2(address.getPostCode2());
				this.setAreaName1(address.getAreaName1());
				this.setAreaName2(address.getAreaName2());
				this.setAreaName3(address.getAreaName3());
				this.setAreaName4(address.getAreaName4());
    }
		
		/** 
		* Returns true if this class has Additional fields set.  This is useful
		* to avoid accidentally creating an empty hashmap in getAdditionalFields().
		* @return boolean true if this has a non-null map and the map contains elements,
		* otherwise it returns false.
		*/
		public boolean hasAdditionalFields(){
				// Returns false for a null map and for an empty one. This lets callers check for
				// fields without forcing getAdditionalFields to create a map.
				if(this.additionalFields==null){
						return false;
				}
				if(this.additionalFields.size()==0){
						return false;
				}else{
						return true;
				}
		}
    
    /**
     * Implementation of the ICandidateRangeUnitIterator interface.
     */
    private static class CandidateRangeUnitIterator implements ICandidateRangeUnitIterator {
      
      /**
       * Wraps the list iterator so that each element is cast to CandidateRangeUnit.
       */
      private final Iterator iterator;
      
      private CandidateRangeUnitIterator( Iterator iterator ) {
        this.iterator = iterator;
      }
      
      public boolean hasNext() {
        return this.iterator.hasNext();
      }
      
      public CandidateRangeUnit next() {
        return (CandidateRangeUnit) this.iterator.next();
      }
    }
}
