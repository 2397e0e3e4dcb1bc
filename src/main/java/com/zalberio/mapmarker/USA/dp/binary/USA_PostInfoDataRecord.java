package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

/** represents a single ZIP or Place(aka city, country subdiv) entry of the post info data.
    <br><br>
    Defaults: "0" for byte and int<br>
              false for boolean<br>
	      null for String<br>
	      -1 for int and byte FIPS numbers, (-1L) for long based offsets
*/  
public class USA_PostInfoDataRecord {
    
    /**
     * -1 marks the ZIP and FIPS codes as unset. getFIPS treats the FIPS defaults as missing.
     */
    private int		m_zip5 = -1;
    private byte	m_stateFIPS = -1;
    private short	m_countyFIPS = -1;
    private String	m_areaName1 = null;
    private String	m_areaName3 = null;
    private String	m_genfld1 = null;
    private byte	m_precision;
    private long 	m_latitude;  // values used to calculate geometry
    private long	m_longitude; // from offsets in zip4 table
    private long	m_xFactor;
    private long	m_yFactor;
    private String	m_zip4CentroidFile = null;
    private long	m_zip4CentroidOffset = -1L;
    private byte	m_zipType = 0;
    /**
     * 0 means there is no enclosing ZIP; see hasEnclosingZip.
     */
    private int		m_enclosingZip;
    private boolean	m_isUniqueZip;
    private boolean	m_bIsPointZip;
    
    /** constructor; no parameters */
    public USA_PostInfoDataRecord () {
    }

    /* @param zip5 a 5 digit Integer (1..99999) */
    public void setZip5 (int zip5) {
	this.m_zip5 = zip5;
    }
    
    /** get zip5 in Integer format*/
    public int getZip5 () {
	return m_zip5; }

    /* @param stateFIPS The Federal Information Processing Standard
	   (FIPS) identifier for the state.
       */
    public void setStateFIPS (byte stateFIPS) {
	this.m_stateFIPS = stateFIPS; }

    /** @return the Federal Information Processing
	    Standard (FIPS) identifier for the state
	*/
    public byte getStateFIPS () {
	return m_stateFIPS; }

    
    /** @param countyFIPS The last three digits (1..999) of a five digit
	    Federal Information Processing Standard (FIPS) code for a
	    county; the first two digits are the state FIPS.
      */
    public void setCountyFIPS (short countyFIPS) {
	this.m_countyFIPS = countyFIPS; }
	

    /** @return <b>just the three digit</b> FIPS for the county;
        Use <code>getFIPS()</code> to get the full fips code
	@see #getFIPS()*/
    public short getCountyFIPS () {
	return m_countyFIPS; }

    /** @param areaName1 the name of the area */
    public void setAreaName1 (String areaName1) {
	this.m_areaName1 = areaName1; }
	
    /** @param areaName3 abbreviated form of area name */
    public void setAreaName3 (String areaName3) {
	this.m_areaName3 = areaName3; }
	
    /** @param genfld1 Generic Field 1 */
    public void setGenericField1 (String genfld1) {
	this.m_genfld1 = genfld1; }	
	
    /** @return the name of the ZIP area */
    public String getAreaName1 () {
	return m_areaName1; }
    
    /** @return the abbreviated form of the area name */
    public String getAreaName3 () {
	return m_areaName3; }
    
    /** @return the Generic Field 1 */
    public String getGenericField1 () {
	return m_genfld1; }

    /** @param precision the point precision, stored as a byte.
	    A precision of 0 with zero offsets means no point is available.
	*/
    public void setPrecision (byte precision) {
	this.m_precision = precision; }
    
    /** get the pointPrecision
	@return byte precision in a byte value
	*/
    public byte getPrecision () {
	return m_precision; }


    /** @param longitude this is a long number of the internal format; the double value
	is calculated by dividing by the x factor.
	*/
    public void setLongitude (long longitude) {
	this.m_longitude = longitude; }

    public void setXFactor (long xFactor) {
	this.m_xFactor = xFactor; }
    
    /** @param latitude this is a long number of the internal format; the double value
	is calculated by dividing by the y factor.
        */
    public void setLatitude (long latitude) {
	this.m_latitude = latitude; }

    public void setYFactor (long yFactor) {
	this.m_yFactor = yFactor; }

