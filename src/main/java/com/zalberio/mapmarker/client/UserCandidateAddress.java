package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class that holds the candidate postal addresses and their components
 * that represent a user input postal addresses for address geocoding
 * or reverse geocoding requests when a single match can not be decided on.
 *
 */
public abstract class UserCandidateAddress extends UserAddress
{
    /**
     * The index field value indicating that no coordinates have been found for this address
     */
    public static final int MATCH_PRECISION_NO_COORDINATES_AVAILABLE        = 0;

    /**
     * The index field value indicating that the coordinates for this address were interpolated
     * from street-based ranges
     */
    public static final int MATCH_PRECISION_STREET_LEVEL_INTERPOLATED       = 1;

    /**
     * The index field value indicating that the coordinates for this address were calculated
     * from street-based coordinates as found in the centre points on the path that make up the street
     */
    public static final int MATCH_PRECISION_STREET_LEVEL_SHAPE_PATH         = 2;

    /**
     * The index field value indicating that the coordinates for this address were calculated
     * from data matched against only the postal code 1 field
     */
    public static final int MATCH_PRECISION_POSTAL_LEVEL_POSTAL_CODE_1      = 3;

    /**
     * The index field value indicating that the coordinates for this address were calculated
     * from data matched against a sub-portion of the second postal code field
     */
    public static final int MATCH_PRECISION_POSTAL_LEVEL_POSTAL_CODE_2_PARTIAL = 4;

    /**
     * The index field value indicating that the coordinates for this address were calculated
     * from data matched against only the postal code 2 field
     */
    public static final int MATCH_PRECISION_POSTAL_LEVEL_POSTAL_CODE_2     = 5;

    /**
     * The index field value indicating that the coordinates for this address were determined
     * as an intersection of two street names
     */
    public static final int MATCH_PRECISION_STREET_LEVEL_INTERSECTION       = 6;

    /**
     * The index field value indicating that this address represents a point of interest
     */
    public static final int MATCH_PRECISION_POINT_OF_INTEREST               = 7;

    /**
     * The index field value indicating that only the first unit of geographic area (province, state, etc...)
     * was found, and the coordinates represent its centroid (or approximate).
     */
    public static final int MATCH_PRECISION_GEOGRAPHIC_AREANAME1            = 8;

    /**
     * The index field value indicating that the second unit of geographic area (province, state, etc...)
     * was found, and the coordinates represent its centroid (or approximate).
     */
    public static final int MATCH_PRECISION_GEOGRAPHIC_AREANAME2            = 9;

    /**
     * The index field value indicating that the third unit of geographic area (province, state, etc...)
     * was found, and the coordinates represent its centroid (or approximate).
     */
    public static final int MATCH_PRECISION_GEOGRAPHIC_AREANAME3            = 10;

    /**
     * The index field value indicating that the fourth unit of geographic area (province, state, etc...)
     * was found, and the coordinates represent its centroid (or approximate).
     */
    public static final int MATCH_PRECISION_GEOGRAPHIC_AREANAME4            = 11;

    /**
     * Key under which the precision code is read from the additional-fields map.
     */
    protected static final String KEY_PRECISION_CODE                        = "RESULT_CODE";

    protected boolean   m_bCloseMatch                   = false;
    protected boolean   m_bIntersection                 = false;
    protected boolean   m_bAddressNumberMatched         = false;
    protected boolean   m_bAreaName1Matched             = false;
    protected boolean   m_bAreaName2Matched             = false;
    protected boolean   m_bAreaName3Matched             = false;
    protected boolean   m_bAreaName4Matched             = false;
    /**
     * Unlike the other match flags, this one starts as true.
     */
    protected boolean   m_bCountryMatched               = true;
    protected boolean   m_bGenericField1Matched         = false;
    protected boolean   m_bGenericField2Matched         = false;
    protected boolean   m_bGenericField3Matched         = false;
    protected boolean   m_bGenericField4Matched         = false;
    protected boolean   m_bPostCode1Matched             = false;
    protected boolean   m_bPostCode2Matched             = false;
    protected boolean   m_bStreetNameFieldsMatched      = false;
    protected boolean   m_bPlaceNameMatched             = false;

