/*
 * Decodes little-endian binary geometry blobs into the geometry model, where each geometry begins
 * with an int type code that parseGeometry peeks at to choose a parser. Every typed parser
 * re-reads and checks its own code, then usually reads an int dimensionality whose bits, decoded
 * by CoordinateDimensionality, say whether each position carries Z and M after X and Y. Collection
 * parsers recurse into the single-geometry parsers, and curve strings and curve rings accept only
 * linear segments. All parsers advance one shared ByteBuffer, so each must consume exactly its own
 * bytes for the next read to land correctly, and the SpatialInfo given at construction is attached
 * to every geometry built.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.CurveSegment;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.FeatureGeometry;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FGFReader {
	/**
	 * Type codes found in the first int of each geometry record; 0, 8 and 9 have no case in
	 * parseGeometry, so they reach its default branch and throw.
	 */
	private static final int GETOMETRY_TYPE_NONE = 0;
	private static final int GETOMETRY_TYPE_POINT = 1;
	private static final int GETOMETRY_TYPE_LINESTRING = 2;
	private static final int GETOMETRY_TYPE_POLYGON = 3;
	private static final int GETOMETRY_TYPE_MULTIPOINT = 4;
	private static final int GETOMETRY_TYPE_MULTILINESTRING = 5;
	private static final int GETOMETRY_TYPE_MULTIPOLYGON = 6;
	private static final int GETOMETRY_TYPE_MULTIGEOMETRY = 7;
	private static final int GETOMETRY_TYPE_CURVESTRING = 10;
	private static final int GETOMETRY_TYPE_CURVEPOLYGON = 11;
	private static final int GETOMETRY_TYPE_MULTICURVESTRING = 12;
	private static final int GETOMETRY_TYPE_MULTICURVEPOLYGON = 13;

	/**
	 * Coordinate system data attached to every geometry this reader builds; FdoCursor creates one
	 * reader per geometry column with that column's SpatialInfo.
	 */
	private final SpatialInfo m_spatialInfo;


	public FGFReader(SpatialInfo spatialInfo) {
		m_spatialInfo = spatialInfo;
	}


	/**
	 * ByteBuffer.wrap starts at position 0 and defaults to big-endian order, so the order is
	 * switched here because every multi-byte read below assumes little-endian data.
	 */
	public IFeatureGeometry parseGeometry(byte[] bytes) {
		ByteBuffer buf = ByteBuffer.wrap(bytes);
		buf.order(ByteOrder.LITTLE_ENDIAN);

		return parseGeometry(buf);
	}


	/**
	 * Dispatches on the type code at the current position and leaves the buffer just past this
	 * geometry. Single line strings and curve strings come back as a one-member MultiCurve and
	 * single polygons as a one-member MultiPolygon, while points stay a plain Point; members of a
	 * multi-geometry also pass through here, so they get the same wrapping.
	 */
	public FeatureGeometry parseGeometry(ByteBuffer buf) {
		FeatureGeometry result;

		// Peek at the type; each parser reads it again itself.
		int geomType = buf.getInt();
		// Stepping back four bytes returns to the type code so the chosen parser can verify it;
		// without this every parser would fail its type check or read shifted fields.
		buf.position(buf.position() - 4);

		switch(geomType) {
			case GETOMETRY_TYPE_POINT:
				result = parsePoint(buf);
				break;
			case GETOMETRY_TYPE_LINESTRING:
				result = new MultiCurve(m_spatialInfo,
					  new Curve(m_spatialInfo, parseLineString(buf)));
				break;
			case GETOMETRY_TYPE_POLYGON:
				result = new MultiPolygon(m_spatialInfo, parsePolygon(buf));
				break;
			case GETOMETRY_TYPE_MULTIPOINT:
				result = parseMultiPoint(buf);
				break;
			case GETOMETRY_TYPE_MULTILINESTRING:
				result = parseMultiLineString(buf);
				break;
			case GETOMETRY_TYPE_MULTIPOLYGON:
				result = parseMultiPolygon(buf);
				break;
			case GETOMETRY_TYPE_MULTIGEOMETRY:
				result = parseMultiGeometry(buf);
				break;
			case GETOMETRY_TYPE_CURVESTRING:
				result = new MultiCurve(m_spatialInfo,
					  new Curve(m_spatialInfo, parseCurveString(buf)));
				break;
			case GETOMETRY_TYPE_CURVEPOLYGON:
				result = new MultiPolygon(m_spatialInfo,
					  parseCurvePolygon(buf));
				break;
			case GETOMETRY_TYPE_MULTICURVESTRING:
				result = parseMultiCurveString(buf);
				break;
			case GETOMETRY_TYPE_MULTICURVEPOLYGON:
				result = parseMultiCurvePolygon(buf);
				break;
			default:
				// Any other code ends parsing with an exception, because the length of an unknown
				// record cannot be worked out.
				throw new UnsupportedOperationException("Unsupported geometry " +
					  "type: " + geomType);
		}

		return result;
	}


	/**
	 * Layout is type, dimensionality, X and Y doubles, then optional Z and M in that order; an XY
	 * point takes 4 + 4 + 16 = 24 bytes, and one with both Z and M takes 40.
	 */
	private Point parsePoint(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_POINT) {
			throw new IllegalStateException();
		}

		int dimensionality = buf.getInt();
		boolean hasZ = CoordinateDimensionality.hasZ(dimensionality);
		boolean hasM = CoordinateDimensionality.hasM(dimensionality);

		// Java evaluates arguments left to right, so the first double read is X and the second is
		// Y.
		DirectPosition dp = new DirectPosition(buf.getDouble(), buf.getDouble());
		if(hasZ) {
			dp.setZ(buf.getDouble());
		}

		if(hasM) {
			dp.setM(new MValue(buf.getDouble()));
		}

		return new Point(m_spatialInfo, dp);
	}

	
	/**
	 * Each member polygon carries its own type and dimensionality header, checked in parsePolygon,
	 * so members may differ in dimensionality.
	 */
	private MultiPolygon parseMultiPolygon(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_MULTIPOLYGON) {
			throw new IllegalStateException();
		}

		int numPolygons = buf.getInt();
		List<Polygon> polygonList = new ArrayList<>(numPolygons);
		for(int n = 0; n < numPolygons; n++) {
			polygonList.add(parsePolygon(buf));
		}

		return new MultiPolygon(m_spatialInfo, polygonList);
	}


	/**
	 * The first ring is the outer boundary and any later rings are holes; all rings share the
	 * dimensionality read once here, and each starts with its own point count.
	 */
	private Polygon parsePolygon(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_POLYGON) {
			throw new IllegalStateException();
		}

		int dimensionality = buf.getInt();
		boolean hasZ = CoordinateDimensionality.hasZ(dimensionality);
		boolean hasM = CoordinateDimensionality.hasM(dimensionality);

		int numRings = buf.getInt();

		Polygon result;
		// A lone ring uses the shell-only constructor, and the other branch collects rings 1 to
		// numRings - 1 as holes.
		if(numRings == 1) {
			result = new Polygon(m_spatialInfo,
				  parseLinearRing(buf, hasZ, hasM));
		} else {
			Ring outerRing = parseLinearRing(buf, hasZ, hasM);
			List<Ring> innerRings = new ArrayList<>(numRings - 1);
			for(int n = 1; n < numRings; n++) {
				innerRings.add(parseLinearRing(buf, hasZ, hasM));
			}
			result = new Polygon(m_spatialInfo, outerRing, innerRings);
		}

		return result;
	}


	/**
	 * Closes the ring when needed: if the last position differs from the first, the first is
	 * appended again, so points A, B, C, D with D different from A become A, B, C, D, A.
	 */
	private Ring parseLinearRing(ByteBuffer buf, boolean hasZ, boolean hasM) {
		IDirectPositionList dpl = readCoords(buf, hasZ, hasM);

		DirectPosition first = dpl.getDirectPosition(0, new DirectPosition());
		DirectPosition last = dpl.getDirectPosition(dpl.size() - 1,
			  new DirectPosition());

		if(!first.equals(last)) {
			dpl.add(first);
		}

		return new Ring(m_spatialInfo, new LineString(m_spatialInfo, dpl));
	}


	/**
	 * Layout is type, dimensionality, point count, then that many positions; the positions are
	 * returned as read, with no closing step.
	 */
	private LineString parseLineString(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_LINESTRING) {
			throw new IllegalStateException();
		}

		int dimensionality = buf.getInt();
		boolean hasZ = CoordinateDimensionality.hasZ(dimensionality);
		boolean hasM = CoordinateDimensionality.hasM(dimensionality);

		IDirectPositionList dpl = readCoords(buf, hasZ, hasM);
		return new LineString(m_spatialInfo, dpl);
	}
	
	
	/**
	 * Each point is a full point record with its own type and dimensionality, so positions in one
	 * multipoint can differ in Z and M presence; only the positions are kept, not the Point
	 * objects.
	 */
	private MultiPoint parseMultiPoint(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_MULTIPOINT) {
			throw new IllegalStateException();
		}

		int numPts = buf.getInt();

		IDirectPositionList dpl = new DirectPositionArray(numPts);
		for(int n = 0; n < numPts; n++) {
			dpl.add(parsePoint(buf).getDirectPosition());
		}

		return new MultiPoint(m_spatialInfo, dpl);
	}
	
	
	/**
	 * Each member is a full line string record with its own header and is wrapped in its own
	 * Curve.
	 */
	private MultiCurve parseMultiLineString(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_MULTILINESTRING) {
			throw new IllegalStateException();
		}

		int numLineStrings = buf.getInt();
		List<Curve> lineStrings = new ArrayList<>(numLineStrings);
		for(int n = 0; n < numLineStrings; n++) {
			lineStrings.add(new Curve(m_spatialInfo, parseLineString(buf)));
		}

		return new MultiCurve(m_spatialInfo, lineStrings);
	}


	/**
	 * Members are parsed through parseGeometry, so they may be of any supported type, including
	 * nested multi-geometries, and the buffer moves past each one in turn.
	 */
	private MultiFeatureGeometry parseMultiGeometry(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_MULTIGEOMETRY) {
			throw new IllegalStateException();
		}

		int numGeom = buf.getInt();
		List<FeatureGeometry> geomList = new ArrayList<>(numGeom);
		for(int n = 0; n < numGeom; n++) {
			geomList.add(parseGeometry(buf));
		}

		return new MultiFeatureGeometry(m_spatialInfo, geomList);
	}


	/**
	 * Layout is type, dimensionality, start position, segment count, then for each segment an int
	 * segment type and a point count followed by the points. Segments continue from the previous
	 * end, so their points exclude the start: a start of (0,0) plus one linear segment holding
	 * (1,0) and (1,1) yields a three-point line string.
	 */
	private CurveSegment parseCurveString(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_CURVESTRING) {
			throw new IllegalStateException();
		}

		int dimensionality = buf.getInt();
		boolean hasZ = CoordinateDimensionality.hasZ(dimensionality);
		boolean hasM = CoordinateDimensionality.hasM(dimensionality);

		DirectPosition dp = new DirectPosition(buf.getDouble(), buf.getDouble());
		if(hasZ) {
			dp.setZ(buf.getDouble());
		}

		if(hasM) {
			dp.setM(new MValue(buf.getDouble()));
		}
		int numElements = buf.getInt();
		
		IDirectPositionList dpl = new DirectPositionArray();
		dpl.add(dp);
		for(int n = 0; n < numElements; n++) {
			int type = buf.getInt();
			// Segment type 2 is rejected before its length is read; any other type is read as a
			// run of straight-line points.
			if(type == 2) {
				throw new IllegalArgumentException("Circular arcs not supported.");
			}

			int length = buf.getInt();
			dpl.addAll(readCoords(buf, length, hasZ, hasM));
		}

		return new LineString(m_spatialInfo, dpl);
	}


	/**
	 * Members are full curve string records, and each is wrapped in its own Curve.
	 */
	private MultiCurve parseMultiCurveString(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_MULTICURVESTRING) {
			throw new IllegalStateException();
		}

		int numCurveStrings = buf.getInt();
		List<Curve> curves = new ArrayList<>(numCurveStrings);
		for(int n = 0; n < numCurveStrings; n++) {
			curves.add(new Curve(m_spatialInfo, parseCurveString(buf)));
		}

		return new MultiCurve(m_spatialInfo, curves);
	}


	/**
	 * Uses the same ring layout as parsePolygon, but each ring is a curve ring read by
	 * parseRingString, with no type code of its own.
	 */
	private Polygon parseCurvePolygon(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_CURVEPOLYGON) {
			throw new IllegalStateException();
		}

		int dimensionality = buf.getInt();
		boolean hasZ = CoordinateDimensionality.hasZ(dimensionality);
		boolean hasM = CoordinateDimensionality.hasM(dimensionality);

		int numRings = buf.getInt();

		Polygon result;
		if(numRings == 1) {
			result = new Polygon(m_spatialInfo, parseRingString(buf, hasZ, hasM));
		} else {
			Ring outerRing = parseRingString(buf, hasZ, hasM);
			List<Ring> innerRings = new ArrayList<>(numRings - 1);
			for(int n = 1; n < numRings; n++) {
				innerRings.add(parseRingString(buf, hasZ, hasM));
			}
			result = new Polygon(m_spatialInfo, outerRing, innerRings);
		}

		return result;
	}


	/**
	 * Each member is a full curve polygon record with its own type code and dimensionality.
	 */
	private MultiPolygon parseMultiCurvePolygon(ByteBuffer buf) {
		int geomType = buf.getInt();
		if(geomType != GETOMETRY_TYPE_MULTICURVEPOLYGON) {
			throw new IllegalStateException();
		}

		int numPolygons = buf.getInt();
		List<Polygon> polygons = new ArrayList<>(numPolygons);
		for(int n = 0; n < numPolygons; n++) {
			polygons.add(parseCurvePolygon(buf));
		}

		return new MultiPolygon(m_spatialInfo, polygons);
	}


	/**
	 * Reads a ring in curve string form without a type or dimensionality header, since the
	 * enclosing polygon supplies those; unlike parseLinearRing, it does not append the first
	 * position to close the ring.
	 */
	private Ring parseRingString(ByteBuffer buf, boolean hasZ, boolean hasM) {
		DirectPosition dp = new DirectPosition(buf.getDouble(), buf.getDouble());
		if(hasZ) {
			dp.setZ(buf.getDouble());
		}

		if(hasM) {
			dp.setM(new MValue(buf.getDouble()));
		}
		int numElements = buf.getInt();

		IDirectPositionList dpl = new DirectPositionArray();
		dpl.add(dp);
		for(int n = 0; n < numElements; n++) {
			int type = buf.getInt();
			if(type == 2) {
				throw new IllegalArgumentException("Circular arcs not supported.");
			}

			int length = buf.getInt();
			dpl.addAll(readCoords(buf, length, hasZ, hasM));
		}

		return new Ring(m_spatialInfo, new LineString(m_spatialInfo, dpl));
	}


	/**
	 * Reads the leading int point count, then reads that many positions.
	 */
	private IDirectPositionList readCoords(ByteBuffer buf, boolean hasZ,
		  boolean hasM) {
		int numPts = buf.getInt();
		return readCoords(buf, numPts, hasZ, hasM);
	}



	/**
	 * Reads numPts positions stored as X and Y, then Z and M only when flagged, so an XYZM
	 * position takes 32 bytes; XY-only data goes into the XY-specific list type. Both list types
	 * get capacity numPts + 1, leaving room for the closing position that parseLinearRing may
	 * append.
	 */
	private IDirectPositionList readCoords(ByteBuffer buf, int numPts,
		  boolean hasZ, boolean hasM) {
		IDirectPositionList result;
		if(hasZ || hasM) {
			result = new DirectPositionArray(numPts + 1);
			if(hasZ && hasM) {
				for(int n = 0; n < numPts; n++) {
					// The argument order relies on left-to-right evaluation to read X, Y, Z and M
					// in stream order.
					result.add(buf.getDouble(), buf.getDouble(), buf.getDouble(),
						  new MValue(buf.getDouble()));
				}
			} else if(hasZ) {
				for(int n = 0; n < numPts; n++) {
					result.add(buf.getDouble(), buf.getDouble(), buf.getDouble());
				}
			} else {
				// M-only positions have no Z, so the third double is taken as M.
				for(int n = 0; n < numPts; n++) {
					result.add(buf.getDouble(), buf.getDouble(),
						  new MValue(buf.getDouble()));
				}
			}
		} else {
			result = new XYDirectPositionArray(numPts + 1);
			for(int n = 0; n < numPts; n++) {
				result.add(buf.getDouble(), buf.getDouble());
			}
		}

		return result;
	}


	/**
	 * Decodes the dimensionality int as bit flags taken from ordinals, where XY is 0, Z is 1 and M
	 * is 2; a value of 0 means XY only, 1 adds Z, 2 adds M, and 3 adds both.
	 */
	static enum CoordinateDimensionality {
		XY,
		Z,
		M;

		/**
		 * Because XY's ordinal is 0, value & 0 == 0 holds for every int, so this returns true for
		 * any input.
		 */
		public static boolean hasXY(int value) {
			return (value & XY.ordinal()) == XY.ordinal();
		}

		public static boolean hasZ(int value) {
			return (value & Z.ordinal()) == Z.ordinal();
		}

		public static boolean hasM(int value) {
			return (value & M.ordinal()) == M.ordinal();
		}

		/**
		 * Inverse of the has methods, where the XY flag adds nothing: create(true, true, false)
		 * gives 1 and create(true, true, true) gives 3.
		 */
		public static int create(boolean hasXY, boolean hasZ, boolean hasM) {
			int result = 0;
			if(hasXY) {
				result |= XY.ordinal();
			}

			if(hasZ) {
				result |= Z.ordinal();
			}

			if(hasM) {
				result |= M.ordinal();
			}

			return result;
		}
	}
}