    public void setZip4CentroidFile (String file) {
	this.m_zip4CentroidFile= file; }
    
    public String getZip4CentroidFile () {
	return m_zip4CentroidFile; }
    
    public void setZip4CentroidOffset (long offset) {
	this.m_zip4CentroidOffset = offset;}
    public long getZip4CentroidOffset () {
	return m_zip4CentroidOffset;}


    /**  @return The Federal Information Processing Standard (FIPS) code for the
	     state and county.<br>
	Ex: for CountyFIPS="129" and StateFIPS=(byte)25, this variable=25129 <br>
	The result is a 5 digit FIPS with leading zero's<br>
	Note: If the stateFIPS is too small or countyFIPS is too small or large
	then null will be returned
	*/  
    public String getFIPS() {
	// A state below 1, including the -1 default, has no FIPS code.
	if (m_stateFIPS < 1)
	    return null;
	
	// The state fills the thousands and the county the last three digits. State 25 and county 129
	// give 25000 + 129 = 25129, "25129". State 1 and county 3 give 1003, padded to "01003". A byte
	// state is at most 127, so the int cannot overflow.
	int FIPSInt = m_stateFIPS * 1000;
	// The county must be 1..999. The -1 default or 0 gives null.
	if (m_countyFIPS > 0 && m_countyFIPS < 1000) {
	    FIPSInt += m_countyFIPS;
	    return StringUtilities.intToLeadingZeroString(5,FIPSInt); }
	else
	    return null;
    }
    
    /**  create a DirectPosition from the base position, the offsets
         and the x and y factors. Each double value is calculated as: 
         (double)(longitude+longOffset)/xFactor;
	 The latitude is calculated likewise.
	 @param longOffset - the longitude from the zip4 record we want to add
			     to our base ZIP longitude
	 @param latOffset  - the latitude ..."
	 @return the position, or null if precision and both offsets are 0
        */
    public DirectPosition createPointFromOffsets (long longOffset, long latOffset) {
	// Returns null only when all three values are zero. Any nonzero offset yields a point even
	// with precision 0, and the base position itself is not checked.
	if (m_precision == 0 && longOffset == 0L && latOffset == 0L)
	    return null;   	

	long longitudeL = m_longitude + longOffset;
	long latitudeL = m_latitude + latOffset;
	// Offsets are added in the scaled long form before dividing. Longitude -7100000, offset 500
	// and x factor 100000 give -7099500 / 100000 = -70.995. The division is done in double, so a
	// zero factor gives infinity or NaN rather than an exception. Longitude becomes x and latitude
	// y.
	return new DirectPosition ((double)longitudeL/m_xFactor,
		(double)latitudeL/m_yFactor); }


    /** @param zipType the zip type */
    public void setZipType(byte zipType) {
	this.m_zipType = zipType; }

    /** @return the zip type */
    public byte getZipType() {
	return m_zipType; }

    /** @param enclosingZip nonzero for Split ZIP entries, otherwise zero.
	    Get by getEnclosingZip() */
    public void setEnclosingZip (int enclosingZip) {
	this.m_enclosingZip = enclosingZip; }
    
    /** @return enclosing ZIP5 value as a String, or null if there is none */
    public String getEnclosingZip () {
	// Padded to five digits, so 2134 becomes "02134".
	if (hasEnclosingZip ())
	    return StringUtilities.intToLeadingZeroString(5,this.m_enclosingZip);
        else
	    return null; }

    /** Check for enclosing Zip, Use this prior to getting the enclosing zip.
    * Otherwise, test if <code>getEnclosingZip()==null</code>
    * @return false if enclosing ZIP5 is missing (zeroed out field)*/
    public boolean hasEnclosingZip() {
	return this.m_enclosingZip != 0; }    

    /** @param isUniqueZip true for a unique ZIP entry */
    public void setIsUniqueZip (boolean isUniqueZip) {
	this.m_isUniqueZip = isUniqueZip; }
    
    /**
     * @return true if it's a unique ZIP entry */
    public boolean isUniqueZip () {
	return this.m_isUniqueZip; }  
	
    /**
     * marks this record as a PointZip entry
     */
    public void setIsPointZip () {
	// This flag can only be set; nothing clears it.
	this.m_bIsPointZip = true; }
    public boolean isPointZip () {
	return m_bIsPointZip; }
}
