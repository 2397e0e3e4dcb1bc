package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.CompressedSegment;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class represents a USA Compressed Segment. The compressed
 * segment uses delta and origin encoding combined with a variable
 * bitsize point representations.
 * <p>
 * This class provides facilities for compression and decompression
 * of segments. It also provides basic file IO utilities that allow
 * compressed segments to be read and written to file.
 * <p>
 */
public class USA_CompressedSegment implements ICompressedSegment
{
	/*
	 * Mask holding the point count, first pair info and other points info.
	 */
	private int                   m_mask      = 0;

	private short                 m_numPoints = 0;
	private long                  m_xFactor   = 0;
	private long                  m_yFactor   = 0;
	private byte                  m_xPow10;
	private byte                  m_yPow10;

	/*
	 * Simple point arrays (x,y)
	 */
	private LongPoint[]           m_longPnts;             // LongPoint points from DirectPositions
	private LongPoint[]           m_offsets;              // offsets from points

	/*
	 * This is the buffer of bytes into which the bitsize information
	 * is stored.
	 */
	private byte[]                m_data;

	/*
	 * Information derived from the record representation
	 */
	private LongPoint             m_origin      = null;
	private byte                  m_firstPairInfo;
	private byte                  m_otherPointsInfo;

	/*
	 * Constants. Notice that these are all powers of 2.
	 */
	private static final long MAX_4_BITS  = 8L;
	private static final long MAX_8_BITS  = 128L;
	private static final long MAX_12_BITS = 2048L;
	private static final long MAX_16_BITS = 32768L;
	private static final long MAX_20_BITS = 524288L;
	private static final long MAX_24_BITS = 8388608L;
	private static final long MAX_28_BITS = 134217728L;
	private static final long MAX_32_BITS = 2147483648L;

	/*
	 * Constants. These are the various ways a delta value
	 * can be represented
	 */
	private static final byte DELTA_TOO_LARGE = -1;
	private static final byte DELTA_AS_4_BITS = 0;
	private static final byte DELTA_AS_8_BITS = 1;
	private static final byte DELTA_AS_12_BITS = 2;
	private static final byte DELTA_AS_16_BITS = 3;
	private static final byte DELTA_AS_20_BITS = 4;
	private static final byte DELTA_AS_24_BITS = 5;
	private static final byte DELTA_AS_28_BITS = 6;
	private static final byte DELTA_AS_32_BITS = 7;

	/*
	 * Constants that tell us the bits that should be used to
	 * represent the point count.
	 */
	private static final byte BYTE_POINT_COUNT = 0;
	private static final byte SHORT_POINT_COUNT = 1;

	/*
	 * When using 4 bits to represent the point count, possible
	 * values are between 0x2 and 0xF.
	 */
	private static final byte MAX_INTERNAL_POINT_COUNT = 15;


	/**
	 * Constructs a default USA_CompressedSegment with point =
	 * null and xyPow10 = yPow10 = 0
	 * @see USA_CompressedSegment#USA_CompressedSegment(DirectPosition[], byte,byte)
	 */
	public USA_CompressedSegment()
	{
		this(null, (byte)0, (byte)0);
	}

	/**
	 * Constructs a USA_CompressedSegment from the specified array of
	 * points using the given power of ten values for the x and y values.
	 *
	 * @param pnts the points.
	 * @param xPow10 the x power of ten value.
	 * @param yPow10 the y power of ten value.
	 */
	public USA_CompressedSegment(DirectPosition[] pnts, byte xPow10, byte yPow10)
	{
		// Each factor is 10 raised to the given power and scales coordinates into longs;
		// convertToPoints divides by it again. A power of 0 gives a factor of 1, and a power of 6
		// gives 1000000.
		m_xPow10 = xPow10;
		m_yPow10 = yPow10;

		if(m_xPow10 != 0)
			m_xFactor = (long)Math.pow(10, m_xPow10);
		else
			m_xFactor = 1;

		if(m_yPow10 != 0)
			m_yFactor = (long)Math.pow(10, m_yPow10);
		else
			m_yFactor = 1;

		/*
		 * Set new offsets array
		 */
		m_longPnts = convertToLongPoints(pnts);
		// A null or empty array leaves the segment with zero points and no offsets.
		if(m_longPnts == null) {
			m_numPoints = 0;
			m_offsets = null;
		} else
			m_numPoints = (short)m_longPnts.length;

		// The origin is cleared, so setOrigin must be called after construction and before write
		// or convert if one is used.
		m_origin = null;
	}

