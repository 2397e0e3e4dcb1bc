/*
 * Carries the decoded attributes of one street segment: house-number sides, left and right postal
 * offsets, FIPS indexes, block values, suffix characters, a ranges flag and optional compressed
 * points. SegmentReader.read fills it through the package-private setters. The instance returned
 * by getLastSegmentInfo supplies the base for later segments whose values are encoded as repeats
 * or deltas.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.dp.binary.USA_CompressedSegment;

public class SegmentInfo {
  /**
   * Values of the ranges-and-points sub-code in the segment header; SegmentReader throws on
   * RANGES_AND_POINTS_CODES (3) as on any other unlisted value.
   */
  static final int RANGES_AND_POINTS = 0;
  static final int RANGES = RANGES_AND_POINTS + 1;
  static final int POINTS = RANGES + 1;
  static final int RANGES_AND_POINTS_CODES = POINTS + 1;

  /**
   * SegmentReader sets this from the house number encoding's mask; no stream bytes hold it.
   */
  private int m_houseSides;
  private int m_leftPostalOffset;
  private int m_rightPostalOffset;
  private int m_leftFIPSIndex;
  private int m_rightFIPSIndex;
  private int m_leftBlock;
  private int m_rightBlock;
  /**
   * 0 means no suffix; otherwise the character produced by SegmentReader.readSuffix.
   */
  private char m_leftSuffix;
  private char m_rightSuffix;
  /**
   * Set for RANGES_AND_POINTS and RANGES; only this flag is recorded, and no range data is read
   * along with it.
   */
  private boolean m_bRanges;

  /**
   * Stays null unless the segment's code includes points.
   */
  private USA_CompressedSegment m_compressed;

  SegmentInfo() {
  }

  void setHouseSides(int houseSides) {
    m_houseSides = houseSides;
  }

  int getHouseSides() {
    return m_houseSides;
  }

  void setLeftPostalOffset(int in_leftPostalOffset) {
    m_leftPostalOffset = in_leftPostalOffset;
  }

  public int getLeftPostalOffset() {
    return m_leftPostalOffset;
  }

  void setRightPostalOffset(int in_rightPostalOffset) {
    m_rightPostalOffset = in_rightPostalOffset;
  }

  public int getRightPostalOffset() {
    return m_rightPostalOffset;
  }

  void setLeftFIPSIndex(int leftFIPSIndex) {
    m_leftFIPSIndex = leftFIPSIndex;
  }

  public int getLeftFIPSIndex() {
    return m_leftFIPSIndex;
  }

  void setRightFIPSIndex(int rightFIPSIndex) {
    m_rightFIPSIndex = rightFIPSIndex;
  }

  public int getRightFIPSIndex() {
    return m_rightFIPSIndex;
  }

  void setLeftBlock(int leftBlock) {
    m_leftBlock = leftBlock;
  }

  public int getLeftBlock() {
    return m_leftBlock;
  }

  void setRightBlock(int rightBlock) {
    m_rightBlock = rightBlock;
  }

  public int getRightBlock() {
    return m_rightBlock;
  }

  void setLeftSuffix(char leftSuffix) {
    m_leftSuffix = leftSuffix;
  }

  public char getLeftSuffix() {
    return m_leftSuffix;
  }

  void setRightSuffix(char rightSuffix) {
    m_rightSuffix = rightSuffix;
  }

  public char getRightSuffix() {
    return m_rightSuffix;
  }

  void setHasRanges(boolean bRanges) {
    m_bRanges = bRanges;
  }

  boolean hasRanges() {
    return m_bRanges;
  }

  void setCompressedSegment(USA_CompressedSegment compressed) {
    m_compressed = compressed;
  }

  USA_CompressedSegment getCompressedSegment() {
    return m_compressed;
  }
}
