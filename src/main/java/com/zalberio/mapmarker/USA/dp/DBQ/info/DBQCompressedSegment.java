/*
 * Decodes one compressed polyline from a point code and a little-endian stream into coordinates.
 * The constructor splits the code into three subcodes: how the point count is stored, how the
 * first two points are encoded, and how each later point is encoded. read then fills m_longPoints
 * with integer points relative to an origin, the first two by offsets from the previous point and
 * the rest by corrections to the previous step. convert and getLastPoint add the origin that
 * setOrigin stored, and convert also divides by 100000 and transforms from longLatNAD83 to WGS84.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.info;

import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.USA.dp.fast.DataUtilities;
import com.zalberio.mapmarker.common.dp.binary.CompressedSegment;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DBQCompressedSegment implements ICompressedSegment{
	/**
	 * Point-count subcodes: 0 to 5 mean two to seven points with no bytes read, 6 reads the count
	 * from one unsigned byte and 7 from a two-byte short; P_NUM_POINTS_SUBCODES is the number of
	 * choices.
	 */
	private static final int TWO_POINTS = 0;
	private static final int THREE_POINTS = 1;
	private static final int FOUR_POINTS = 2;
	private static final int FIVE_POINTS = 3;
	private static final int SIX_POINTS = 4;
	private static final int SEVEN_POINTS = 5;
	private static final int POINTS_1_BYTE = 6;
	private static final int POINTS_2_BYTES = 7;
	private static final int P_NUM_POINTS_SUBCODES = 8;
	
	/**
	 * Subcodes naming how many bytes the correction for each point after the second takes.
	 */
	private static final int OTHER_POINTS_1_BYTE = 0;
	private static final int OTHER_POINTS_2_BYTES = 1;
	private static final int OTHER_POINTS_3_BYTES = 2;
	private static final int OTHER_POINTS_6_BYTES = 3;
	private static final int P_OTHER_POINTS_SUBCODES = 4;

	/**
	 * When the whole code equals this value, read consumes nothing from the stream, and convert
	 * and getLastPoint return null.
	 */
	private static final int POLYLINE_HAS_NO_POINTS = 0x00000180;

	/**
	 * Encodings for one of the first two points in decodePoint: a copy of the previous point, or
	 * the previous point plus an x and y offset packed into the stated number of bytes.
	 */
	private static final int P_POINT_PREVPOINT = 0;
	private static final int P_POINT_PREVPOINT_PLUS_1BYTE = 1;
	private static final int P_POINT_PREVPOINT_PLUS_2BYTES = 2;
	private static final int P_POINT_PREVPOINT_PLUS_3BYTES = 3;
	private static final int P_POINT_PREVPOINT_PLUS_4BYTES = 4;
	private static final int P_POINT_PREVPOINT_PLUS_6BYTES = 5;
	private static final int P_POINT_PREVPOINT_PLUS_8BYTES = 6;


	/**
	 * Used instead of POINT_DESCRIPTORS once setIsVersion3 has been called; both tables hold 12
	 * entries, so the same subcode range indexes either.
	 */
	private static final PointDescriptor[] POINT_DESCRIPTORS_V3 = {
		new PointDescriptor(P_POINT_PREVPOINT, P_POINT_PREVPOINT_PLUS_1BYTE),
		new PointDescriptor(P_POINT_PREVPOINT, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_1BYTE, P_POINT_PREVPOINT_PLUS_1BYTE),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_1BYTE, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_2BYTES, P_POINT_PREVPOINT_PLUS_1BYTE),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_2BYTES, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_3BYTES, P_POINT_PREVPOINT_PLUS_1BYTE),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_3BYTES, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_6BYTES, P_POINT_PREVPOINT_PLUS_1BYTE),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_6BYTES, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_6BYTES, P_POINT_PREVPOINT_PLUS_3BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_6BYTES, P_POINT_PREVPOINT_PLUS_6BYTES)
	};

	/**
	 * Indexed by m_firstPointsSubCode; an entry such as (P_POINT_PREVPOINT_PLUS_3BYTES,
	 * P_POINT_PREVPOINT_PLUS_1BYTE) means the first point takes three bytes and the second one
	 * byte.
	 */
	private static final PointDescriptor[] POINT_DESCRIPTORS = {
		new PointDescriptor(P_POINT_PREVPOINT, P_POINT_PREVPOINT_PLUS_1BYTE),
		new PointDescriptor(P_POINT_PREVPOINT, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_2BYTES, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_3BYTES, P_POINT_PREVPOINT_PLUS_1BYTE),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_3BYTES, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_3BYTES, P_POINT_PREVPOINT_PLUS_3BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_4BYTES, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_4BYTES, P_POINT_PREVPOINT_PLUS_3BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_6BYTES, P_POINT_PREVPOINT_PLUS_2BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_6BYTES, P_POINT_PREVPOINT_PLUS_3BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_8BYTES, P_POINT_PREVPOINT_PLUS_4BYTES),
		new PointDescriptor(P_POINT_PREVPOINT_PLUS_8BYTES, P_POINT_PREVPOINT_PLUS_8BYTES)
	};

	private static final int P_FIRST_2_POINTS_SUBCODES = POINT_DESCRIPTORS.length;

	private int m_pointsCode;
	private int m_numPointsSubCode;
	private int m_firstPointsSubCode;
	private int m_otherPointsSubCode;

	private LongPoint m_origin;
	private LongPoint[] m_longPoints;
	private short m_numPoints;
	/**
	 * Static, so setting it changes the table for every instance decoded afterwards, and nothing
	 * here clears it.
	 */
	private static boolean m_isVersion3;

	public static void setIsVersion3() {
		m_isVersion3 = true;
	}

	/**
	 * The subcodes are taken in a fixed order, count first, then first points, then other points,
	 * each from what remains after stripping the previous one; changing the order or a choice
	 * count shifts every later subcode. The origin stays (0, 0) until setOrigin is called.
	 */
	public DBQCompressedSegment(int code) {
		m_pointsCode = code;
		m_numPointsSubCode = DataUtilities.extractSubCode(m_pointsCode, P_NUM_POINTS_SUBCODES);
		int everythingElse = DataUtilities.stripSubCode(m_pointsCode, P_NUM_POINTS_SUBCODES);
		m_firstPointsSubCode = DataUtilities.extractSubCode(everythingElse, P_FIRST_2_POINTS_SUBCODES);
		everythingElse = DataUtilities.stripSubCode(everythingElse, P_FIRST_2_POINTS_SUBCODES);
		m_otherPointsSubCode = DataUtilities.extractSubCode(everythingElse, P_OTHER_POINTS_SUBCODES);
		m_origin = new LongPoint(0, 0);
	}


	/**
	 * Adds the origin to each relative point; returns null only for the no-points case that read
	 * sets up.
	 */
	private LongPoint[] getAbsoluteCoordinates() {
		if (m_numPoints == 0 && m_longPoints == null)
			return null;

		LongPoint[] absPoints = new LongPoint[m_numPoints];
		absPoints[0] = new LongPoint(m_origin.getX()+m_longPoints[0].getX(),
					      m_origin.getY()+m_longPoints[0].getY());
		absPoints[1] = new LongPoint(m_origin.getX()+m_longPoints[1].getX(),
					      m_origin.getY()+m_longPoints[1].getY());

		for (int i = 2; i < m_numPoints; i++) {
			absPoints[i] = new LongPoint(m_origin.getX()+m_longPoints[i].getX(),
						      m_origin.getY()+m_longPoints[i].getY());
		}
		return absPoints;
	}
	public DirectPosition[] convert() {
	    LongPoint[] absPoints = getAbsoluteCoordinates();
	    if (absPoints == null)
		return null;

	    DirectPosition[] results = new DirectPosition[m_numPoints];
	    for (int i = 0; i < m_numPoints; i++)
		results[i] = convert(absPoints[i]);

	    return results;
    }
	/**
	 * Stores the origin in the same 1/100000 integer units as the decoded points; convert and
	 * getLastPoint read it at call time, so it must be set before they are called.
	 */
	public void setOrigin(DirectPosition origin) {
	    m_origin = convert(origin);
	}

	public void write(DataOutput file) throws IOException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The cast requires a DBQLittleEndianRandomAccessFile; any other DataInput raises
	 * ClassCastException. The count is read first because it sizes m_longPoints, and the first two
	 * points must precede the rest, which extrapolate from them.
	 */
	public void read(DataInput file) throws IOException {
		DBQLittleEndianRandomAccessFile leFile = (DBQLittleEndianRandomAccessFile)file;
		if (m_pointsCode == POLYLINE_HAS_NO_POINTS) {
			m_longPoints = null;
			m_numPoints = 0;
		}
		else {
			decodePointCount(file);
			// A single point is treated as two so that both slots decodeFirstPoints fills exist.
			if (m_numPoints == 1) {
				m_numPoints = 2;
			}
			m_longPoints = new LongPoint[m_numPoints];
			decodeFirstPoints(leFile);
			decodeOtherPoints(leFile);
		}
    }

	/**
	 * Rounds each coordinate to a long with a scale of 5, the inverse of the division by 100000.0
	 * below.
	 */
	private LongPoint convert(DirectPosition dp) {
	    return new LongPoint(CompressedSegment.convertDoubleToLongAndRound(dp.getX(), (byte) 5),
				 CompressedSegment.convertDoubleToLongAndRound(dp.getY(), (byte) 5));
    }
	/**
	 * Example: (-7712345, 3891000) becomes (-77.12345, 38.91) in longLatNAD83 before the transform
	 * to WGS84.
	 */
	private DirectPosition convert(LongPoint cdp) {
	    return CoordConvertor.transformPointToWGS84(CoordSysConstants.longLatNAD83, new DirectPosition(cdp.getX()/100000.0, cdp.getY()/100000.0));
    }

	private void decodePointCount(DataInput file) throws IOException {
		switch(m_numPointsSubCode) {
		case TWO_POINTS:
			m_numPoints = 2; break;
		case THREE_POINTS:
			m_numPoints = 3; break;
		case FOUR_POINTS:
			m_numPoints = 4; break;
		case FIVE_POINTS:
			m_numPoints = 5; break;
		case SIX_POINTS:
			m_numPoints = 6; break;
		case SEVEN_POINTS:
			m_numPoints = 7; break;
		case POINTS_1_BYTE:
			m_numPoints = (short) file.readUnsignedByte(); break;
		case POINTS_2_BYTES:
			m_numPoints = file.readShort(); break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * The first point is decoded relative to (0, 0) and the second relative to the first, using
	 * the encoding pair the subcode selects from the table for the current version flag.
	 */
	private void decodeFirstPoints(DBQLittleEndianRandomAccessFile leFile) throws IOException {
		if (m_isVersion3) {
			decodeFirstPointVersion3(leFile);
		}
		else {
			LongPoint origin = new LongPoint(0, 0);
			m_longPoints[0] = decodePoint(POINT_DESCRIPTORS[m_firstPointsSubCode].getFirstPoint(), origin, leFile);
			m_longPoints[1] = decodePoint(POINT_DESCRIPTORS[m_firstPointsSubCode].getSecondPoint(), m_longPoints[0], leFile);
		}
	}

	private void decodeFirstPointVersion3(DBQLittleEndianRandomAccessFile leFile) throws IOException {
		LongPoint origin = new LongPoint(0, 0);
		m_longPoints[0] = decodePoint(POINT_DESCRIPTORS_V3[m_firstPointsSubCode].getFirstPoint(), origin, leFile);
		m_longPoints[1] = decodePoint(POINT_DESCRIPTORS_V3[m_firstPointsSubCode].getSecondPoint(), m_longPoints[0], leFile);
	}

	/**
	 * Reads the offset from the previous point in the form the subcode names, subtracting a bias
	 * from each stored unsigned value to get a signed offset; P_POINT_PREVPOINT reads nothing.
	 */
	private static LongPoint decodePoint(int subCode, LongPoint prevPoint, DBQLittleEndianRandomAccessFile file) throws IOException {
		int b3;
		long b6;
		switch (subCode) {
		case P_POINT_PREVPOINT:
			return new LongPoint(prevPoint.getX(), prevPoint.getY());
		case P_POINT_PREVPOINT_PLUS_1BYTE:
			// The high nibble is x and the low nibble y, each minus 8, giving -8 to 7; byte 0x9A
			// (154) gives x + 1 and y + 2.
			b3 = file.readUnsignedByte();
			return new LongPoint(prevPoint.getX()+((b3>>4)-8),
						  prevPoint.getY()+((b3&15)-8));
		case P_POINT_PREVPOINT_PLUS_2BYTES:
			// The first byte read is y and the second x, each minus 128.
			b6 = file.readUnsignedByte();
			return new LongPoint(prevPoint.getX()+(file.readUnsignedByte()-128),
						  prevPoint.getY()+(b6-128));
		case P_POINT_PREVPOINT_PLUS_3BYTES:
			// The 24-bit value splits into a high 12 bits for x and a low 12 bits for y, each
			// minus 2048, giving -2048 to 2047.
			b6 = DataUtilities.readThreeByteValue(file, false);
			return new LongPoint(prevPoint.getX()+((b6>>12)-2048),
						  prevPoint.getY()+((b6&4095)-2048));
		case P_POINT_PREVPOINT_PLUS_4BYTES:
			return new LongPoint(prevPoint.getX()+(file.readUnsignedShort()-32768),
						  prevPoint.getY()+(file.readUnsignedShort()-32768));
		case P_POINT_PREVPOINT_PLUS_6BYTES:
			return new LongPoint(prevPoint.getX()+(DataUtilities.readThreeByteValue(file, false)-8388608),
						  prevPoint.getY()+(DataUtilities.readThreeByteValue(file, false)-8388608));
		case P_POINT_PREVPOINT_PLUS_8BYTES:
			// Subtracting 2^31 as a long turns each unsigned 32-bit value into a signed offset
			// from -2^31 to 2^31-1.
			return new LongPoint(prevPoint.getX()+(file.readUnsignedInt()-2147483648L),
						  prevPoint.getY()+(file.readUnsignedInt()-2147483648L));
		default:
			throw new IllegalArgumentException();
		} // switch
		
	}


	/**
	 * Each later point repeats the step between the previous two and adds a decoded correction:
	 * with p0 = (0, 0), p1 = (3, 1) and correction (1, -1), p2 = (3, 1) + (3, 1) + (1, -1) = (7,
	 * 1). Every point depends on all earlier ones, so one misread byte shifts the rest.
	 */
	private void decodeOtherPoints(DBQLittleEndianRandomAccessFile leFile) throws IOException {
		LongPoint deltaDelta;
		for (int i = 2; i < m_numPoints; i++) {
			LongPoint delta = computeDelta(m_longPoints[i-1], m_longPoints[i-2]);
			deltaDelta = decodeDeltaOtherPoint(leFile);
			m_longPoints[i] = new LongPoint(m_longPoints[i-1].getX()+delta.getX()+deltaDelta.getX(),
						      m_longPoints[i-1].getY()+delta.getY()+deltaDelta.getY());
		}
	}

	private LongPoint computeDelta(LongPoint thisPt, LongPoint lastPt) {
		return new LongPoint(thisPt.getX() - lastPt.getX(), thisPt.getY() - lastPt.getY());
	}

	/**
	 * Same packings as decodePoint without a previous point, chosen once per segment; the 2-byte
	 * case again reads y before x.
	 */
	private LongPoint decodeDeltaOtherPoint(DBQLittleEndianRandomAccessFile file) throws IOException {
		long b3, b6;
		switch (m_otherPointsSubCode) {
		case OTHER_POINTS_1_BYTE:
			b3 = file.readUnsignedByte();
			return new LongPoint((b3>>4)-8, (b3&15)-8);
		case OTHER_POINTS_2_BYTES:
			b3 = file.readUnsignedByte();
			return new LongPoint(file.readUnsignedByte()-128, b3-128);
		case OTHER_POINTS_3_BYTES:
			b6 = DataUtilities.readThreeByteValue(file, false);
			return new LongPoint((b6>>12)-2048, (b6&4095)-2048);
		case OTHER_POINTS_6_BYTES:
			return new LongPoint(DataUtilities.readThreeByteValue(file, false)-8388608,
						  DataUtilities.readThreeByteValue(file, false)-8388608);
		default:
			throw new IllegalArgumentException();
		} // switch
	}

	public short getNumberPoints() { return m_numPoints; }
	public long getXFactor() { return 100000L; }
	public long getYFactor() { return 100000L; }

	/**
	 * Returns the last point with the origin added but still in integer units, unlike convert.
	 */
	public LongPoint getLastPoint() {
	    LongPoint[] absPoints = getAbsoluteCoordinates();
	    if (absPoints == null)
		return null;
	    return absPoints[absPoints.length-1];
	}

	private static class PointDescriptor {
		private int m_firstPoint;
		private int m_secondPoint;

		private PointDescriptor(int firstPoint, int secondPoint) {
			m_firstPoint = firstPoint;
			m_secondPoint = secondPoint;
		}

		private int getFirstPoint() {
			return m_firstPoint;
		}

		private int getSecondPoint() {
			return m_secondPoint;
		}
	}
}
