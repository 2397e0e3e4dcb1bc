package com.zalberio.mapmarker.USA.dp.DBQ;

/**
 * Stores all the data for an individual geocodable address
 */
public class DBQZipMasterRecord {
	/** our preferred city */
	private String m_prefCity;
	
	/** our preferred state */
	private String m_prefState;
	
	/** number of real fips codes for this postcode */
	private byte m_numFIPS;
	
	/** fips codes */
	private int m_FIPS[] = new int[7];
	
	/** our x coord */
	private long m_xCoord;
	
	/** our y coord */
	private long m_yCoord;
	
	/** our finance code */
	private long m_financeRec;
	
	/** our offset in the zip9 file */
	private long m_z9Offset;
	
	/** our zip9 file's id */
	private String m_z9FileID;
	
	/** our zip type */
	private int m_zipType;

	/**
	 * Stores the preferred city for this postal code
	 * @param city the preferred city for this postal code
	 */
	public void setPreferredCity(String city) { m_prefCity = city; }
	
	/**
	 * Retrieves the preferred city for this postal code
	 * @return the preferred city for this postal code
	 */
	public String getPreferredCity() { return m_prefCity; }

	/**
	 * Stores the preferred state for this postal code
	 * @param state the preferred state for this postal code
	 */
	public void setPreferredState(String state) { m_prefState = state; }
	
	/**
	 * Retrieves the preferred state for this postal code
	 * @return the preferred state for this postal code
	 */
	public String getPreferredState() { return m_prefState; }

	/**
	 * Stores the number of FIPS attached to this postal code
	 * @param number the number of FIPS attached to this postal code
	 */
	public void setNumberFIPS(byte number) { m_numFIPS = number; }
	
	/**
	 * Retrieves the number of FIPS attached to this postal code
	 * @return the number of FIPS attached to this postal code
	 */
	public byte getNumberFIPS() { return m_numFIPS; }

	/**
	 * Stores the FIPS, at given index - no checking on valid index range
	 * @param fips the FIPS to store
	 * @param index the index into our FIPS data
	 */
	public void addFIPS(int fips, int index) { m_FIPS[index] = fips; }

	/**
	 * Retrieves the FIPS, at given index - no checking on valid index range
	 * @param index into our FIPS data
	 * @return the FIPS at given index
	 */
	public int getFIPS(int index) { return m_FIPS[index]; }

	/**
	 * Stores our xcoord
	 * @param xcoord our xcoord
	 */
	public void setXCoord(long xcoord) { m_xCoord = xcoord; }
	
	/**
	 * Retrieves our xcoord
	 * @return our xcoord
	 */
	public long getXCoord() { return m_xCoord; }

	/**
	 * Stores our ycoord
	 * @param ycoord our ycoord
	 */
	public void setYCoord(long ycoord) { m_yCoord = ycoord; }
	
	/**
	 * Retrieves our ycoord
	 * @return our ycoord
	 */
	public long getYCoord() { return m_yCoord; }

	/**
	 * Stores our financial record code
	 * @param rec our financial record code
	 */
	public void setFinanceRecordNumber(int rec) { m_financeRec = rec; }
	
	/**
	 * Retrieves our financial record code
	 * @return our financial record code
	 */
	public int getFinanceRecordNumber() { return (int) m_financeRec; }

	/**
	 * Stores our z9 offset
	 * @param offset the offset of the postcodes +4 data in the zip9 file
	 */
	public void setZip9Offset(long offset) { m_z9Offset = offset; }
	
	/**
	 * Retrieves our z9 offset
	 * @return the offset of the postcodes +4 data in the zip9 file
	 */
	public long getZip9Offset() { return m_z9Offset; }

	/**
	 * Stores our z9 file ID - i.e. the zip9 file this postcodes data is in
	 * @param z9FileID our z9 file ID
	 */
	public void setZip9FileID(String z9FileID) { m_z9FileID = z9FileID; }
	
	/**
	 * Gets our z9 file ID - i.e. the zip9 file this postcodes data is in
	 * @return our z9 file ID
	 */
	public String getZip9FileID() { return m_z9FileID; }

	/**
	 * Stores a zip type code for this postcode
	 * @param zipType the zip type code for this postcode
	 */
	public void setZipType(int zipType) { m_zipType = zipType; }

	/**
	 * Retrieves the zip type code for this postcode
	 * @return the zip type code for this postcode
	 */
	public int getZipType() { return m_zipType; }
}