	/**
	 * Sets the power of ten value for x and y; and the appropriate
	 * factors derived from them. This should be used if the power
	 * of ten values are determined at a global level and reading and
	 * writing of points is taking place in a stream like fashion.
	 *
	 * @param xPow10 the x power of ten factor.
	 * @param yPow10 the y power of ten factor.
	 * @param xFactor the x value factor.
	 * @param yFactor the y value factor.
	 */
	public void setPow10(byte xPow10, byte yPow10, long xFactor, long yFactor) {
		m_xPow10 = xPow10;
		m_yPow10 = yPow10;
		m_xFactor = xFactor;
		m_yFactor = yFactor;
	}


	/**
	 * Sets the origin for this.
	 *
	 * @param origin the origin.
	 */
	public void setOrigin(DirectPosition origin) {
		if(origin != null) {
			// The origin is scaled with the current factors, so call setPow10 before this, not
			// after.
			long x = CompressedSegment.convertDoubleToLongAndRound(origin.getX(), m_xFactor);
			long y = CompressedSegment.convertDoubleToLongAndRound(origin.getY(), m_yFactor);
			m_origin = new LongPoint(x, y);
		}
	}

	/**
	 * Returns the points decompressed from this.
	 *
	 * @return the decompressed points.
	 */
	public DirectPosition[] convert(){
		// Offsets must be rebuilt from m_data before the points can be, since each point depends
		// on the offsets.
		recreateLongPoints();
		return convertToPoints();
	}

	/**
	 * Returns the number of points represented by this.
	 *
	 * @return The number of points in this.
	 */
	public short getNumberPoints() {
		return m_numPoints;
	}

	/**
	 * Returns the x facor.
	 *
	 * @return the x factor.
	 */
	public long getXFactor() {
		return m_xFactor;
	}

	/**
	 * Returns the y factor.
	 *
	 * @return the y factor.
	 */
	public long getYFactor() {
		return m_yFactor;
	}

	/**
	 * Converts the given points to LongPoint points.
	 */
	private LongPoint[] convertToLongPoints(DirectPosition[] pnts)
	{
		// A null or empty input yields null, and the caller treats that as zero points.
		LongPoint[] retval = null;

		if(pnts == null || pnts.length == 0)
			return null;

		/*
		 * In the case where we want to push two zero delta points so
		 * as to distinguish a point from nothing, the returned array
		 * is of size 2.
		 */
		if(pnts.length == 1)
			retval = new LongPoint[2];
		else
			retval = new LongPoint[pnts.length];

		for(int i=0; i<pnts.length; i++) {
			long x = CompressedSegment.convertDoubleToLongAndRound(pnts[i].getX(), m_xFactor);
			long y = CompressedSegment.convertDoubleToLongAndRound(pnts[i].getY(), m_yFactor);
			retval[i] = new LongPoint(x, y);
		}

		// A single point is doubled so the count is 2. The inline count field holds only 2 to 15,
		// and read rejects counts below 2. Both entries share one object, so offset 1 is zero.
		if(pnts.length == 1)
			retval[1] = retval[0];

		return retval;
	}


