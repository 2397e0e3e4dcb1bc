package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoDataRecord;
import com.zalberio.mapmarker.USA.dp.fast.SegmentInfo;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.List;

/**
 * USASegment represents a geographical line element, a portion of a thoroughfare.
 * In addition to the base geographical data in the Segment class, the USASegment includes information
 * about the areas to the immediate left and right of the Segment. The left and right area data can be represented
 * by
 * <ol>
 *   <li> a reference to a USA_PostInfoDataRecord.
 *   </li>
 *   <li> an offset into the post info data.
 *   </li>
 * </ol>
 * As well as access the right and left info records directly, a USASegment also provides access to the right
 * and left area fields through the methods in the Segment class.
 * <br>
 * Each USASegment has a next and previous segment.
 * <br>
 * USASegment can keep a reference to a SegmentInfo object.
 * @see Segment
 * @see USA_PostInfoDataRecord
 * @see USARange
 */
public class USASegment extends Segment {
	private USA_PostInfoDataRecord m_leftPostInfo;
	private USA_PostInfoDataRecord m_rightPostInfo;
	private long m_leftPostInfoOffset;
	private long m_rightPostInfoOffset;
	private CensusInfo m_leftCensusInfo;
	private CensusInfo m_rightCensusInfo;
	private SegmentInfo m_info;
 	private boolean m_bLeftZipConverted;
	private boolean m_bRightZipConverted;
	private USASegment next;
	private USASegment previous;
	/**
	 * Create a USASegment backed by the SegmentInfo object passed in.
	 * @param a_info - SegmentInfo object associated with this segment
	 */
	public USASegment(SegmentInfo a_info) {
		// Post info, census info and offsets stay unset here and must be set afterwards.
		m_info = a_info;
	}
	public USASegment() {
		m_leftPostInfo = null;
		m_rightPostInfo = null;
		m_leftCensusInfo = null;
		m_rightCensusInfo = null;		
	}
	/**
	 * Set the reference to the USA_PostInfoDataRecord associated with the left side of this segment
	 * @param left - USA_PostInfoDataRecord with the "real" zip information
	 */
	public void setLeftPostInfo(USA_PostInfoDataRecord left) {
		m_leftPostInfo = left;
	}
	/**
	 * Override required in order to update the left postcode information of a segment with the "real" zips
	 */
	public String getLeftPostCode1() {
		// Converts at most once: the first read with post info present overwrites any stored left
		// code with the record's Zip5, and later setLeftPostInfo calls do not redo it.
		if (!m_bLeftZipConverted && m_leftPostInfo != null) {
			m_bLeftZipConverted = true;
			setLeftPostCode1(m_leftPostInfo.getZip5());
			
		}
		return super.getLeftPostCode1();
	}
	/**
	 * Override required in order to update the right postcode information of a segment with the "real" zips in the
	 * .pst information
	 */
	public String getRightPostCode1() {
		// Same one-time conversion as the left side; the flag stays set, so a later
		// setRightPostInfo does not change the stored code.
		if (!m_bRightZipConverted && m_rightPostInfo != null) {
			m_bRightZipConverted = true;
			setRightPostCode1(m_rightPostInfo.getZip5());
		}
		return super.getRightPostCode1();
	}
	/**
	 * USASegment overrides the getter for the left city name - it goes directly to the associated PostInfoObject
	 * if there is one, otherwise it falls back to the base implementation.
	 */
	public String getLeftAreaName3(){
		// Read from the post info record on every call and never stored, so a value set on the
		// base class is ignored while a record is attached.
		if (m_leftPostInfo != null)
			return m_leftPostInfo.getAreaName3();
		else
			return super.getLeftAreaName3();
	}
	/**
	 * USASegment overrides the getter for the right city name - it goes directly to the associated PostInfoObject
	 * if there is one, otherwise it falls back to the base implementation.
	 */
	public String getRightAreaName3() {
		if (m_rightPostInfo != null)
			return m_rightPostInfo.getAreaName3();
		else
			return super.getRightAreaName3();			
	}
	/**
	 * Get the reference to the USA_PostInfoDataRecord associated with the left side of this segment
	 * @return A reference to the USA_PostInfoDataRecord associated with the left side of this segment
	 */
	public USA_PostInfoDataRecord getLeftPostInfo() {
		return m_leftPostInfo;
	}
	/**
	 * Set the reference to the USA_PostInfoDataRecord associated with the right side of this segment
	 * @param right - A reference to the USA_PostInfoDataRecord associated with the right side of this segment
	 */
	public void setRightPostInfo(USA_PostInfoDataRecord right) {
		m_rightPostInfo = right;
	}
	/**
	 * Get a reference to the USA_PostInfoDataRecord associated with the right side of this segment
	 * @return USA_PostInfoDataRecord associated with the right side of this segment
	 */
	public USA_PostInfoDataRecord getRightPostInfo() {
		return m_rightPostInfo;
	}
	public void setLeftPostInfoOffset(long leftOffset) {
		m_leftPostInfoOffset = leftOffset;
	}
	public long getLeftPostInfoOffset() {
		return m_leftPostInfoOffset;
	}
	public void setRightPostInfoOffset(long rightOffset) {
		m_rightPostInfoOffset = rightOffset;
	}
	public long getRightPostInfoOffset() {
		return m_rightPostInfoOffset;
	}
	public void setLeftPostCode1(int postCode) {
		//shorter post codes are padded to five digits with leading zeros
		if (postCode > 9999) { //only 5 digit post codes
			setLeftPostCode1(Integer.toString(postCode));
		} else {
			setLeftPostCode1(StringUtilities.intToLeadingZeroString(5, postCode));
		}
	}
	public void setRightPostCode1(int postCode) {
		// Same padding rule as setLeftPostCode1(int), e.g. 501 gives "00501".
		if (postCode > 9999) { //only 5 digit post codes
			setRightPostCode1(Integer.toString(postCode));
		} else {
			setRightPostCode1(StringUtilities.intToLeadingZeroString(5, postCode));
		}		
	}
	public void setLeftCensusInfo(CensusInfo leftCensusInfo) {
		m_leftCensusInfo = leftCensusInfo;
	}
	public CensusInfo getLeftCensusInfo() {
		return m_leftCensusInfo;
	}
	public String getLeftCensusBlock() {
		// Null when no census info is attached, otherwise the census object's own text form.
		return (m_leftCensusInfo != null? m_leftCensusInfo.toString() : null);
	}
	public void setRightCensusInfo(CensusInfo rightCensusInfo) {
		m_rightCensusInfo = rightCensusInfo;
	}
	public CensusInfo getRightCensusInfo() {
		return m_rightCensusInfo;
	}
	public String getRightCensusBlock() {
		return (m_rightCensusInfo != null? m_rightCensusInfo.toString() : null);
	}	
	public void addRange(USARange a_range, int a_side) {
		super.addRange(a_range, a_side);
	}
	public void addRange(String a_start, String a_end, int a_side) {
		super.addRange(new USARange(a_start, a_end), a_side);
	}
	public void addRange(String a_start, String a_end, int a_startSide, int a_endSide, int a_side) {
		USARange range = new USARange(a_start, a_end);
		// a_startSide is used as the range direction and a_endSide as the odd/even setting,
		// whatever their names suggest.
		range.setRangeDirection(a_startSide);
		range.setOddEven(a_endSide);
		super.addRange(range, a_side);
	}
	// side 0 is left, side 1 is right
	public String getPostCode1(int a_side) {
		// Only 0 and 1 are valid sides; any other value returns null rather than throwing.
		if (a_side == 0)
			return getLeftPostCode1();
		else if (a_side == 1)
			return getRightPostCode1();
		else
			return null; //shouldn't happen
	}
	public String getPostCode2(int a_side) {
		if (a_side == 0)
			return getLeftPostCode2();
		else if (a_side == 1)
			return getRightPostCode2();
		else
			return null; //shouldn't happen
	}
	public String getAreaName1(int a_side) {
		if (a_side == 0)
			return getLeftAreaName1();
		else if (a_side == 1)
			return getRightAreaName1();
		else
			return null; //shouldn't happen		
	}
	public String getAreaName3(int a_side) {
		if (a_side == 0)
			return getLeftAreaName3();
		else if (a_side == 1)
			return getRightAreaName3();
		else
			return null; //shouldn't happen				
	}
	public ICompressedSegment getSegmentPointsAsCompressed() {
		ICompressedSegment cseg = super.getSegmentPointsAsCompressed();
		// The origin always comes from the left post info record, even for the right side; with no
		// left record the base result is returned unchanged.
		if (cseg != null && getLeftPostInfo() != null) {
			cseg.setOrigin(getLeftPostInfo().createPointFromOffsets(0L, 0L));
		}
		return cseg;
	}
	public void setNext(USASegment next)
	{
		// Only this link is set; the caller must also set the matching link on the other segment
		// to keep the chain consistent in both directions.
		this.next = next;
	}
	public void setPrevious(USASegment prev)
	{
		this.previous = prev;
	}
	
