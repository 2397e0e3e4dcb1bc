package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MMJRangeRecord
 * This class represents an address range record of the .mmj file
 *
 */
public class MMJRangeRecord extends 
    AbstractMMJAlternateDataRecord
{
    /**
     * These are the values for m_oddEven, and a new range starts as ODD_EVEN_BOTH (0). setOddEven
     * stores any int without checking it.
     */
    public final static int ODD_EVEN_ODD = 1;
    public final static int ODD_EVEN_EVEN = 2;
    public final static int ODD_EVEN_BOTH = 0;
    
    protected ParsedNumber m_fromHouse = null;
    protected ParsedNumber m_toHouse = null;
    private String placeName = null;
    protected int m_oddEven = ODD_EVEN_BOTH;
    /**
     * A new range defaults to the left side. setRight and setLeft only flip this flag.
     */
    protected boolean m_leftSide = true;
    private ArrayList rangeUnits = null;
    private DoublePoint point;
    private Map additionalFields = new HashMap();
    

    /**
      * Sets the fromHouse value for this range
      * @param from the fromHouse value
    */
    public void setFromHouse(String from)
    {
        m_fromHouse = new ParsedNumber(from);
    }

    /**
      * Gets the fromHouse value for this range
      * @return the fromHouse value
    */
    public ParsedNumber getFromHouse()
    {
        return m_fromHouse;
    }

    /**
      * Sets the toHouse value for this range
      * @param to toHouse value for this range
    */
    public void setToHouse(String to)
    {
        m_toHouse = new ParsedNumber(to);
    }

    /*
     * Gets the toHouse value for this range
     * @return the toHouse value for this range
     */
    public ParsedNumber getToHouse()
    {
        return m_toHouse;
    }

    /*
     * Sets the name for this particular range
     * @param placeName the placeName for this range
     */
    public void setPlaceName(String placeName)
    {
        this.placeName = placeName;
    }

    /**
    * Gets the place name for this particular range
    * @return the place name
    */
    public String getPlaceName()
    {
        return placeName;
    }

    /**
    * Sets the odd, even or both value for this particular range
    * @param oddEven
    */
    public void setOddEven(int oddEven)
    {
        m_oddEven = oddEven;
    }

    /**
    * gets the odd, even or both value for this particular range
    * @return the odd, even or both value for this particular range
    */
    public int getOddEven()
    {
        return m_oddEven;
    }

    /** 
     * sets the range to the right side of the segment
    */
    public void setRight()
    {
        m_leftSide = false;
    }

    /**
     * sets the range to the left side of the segment
     */
    public void setLeft()
    {
        m_leftSide = true;
    }

    /**
     * gets the side of the range in relation to the segment
     * @return true is left side, false if right
     */
    public boolean isLeft()
    {
        return m_leftSide;
    }
    
    /**
     * Determines if the range is ascending or descending
     * @return true if ascending, false if descending
     */
    public boolean isAscending()
    {
        if( (m_fromHouse == null) || (m_toHouse == null) ) 
        {
            // A range with a missing end is treated as ascending.
            return true;
        }
        
        // Equal ends count as ascending, so a one-house range such as 12 to 12 returns true.
        return (m_fromHouse.compareTo(m_toHouse) <= 0);
    }
    
    /**
     * Add range unit records
     * @param unit an MMJRangeUnitRecord to add
     */
    public void addRangeUnit(MMJRangeUnitRecord unit)
    {
        // The list is created on the first add, so getRangeUnits returns null rather than an empty
        // list until a unit is added.
        if(rangeUnits == null)
        {
            rangeUnits = new ArrayList();
        }
        rangeUnits.add(unit);
    }

    /**
     * Gets the range units
     * @return A list of MMJRangeUnitRecords contained in this range
     */
    public List getRangeUnits()
    {
        // Returns the field itself, so changes made by the caller affect this range.
        return rangeUnits;
    }

    /**
     * Sets the point for the <B>House Point segment</B>
     * @param point the point value for a house point segment
     */
    public void setPoint(DoublePoint point)
    {
        // This is only meaningful for house point segments. MMJSegmentRecord.getPointHouseGeometry
        // collects these points in range order.
        this.point = point;
    }

    /**
     * only for use for <B>House Point segment</B>
     * @return the point value for the <B>House Point segment</B>
     */
    public DoublePoint getPoint()
    {
        return point;
    }

    /**
     * Sets the additional fields of the range, keyed by field name.
     */
    public void setAdditionalFields(Map fields)
    {
        additionalFields = fields;
    }

    public Map getAdditionalFields()
    {
        return additionalFields;
    }

    public String toString()
    {
        return "MMJRangeRecord:\n"+
        "\tFrom: "+(m_fromHouse == null ? null : m_fromHouse.getCombinedAddressNumber())+"\n"+
        "\tTo: "+(m_toHouse == null ? null : m_toHouse.getCombinedAddressNumber())+"\n"+
        "\tPlaceName: "+placeName;
    }

    /**
     * Returns true if both house numbers are purely numeric, or if both
     * house numbers have the same pattern of components.
     */
    public boolean isValid()
    {
        // purely numeric ranges are always valid.
        if (getFromHouse().isPureNumeric() && getToHouse().isPureNumeric())
        {
            // Both house numbers must be set, since each test calls them directly. Pure numbers
            // pass here whatever their order, for example 400 to 100.
            return true;
        }
        
        // now assume they are some sort of resonable range eg:  100 to 400 or 2A to 4B

        // All components of the two house numbers have to be the same
        // if not they are bogus.
        
        if (getFromHouse().getNumFields() != getToHouse().getNumFields())
            return false;
                
        // From here on both numbers must share one shape. For example, a from number with a suffix
        // and a to number without one is rejected.
        if (getFromHouse().getAddressNumberExists() != getToHouse().getAddressNumberExists())
            return false;
        if (getFromHouse().getSuffixNumberExists()  != getToHouse().getSuffixNumberExists() )
            return false;
        if (getFromHouse().isHyphenatedNumber() != getToHouse().isHyphenatedNumber())
            return false;

        //
        // Test to see the above and the following have the same pattern
        // 2B  to 4B reads as null != null,  not null != not null
        //
        
        if ( (getFromHouse().getAddressPrefix() == null) != (getToHouse().getAddressPrefix() == null) )
            return false;

        if ( (getFromHouse().getAddressSuffix() == null) != (getToHouse().getAddressSuffix() == null) )
            return false;

        if ( (getFromHouse().getAddressTrailer() == null) != (getToHouse().getAddressTrailer() == null) )
            return false;

        if ( (getFromHouse().getNumberSeparator() == null) != (getToHouse().getNumberSeparator() == null) )
            return false;

        if ( (getFromHouse().getPrefixSeparator() == null) != (getToHouse().getPrefixSeparator() == null) )
            return false;

        if ( (getFromHouse().getSuffixSeparator() == null) != (getToHouse().getSuffixSeparator() == null) )
            return false;

        if ( (getFromHouse().getTrailerSeparator() == null) != (getToHouse().getTrailerSeparator() == null) )
            return false;

        return true;
    }

}