	/**
	 * Converts the long points to a valid set of points. If
	 * there is an origin, the first point is made meaningful
	 * by applying the origin to it. Otherwise, the first
	 * point is left as an echoed point. Note that even if
	 * there is no information in the second "echoed" point
	 * it still must be added to the point list since it
	 * is used to generate all subsequent points.
	 */
	private void recreateLongPoints()
	{
		/*
		 * The offsets are needed to generate points
		 */
		if(m_offsets == null)
			recreateOffsets();

		// This is the inverse of computeOffsets. The first point is the origin minus offset 0, or
		// offset 0 itself when there is no origin.
		m_longPnts = new LongPoint[m_numPoints];
		if(m_origin != null) {
			m_longPnts[0] = new LongPoint(m_origin.getX()-m_offsets[0].getX(), m_origin.getY()-m_offsets[0].getY());
		} else {
			m_longPnts[0] = new LongPoint(m_offsets[0].getX(), m_offsets[0].getY());
		}

		m_longPnts[1] = new LongPoint(m_longPnts[0].getX()-m_offsets[1].getX(), m_longPnts[0].getY()-m_offsets[1].getY());
		for(int i=2; i<m_numPoints; i++) {
			// The prediction is 2*p[i-1] - p[i-2]. For example, with p0=10 and p1=13 the
			// prediction is 16, and an offset of 1 gives p2=15.
			long deltaX = computeDelta(m_longPnts[i-2].getX(), m_longPnts[i-1].getX());
			long deltaY = computeDelta(m_longPnts[i-2].getY(), m_longPnts[i-1].getY());

			long x = m_longPnts[i-1].getX()-deltaX;
			long y = m_longPnts[i-1].getY()-deltaY;

			m_longPnts[i] = new LongPoint(x - m_offsets[i].getX(), y - m_offsets[i].getY());
		}
	}

	/**
	 * Converts the long points to normal points.
	 */
	private DirectPosition[] convertToPoints()
	{
		DirectPosition[] pnts = new DirectPosition[m_longPnts.length];
		for(int i=0; i<m_longPnts.length; i++)
		{
			double dx = ((double)m_longPnts[i].getX())/m_xFactor;
			double dy = ((double)m_longPnts[i].getY())/m_yFactor;
			pnts[i] = new DirectPosition(dx, dy);
		}
		return pnts;
	}

	/**
	 * Establises whether to write the number of points as an
	 * unsigned byte (BYTE_POINT_COUNT), an unsigned short
	 * (SHORT_POINT_COUNT), or internally in the mask as
	 * a 4 bit value.
	 *
	 * @return The encoding used to represent the point count.
	 *
	 */
	private byte encodePointCount() throws USA_SegmentCompressionException
	{
		// Counts of 16 to 255 go in a following byte and counts of 256 or more in a following
		// short. Counts of 2 to 15 are stored in the mask itself. Codes 0 and 1 are reserved as
		// the byte and short markers, which is why inline counts start at 2.
		if(m_numPoints > 0xFFFF)
			throw new USA_SegmentCompressionException("Point count does not conform to compression scheme.");
		else if(m_numPoints > 0xFF)
			return SHORT_POINT_COUNT;
		else if(m_numPoints > MAX_INTERNAL_POINT_COUNT)
			return BYTE_POINT_COUNT;
		else
			return (byte)m_numPoints;
	}

	/**
	 * Computes deltas.
	 *
	 * @return The delta between first and second.
	 */
	private long computeDelta(long first, long second) {
		// Every offset is earlier minus later, and decoding always subtracts, so this sign
		// convention must match in both directions.
		return first-second;
	}

	/**
	 * Computes the delta offsets of the points.
	 */
	private void computeOffsets()
	{
		/*
		 * First delta offset is origin minus point if an origin exists; otherwise it
		 * is point.
		 */
		m_offsets = new LongPoint[m_longPnts.length];
		// Without an origin the first point is stored raw and may need a wide field.
		if(m_origin != null)
			m_offsets[0] = new LongPoint(computeDelta(m_origin.getX(), m_longPnts[0].getX()), computeDelta(m_origin.getY(), m_longPnts[0].getY()));
		else
			m_offsets[0] = new LongPoint(m_longPnts[0].getX(), m_longPnts[0].getY());

		/*
		 * Second delta offset is first point minus second point
		 */
		m_offsets[1] = new LongPoint(computeDelta(m_longPnts[0].getX(), m_longPnts[1].getX()), computeDelta(m_longPnts[0].getY(), m_longPnts[1].getY()));

		/*
		 * Subsequent delta offsets are the difference between the point
		 * extrapolated from the two previous points and the actual point:
		 *
		 *         deltas[n] = (2*pnts[n-1] - pnts[n-2]) - pnts[n]
		 */
		for(int i=2; i<m_longPnts.length; i++) {

			// These lines rebuild the same prediction used by recreateLongPoints, so the two loops
			// must stay identical.
			long deltaX = computeDelta(m_longPnts[i-2].getX(), m_longPnts[i-1].getX());
			long deltaY = computeDelta(m_longPnts[i-2].getY(), m_longPnts[i-1].getY());

			long x = m_longPnts[i-1].getX()-deltaX;
			long y = m_longPnts[i-1].getY()-deltaY;

			long dX = computeDelta(x, m_longPnts[i].getX());
			long dY = computeDelta(y, m_longPnts[i].getY());

			m_offsets[i] = new LongPoint(dX, dY);
		}
	}

