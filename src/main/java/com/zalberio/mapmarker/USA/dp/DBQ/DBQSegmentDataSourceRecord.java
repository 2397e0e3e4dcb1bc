package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQSegmentInfo;
import com.zalberio.mapmarker.USA.dp.IUSA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.AbstractSegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;

/**
 * <p>DBQ specific implementation of <code>IUSA_SegmentDataSourceRecord</code>.
 * A segment represents a section of a street bounded on both ends by
 * either an intersection or by a change in the attributes of the postal address areas.
 * </p>
 * <p>
 * There are several components of a postal address that make up the segment record.
 * These are specific attributes of the PostalSegment (SEG) and the Geographic Segment (GEO).
 * Neither of these need to be in a one-to-one relationship with
 * the other. Thus an users expecting to access optional components of the
 * segment record should retrieve them with the relevant accessor method.
 * </p>
 * <p>
 * This object is a composite object holding a <code>DBQSegmentInfo</code>
 * and the left and right <code>DBQZipMasterRecord</code>.
 * </p>
 * @see com.zalberio.mapmarker.USA.dp.IUSA_SegmentDataSourceRecord
 */
public class DBQSegmentDataSourceRecord extends AbstractSegmentDataSourceRecord implements IUSA_SegmentDataSourceRecord
{
    /** The length of the fips code */
    private final static int FIPS_CODE_LEN = 5;

    /** The length of the census block */
    private final static int CENSUS_BLOCK_LEN = 9;

    /** The internal representation of a segment */
    private DBQSegmentInfo m_info;

    /** Left zip code */
    private String m_leftZip;

    /** Right zip code */
    private String m_rightZip;

     /** Left state code */
    private String m_leftState;

    /** Right state code */
    private String m_rightState;

    /** Left city name */
    private String m_leftCity;

     /** Right city name */
    private String m_rightCity;

    /** The left zip record */
    private DBQZipMasterRecord m_leftZipMasterRecord;

    /** The right zip record */
    private DBQZipMasterRecord m_rightZipMasterRecord;

    /**
     * Constructor
     * @param segment the internal representation of a segment
     * @param leftZip left zip code
     * @param leftState left state code
     * @param leftCity left city name
     * @param rightZip right zip code
     * @param rightState right state code
     * @param rightCity right city
     * @param leftZipMasterRecord the left zip record
     * @param rightZipMasterRecord the right zip record
     * @param units the units passed to the superclass
     */
    public DBQSegmentDataSourceRecord(DBQSegmentInfo segment,
                           String  leftZip,
                           String leftState,
                           String leftCity,
                            String rightZip,
                           String rightState,
                           String rightCity,
                           DBQZipMasterRecord leftZipMasterRecord,
                           DBQZipMasterRecord rightZipMasterRecord,
                           ArrayList units)
    {
        // The units list is held by the superclass.
        super(units);
        // All arguments are stored as given, with no null checks. A null zip master record makes
        // the matching census block getter return null.
        m_info = segment;
        m_leftZip = leftZip;
        m_leftState = leftState;
        m_leftCity = leftCity;
        m_rightZip = rightZip;
        m_rightState = rightState;
        m_rightCity = rightCity;
        m_leftZipMasterRecord = leftZipMasterRecord;
        m_rightZipMasterRecord = rightZipMasterRecord;

        //make a geographic segment up-front
        m_geography =  new DBQGeographicSegmentDataSourceRecord(m_info.getCompressedSegment());
    }


    /**
     * Does the segment have a left postcode ?
     * @return true if we have a left zip
     */
    public boolean hasLeftPostCode1() throws DataSourceException
    {
        // Answers true even if m_leftZip is null, so callers must check what the getter returns.
        return true;
    }

    /**
     * Get the the left post code for the segment.
     * @return the the left post code for the segment.
     */
     public String getLeftPostCode1() throws DataSourceException
    {
        return m_leftZip;
    }

