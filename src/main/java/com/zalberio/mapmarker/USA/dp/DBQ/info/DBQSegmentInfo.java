/*
 * Holds one segment as a plain bean of independent setters and getters. Each left value has a
 * matching right value, and nothing here checks or relates them. Until they are set, the int
 * fields read 0, the suffixes read the zero character and the compressed segment reads null.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.info;

/**
 * A street segment of a DBQ dictionary, as read by DBQSegmentReader: its two sides' ZIP codes,
 * FIPS indexes, census blocks and block suffixes, its house sides and its geometry.
 */
public class DBQSegmentInfo
{
	/**
	 * Kept exactly as given; no range check is made here.
	 */
	private int m_houseSides;
	private int m_leftZipNumber;
	private int m_rightZipNumber;
	private int m_leftFIPSIndex;
	private int m_rightFIPSIndex;
	private int m_leftBlock;
	private int m_rightBlock;
	/**
	 * A single char per side, unlike the int fields, with no check on which characters are
	 * allowed.
	 */
	private char m_leftSuffix;
	private char m_rightSuffix;
	/**
	 * Stored by reference as given, so later changes made to that object show through
	 * getCompressedSegment.
	 */
	private DBQCompressedSegment m_compressedSegment;

	public void setHouseSides(int houseSides)
	{
		m_houseSides = houseSides;
	}

	public int getHouseSides()
	{
		return m_houseSides;
	}

	public void setLeftZipNumber(int zipNumber)
	{
		m_leftZipNumber = zipNumber;
	}

	public int getLeftZipNumber()
	{
		return m_leftZipNumber;
	}

	public void setRightZipNumber(int zipNumber)
	{
		m_rightZipNumber = zipNumber;
	}

	public int getRightZipNumber()
	{
		return m_rightZipNumber;
	}

	public void setLeftFIPSIndex(int index)
	{
		m_leftFIPSIndex = index;
	}

	public int getLeftFIPSIndex()
	{
		return m_leftFIPSIndex;
	}

	public void setRightFIPSIndex(int index)
	{
		m_rightFIPSIndex = index;
	}

	public int getRightFIPSIndex()
	{
		return m_rightFIPSIndex;
	}

	public void setLeftBlock(int block)
	{
		m_leftBlock = block;
	}

	public int getLeftBlock()
	{
		return m_leftBlock;
	}

	public void setRightBlock(int block)
	{
		m_rightBlock = block;
	}

	public int getRightBlock()
	{
		return m_rightBlock;
	}

	public void setLeftSuffix(char suffix)
	{
		m_leftSuffix = suffix;
	}

	public char getLeftSuffix()
	{
		return m_leftSuffix;
	}

	public void setRightSuffix(char suffix)
	{
		m_rightSuffix = suffix;
	}

	public char getRightSuffix()
	{
		return m_rightSuffix;
	}

	public void setCompressedSegment(DBQCompressedSegment compressedSegment)
	{
		m_compressedSegment = compressedSegment;
	}

	public DBQCompressedSegment getCompressedSegment()
	{
		return m_compressedSegment;
	}
}