	/**
	 * Returns the larger of first and second.
	 *
	 * @return The larger of first and second.
	 */
	private long max(long first, long second) {
		return (first > second) ? first : second;
	}

	/**
	 * Returns the type of delta based upon the largest value.
	 *
	 * @param val the largest delta value.
	 * @return The type of delta.
	 */
	private byte getDeltaType(long val)
	{
		// The test is on magnitude against 2^(n-1). For example, 7 fits in 4 bits, 8 needs 8 bits,
		// 2047 fits in 12 bits and 2048 needs 16. A magnitude of 2^31 or more is too large.
		if(val < MAX_4_BITS)
			return DELTA_AS_4_BITS;
		else if(val < MAX_8_BITS)
			return DELTA_AS_8_BITS;
		else if(val < MAX_12_BITS)
			return DELTA_AS_12_BITS;
		else if(val < MAX_16_BITS)
			return DELTA_AS_16_BITS;
		else if(val < MAX_20_BITS)
			return DELTA_AS_20_BITS;
		else if(val < MAX_24_BITS)
			return DELTA_AS_24_BITS;
		else if(val < MAX_28_BITS)
			return DELTA_AS_28_BITS;
		else if(val < MAX_32_BITS)
			return DELTA_AS_32_BITS;
		else
			return DELTA_TOO_LARGE;
	}

	/**
	 * Returns the number of bits to use for a particular type
	 * of delta.
	 *
	 * @param deltaType Delta type.
	 * @return Number of bits to use for the delta type.
	 */
	private byte getDeltaBitCount(byte deltaType)
	{
		// The width is 4*(type+1), always a multiple of 4, which the nibble-based packing depends
		// on. An unknown type gives 0 bits.
		switch(deltaType)
		{
			case DELTA_AS_4_BITS:
				return 4;
			case DELTA_AS_8_BITS:
				return 8;
			case DELTA_AS_12_BITS:
				return 12;
			case DELTA_AS_16_BITS:
				return 16;
			case DELTA_AS_20_BITS:
				return 20;
			case DELTA_AS_24_BITS:
				return 24;
			case DELTA_AS_28_BITS:
				return 28;
			case DELTA_AS_32_BITS:
				return 32;
			default:
				return 0;
		}
	}

	/**
	 * Computes number of bits needed to represent the delta offsets of the first pair of points.
	 *
	 * @return The number of bits for the first pair of points.
	 */
	private short encodeFirstPair() throws USA_SegmentCompressionException
	{
		/*
		 * See which takes up the most precision
		 */
		long large_dx = max( Math.abs(m_offsets[0].getX()), Math.abs(m_offsets[1].getX()) );
		// Both points of the first pair share one x width and one y width, chosen from the larger
		// magnitude.
		long large_dy = max( Math.abs(m_offsets[0].getY()), Math.abs(m_offsets[1].getY()) );

		/*
		 * Get largest type required to represent this number
		 */
		byte dxType = getDeltaType(large_dx);
		byte dyType = getDeltaType(large_dy);

		/*
		 * If something is out of range, throw an exception
		 */
		if( (dxType != DELTA_TOO_LARGE) && (dyType != DELTA_TOO_LARGE) ) {
			// The x type goes in the high 3 bits and the y type in the low 3 bits. For example, x
			// type 1 and y type 2 give 0b001010, which is 10.
			return (short)((dxType<<3) | dyType);
		} else
			throw new USA_SegmentCompressionException("First pair does not conform to compression scheme.");
	}

