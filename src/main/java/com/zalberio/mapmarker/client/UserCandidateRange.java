package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that represents a candidate address range for a lookup.
 *
 */
public class UserCandidateRange
{
    /**
     * The bounds are strings, so no ordering between low and high is enforced here.
     */
    protected String m_lowAddressNumber         = null;
    protected String m_highAddressNumber        = null;
    protected String m_streetSide               = null;
    protected String m_rangeType                = null;

    /**
     * May be greater than the number of units held in m_rangeUnits.
     */
    protected int       m_totalPossibleRangeUnits   = 0;

    protected Address   m_rangeAddress              = null;

    protected Map       m_additionalFields          = null;

    protected List      m_rangeUnits                = null;

    /** 
     * Constant for street side unknown
     */
    public static final int STREET_SIDE_UNKNOWN    = 0;

    /** 
     * Constant for street side left
     */
    public static final int STREET_SIDE_LEFT       = 1;

    /** 
     * Constant for street side right
     */
    public static final int STREET_SIDE_RIGHT      = 2;

    /** 
     * Constant for type not set
     */
    public static final int ODD_EVEN_UNKNOWN       = -1;

    /** 
     * Constant for both odd and even
     */
    public static final int ODD_EVEN_BOTH          = 0;

    /** 
     * Constant for odd only
     */
    public static final int ODD_EVEN_ODD           = 1;

    /** 
     * Constant for even only
     */
    public static final int ODD_EVEN_EVEN          = 2;

    /** 
     * Constructor
     */
    protected UserCandidateRange()
    {
        super();
    }


    /** 
     * Method used to create a copy of the specified source object.
     *
     * @param   source  userCandidateRange source value to copy
     */
    public final void copy( UserCandidateRange source )
    {
        this.m_lowAddressNumber         = source.m_lowAddressNumber;
        this.m_highAddressNumber        = source.m_highAddressNumber;
        this.m_streetSide               = source.m_streetSide;
        this.m_rangeType                = source.m_rangeType;

        if ( source.m_rangeAddress != null )
        {
            // A new AddressImpl is built, so this range never holds the source's Address instance.
            // A null source address leaves the current one unchanged.
            this.m_rangeAddress = new AddressImpl(source.m_rangeAddress);
        }

        // Only a non-empty source map is copied, into a new map; otherwise the current map,
        // possibly null, is kept.
        if ( ( source.m_additionalFields != null ) && ( ! source.m_additionalFields.isEmpty() ) )
        {
            this.m_additionalFields = new HashMap();
            this.m_additionalFields.putAll( source.m_additionalFields );
        }

        this.m_totalPossibleRangeUnits  = source.m_totalPossibleRangeUnits;

        // Unit objects are shared with the source and only the list is new. When the source has no
        // units, the current list is kept.
        if ( source.getRangeUnitCount() > 0 )
        {
            this.importRangeUnits( source.m_rangeUnits );
        }
    }


    /** 
     * Sets the lowest address number of the range.
     *
     * @param   lowAddressNumber    the lowest address number of the range
     */
    protected final void setLowAddressNumber( String lowAddressNumber )
    {
        this.m_lowAddressNumber = lowAddressNumber;
    }


    /** 
     * Sets the highest address number of the range.
     *
     * @param   highAddressNumber    the highest address number of the range
     */
    protected final void setHighAddressNumber( String highAddressNumber )
    {
        this.m_highAddressNumber = highAddressNumber;
    }


    /** 
     * Sets the side of the street that the address range is located.
     *
     * @param   streetSide    the side of the street that the address range is located
     */
    protected final void setStreetSide( String streetSide )
    {
        this.m_streetSide = streetSide;
    }


    /** 
     * Sets the address range type.
     *
     * @param   rangeType    the address range type
     */
    protected final void setRangeType( String rangeType )
    {
        this.m_rangeType = rangeType;
    }


    /** 
     * Sets the address fields which relate to this range.
     *
     * @param   rangeAddress    the address fields which relate to this range
     */
    protected final void setRangeAddress( Address rangeAddress )
    {
        this.m_rangeAddress = rangeAddress;
    }


    /** 
     * Sets the map containing the additional fields contained by the address.
     *
     * <pre>
     * HashMap additionalFields = new HashMap();
     * additionalFields.put("ICAO", "M09");
     * additionalFields.put("NPA", "416");
     * userCandidateRange.setAdditionalFields(additionalFields);
     * </pre>
     *
     * @param   additionalFields   map containing the additional fields contained by the address
     */
    protected final void setAdditionalFields( Map additionalFields )
    {
        // Kept by reference; null is allowed.
        m_additionalFields = additionalFields;
    }


    /**
     *  Sets the total number of range units found to match the specified candidate.
     *
     * @param   totalRangeUnitsFound    total number of range units found to match the specified candidate
     */
    protected final void setTotalRangeUnitsFound( int totalRangeUnitsFound )
    {
        m_totalPossibleRangeUnits = totalRangeUnitsFound;
    }


    /** 
     * Imports all range units from the specified list 
     *
     * @param   rangeUnits  range units to be copied into this object
     */
    protected void importRangeUnits( List rangeUnits )
    {
        if ( rangeUnits != null )
        {
            // The new list holds the same unit objects; a null list leaves the current units
            // unchanged.
            m_rangeUnits = new ArrayList( rangeUnits.size() );

            m_rangeUnits.addAll( rangeUnits );
        }
    }


    /** 
     * Returns the number of candidate range units held by this class instance.
     *
     * @return  the number of candidate range units held for this address range
     */
    public int getRangeUnitCount()
    {
        if ( m_rangeUnits != null )
        {
            return m_rangeUnits.size();
        }

        return 0;
    }


    /** 
     * Returns  the actual number of possible candidate range units for this address range that were found during this lookup.
     * <P>This may be more than the number of range units held in this class instance.</P>
     *
     * @return  the actual number of possible candidate range units for this address range that were found during this lookup
     */
    public int getTotalPossibleRangeUnits()
    {
        return m_totalPossibleRangeUnits;
    }


    /** 
     * Returns information about one of the address range units for this candidate range.
     *
     * @param   index   the index (zero-based) of the candidate range unit to be returned
     * @return  information about one of the associated address range unit for this candidate address; null will be returned if the candidate range unit does not exist at this index
     */
    public UserCandidateRangeUnit getRangeUnitAt( int index )
    {
        if ( m_rangeUnits != null )
        {
            // A negative index is not caught here; List.get then throws IndexOutOfBoundsException.
            if ( index < m_rangeUnits.size() )
            {
                return (UserCandidateRangeUnit)m_rangeUnits.get( index );
            }
        }

        return null;
    }
}