    /**
     * Does the segment have a second left postcode, as when the left zip falls into two postal areas?
     * @return false
     */
     public boolean hasLeftPostCode2() throws DataSourceException
    {
        // Only one post code and one area per level is held per side. Every "2" and "4" variant
        // answers false and returns null.
        return false;
    }

    /**
      * Get the second left post code for the segment.
    * Only use when the left zip falls into two postal areas.
      * @return null
      */
     public String getLeftPostCode2() throws DataSourceException
    {
        return null;
    }
    /**
     * Does the segment have a left state ?
     * @return true if we have a left state
     */
    public boolean hasLeftAreaName1() throws DataSourceException
    {
        // Area name 1 is the state and area name 3 is the city for this source.
        return true;
    }

    /**
     * Get the first left area name for the segment (is typically State, but may be Province or County in the case of UK postal areas).
     * @return the left state for the segment.
     */
     public String getLeftAreaName1() throws DataSourceException
    {
        // Returns the left state exactly as passed to the constructor.
        return m_leftState;
    }

    /**
     * Does the segment have a second left area name?
     * @return false
     */
     public boolean hasLeftAreaName2() throws DataSourceException
    {
        return false;
    }

    /**
      * Get the second left area name for the segment - (typically County in the case of a UK postal areas).
      * @return null
      */
     public String getLeftAreaName2() throws DataSourceException
    {
        return null;
    }


    /**
     * Does the segment have a left city?
     * @return true if we have a left city
     */
    public boolean hasLeftAreaName3() throws DataSourceException
    {
        return true;
    }

    /**
     * Get the left city for the segment (typically City but may be Ward or Neighbourhood in the case of UK postal areas).
     * @return the left city for the segment.
     */
     public String getLeftAreaName3() throws DataSourceException
    {
        // Returns the left city exactly as passed to the constructor.
        return m_leftCity;
    }

    /**
     * Does the segment have a second  left city ?
     * @return false
     */
    public boolean hasLeftAreaName4() throws DataSourceException
    {
        return false;
    }

    /**
     * Get the second left city for the segment (typically Neighbourhood in the case of UK postal areas).
     * @return null
     */
     public String getLeftAreaName4() throws DataSourceException
    {
        return null;
    }

    /**
     * Does the segment have a right postCode ?
     * @return true if we have a right zip
     */
    public boolean hasRightPostCode1() throws DataSourceException
    {
        // Answers true even if m_rightZip is null.
        return true;
    }

    /**
     * Get the first right post code for the segment.
     * @return the right post code for the segment.
     */
     public String getRightPostCode1() throws DataSourceException
    {
        return m_rightZip;
    }

    /**
     * Does the segment have a second right postCode,  as when the right zip falls into two postal areas?
     * @return false
     */
     public boolean hasRightPostCode2() throws DataSourceException
    {
        return false;
    }

    /**
      * Get the second right post code for the segment.
      * Only used when the right zip falls into two postal areas.
      * @return null
      */
     public String getRightPostCode2() throws DataSourceException
    {
        return null;
    }

    /**
     * Does the segment have a first right area name (is typically State, but may be Province or County in the case of UK postal areas) ?
     * @return true if we have a right state
     */
    public boolean hasRightAreaName1() throws DataSourceException
    {
        return true;
    }

    /**
     * Get the first right area name for the segment (is typically State, but may be Province or County in the case of UK postal areas).
     * @return the right state for the segment.
     */
     public String getRightAreaName1() throws DataSourceException
    {
        // Returns the right state exactly as passed to the constructor.
        return m_rightState;
    }

    /**
     * Does the segment have a second right area name (typically County in the case of UK postal areas) ?
     * @return false
     */
     public boolean hasRightAreaName2() throws DataSourceException
    {
        return false;
    }

    /**
      * Get the second right area name for the segment  (typically County in the case of UK postal areas).
      * @return null
      */
     public String getRightAreaName2() throws DataSourceException
    {
        return null;
    }


