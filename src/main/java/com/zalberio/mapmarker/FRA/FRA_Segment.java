package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.common.Segment;

/**
 * Segment instance used during Enhanced Address Matching.  This is a Segment with specialized per-record
 * administrative-area data added which makes it possible to do detailed address and place-name matching.
 */
public class FRA_Segment extends Segment
{
    public FRA_Segment()
    {
        super();
    }
    
    /**
     * Copy constructor. The argument must really be an FRA_Segment, or the cast below throws
     * ClassCastException after the base copy has already run. The geo info records are not carried
     * over, so on the copy the original-name getters return the stored fields below, not the
     * source record's values.
     */
    public FRA_Segment(Segment seg1)
    {
        super(seg1);
        FRA_Segment seg = (FRA_Segment)seg1;
        
        m_leftOriginalAreaName1 = seg.m_leftOriginalAreaName1;
        m_leftOriginalAreaName2 = seg.m_leftOriginalAreaName2;
        m_leftOriginalAreaName3 = seg.m_leftOriginalAreaName3;
        m_leftOriginalAreaName4 = seg.m_leftOriginalAreaName4;
        m_rightOriginalAreaName1 = seg.m_rightOriginalAreaName1;
        m_rightOriginalAreaName2 = seg.m_rightOriginalAreaName2;
        m_rightOriginalAreaName3 = seg.m_rightOriginalAreaName3;
        m_rightOriginalAreaName4 = seg.m_rightOriginalAreaName4;
    }
    
    /**
	 * This method is used to set the read only FRA geo info record object to the segment Object. It sets the left and
	 * right side map information object reference for the segment Object.
	 * 
	 * @param geoRecord
	 *            An object of class FRA_GeoInfoRecord to set to the segment Object.
	 */
	public void setGeoInfoRecord(FRA_GeoInfoRecord geoRecord)
	{
		// Both sides get the same record, so left and right area names and post code end up
		// identical until one side is set again on its own.
		setLeftGeoInfoRecord(geoRecord);
		setRightGeoInfoRecord(geoRecord);
	}
	