    protected String    m_CoordSys                      = null;

    /**
     * Holds one of the MATCH_PRECISION_ constants and stays 0 until a match sets it.
     */
    protected int       m_matchPrecision                = MATCH_PRECISION_NO_COORDINATES_AVAILABLE;

    protected DoublePoint  m_Location                   = null;

    /**
     * May exceed the number of ranges actually held in m_ranges.
     */
    protected int       m_totalPossibleRanges           = 0;

    protected List      m_ranges                        = null;

    /** 
     * Constructor
     */
    protected UserCandidateAddress()
    {
    }

    /** 
     * A string that describes the results of the resolution for this candidate.
     *
     * @return  a string describing the results of the resolution or null
     */
    public String getPrecisionCode()
    {
        // The value stored under "RESULT_CODE" must be a String, or the cast throws
        // ClassCastException; a missing key gives null. The map must be non-null.
        return (String) m_additionalFields.get( KEY_PRECISION_CODE );
    }

    /** 
     * Indicates whether or not the input address resolves best to a primary or alternate candidates.
     * True means there is more than 1 candidate with nearly equal precision to the new input address.
     * 
     * @return true if there is more than 1 candidate that all match the input address, false otherwise.
     */
    public final boolean isCloseMatch()
    {
        return m_bCloseMatch;
    }


    /** 
     * Identification of the co-ordinate system used.
     *
     * @return The name of the co-ordinate system, or <CODE>null</CODE> if none is set.
     */
    public final String getCoordinateReferenceSystem()
    {
        return m_CoordSys;
    }


    /** 
     * The set of coordinates found for the input address.
     *
     * @return The set of coordinates for the candidate address, or null if none are set.
     */
    public final DoublePoint getLocation()
    {
        return m_Location;
    }


    /**
     * Method used to create a copy of the specified source object.
     *
     * @param   source  userCandidateAddress source value to copy
     */
    public final void copy( UserCandidateAddress source )
    {
        // The base copy runs first, so the address components and a fresh additional-fields map
        // are in place before the candidate data is copied.
        super.copy( source );

        this.m_bCloseMatch                  = source.m_bCloseMatch;
        this.m_bIntersection                = source.m_bIntersection;
        this.m_bAddressNumberMatched        = source.m_bAddressNumberMatched;
        this.m_bAreaName1Matched            = source.m_bAreaName1Matched;
        this.m_bAreaName2Matched            = source.m_bAreaName2Matched;
        this.m_bAreaName3Matched            = source.m_bAreaName3Matched;
        this.m_bAreaName4Matched            = source.m_bAreaName4Matched;
        this.m_bCountryMatched              = source.m_bCountryMatched;
        this.m_bGenericField1Matched        = source.m_bGenericField1Matched;
        this.m_bGenericField2Matched        = source.m_bGenericField2Matched;
        this.m_bGenericField3Matched        = source.m_bGenericField3Matched;
        this.m_bGenericField4Matched        = source.m_bGenericField4Matched;
        this.m_bPostCode1Matched            = source.m_bPostCode1Matched;
        this.m_bPostCode2Matched            = source.m_bPostCode2Matched;
        this.m_bStreetNameFieldsMatched     = source.m_bStreetNameFieldsMatched;
        this.m_bPlaceNameMatched            = source.m_bPlaceNameMatched;
        // The null check keeps a null coordinate system null instead of calling toString on it.
        this.m_CoordSys                     = source.m_CoordSys == null ? null : source.m_CoordSys.toString();
        this.m_matchPrecision               = source.m_matchPrecision;

        // A new DoublePoint is made so the two objects never share a point. If the source has no
        // location, this object's location is cleared.
        if ( source.getLocation() != null )
        {
            this.m_Location                 = new DoublePoint(source.getLocation().x, source.getLocation().y);
        }
        else
        {
            this.m_Location                 = null;
        }

        this.m_totalPossibleRanges          = source.m_totalPossibleRanges;

        // When the source holds no ranges, any ranges already held here are cleared.
        if ( source.getRangeCount() > 0 )
        {
            this.importRanges( source.m_ranges );
        }
        else
        {
            this.m_ranges = null;
        }
    }