    /**
      * Does the segment have a first right area name (typically City but may be Ward)?
      * @return true if we have a right city
      */
    public boolean hasRightAreaName3() throws DataSourceException
    {
        return true;
    }

    /**
      * Get the first right area name for the segment (typically City but may be Ward or Neighbourhood in the case of UK postal areas).
      * @return the right city for the segment.
      */
     public String getRightAreaName3() throws DataSourceException
    {
        // Returns the right city exactly as passed to the constructor.
        return m_rightCity;
    }

    /**
      * Does the segment have a second right area name (typically Neighbourhood)?
      * @return false
      */
    public boolean hasRightAreaName4() throws DataSourceException
    {
        return false;
    }

    /**
      * Get the second right area name for the segment (typically Neighbourhood in the case of UK postal areas).
      * @return null
      */
     public String getRightAreaName4() throws DataSourceException
    {
        return null;
    }

   /**
     * Gets whether the left census block is defined for the segment
     * @return true if the left census block is defined for the segment
     * @throws DataSourceException
     */
    public boolean hasLeftCensusBlock() throws DataSourceException
    {
        // Answers true even when no left zip master record was supplied, in which case
        // getLeftCensusBlock returns null.
        return true;
    }

   /**
     * Get the left census block of the segment.
     * @return the left census block of this segment or <code>null</code>
     */
   public String getLeftCensusBlock() throws DataSourceException
    {
        // The FIPS code comes from the zip master record through the segment's FIPS index, so
        // nothing can be built without that record.
        if (m_leftZipMasterRecord != null)
        {
            int fipsCode = m_leftZipMasterRecord.getFIPS(m_info.getLeftFIPSIndex());
            // FIPS is padded with leading zeros to 5 digits, for example 6037 becomes "06037".
            StringBuffer buffer = new StringBuffer(StringUtilities.intToLeadingZeroString(FIPS_CODE_LEN, fipsCode));
            // A block of 0 means no block, and the result is the 5-digit FIPS alone.
            if(m_info.getLeftBlock() != 0){
                // Block is padded to 9 digits, for example FIPS 6037 with block 1001 gives
                // "06037000001001" (14 characters).
                buffer.append(StringUtilities.intToLeadingZeroString(CENSUS_BLOCK_LEN, m_info.getLeftBlock()));
                // A suffix of '\0' means none. Otherwise one character is appended, for example
                // "06037000001001A" (15 characters).
                if(m_info.getLeftSuffix() != '\0'){
                    buffer.append(m_info.getLeftSuffix());
                }
            }
            return buffer.toString();
        }
        // Null when no left zip master record is present.
        return null;
    }

   /**
     * Gets whether the right census block is defined for the segment
     * @return true if the right census block is defined for the segment
     * @throws DataSourceException
     */
    public boolean hasRightCensusBlock() throws DataSourceException
    {
        // Answers true even when no right zip master record was supplied, in which case
        // getRightCensusBlock returns null.
        return true;
    }

   /**
    * Get the right census block of the segment.
    * @return the right census block of this segment or <code>null</code>
    */
    public String getRightCensusBlock() throws DataSourceException
    {
         // Same layout as the left side, using the right FIPS index, block and suffix.
         if (m_rightZipMasterRecord != null)
        {
            // The FIPS index refers into the right zip master record, not the left one.
            int fipsCode = m_rightZipMasterRecord.getFIPS(m_info.getRightFIPSIndex());
            StringBuffer buffer = new StringBuffer(StringUtilities.intToLeadingZeroString(FIPS_CODE_LEN, fipsCode));
            // A block of 0 leaves only the 5-digit FIPS.
            if(m_info.getRightBlock() != 0){
                buffer.append(StringUtilities.intToLeadingZeroString(CENSUS_BLOCK_LEN, m_info.getRightBlock()));
                // A suffix of '\0' means no suffix is appended.
                if(m_info.getRightSuffix() != '\0'){
                    buffer.append(m_info.getRightSuffix());
                }
            }
            return buffer.toString();
        }
        // Null when no right zip master record is present.
        return null;
    }

}