	/**
	 * This method is used to get the left side map information object associated with the segment Object.
	 * 
	 * @return A object of class FRA_GeoInfoRecord otherwise null if no geo information is available.
	 */
	public FRA_GeoInfoRecord getLeftGeoInfoRecord()
	{
		return m_leftGeoInfoRecord;
	}
	/**
	 * This method is used to set the left side map information object to the segment object. It sets the left side
	 * street administrative and post information for the segment Object.
	 * 
	 * @param geoRecord
	 *            An object of class FRA_GeoInfoRecord; must not be null.
	 */
	public void setLeftGeoInfoRecord(FRA_GeoInfoRecord geoRecord)
	{
		// The field is assigned before the record is read, so a null record clears it to null and
		// then throws NullPointerException at the first getter call.
		m_leftGeoInfoRecord = geoRecord;
		// Copies area names 1 to 4 and the post code into the base Segment's left fields, so
		// base-class matching sees this record's values.
		setLeftAreaName1(geoRecord.getAreaName1());
		setLeftAreaName2(geoRecord.getAreaName2());
		setLeftAreaName3(geoRecord.getAreaName3());
		setLeftAreaName4(geoRecord.getAreaName4());
		setLeftPostCode1(geoRecord.getPostCode());
	}
	/**
	 * This method is used to get the right side map information object associated with the segment Object.
	 * 
	 * @return A object of class FRA_GeoInfoRecord otherwise null if no geo information is available.
	 */
	public FRA_GeoInfoRecord getRightGeoInfoRecord()
	{
		return m_rightGeoInfoRecord;
	}
	/**
	 * This method is used to set the right side map information object to the segment object. It sets the right side
	 * street administrative and post information for the segment Object.
	 * 
	 * @param geoRecord
	 *            An object of class FRA_GeoInfoRecord; must not be null.
	 */
	public void setRightGeoInfoRecord(FRA_GeoInfoRecord geoRecord)
	{
		// Same order as the left side: a null record clears the field, then throws
		// NullPointerException.
		m_rightGeoInfoRecord = geoRecord;
		setRightAreaName1(geoRecord.getAreaName1());
		setRightAreaName2(geoRecord.getAreaName2());
		setRightAreaName3(geoRecord.getAreaName3());
		setRightAreaName4(geoRecord.getAreaName4());
		setRightPostCode1(geoRecord.getPostCode());
	}
	/**
	 * This method is used to get the original left side area name 1.
	 * 
	 * @return String representing the original left side area name 1 field for this DB.
	 */
	public String getLeftOriginalAreaName1()
	{
		// Translate directly from original database.
		if (m_leftGeoInfoRecord != null)
		    return m_leftGeoInfoRecord.getOriginalAreaName1();
		else
		    return m_leftOriginalAreaName1;
	}/**
	 * This method is used to set the original left side area name 1.
	 * 
	 * @param leftOriginalAreaName1 String representing the original left side area name 1 field for this DB.
	 */
	public void setLeftOriginalAreaName1(String leftOriginalAreaName1)
	{
	    // This value is only returned while no left geo info record is attached; with a record,
	    // the record's original name wins.
	    m_leftOriginalAreaName1 = leftOriginalAreaName1;
	}
	/**
	 * This method is used to get the original left side area name 2.
	 * 
	 * @return String representing the original left side area name 2 field for this DB.
	 */
	public String getLeftOriginalAreaName2()
	{
		// Translate directly from original database.
		if (m_leftGeoInfoRecord != null)
		    return m_leftGeoInfoRecord.getOriginalAreaName2();
		else
		    return m_leftOriginalAreaName2;
	}
	/**
	 * This method is used to set the original left side area name 2.
	 * 
	 * @param leftOriginalAreaName2 String representing the original left side area name 2 field for this DB.
	 */
	public void setLeftOriginalAreaName2(String leftOriginalAreaName2)
	{
	    // Only visible while no left geo info record is attached.
	    m_leftOriginalAreaName2 = leftOriginalAreaName2;
	}
	/**
	 * This method is used to get the original left side area name 3.
	 * 
	 * @return String representing the original left side area name 3 field for this DB.
	 */
	public String getLeftOriginalAreaName3()
	{
		// Translate directly from original database.
		if (m_leftGeoInfoRecord != null)
		    return m_leftGeoInfoRecord.getOriginalAreaName3();
		else
		    return m_leftOriginalAreaName3;
	}
	/**
	 * This method is used to set the original left side area name 3.
	 * 
	 * @param leftOriginalAreaName3 String representing the original left side area name 3 field for this DB.
	 */
	public void setLeftOriginalAreaName3(String leftOriginalAreaName3)
	{
	    // Only visible while no left geo info record is attached.
	    m_leftOriginalAreaName3 = leftOriginalAreaName3;
	}
	/**
	 * This method is used to get the original left side area name 4.
	 * 
	 * @return String representing the original left side area name 4 field for this DB.
	 */
	public String getLeftOriginalAreaName4()
	{
		// Translate directly from original database.
		if (m_leftGeoInfoRecord != null)
		    return m_leftGeoInfoRecord.getOriginalAreaName4();
		else
		    return m_leftOriginalAreaName4;
	}
	/**
	 * This method is used to set the original left side area name 4.
	 * 
	 * @param leftOriginalAreaName4 String representing the original left side area name 4 field for this DB.
	 */
	public void setLeftOriginalAreaName4(String leftOriginalAreaName4)
	{
	    // Only visible while no left geo info record is attached.
	    m_leftOriginalAreaName4 = leftOriginalAreaName4;
	}
	/**
	 * This method is used to get the original right side area name 1.
	 * 
	 * @return String representing the original right side area name 1 field for this DB.
	 */
	public String getRightOriginalAreaName1()
	{
		// Translate directly from original database.
		if (m_rightGeoInfoRecord != null)
		    return m_rightGeoInfoRecord.getOriginalAreaName1();
		else
		    return m_rightOriginalAreaName1;
	}/**
	 * This method is used to set the original right side area name 1.
	 * 
	 * @param rightOriginalAreaName1 String representing the original right side area name 1 field for this DB.
	 */
	public void setRightOriginalAreaName1(String rightOriginalAreaName1)
	{
	    // This value is only returned while no right geo info record is attached; with a record,
	    // the record's original name wins.
	    m_rightOriginalAreaName1 = rightOriginalAreaName1;
	}
	/**
	 * This method is used to get the original right side area name 2.
	 * 
	 * @return String representing the original right side area name 2 field for this DB.
	 */
	public String getRightOriginalAreaName2()
	{
		// Translate directly from original database.
		if (m_rightGeoInfoRecord != null)
		    return m_rightGeoInfoRecord.getOriginalAreaName2();
		else
		    return m_rightOriginalAreaName2;
	}
	/**
	 * This method is used to set the original right side area name 2.
	 * 
	 * @param rightOriginalAreaName2 String representing the original right side area name 2 field for this DB.
	 */
	public void setRightOriginalAreaName2(String rightOriginalAreaName2)
	{
	    // Only visible while no right geo info record is attached.
	    m_rightOriginalAreaName2 = rightOriginalAreaName2;
	}
	/**
	 * This method is used to get the original right side area name 3.
	 * 
	 * @return String representing the original right side area name 3 field for this DB.
	 */
	public String getRightOriginalAreaName3()
	{
		// Translate directly from original database.
		if (m_rightGeoInfoRecord != null)
		    return m_rightGeoInfoRecord.getOriginalAreaName3();
		else
		    return m_rightOriginalAreaName3;
	}
	/**
	 * This method is used to set the original right side area name 3.
	 * 
	 * @param rightOriginalAreaName3 String representing the original right side area name 3 field for this DB.
	 */
	public void setRightOriginalAreaName3(String rightOriginalAreaName3)
	{
	    // Only visible while no right geo info record is attached.
	    m_rightOriginalAreaName3 = rightOriginalAreaName3;
	}
	/**
	 * This method is used to get the original right side area name 4.
	 * 
	 * @return String representing the original right side area name 4 field for this DB.
	 */
	public String getRightOriginalAreaName4()
	{
		// Translate directly from original database.
		if (m_rightGeoInfoRecord != null)
		    return m_rightGeoInfoRecord.getOriginalAreaName4();
		else
		    return m_rightOriginalAreaName4;
	}
	/**
	 * This method is used to set the original right side area name 4.
	 * 
	 * @param rightOriginalAreaName4 String representing the original right side area name 4 field for this DB.
	 */
	public void setRightOriginalAreaName4(String rightOriginalAreaName4)
	{
	    // Only visible while no right geo info record is attached.
	    m_rightOriginalAreaName4 = rightOriginalAreaName4;
	}
	
	/** Left side administrative area information */
	private FRA_GeoInfoRecord m_leftGeoInfoRecord;
    /** Right side administrative area information */
	private FRA_GeoInfoRecord m_rightGeoInfoRecord;
	/**
	 * Original left name area 1 (showing true original database value).
	 */
	private String m_leftOriginalAreaName1;
	/**
	 * Original left name area 2 (showing true original database value).
	 */
	private String m_leftOriginalAreaName2;
	/**
	 * Original left name area 3 (showing true original database value).
	 */
	private String m_leftOriginalAreaName3;
	/**
	 * Original left name area 4 (showing true original database value).
	 */
	private String m_leftOriginalAreaName4;
	/**
	 * Original right name area 1 (showing true original database value).
	 */
	private String m_rightOriginalAreaName1;
	/**
	 * Original right name area 2 (showing true original database value).
	 */
	private String m_rightOriginalAreaName2;
	/**
	 * Original right name area 3 (showing true original database value).
	 */
	private String m_rightOriginalAreaName3;
	/**
	 * Original right name area 4 (showing true original database value).
	 */
	private String m_rightOriginalAreaName4;

}