	/**
	 * Computes number of bits needed to represent the delta offsets of all but the first pair of points.
	 *
	 * @return The number of bits for the other points.
	 */
	private byte encodeOtherPoints() throws USA_SegmentCompressionException
	{
		/*
		 * See if there are any points beyond the first pair
		 */
		if(m_numPoints < 3)
			return 0;

		// The loop only takes absolute values, so the starting minimum is replaced on the first
		// pass.
		long large_dx = Long.MIN_VALUE;
		long large_dy = Long.MIN_VALUE;
		for(int i=2; i<m_offsets.length; i++) {
			large_dx = max( Math.abs(m_offsets[i].getX()), large_dx );
			large_dy = max( Math.abs(m_offsets[i].getY()), large_dy );
		}

		/*
		 * Get largest type required to represent this number
		 */
		byte dxType = getDeltaType(large_dx);
		byte dyType = getDeltaType(large_dy);

		/*
		 * See if it fits
		 */
		if( (dxType != DELTA_TOO_LARGE) && (dyType != DELTA_TOO_LARGE) ) {
			// This uses the same 3+3 bit packing as the first pair and is shared by every offset
			// after index 1.
			return (byte)((dxType<<3) | dyType);
		} else
			throw new USA_SegmentCompressionException("Other points do not conform to compression scheme.");
	}

	/**
	 * Sets the point count, bits needed to represent the first delta
	 * point, and bits needed to represent all but the first delta point.
	 * This computes the internal version of the mask.
	 */
	private void enocodePointInfo() throws USA_SegmentCompressionException
	{
		/*
		 * Compute bits needed for point count: 4, 8, or 16
		 */
		byte b_pnt = encodePointCount();

		/*
		 * Compute bits needed for first point pair
		 */
		short s_pnt = encodeFirstPair();

		/*
		 * Compute bits needed for other points
		 */
		byte b_rst = encodeOtherPoints();

		/*
		 * Store the point count mask as an int. The bits
		 * are arranged as follows: bits 0 -  3 --> point count
		 *                          bits 4 -  9 --> first pair info
		 *                          bits 10 - 15 --> other points info
		 */
		m_mask = ( (b_rst<<10) | (s_pnt<<4) | b_pnt );
	}

	/**
	 * Decodes the point count from the decoded point info.
	 * <p>
	 * Note: Mask must be set before calling this method.
	 *
	 * @return The point count encoding.
	 */
	private byte decodePointCount()
	{
		// A result of 0 or 1 means the count follows the mask in the stream. Any other value is
		// the count itself.
		return (byte)( (m_mask) & 0xF );
	}

	/**
	 * Decodes the bits required for a single point pair from
	 * the decoded the point info.
	 * <p>
	 * Note: Mask must be set before calling this method.
	 *
	 * @return First point pair encoding.
	 */
	private byte decodeFirstPair()
	{
		return (byte)( ((m_mask)>>4) & 0x3F );
	}

	/**
	 * Decodes the bits required for all but the first point pair
	 * from the decoded the point info.
	 *
	 * @return Other points encoding.
	 */
	private byte decodeOtherPointsInfo()
	{
		return (byte)( ((m_mask)>>10) & 0x3F );
	}