    /**
     * Converts the supplied address into this object.
     *
     * @param   inputAddress    address source object
     */
    protected final void convert( Address inputAddress )
    {
        // Perform the default conversion
        convertFrom( inputAddress );
    }


    /**
     * Sets the total number of ranges found to match the specified candidate.
     *
     * @param   totalRangesFound    total number of ranges found to match the specified candidate
     */
    protected final void setTotalRangesFound( int totalRangesFound )
    {
        // The total is not checked against the number of ranges actually imported.
        m_totalPossibleRanges = totalRangesFound;
    }


    /**
     * Imports all ranges from the specified list 
     *
     * @param   ranges  ranges to be copied into this object
     */
    protected void importRanges( List ranges )
    {
        if ( ranges != null )
        {
            // The list is new, but its elements are the same range objects, so a change to a range
            // is seen by both holders. A null list leaves the current ranges in place.
            m_ranges = new ArrayList( ranges.size() );

            m_ranges.addAll( ranges );
        }
    }


    /** 
     *  Returns the number of candidate ranges held by this class instance.
     *
     * @return  the number of candidate ranges held for this address
     */
    public int getRangeCount()
    {
        // A null list and an empty list both give 0.
        if ( m_ranges != null )
        {
            return m_ranges.size();
        }

        return 0;
    }


    /** 
     *  Returns the actual number of possible candidate ranges for this address that were found during this lookup.
     *  <P>This may be more than the number of ranges held in this class instance.</P>
     *
     * @return  the actual number of possible candidate ranges for this address that were found during this lookup
     */
    public int getTotalPossibleRanges()
    {
        return m_totalPossibleRanges;
    }


    /** 
     * Returns information about one of the address ranges for this candidate address.
     *
     * @param   index   the index (zero-based) of the candidate range to be returned
     * @return  information about one of the associated address range for this candidate address;
     *          null will be returned if the candidate range does not exist at this index
     */
    public UserCandidateRange getRangeAt( int index )
    {
        if ( m_ranges != null )
        {
            // Only the upper bound is checked; a negative index reaches List.get, which throws
            // IndexOutOfBoundsException.
            if ( index < m_ranges.size() )
            {
                // Elements must be UserCandidateRange instances, or the cast fails.
                return (UserCandidateRange)m_ranges.get( index );
            }
        }

        return null;
    }


    /** 
     * This method returns the formatted street address that was matched to the data contained within this object.
     *
     * @return  the formatted street address that was matched to the data contained within this object.
     */
    public String getFormattedStreetAddress()
    {
        return m_formattedStreetAddress;
    }


    /** 
     * This method returns the formatted location address that was matched to the data contained within this object.
     *
     * @return  the formatted location address that was matched to the data contained within this object.
     */
    public String getFormattedLocationAddress()
    {
        return m_formattedLocationAddress;
    }


    /** 
     * This method returns the streetID of the street that was matched to the data contained within this object.
     *
     * @return  the streetID of the street that was matched to the data contained within this object, or -1 if not set.
     */
    public long getStreetIdentifier()
    {
        return m_sourceStreetID;
    }


    /** 
     * Sets the map containing the additional fields contained by the address.
     *
     * <pre>
     * HashMap additionalFields = new HashMap();
     * additionalFields.put("ICAO", "M09");
     * additionalFields.put("NPA", "416");
     * userCandidateAddress.setAdditionalFields(additionalFields);
     * </pre>
     *
     * @param   additionalFields   map containing the additional fields contained by the address
     */
    protected final void setAdditionalFields( Map additionalFields )
    {
        // Kept by reference. getPrecisionCode needs this map to be non-null.
        m_additionalFields = additionalFields;
    }
}
