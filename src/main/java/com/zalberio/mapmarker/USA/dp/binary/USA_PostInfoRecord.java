package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;

/**
 * This is the USA specific binary postinfo data record that 
 * maps the general postinfo binary file to USA data content.
 */
public class USA_PostInfoRecord extends PostInfoRecord
{
	/**
	 * -1 marks an unset enclosing zip. hasEnclosingZip tests against it.
	 */
	public static final int NO_ENCLOSING_ZIP = -1; //public as this is referenced elsewhere

	/**
	 * -1 marks a FIPS code that was never set or could not be read.
	 */
	private byte  m_stateFIPS 	= (byte)  -1;// field defined in LU400 and NPA990 files
	private short m_countyFIPS 	= (short) -1;// field defined in LU400 file exclusively

	// Zip4Centroid Index, the Zip4 file an key into it.
	private long    m_zip4Offset = -1;
	private String m_zip4File = null;

	// Zip type mask
	private byte m_zipTypes = 0 ;

	// non-unique entry into postinfo index
	private boolean m_uniqueZipFlag = false;

	// enclosing zip
	private int m_enclosingZip = NO_ENCLOSING_ZIP;

	/**
	 * flags this record as a point zip record.
	 */
	private boolean m_bIsPointZip;

	/**
	 * Extract state fips (first two chars of FIPSStr) from FIPS Str.
	 * If FIPSStr is not valid, return -1 as default.
	 * @param FIPSStr String
	 * @return byte state fips code or -1 if invalid
	 */
	private byte getStateFIPS(String FIPSStr)
	{
		byte stfips = -1;
		// Non-digit characters make parseByte throw NumberFormatException. Example: "06037" gives
		// 6.
		if ((FIPSStr != null) && (FIPSStr.trim().length() >= 2))
		{
			String stIdStr = FIPSStr.trim().substring(0,2);
			stfips = Byte.parseByte(stIdStr);
		}
		return stfips;
	}

	/**
	 * Extract county fips (last three chars of FIPSStr) from FIPS Str.
	 * If FIPSStr is not valid, return -1 as default.
	 * @param FIPSStr String
	 * @return short county fips code or -1 if invalid
	 */
	private short getCountyFIPS(String FIPSStr)
	{
		short countyfips = -1;
		// A county code is read only when the trimmed string is exactly 5 characters. Example:
		// "06037" gives 37.
		if ((FIPSStr != null) && (FIPSStr.trim().length() == 5))
		{
			String coIdStr = FIPSStr.trim().substring(2);
			countyfips = Short.parseShort(coIdStr);
		}
		return countyfips;
	}

	/**
	 * Set the FIPS string for this data record
	 * LU400 might have none, one or two FIPSString,
	 * we only record the first one.
	 * A data recode of POSTINFO.DAT has
	 * all fields of LU400.TXT and NPA990.TXT,
	 * however each of them is mutually exclusive.
	 *
	 * @param fipsStr FIPSStr contained in a record of LU400.TXT
	 */
	public void setFIPS(String fipsStr)
	{
		// Both codes come from the same string. "06" gives state 6 and county -1.
		m_stateFIPS = getStateFIPS(fipsStr);
		m_countyFIPS = getCountyFIPS(fipsStr);
	}

	/**
	 * Get state fips code
	 * LU400 data file specific.
	 * Use this in conjunction with city abbreviation to query
	 * county abbreviation info from sinames.jdx file.
	 *
	 * @return byte state fips code
	 */
	public byte getStateFIPS()
	{
		return (m_stateFIPS);
	}

	/**
	 * Get county fips code
	 * LU400 data file specific.
	 *
	 * @return short county fips code
	 */
	public short getCountyFIPS()
	{
		return (m_countyFIPS);
	}

	/**
	 * Set zip type mask
	 */
	public void setZipTypes(String zipTypesStr)
	{
		// A null or blank string leaves the previous mask. The value must fit a byte, -128 to 127,
		// or parseByte throws.
		if ((zipTypesStr != null) && (zipTypesStr.trim().length() > 0))
		{
			m_zipTypes = Byte.parseByte(zipTypesStr);
		}
	}
	/**
	 * Get value of the zip type mask
	 */
	public byte getZipTypes()
	{
		return m_zipTypes;
	}
	/**
	 * Set Zip4CentroidFile that this zip5 might be contained in
	 */
	public void setZip4File(String zip4File)
	{
		m_zip4File = zip4File;
	}
	/**
	 * Gets the Zip4CentroidFile this zip5 might be in
	 */
	public String getZip4File()
	{
		return m_zip4File;
	}
	/**
	 * Sets the offset into the Zip4CentroidFile that this zip might be in
	 */
	public void setZip4Offset(String zip4Offset)
	{
		// A null or blank string leaves the default -1.
		if (zip4Offset != null && zip4Offset.trim().length() > 0)
			m_zip4Offset = Long.parseLong(zip4Offset);
	}
	/**
	 * Returns the offset into the Zip4CentroidFile
	 */
	public long getZip4Offset()
	{
		return m_zip4Offset;
	}
	/**
	 * Sets whether this entry is a unique zip
	 */
	public void setUniqueZipFlag(boolean uniqueZipFlag)
	{
		m_uniqueZipFlag = uniqueZipFlag;
	}

	/**
	 * Returns true if this entry is a unique zip
	 */
	public boolean getUniqueZipFlag()
	{
		return m_uniqueZipFlag;
	}

	/**
	 * Set enclosing zip value
	 * @param zip String
	 */
	public void setEnclosingZip(String zip)
	{
		// The string must be numeric. Null or blank throws NumberFormatException, since nothing
		// guards it here.
		m_enclosingZip = Integer.parseInt(zip);
	}

	/**
	 * Check if enclosing zip is defined (used by city matcher for disamb)
	 * @return boolean true if enclosing zip is defined, false otherwise
	 */
	public boolean hasEnclosingZip()
	{
		return(m_enclosingZip != NO_ENCLOSING_ZIP);
	}

	/**
	 * Get enclosing zip value
	 * @return int enclosing zip
	 */
	public int getEnclosingZip()
	{
		return(m_enclosingZip);
	}

	/**
	 * Flags this record as a point zip record
	 */
	public void setIsPointZip()
	{
		// The flag can only be turned on. Nothing in this class clears it.
		m_bIsPointZip=true;
	}

	/**
	 * Returns true if this record is a point zip record
	 */
	public boolean isPointZip()
	{
		return m_bIsPointZip;
	}
}