	/**
	 * Fills in the bits information for the first point, second point,
	 * and the rest of the points.
	 *
	 * @param deltaFirst First point info.
	 * @param deltaRest Other points info.
	 */
	private void fillDataByteArray(byte deltaFirst, byte deltaRest)
	{
		// The layout is x0, y0, x1, y1 at the first-pair widths, then xi, yi at the rest widths,
		// with no padding. recreateOffsets reads the same positions.
		int xbit = 0;
		int ybit = 0;

		byte xFirst = getDeltaBitCount((byte)(deltaFirst>>3));
		byte yFirst = getDeltaBitCount((byte)(deltaFirst&0x07));

		// putValue mostly ORs into m_data, so the array must start zeroed. write allocates it
		// fresh just before this call.
		putValue(m_data, m_offsets[0].getX(), xbit, xFirst);
		ybit = xFirst;
		putValue(m_data, m_offsets[0].getY(), ybit, yFirst);
		xbit = ybit+yFirst;
		putValue(m_data, m_offsets[1].getX(), xbit, xFirst);
		ybit = xbit+xFirst;
		putValue(m_data, m_offsets[1].getY(), ybit, yFirst);

		if(m_numPoints > 2) {
			xbit = 2*(xFirst + yFirst);
			byte xRest = getDeltaBitCount((byte)(deltaRest>>3));
			byte yRest = getDeltaBitCount((byte)(deltaRest&0x07));
			long x = 0;
			long y = 0;
			for(int i=2; i<m_offsets.length; i++) {
				x = m_offsets[i].getX();
				putValue(m_data, x, xbit, xRest);
				ybit = xbit+xRest;
				y = m_offsets[i].getY();
				putValue(m_data, y, ybit, yRest);
				xbit = ybit+yRest;
			}
		}
	}

	/**
	 * Returns the point count for this. This is either a single byte,
	 * single short, or an internal version (between 0x2 and 0xF).
	 *
	 * @return the point count for this.
	 */
	private int getPointCount(DataInput dataIn) throws IOException
	{
		// This must run directly after the mask is read, because the extra count byte or short
		// comes next in the stream.
		byte from = decodePointCount();

		if(from == BYTE_POINT_COUNT)
			return dataIn.readUnsignedByte();
		else if(from == SHORT_POINT_COUNT)
			return dataIn.readUnsignedShort();
		else
			return from;
	}

	/**
	 * Computes total bytes of used space in compressed segment representation.
	 *
	 * @return Total bytes for the data array.
	 */
	private int computeTotalBytes(int numPnts, byte deltaFirst, byte deltaRest)
	{
		// The total bit count is always a multiple of 4, since every width is.
		long totalBits = 0;

		/*
		 * Each point has an x and y value, so we need
		 * to double the first pair
		 */
		totalBits += 2*(getDeltaBitCount((byte)(deltaFirst>>3)) + getDeltaBitCount((byte)(deltaFirst&0x07)));

		/*
		 * If more than two points, add more to the total
		 */
		if(numPnts > 2) {
			// For example, 3 points with a first pair of 4/8 bits need 2*12 = 24 bits, plus 12
			// bits for the third point, making 36. Then (36+4)/8 gives 5 bytes.
			totalBits += (numPnts-2) * (getDeltaBitCount((byte)(deltaRest>>3)) + getDeltaBitCount((byte)(deltaRest&0x07)));
		}

		/*
		 * Now add four more bits so a trailing nibble is rounded
		 * up to a whole byte and return the result.
		 */
		return (int) ((totalBits+4) / 8);
	}

	/**
	 * Writes this to the specified DataOutput.
	 *
	 * @param dataOut The DataOutput to write this to.
	 * @exception IOException thrown on IO errors.
	 */
	public void write(DataOutput dataOut) throws IOException
	{
		/*
		 * Make delta offsets
		 */
		computeOffsets();

		/*
		 * Set mask from bit sizes of offsets
		 */
		enocodePointInfo();

		/*
		 * Write mask as a short.
		 */
		dataOut.writeShort(m_mask);

		/*
		 * Write point count
		 */
		byte pnt = decodePointCount();
		// The stream order is mask, optional count, then data. read expects exactly this order.
		byte first = decodeFirstPair();
		byte other = decodeOtherPointsInfo();
		// An inline count adds no bytes.
		if(pnt == BYTE_POINT_COUNT)
			dataOut.writeByte(m_numPoints);
		else if(pnt == SHORT_POINT_COUNT)
			dataOut.writeShort(m_numPoints);

		/*
		 * Compute and allocate data array
		 */
		m_data = new byte[ computeTotalBytes(m_numPoints, first, other) ];
		fillDataByteArray(first, other);
		for(int i=0; i<m_data.length; i++)
			dataOut.writeByte(m_data[i]);
	}