	public USASegment getNext()
	{
		return next;
	}
	public USASegment getPrevious()
	{
		return previous;
	}
	/**
	 * Output a verbose description of the segment including all range info.
	 * This is useful for debugging.
	 */
	public String toString() {
		// Reading the post codes here sets them from the post info records as a side effect, so
		// printing a segment can change its stored codes.
		StringBuffer buff = new StringBuffer("Segment Object");
		buff.append("\nSegmentOffset: " + getSegmentOffset());
		buff.append("\nLeftPostCode1: " + getLeftPostCode1());
		buff.append("\nLeftPostCode2: " + getLeftPostCode2());
		buff.append("\nLeftAreaName1: " + getLeftAreaName1());
		buff.append("\nLeftAreaName2: " + getLeftAreaName2());
		buff.append("\nLeftAreaName3: " + getLeftAreaName3());
		buff.append("\nLeftAreaName4: " + getLeftAreaName4());
		buff.append("\nLeftCensusBlock: " + getLeftCensusBlock());
		buff.append("\nRightPostCode1: " + getRightPostCode1());
		buff.append("\nRightPostCode2: " + getRightPostCode2());
		buff.append("\nRightAreaName1: " + getRightAreaName1());
		buff.append("\nRightAreaName2: " + getRightAreaName2());
		buff.append("\nRightAreaName3: " + getRightAreaName3());
		buff.append("\nRightAreaName4: " + getRightAreaName4());
		buff.append("\nRightCensusBlock: " + getRightCensusBlock());
		buff.append("\nCoordSysInfo: " + getCoordSysInfo());
		buff.append("\nSEGMENT POINTS: ");
		for (int counter = 0; counter < getSegmentPointCount(); counter++) {
			DirectPosition dp = getSegmentPointAt(counter);
			buff.append("\n" + dp.getX() + "," + dp.getY());
		}
		buff.append("\nLeft Ranges:\n");
		List ranges = getRanges(0);
		for (int counter = 0; counter < ranges.size(); counter++) {
			// Each range on this side is expected to be a USARange, or this cast fails.
			buff.append(((USARange)ranges.get(counter)).toString());
		}
		buff.append("\nRight Ranges:\n");
		ranges = getRanges(1);
		for (int counter = 0; counter < ranges.size(); counter++) {
			buff.append(((USARange)ranges.get(counter)).toString());
		}
		return buff.toString();
	}
}
