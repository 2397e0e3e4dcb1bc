package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

/**
 * Represents a unit for the CAN builds.
 */
public class CAN_MMJRangeUnitRecord extends MMJRangeUnitRecord
{
	private String m_LDU;
	private String pbkey;

	public CAN_MMJRangeUnitRecord()
	{
		super();
	} // CTOR

	public void setLDU(String LDU)
	{
		m_LDU = LDU;
	} // setLDU

	public String getLDU()
	{
		return m_LDU;
	} // getLDU

	public String getPbkey() {
		return pbkey;
	}

	public void setPbkey(String pbkey) {
		this.pbkey = pbkey;
	}

	public boolean hasPbkey() {
		// An empty pbkey counts as absent, the same as null.
		return pbkey != null && !pbkey.isEmpty();
	}

	/**
	 * Determines if the given range unit represents the same unit as this one does.
	 *
	 * @param that the range unit to compare with this one.
	 * @return true if <code>that</code> represents the same unit as this one does.
	 */
	public boolean representSameUnit(CAN_MMJRangeUnitRecord that)
	{
		// equals is called on this record's low and high units, so both must be non-null here. LDU
		// and pbkey may be null on either side, and two nulls match.
		return this.getLowUnit().equals(that.getLowUnit()) &&
			   this.getHighUnit().equals(that.getHighUnit()) &&
			   (stringsEqual(this.getLDU(), that.getLDU())) &&
			   (stringsEqual(this.getPbkey(), that.getPbkey()));
	}

	/**
	 * Determines if two strings are equal, accounting for null values.
	 *
	 * @param str1 the first string to compare.
	 * @param str2 the second string to compare.
	 * @return true if the two strings are equal or both are null.
	 */
	@SuppressWarnings({"StringEquality"})
	private boolean stringsEqual(String str1, String str2)
	{
		if (str1 != null)
		{
			return str1.equals(str2);
		}
		return str2 == null;
	}
}