	/**
	 * Recreates the delta offsets from the bit representation in the data array.
	 */
	private void recreateOffsets()
	{
		// The bit positions here must mirror fillDataByteArray exactly.
		int ix = 0;
		int iy = 0;

		byte xFirst = getDeltaBitCount((byte)(m_firstPairInfo>>3));
		byte yFirst = getDeltaBitCount((byte)(m_firstPairInfo&0x07));

		m_offsets = new LongPoint[m_numPoints];
		m_offsets[0] = new LongPoint( getValue(m_data, ix, xFirst), getValue(m_data, ix+xFirst, yFirst) );
		ix = xFirst+yFirst;
		iy = ix + xFirst;
		m_offsets[1] = new LongPoint( getValue(m_data, ix, xFirst), getValue(m_data, iy, yFirst) );

		if(m_numPoints > 2) {
			// byte_pos holds a bit offset, not a byte index.
			int byte_pos = 2*(xFirst + yFirst);

			byte xRest = getDeltaBitCount((byte)(m_otherPointsInfo>>3));
			byte yRest = getDeltaBitCount((byte)(m_otherPointsInfo&0x07));

			for(int i=2; i<m_numPoints; i++) {
				ix = byte_pos;
				byte_pos += xRest;
				iy = byte_pos;

				m_offsets[i] = new LongPoint( getValue(m_data, ix, xRest), getValue(m_data, iy, yRest) );

				byte_pos += yRest;
			}
		}
	}

	/**
	 * Reads a compressed segement from the specified DataInput knowing the power
	 * of ten value information in advance.
	 *
	 * @param dataIn The DataInput to read this from.
	 * @exception IOException thrown on IO errors.
	 */
	public void read(DataInput dataIn)
				throws IOException
	{
		/*
		 * Read mask
		 */
		m_mask = dataIn.readUnsignedShort();

		/*
		 * Read point count
		 */
		int numPoints = getPointCount(dataIn);
		// Fewer than 2 points would break the fixed reads of offsets 0 and 1, and the count must
		// fit in a short.
		if(numPoints < 2 || numPoints > Short.MAX_VALUE)
			throw new IOException("Invalid point count: " + numPoints);
		m_numPoints = (short)numPoints;

		/*
		 * Store off info.
		 */
		m_firstPairInfo = decodeFirstPair();
		m_otherPointsInfo = decodeOtherPointsInfo();

		/*
		 * Read data
		 */
		m_data = DataInputUtilities.readByteArray(dataIn, computeTotalBytes(m_numPoints, m_firstPairInfo, m_otherPointsInfo));
		m_offsets = null;
	}

	private byte getUnsignedLowHalf(byte lhs)
	{
		return (byte)(lhs & 0xF);
	}

	private byte getUnsignedHighHalf(byte lhs)
	{
		return (byte)((lhs>>4) & 0xF);
	}

	/**
	 * This writes the low size bits of value in big-endian order, most significant nibble first,
	 * starting at bit from. Bits above size are dropped, and from is always a multiple of 4.
	 */
	private void putValue(byte[] buff, long value, int from, int size)
	{
		/*
		 * See if we are starting on a byte boundary
		 */
		boolean start = (from%8 == 0) ? true : false;

		/*
		 * See if we are ending on a byte boundary
		 */
		boolean stop = (size%8 == 0) ? true : false;

		int from_byte = from/8;
		int num_bytes = size/8;

		/********************************* Put starting on a byte boundary *****************************/
		if(start) {
			if(stop) {

				/*
				 * For each byte in the num_byte sequence...
				 */
				for(int i=num_bytes; i > 0; i--) {
					buff[from_byte+num_bytes-i] = (byte)((value>>(8*(i-1))) & (long)0xFF);
				}

			} else {

				int curb = num_bytes;
				for(int i=curb; i>0; i--) {
					byte val = (byte)((value>>(8*(curb-i))) & (long)0xFF);
					byte nex = getUnsignedLowHalf(val);
					byte cur = getUnsignedHighHalf(val);
					buff[from_byte+i] |= (nex<<4);
					buff[from_byte+i-1] |= cur;
				}
				// The top nibble of a 4-bit-remainder field goes into the low half of the first
				// byte.
				buff[from_byte] |= (getUnsignedLowHalf((byte)(value>>(8*curb))) << 4);
			}

		/********************************* Put starting on a nibble boundary ****************************/
		} else {

			int curb = from_byte;
			if(stop) {

 				for(int i=num_bytes; i > 0; i--) {
 					byte val = (byte)((value>>(8*(num_bytes-i))) & (long)0xFF);
					byte low = getUnsignedLowHalf(val);
					byte high = getUnsignedHighHalf(val);
 					buff[curb+i] |= (low<<4);
 					buff[curb+i-1] |= high;
 				}

			} else {

				for(int i=num_bytes; i > 0; i--) {
					buff[curb + i] = (byte)((value>>(8*(num_bytes-i))) & (long)0xFF);
				}

				// The field's top nibble fills the low half of the byte it starts in. The bytes
				// after it belong wholly to this field, so they are assigned, not ORed.
				buff[curb] |= getUnsignedLowHalf((byte)(value>>(8*num_bytes)));
			}
		}
	}

	/**
	 * Extract a signed long value from the specified byte array, using size number of
	 * bits starting at the specified offset.
	 *
	 * @param buff The byte array.
	 * @param from The bit offset.
	 * @param size The number of bits.
	 */
	private long getValue(byte[] buff, int from, int size)
	{
		/*
		 * See if we are starting on a byte boundary
		 */
		boolean start = (from%8 == 0) ? true : false;

		/*
		 * See if we are ending on a byte boundary
		 */
		boolean stop = (size%8 == 0) ? true : false;

		int from_byte = from/8;
		byte buff3[] = new byte[8];
		long tmp = 0;
		int curb;

		/********************************* Get starting on a byte boundary *****************************/
		if(start) {
			if(stop) {

				curb = 8-size/8;
				for(int i=7; i>curb; i--) {
					buff3[i] = buff[from_byte + (i-curb)];
				}
				buff3[curb] = buff[from_byte];

			} else {

				curb = 7-size/8;
				for(int i=7; i>curb; i--) {
					byte cur = getUnsignedHighHalf(buff[from_byte + (i-curb)]);
					byte next = getUnsignedLowHalf(buff[from_byte + (i-curb-1)]);
					buff3[i] = cur;
					buff3[i] |= (next<<4);
				}

				// If the original four bit value was negative, mimic this in this new four bit
				// field
				byte cur = getUnsignedHighHalf(buff[from_byte]);
				// The top nibble is sign-extended. A 4-bit field of 0xF therefore reads back as
				// -1.
				if( (cur&8) != 0 )
					cur |= 0xF0;
				buff3[curb] = cur;
			}

		/********************************* Get starting on a nibble boundary ****************************/
		} else {

			if(stop) {

				curb = 8-size/8;
				for(int i=7; i>curb; i--) {
					byte high = getUnsignedLowHalf(buff[from_byte + (i-curb)]);
					byte low = getUnsignedHighHalf(buff[from_byte + (i-curb+1)]);
					buff3[i] = low;
					buff3[i] |= (high<<4);
				}
				byte cur = (byte)(getUnsignedLowHalf(buff[from_byte]) << 4);
				buff3[curb] = (byte)(getUnsignedHighHalf(buff[from_byte+1]) | cur);

			} else {

				curb = 7-size/8;

				for(int i=7; i>curb; i--) {
					buff3[i] = buff[from_byte + (i-curb)];
				}

				byte cur = getUnsignedLowHalf(buff[from_byte]);
				if( (cur&8) != 0 )
					cur |= 0xF0;
				buff3[curb] = cur;

			}
		}

		/*
		 * Assemble the value: lower bytes unsigned, the most significant
		 * byte signed so the sign is carried into the result.
		 */
		for(int i=7; i>curb; i--)
			tmp |= 	( ((long)buff3[i]&0xFF) << (8*(7-i)) );
		// The top byte is widened as a signed value, which carries the sign into all the higher
		// bits.
		tmp |= ((long)buff3[curb]) << (8*(7-curb));

		return tmp;
	}
}
