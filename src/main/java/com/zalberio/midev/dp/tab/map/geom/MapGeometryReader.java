/*
 * Decodes one geometry record at a time from a map file block into a feature geometry plus a style
 * built from the pen, brush, font and symbol tables of the map header. The public read method
 * takes the type byte and the id, then passes the block to one private reader per record type.
 * Each reader reads its coordinates in the file's integer space, tests the record's integer bounds
 * against an optional filter rectangle, and only then converts positions to double coordinates
 * with the inverse of the transform given to the constructor. Deleted, unknown and filtered-out
 * records still have their remaining bytes skipped and come back as a result holding only the id.
 * Text characters and the vertex data of polylines, regions, multipoints and collections sit in
 * other blocks reached by offset, and are read here or passed on with that offset.
 */
package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapBlockType;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.MapGeometryType;
import com.zalberio.midev.dp.tab.map.MapStyleReader;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.EFFSymbol;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.FontPen;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.StyleFactory;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.LegacyArc;
import com.zalberio.midev.geometry.impl.LegacyEllipse;
import com.zalberio.midev.geometry.impl.LegacyRoundedRectangle;
import com.zalberio.midev.geometry.impl.LegacyText;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.style.CompositeStyle;
import com.zalberio.midev.style.FontImpl;
import com.zalberio.midev.style.IAreaStyle;
import com.zalberio.midev.style.ICompositeStyle;
import com.zalberio.midev.style.IFont;
import com.zalberio.midev.style.ILineStyle;
import com.zalberio.midev.style.IPointStyle;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.style.Justification;
import com.zalberio.midev.style.PointStyle;
import com.zalberio.midev.style.SimpleStyleFactory;
import com.zalberio.midev.style.TextStyle;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.io.IOException;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * Reads geometry blocks from a map file.
 * 
 * @see MapFile
 * @see MapFileBlock
 */
public final class MapGeometryReader {
   /**
    * The map file containing the geometries and the style information for the records (pen, brush, font, symbol).
    */
   private final MapFile m_mapFile;

   /** Spatial information for the data */
   private final SpatialInfo m_spatialInfo;

   /**
    * Transform from integer coordinates to double coordinates
    */
   private final AffineTransform m_integerToDoubleTransform;

   /**
    * Transform from double coordinates to integer coordinates
    */
   private final AffineTransform m_doubleToIntegerTransform;

   /**
    * Line spacing multipliers chosen by setTextJustificationDetails: bit 16 of the justification
    * value gives 2.0, otherwise bit 8 gives 1.5, and with neither bit set the spacing is 1.0.
    */
   private static final double DOUBLE_LINE_SPACE_20 = 2.0;
   private static final double MEDIUM_LINE_SPACE_15 = 1.5;
   private static final double SINGLE_LINE_SPACE_10 = 1.0;

   /**
    * The character set to use for the feature
    */
   private final CharSet m_charSet;

   /**
    * Constructs the map geometry reader
    * @param mapFile the mapFile containing the geometry
    * @param coordSys the coordinate system for the geometry
    * @param doubleToIntegerTransform transformation from double to integer coordinates
    * @param charSet the charset for the 'Text' object.
    */
   public MapGeometryReader(MapFile mapFile, CoordSys coordSys, AffineTransform doubleToIntegerTransform, CharSet charSet) {
      m_mapFile = mapFile;
      // One SpatialInfo built from the coordinate system is passed to the geometries this reader
      // creates.
      m_spatialInfo = new SpatialInfo(coordSys);
      m_doubleToIntegerTransform = doubleToIntegerTransform;
      // The inverse is computed once here and used by every reader method to turn file integers
      // into double coordinates, while the forward transform serves only transformSearchRect, so
      // both directions come from the single transform supplied.
      m_integerToDoubleTransform = m_doubleToIntegerTransform.createInverse();
      m_charSet = charSet;
   }

   /**
    * Method used to convert the search rectangle from normal double precision coordinates available in 
    * earth projection space to integer coordinates of the map file. The converted coordinates 
    * are subsequently used to check if a specific geometry interacts with the bounds of the search rectangle.
    * Refer to MapGeometryReader#read(MapFileBlock, IntRect)
    * @param rect the search rectangle in earth projection space.
    * @return the search rectangle in integer coordinates from the map file.
    */
   public DoubleRect transformSearchRect(DoubleRect rect) {
      // The copy is in the same integer units as the bounds each reader builds before it converts
      // any coordinate, which are the units read compares the filter rectangle against.
      return rect.getCopy(m_doubleToIntegerTransform);
   }

   /**
    * Reads a map geometry
    * @param mapFileBlock map file block for a map feature geometry
    * @param filterRect search rectangle in integer coordinates to filter geometry
    * @return a map geometry
    * @exception java.io.IOException if there was error reading the geometries from the file.
    */
   public MapGeometry read(MapFileBlock mapFileBlock, IntRect filterRect) throws IOException {
      // Only blocks already identified as geometry blocks are accepted; any other block type is
      // reported as an IllegalStateException rather than an I/O failure.
      if (mapFileBlock.getType() != MapBlockType.GEOMETRY) {
         throw new IllegalStateException("Invalid geometry block");
      }

      // Read attributes common to all geometry types
      int typeVal = mapFileBlock.readUnsignedByte();
      // A null type stands for a type byte that parse does not recognise; that case is handled
      // together with deleted records below.
      MapGeometryType type = MapGeometryType.parse(typeVal);
      int id = mapFileBlock.readInt();
      // Bit 30 of the stored id marks a deleted record and the mask keeps the low 30 bits as the
      // id; for example 0x40000007 gives isDeleted true and id 7, while 0x00000007 gives an active
      // record with id 7. Bit 31 is cleared by the mask as well.
      boolean isDeleted = (id & 0x40000000) != 0;
      id &= 0x3FFFFFFF;

      // Check if the geometry is deleted, or invalid, and read it if not
      final MapGeometry returned;
      if (isDeleted || type == null) {
         // Skip over a deleted geometry or one of an unknown type
         int size = type != null ? type.getSize() : m_mapFile.getMapHeader().getGeometrySize(typeVal);
         // Five bytes, the type byte and the four-byte id, have already been read, so the rest of
         // the record is its size minus 5; a 20-byte record skips 15 bytes. For an unknown type
         // the size comes from the map header, keyed by the raw type byte.
         mapFileBlock.skipBytes(size - 5);
         // A deleted or unknown record still yields a result carrying the id, with null geometry,
         // style and bounds, so callers can tell it apart from a failure.
         returned = new MapGeometry(null, null, id, null);
      } else {
         // Each case reads the remainder of the record for that type, mostly in short and long
         // pairs that differ in how coordinates, counts or bounds are read.
         switch (type) {
            case TYPE_NULL:
               // A null geometry record carries nothing after the id, so nothing more is read from
               // the block.
               returned = new MapGeometry(null, null, id, null);
               break;
            case TYPE_SHORT_V3_POINT:
               returned = readShortV3Point(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V3_POINT:
               returned = readLongV3Point(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_LINE:
               returned = readShortLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_LINE:
               returned = readLongLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_V2_PLINE:
               returned = readShortV2PLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V2_PLINE:
               returned = readLongV2PLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_ARC:
               returned = readShortArc(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_ARC:
               returned = readLongArc(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_V410_REGION:
               returned = readShortV410Region(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V410_REGION:
               returned = readLongV410Region(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_TEXT:
               returned = readShortText(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_TEXT:
               returned = readLongText(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_RECT:
               returned = readShortRect(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_RECT:
               returned = readLongRect(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_ROUNDRECT:
               returned = readShortRoundRect(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_ROUNDRECT:
               returned = readLongRoundRect(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_ELLIPSE:
               returned = readShortEllipse(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_ELLIPSE:
               returned = readLongEllipse(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_V410_PLINE:
               returned = readShortV410PLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V410_PLINE:
               returned = readLongV410PLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_POINT:
               returned = readShortPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_POINT:
               returned = readLongPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_EFFPOINT:
               returned = readShortEffPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_EFFPOINT:
               returned = readLongEffPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_V780_REGION:
               returned = readShortV780Region(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V780_REGION:
               returned = readLongV780Region(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_V780_PLINE:
               returned = readShortV780PLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V780_PLINE:
               returned = readLongV780PLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_V780_MPOINT:
               returned = readShortV780MPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V780_MPOINT:
               returned = readLongV780MPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_V780_COLLECTION:
               returned = readShortV780Collection(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_V780_COLLECTION:
               returned = readLongV780Collection(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_REGION:
               returned = readShortRegion(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_REGION:
               returned = readLongRegion(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_PLINE:
               returned = readShortPLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_PLINE:
               returned = readLongPLine(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_MPOINT:
               returned = readShortMPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_LONG_MPOINT:
               returned = readLongMPoint(mapFileBlock, id, filterRect);
               break;
            case TYPE_SHORT_COLLECTION:
               // Collections are read without the filter rectangle, so they are built whether or
               // not their bounds meet the search area.
               returned = readShortCollection(mapFileBlock, id);
               break;
            case TYPE_LONG_COLLECTION:
               returned = readLongCollection(mapFileBlock, id);
               break;
            default:
               // Reached only for a recognised type that has no case here; throwing avoids leaving
               // the block at an unknown position.
               throw new UnsupportedOperationException();
         }
      }

      return returned;
   }

   /**
    * Reads a point whose only style is a symbol index into the header. The bounds are a zero-size
    * rectangle at the point, built from the integer coordinates before the in-place transform
    * changes dp, so the bounds stored in MapGeometry stay in file units and match the filter
    * rectangle.
    */
   private MapGeometry readShortV3Point(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition dp = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(dp.getX(), dp.getY(), dp.getX(), dp.getY());
      // A null filter keeps every record; otherwise only records whose integer bounds intersect it
      // are built.
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp, dp);
         Symbol symbol = m_mapFile.getMapHeader().getSymbol(mapFileBlock.readUnsignedByte());
         IPointStyle pointStyle = StyleFactory.createPointStyle(symbol);
         return new MapGeometry(new Point(m_spatialInfo, dp), pointStyle, id, bounds);
      } else {
         // The symbol index byte the kept branch would have read is skipped, so the block ends
         // where a full read would have left it.
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Same layout as the short form with coordinates read in the long form; the point style is
    * assembled here from the symbol's character, point size and color instead of through
    * StyleFactory.
    */
   private MapGeometry readLongV3Point(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition dp = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(dp.getX(), dp.getY(), dp.getX(), dp.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp, dp);
         Symbol symbol = m_mapFile.getMapHeader().getSymbol(mapFileBlock.readUnsignedByte());
         PointStyle pointStyle = new PointStyle();
         pointStyle.add(SimpleStyleFactory.createSymbol(symbol.getChar(), symbol.getPointSize(), symbol.getColor()));
         return new MapGeometry(new Point(m_spatialInfo, dp), pointStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads a two-point line. The endpoints are passed to IntRect in file order as its two corners,
    * and a pen index follows them.
    */
   private MapGeometry readShortLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition dp1 = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      DirectPosition dp2 = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp1, dp1);
         m_integerToDoubleTransform.transform(dp2, dp2);
         // Capacity 2 matches the two endpoints; wrapping the LineString in a one-member
         // MultiCurve makes a single line come back as a multi-curve like the polyline types.
         IDirectPositionList dpList = new XYDirectPositionArray(2);
         dpList.add(dp1);
         dpList.add(dp2);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         return new MapGeometry(new MultiCurve(m_spatialInfo, new LineString(m_spatialInfo, dpList)), StyleFactory
               .createLineStyle(pen), id, bounds);
      } else {
         // Skips the pen index byte that the kept branch would have read.
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Long counterpart of readShortLine; the two differ only in how the endpoints are read.
    */
   private MapGeometry readLongLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition dp1 = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      DirectPosition dp2 = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp1, dp1);
         m_integerToDoubleTransform.transform(dp2, dp2);
         IDirectPositionList dpList = new XYDirectPositionArray(2);
         dpList.add(dp1);
         dpList.add(dp2);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         return new MapGeometry(new MultiCurve(m_spatialInfo, new LineString(m_spatialInfo, dpList)), StyleFactory
               .createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads an older polyline form whose vertices sit in another block at nextBlkOffset. The
    * centroid is stored as a 16-bit offset (dx, dy) from the 32-bit origin (origX, origY), and the
    * bounds are read relative to the same origin.
    */
   private MapGeometry readShortV2PLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int nextBlkOffset = mapFileBlock.readInt();
      int numArrayPtEntries = mapFileBlock.readInt();
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         // Example: dx 10 and dy -4 with origin (1000, 2000) give a centroid of (1010, 1996) in
         // file units before conversion.
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());

         // The entry count is turned into a point count by dividing by 4 here and by 8 in the long
         // form, so 40 entries give 10 points. The cast to short wraps any result above 32767.
         int v2NumPoints = (short) (numArrayPtEntries / 4);
         // The vertex list is built from the map file at nextBlkOffset with the origin as base
         // point and the shared inverse transform; both Z and M flags are false for this form.
         IDirectPositionList shortDPList = new MapDirectPositionArray(m_mapFile, nextBlkOffset, v2NumPoints,
               m_integerToDoubleTransform, new DirectPosition(origX, origY), false, false);
         IMultiCurve geom = new MapMultiCurve(new LineString(m_spatialInfo, shortDPList), centroid, bounds,
               m_integerToDoubleTransform);
         return new MapGeometry(geom, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Long counterpart of readShortV2PLine: the centroid and bounds are read as absolute values and
    * the vertex list gets no base point.
    */
   private MapGeometry readLongV2PLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int nextBlkOffset;
      int numArrayPtEntries;
      nextBlkOffset = mapFileBlock.readInt();
      numArrayPtEntries = mapFileBlock.readInt();
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         // Dividing by 8 gives the point count here, so 40 entries give 5 points.
         int v2NumPoints = (short) (numArrayPtEntries / 8);
         IDirectPositionList longDPList = new MapDirectPositionArray(m_mapFile, nextBlkOffset, v2NumPoints,
               m_integerToDoubleTransform, false, false);
         IMultiCurve geom = new MapMultiCurve(new LineString(m_spatialInfo, longDPList), centroid, bounds,
               m_integerToDoubleTransform);
         return new MapGeometry(geom, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads an elliptical arc: two angles in tenths of a degree, then the corners of the ellipse's
    * bounding rectangle, then the arc's own bounds relative to the block's base point, and finally
    * a pen index.
    */
   private MapGeometry readShortArc(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      double startAngle = (mapFileBlock.readShort()) / 10.0;
      double endAngle = mapFileBlock.readShort() / 10.0;
      // Lifts the end angle above the start so the sweep is positive: stored values 3550 and 100
      // give 355.0 and 10.0, and one pass raises the end to 370.0. Equal angles gain a full 360,
      // giving a complete turn.
      while (endAngle <= startAngle) {
         endAngle += 360.0;
      }
      // Read dp for lower left position of MBR for the ellipse arc
      DirectPosition ll = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      // Read dp for upper right position of MBR for the ellipse arc
      DirectPosition ur = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      // The arc record has no origin of its own, so its bounds are read against the base point
      // carried by the block.
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, mapFileBlock.getBasePointX(), mapFileBlock
            .getBasePointY());
      // The filter tests the bounds read from the record, not the ll and ur rectangle of the
      // ellipse.
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         return new MapGeometry(new LegacyArc(new Rectangle(m_spatialInfo, ll,
               ur), new Angle(startAngle, AngularUnit.DEGREE), new Angle(endAngle, AngularUnit.DEGREE)), StyleFactory
               .createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Long counterpart of readShortArc; the corners and bounds are read as absolute values.
    */
   private MapGeometry readLongArc(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      double startAngle = (mapFileBlock.readShort()) / 10.0;
      double endAngle = mapFileBlock.readShort() / 10.0;
      while (endAngle <= startAngle) {
         endAngle += 360.0;
      }
      // Read dp for lower left position of MBR for the ellipse arc
      DirectPosition ll = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      // Read dp for upper right position of MBR for the ellipse arc
      DirectPosition ur = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         return new MapGeometry(new LegacyArc(new Rectangle(m_spatialInfo, ll,
               ur), new Angle(startAngle, AngularUnit.DEGREE), new Angle(endAngle, AngularUnit.DEGREE)), StyleFactory
               .createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads an older region whose rings sit in other blocks starting at firstBlockOffset. Four
    * bytes after the offset are not used, and numPointsList is a 16-bit count passed to
    * MapMultiPolygon with the offset.
    */
   private MapGeometry readShortV410Region(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         // The centroid is the origin plus the 16-bit offsets, as in readShortV2PLine.
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         // The first two booleans are true, true for this form, false, true for the V780 regions
         // and false, false for the newest regions, which also pass their Z and M flags; the base
         // point is the origin for short forms and null for long ones.
         MapMultiPolygon mmpShort = new MapMultiPolygon(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList,
               true, true, new DirectPosition(origX, origY), centroid, bounds, m_integerToDoubleTransform, false, false);
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(mmpShort, areaStyle, id, bounds);
      } else {
         // A region carries both a pen and a brush index, so two bytes are skipped when it is
         // filtered out.
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   private MapGeometry readLongV410Region(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         // A null base point is passed because the long form holds absolute coordinates.
         MapMultiPolygon mmPolygon = new MapMultiPolygon(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList,
               true, true, null, centroid, bounds, m_integerToDoubleTransform, false, false);
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(mmPolygon, areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   private MapGeometry readShortText(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      // Short and long text records share one reader; the flag selects how the callout point, the
      // height and the rectangle corners are read.
      return readAnyText(mapFileBlock, id, filterRect, false);
   }

   private MapGeometry readLongText(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      return readAnyText(mapFileBlock, id, filterRect, true);
   }

   /**
    * Reads a text label: data block offset, character count, justification flags, angle,
    * decoration and filter bytes, two colors, callout point, height, font index and the label
    * rectangle come before the filter test, so only the pen index is left to read or skip after
    * it.
    */
   private MapGeometry readAnyText(MapFileBlock mapFileBlock, int id, IntRect filterRect, boolean readLongForm)
         throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      TextProperties textProperties = new TextProperties();
      TextStyle textStyle = new TextStyle();

      // Read number of characters of the text string in the next blocks
      short numTextChars = mapFileBlock.readShort();
      short halfText = mapFileBlock.readShort();
      // Read justification details
      halfText >>= 8;
      // After the shift only the high byte of the 16-bit field remains. The shift is arithmetic,
      // so a field of 0x8000 or more gives a negative value that passes none of the tests, leaving
      // no callout, single spacing and left alignment.
      short justificationValue = halfText;
      setTextJustificationDetails(justificationValue, textProperties);
      // The angle is stored in tenths of a degree, so 450 gives 45.0.
      double angle = mapFileBlock.readShort() / 10.0;
      byte decoration = mapFileBlock.readByte();
      // Both bytes are signed and are passed on as ints, so a stored value of 128 or more arrives
      // negative and sets none of the decoration or filter options.
      byte filtering = mapFileBlock.readByte();
      // Foreground and background colors for filtering
      Color foreColor = GeometryReaderUtilities.readColor(mapFileBlock);
      Color backColor = GeometryReaderUtilities.readColor(mapFileBlock);
      // Point the callout of the label text points to
      DirectPosition arrowPosition;
      if (readLongForm) {
         arrowPosition = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      } else {
         arrowPosition = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      }
      // The callout point is converted before the filter test, so this happens even for a record
      // that is filtered out.
      m_integerToDoubleTransform.transform(arrowPosition, arrowPosition);

      // Read text height
      double heightDouble;
      if (readLongForm) {
         heightDouble = mapFileBlock.readInt();
      } else {
         heightDouble = mapFileBlock.readShort();
      }
      DoubleRect tmpRect = new DoubleRect(0, 0, 0, heightDouble);
      // Converting a rectangle and taking its height, instead of transforming the value as a
      // point, lets any translation in the transform cancel out so only the vertical scaling
      // applies.
      heightDouble = tmpRect.getCopy(m_integerToDoubleTransform).height();

      Font f = m_mapFile.getMapHeader().getFont(mapFileBlock.readUnsignedByte());
      // Read bounding rectangle
      DirectPosition ll;
      DirectPosition ur;
      // Read the lower left and the upper right coordinates of MBR for label text
      if (readLongForm) {
         ll = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
         ur = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      } else {
         ll = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
         ur = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      }
      // The label's bounds come from the rectangle corners in file units, before conversion, and
      // are what the filter tests.
      IntRect bounds = new IntRect(ll.getX(), ll.getY(), ur.getX(), ur.getY());

      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Rectangle rect = new Rectangle(m_spatialInfo, ll, ur);
         // The lower-left corner of the label rectangle serves as its representative point.
         rect.setRepresentativePoint(ll);
         // Read pen style
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         // convert the style to a line style
         ILineStyle legacyLineStyle = StyleFactory.createLineStyle(pen);
         // The characters sit in a separate data block; a zero count skips that read and leaves an
         // empty string. A negative count would make the array allocation throw
         // NegativeArraySizeException.
         if (numTextChars != 0)
         {
            // getDataBlock reads into a new block object, so the position in the geometry block is
            // not moved by reading the text.
            MapFileBlock dataMapFileBlock = getDataBlock(firstBlockOffset);
            byte[] strText = new byte[numTextChars];
            dataMapFileBlock.readFully(strText);
            // The bytes are decoded with the charset given to the constructor, one byte per
            // counted character read.
            textProperties.m_text = new String(strText, m_charSet.getJavaIOEncoding());
         } else
            textProperties.m_text = "";
         
         // The weight is set to NORMAL before the decoration bits so that only bit 1 can make it
         // BOLD; the decoration and filter helpers set separate font properties, so their order
         // does not matter.
         IFont font = new FontImpl();
         font.setFamily(f.getName());
         font.setFontWeight(IFont.FontWeight.NORMAL);
         setDecorationStyleRendition(decoration, font);
         setFilterEffectRendition(filtering, font, foreColor, backColor);
         textStyle.setFont(font);
         
         // The composite holds the text style with its font and, beside it, the line style built
         // from the pen.
         ICompositeStyle style = new CompositeStyle();
         style.setTextStyle(textStyle);
         style.setLineStyle(legacyLineStyle);
         
         // Rectangle, text, angle, callout type and converted callout point define the label;
         // height, spacing and justification are set afterwards from the values decoded above.
         LegacyText txt = new LegacyText(rect, textProperties.m_text, new Angle(angle, AngularUnit.DEGREE), 
               textProperties.m_calloutType, arrowPosition);
         txt.setHeight(heightDouble);
         txt.setLineSpacing(textProperties.m_lineSpacing);
         txt.setJustification(textProperties.m_justification);
         
         return new MapGeometry(txt, (IStyle) style, id, bounds);
      } else {
         // Only the pen index remains unread at this point, so one byte is skipped.
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }

   }

   /**
    * Reads an axis-aligned rectangle given by two corners, with a pen and a brush index after
    * them; the corners also form the bounds.
    */
   private MapGeometry readShortRect(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition ll = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      DirectPosition ur = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(ll.getX(), ll.getY(), ur.getX(), ur.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(new Rectangle(m_spatialInfo, ll, ur), areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Long counterpart of readShortRect, reading the corners as long positions.
    */
   private MapGeometry readLongRect(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition ll = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      DirectPosition ur = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(ll.getX(), ll.getY(), ur.getX(), ur.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(new Rectangle(m_spatialInfo, ll, ur), areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * The stored values are halved to get the corner radii, so a stored 40 gives a radius of 20
    * file units before scaling.
    */
   private MapGeometry readShortRoundRect(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      double ovalRadiusX = mapFileBlock.readShort() / 2.0;
      double ovalRadiusY = mapFileBlock.readShort() / 2.0;
      DirectPosition ll = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      DirectPosition ur = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(ll.getX(), ll.getY(), ur.getX(), ur.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         // The radii are lengths, so only the x and y scale factors apply, with no translation; 20
         // units at a scale of 0.5 give 10. Math.abs below keeps them positive if a scale factor
         // is negative.
         ovalRadiusX *= m_integerToDoubleTransform.getScaleX();
         ovalRadiusY *= m_integerToDoubleTransform.getScaleY();
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(new LegacyRoundedRectangle(m_spatialInfo, ll, ur, new PaperLength(
               Math.abs(ovalRadiusX), PaperUnit.PIXEL), new PaperLength(Math.abs(ovalRadiusY),
               PaperUnit.PIXEL)), areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Long counterpart of readShortRoundRect, reading the radii as 32-bit values before halving
    * them.
    */
   private MapGeometry readLongRoundRect(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      double ovalRadiusX = mapFileBlock.readInt() / 2.0;
      double ovalRadiusY = mapFileBlock.readInt() / 2.0;
      DirectPosition ll = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      DirectPosition ur = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(ll.getX(), ll.getY(), ur.getX(), ur.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         ovalRadiusX *= m_integerToDoubleTransform.getScaleX();
         ovalRadiusY *= m_integerToDoubleTransform.getScaleY();
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(new LegacyRoundedRectangle(m_spatialInfo, ll, ur, new PaperLength(
               Math.abs(ovalRadiusX), PaperUnit.PIXEL), new PaperLength(Math.abs(ovalRadiusY),
               PaperUnit.PIXEL)), areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * The ellipse is described by its bounding rectangle; the same two corners give the bounds used
    * by the filter.
    */
   private MapGeometry readShortEllipse(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition ll = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      DirectPosition ur = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(ll.getX(), ll.getY(), ur.getX(), ur.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(new LegacyEllipse(new Rectangle(m_spatialInfo, ll, ur)), areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Long counterpart of readShortEllipse, reading the corners as long positions.
    */
   private MapGeometry readLongEllipse(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      DirectPosition ll = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      DirectPosition ur = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(ll.getX(), ll.getY(), ur.getX(), ur.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(ll, ll);
         m_integerToDoubleTransform.transform(ur, ur);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(new LegacyEllipse(new Rectangle(m_spatialInfo, ll, ur)), areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads an older polyline whose parts MapMultiCurve reads from blocks starting at
    * firstBlockOffset; the layout matches readShortV410Region except that only a pen index follows
    * the bounds.
    */
   private MapGeometry readShortV410PLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         // true, true marks this form as in the V410 regions; V780 polylines pass false, true and
         // the newest polylines false, false with their Z and M flags.
         MapMultiCurve mmcShort = new MapMultiCurve(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList, true,
               true, new DirectPosition(origX, origY), centroid, bounds, m_integerToDoubleTransform, false, false);
         return new MapGeometry(mmcShort, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Long counterpart of readShortV410PLine: absolute centroid and bounds, and a null base point.
    */
   private MapGeometry readLongV410PLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         MapMultiCurve mmcLong = new MapMultiCurve(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList, true,
               true, null, centroid, bounds, m_integerToDoubleTransform, false, false);
         return new MapGeometry(mmcLong, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads a point drawn with a font character: the font pen is inline, ahead of the position, and
    * a font index follows the position.
    */
   private MapGeometry readShortPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      FontPen fontPen = MapStyleReader.readFontPen(mapFileBlock);
      DirectPosition dp = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(dp.getX(), dp.getY(), dp.getX(), dp.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp, dp);
         Font font = m_mapFile.getMapHeader().getFont(mapFileBlock.readUnsignedByte());
         // Combines the header's font with the inline font pen into the point style.
         IPointStyle pointStyle = StyleFactory.createPointStyle(font, fontPen);
         return new MapGeometry(new Point(m_spatialInfo, dp), pointStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   private MapGeometry readLongPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      FontPen fontPen = MapStyleReader.readFontPen(mapFileBlock);
      DirectPosition dp = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(dp.getX(), dp.getY(), dp.getX(), dp.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp, dp);
         Font font = m_mapFile.getMapHeader().getFont(mapFileBlock.readUnsignedByte());
         IPointStyle pointStyle = StyleFactory.createPointStyle(font, fontPen);
         return new MapGeometry(new Point(m_spatialInfo, dp), pointStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads a point drawn with a symbol from a font or bitmap. One byte before the options is not
    * used, and the options byte is passed both to the symbol and to the point style.
    */
   private MapGeometry readShortEffPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      mapFileBlock.skipBytes(1);
      int effOptions = mapFileBlock.readUnsignedByte();

      // Read dp for point feature
      DirectPosition dp = GeometryReaderUtilities.readShortDirectPosition(mapFileBlock);
      IntRect bounds = new IntRect(dp.getX(), dp.getY(), dp.getX(), dp.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp, dp);
         Symbol symbol = m_mapFile.getMapHeader().getSymbol(mapFileBlock.readUnsignedByte());
         Font font = m_mapFile.getMapHeader().getFont(mapFileBlock.readUnsignedByte());
         // The symbol's color and point size are combined with the name of the font found by the
         // second index.
         EFFSymbol fontBitmapSymbol = new EFFSymbol(font.getName(), symbol.getColor(), symbol.getPointSize(),
               effOptions);
         IPointStyle pointStyle = StyleFactory.createPointStyle(fontBitmapSymbol, effOptions);
         return new MapGeometry(new Point(m_spatialInfo, dp), pointStyle, id, bounds);
      } else {
         // Both the symbol and the font index bytes are skipped when the point is filtered out.
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   private MapGeometry readLongEffPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      mapFileBlock.skipBytes(1);
      int effOptions = mapFileBlock.readUnsignedByte();

      // Read dp for point feature
      DirectPosition dp = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);

      IntRect bounds = new IntRect(dp.getX(), dp.getY(), dp.getX(), dp.getY());
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(dp, dp);
         Symbol symbol = m_mapFile.getMapHeader().getSymbol(mapFileBlock.readUnsignedByte());
         Font font = m_mapFile.getMapHeader().getFont(mapFileBlock.readUnsignedByte());
         EFFSymbol fontBitmapSymbol = new EFFSymbol(font.getName(), symbol.getColor(), symbol.getPointSize(),
               effOptions);
         IPointStyle pointStyle = StyleFactory.createPointStyle(fontBitmapSymbol, effOptions);
         return new MapGeometry(new Point(m_spatialInfo, dp), pointStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Same layout as readShortV410Region; only the first boolean passed to MapMultiPolygon differs.
    */
   private MapGeometry readShortV780Region(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         MapMultiPolygon mmpShort = new MapMultiPolygon(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList,
               false, true, new DirectPosition(origX, origY), centroid, bounds, m_integerToDoubleTransform, false,
               false);
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(mmpShort, areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Same layout as readLongV410Region, again differing only in the first boolean passed to
    * MapMultiPolygon.
    */
   private MapGeometry readLongV780Region(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         MapMultiPolygon mmpLong = new MapMultiPolygon(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList,
               false, true, null, centroid, bounds, m_integerToDoubleTransform, false, false);
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(mmpLong, areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Same layout as readShortV410PLine; only the first boolean passed to MapMultiCurve differs.
    */
   private MapGeometry readShortV780PLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         MapMultiCurve mmcShort = new MapMultiCurve(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList, false,
               true, new DirectPosition(origX, origY), centroid, bounds, m_integerToDoubleTransform, false, false);
         return new MapGeometry(mmcShort, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Same layout as readLongV410PLine, differing only in the first boolean passed to
    * MapMultiCurve.
    */
   private MapGeometry readLongV780PLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readShort();
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         MapMultiCurve mmcLong = new MapMultiCurve(m_spatialInfo, m_mapFile, firstBlockOffset, numPointsList, false,
               true, null, centroid, bounds, m_integerToDoubleTransform, false, false);

         return new MapGeometry(mmcLong, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads a multipoint whose style block comes before the centroid and bounds, so after the
    * bounds nothing of the record is left and the filtered branch has nothing to skip.
    */
   private MapGeometry readShortV780MPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      int numPts = mapFileBlock.readInt();

      IStyle style = readMPointStyle(mapFileBlock);
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         // numPts is used as the point count directly, unlike the V2 polylines where the count is
         // derived by division.
         IDirectPositionList shortDPList = new MapDirectPositionArray(m_mapFile, firstBlockOffset, numPts,
               m_integerToDoubleTransform, new DirectPosition(origX, origY), false, false);
         return new MapGeometry(new MultiPoint(m_spatialInfo, shortDPList), style, id, bounds);
      } else
         return new MapGeometry(null, null, id, null);
   }

   /**
    * Long counterpart of readShortV780MPoint: absolute centroid and bounds, and no base point for
    * the vertex list.
    */
   private MapGeometry readLongV780MPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      int numPts = mapFileBlock.readInt();

      IStyle style = readMPointStyle(mapFileBlock);
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         IDirectPositionList longDPList = new MapDirectPositionArray(m_mapFile, firstBlockOffset, numPts,
               m_integerToDoubleTransform, false, false);
         return new MapGeometry(new MultiPoint(m_spatialInfo, longDPList), style, id, bounds);
      } else
         return new MapGeometry(null, null, id, null);
   }

   /**
    * Reads a collection: data block offset, point count, eight unused bytes, region and polyline
    * part counts as unsigned 16-bit values, the point style, a region pen, a polyline pen, a
    * brush, then the origin and the bounds relative to it.
    */
   private MapGeometry readShortV780Collection(MapFileBlock mapFileBlock, int id, IntRect filterRect)
         throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      int numPts = mapFileBlock.readInt();
      mapFileBlock.skipBytes(8);
      int numRegionParts = mapFileBlock.readUnsignedShort();
      int numPolyLineParts = mapFileBlock.readUnsignedShort();

      IPointStyle legacyPointStyle = readMPointStyle(mapFileBlock);
      Pen regionPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Pen mlPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition basePoint = new DirectPosition(origX, origY);
         // One composite style covers all three kinds of parts: points get the symbol style,
         // polylines the second pen, and regions the first pen with the brush.
         CompositeStyle cmpStyle = new CompositeStyle();
         cmpStyle.setPointStyle(legacyPointStyle);
         cmpStyle.setLineStyle(StyleFactory.createLineStyle(mlPen));
         cmpStyle.setAreaStyle(StyleFactory.createAreaStyle(regionPen, brush));
         // The origin is passed as base point, which makes readMultiFeatureGeometry read short
         // centroid offsets and skip 8-byte bounds.
         IMultiFeatureGeometry mfg = readMultiFeatureGeometry(m_mapFile, firstBlockOffset, numPts, numRegionParts,
               numPolyLineParts, false, true, basePoint, m_integerToDoubleTransform, false, false);
         return new MapGeometry(mfg, cmpStyle, id, bounds);
      } else
         return new MapGeometry(null, null, id, null);
   }

   /**
    * Long counterpart of readShortV780Collection; the bounds are absolute and no origin is read.
    */
   private MapGeometry readLongV780Collection(MapFileBlock mapFileBlock, int id, IntRect filterRect)
         throws IOException {
      int firstBlockOffset = mapFileBlock.readInt();
      int numPts = mapFileBlock.readInt();
      mapFileBlock.skipBytes(8);
      int numRegionParts = mapFileBlock.readUnsignedShort();
      int numPolyLineParts = mapFileBlock.readUnsignedShort();

      IPointStyle legacyPointStyle = readMPointStyle(mapFileBlock);
      Pen regionPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Pen mlPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(bounds.xmax + bounds.xmin / 2, bounds.ymax + bounds.ymin / 2);
         m_integerToDoubleTransform.transform(centroid, centroid);
         CompositeStyle cmpStyle = new CompositeStyle();
         cmpStyle.setPointStyle(legacyPointStyle);
         cmpStyle.setLineStyle(StyleFactory.createLineStyle(mlPen));
         cmpStyle.setAreaStyle(StyleFactory.createAreaStyle(regionPen, brush));
         // A null base point makes readMultiFeatureGeometry read centroids as long positions and
         // skip 16-byte bounds.
         IMultiFeatureGeometry mfg = readMultiFeatureGeometry(m_mapFile, firstBlockOffset, numPts, numRegionParts,
               numPolyLineParts, false, true, null, m_integerToDoubleTransform, false, false);
         return new MapGeometry(mfg, cmpStyle, id, bounds);
      } else
         return new MapGeometry(null, null, id, null);
   }

   /**
    * Reads the newest region form: offset, four unused bytes, a 32-bit point count, a flags byte,
    * 32 skipped bytes, then the centroid and bounds, followed by pen and brush indexes.
    */
   private MapGeometry readLongRegion(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readInt();
      // BitSet.valueOf over a one-element long array maps bit n of the byte to index n; a flags
      // byte of 1 gives Z only, 2 M only and 3 both.
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      // These 32 bytes are not read by this reader.
      mapFileBlock.skipBytes(32);
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || (filterRect.intersects(bounds))) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         // The Z and M flags are passed on with the offset and point count, together with false,
         // false for the two form booleans.
         MapMultiPolygon mmp = new MapMultiPolygon(m_spatialInfo, m_mapFile, firstBlkOffset, numPointsList, false,
               false, null, centroid, bounds, m_integerToDoubleTransform, hasZ, hasM);
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(mmp, areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Same as readLongRegion up to the skipped 32 bytes; after them the centroid is a 16-bit offset
    * from the origin as in the older short forms.
    */
   private MapGeometry readShortRegion(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readInt();
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      mapFileBlock.skipBytes(32);
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
         MapMultiPolygon mmp = new MapMultiPolygon(m_spatialInfo, m_mapFile, firstBlkOffset, numPointsList, false,
               false, new DirectPosition(origX, origY), centroid, bounds, m_integerToDoubleTransform, hasZ, hasM);
         IAreaStyle areaStyle = StyleFactory.createAreaStyle(pen, brush);
         return new MapGeometry(mmp, areaStyle, id, bounds);
      } else {
         mapFileBlock.skipBytes(2);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Polyline counterpart of readShortRegion with the same header, followed only by a pen index.
    */
   private MapGeometry readShortPLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readInt();
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      mapFileBlock.skipBytes(32);
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         MapMultiCurve mlmp = new MapMultiCurve(m_spatialInfo, m_mapFile, firstBlkOffset, numPointsList, false,
               false, new DirectPosition(origX, origY), centroid, bounds, m_integerToDoubleTransform, hasZ, hasM);
         return new MapGeometry(mlmp, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Polyline counterpart of readLongRegion with the same header, followed only by a pen index.
    */
   private MapGeometry readLongPLine(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      mapFileBlock.skipBytes(4);
      int numPointsList = mapFileBlock.readInt();
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      mapFileBlock.skipBytes(32);
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         Pen pen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
         MapMultiCurve mlmp = new MapMultiCurve(m_spatialInfo, m_mapFile, firstBlkOffset, numPointsList, false,
               false, null, centroid, bounds, m_integerToDoubleTransform, hasZ, hasM);
         return new MapGeometry(mlmp, StyleFactory.createLineStyle(pen), id, bounds);
      } else {
         mapFileBlock.skipBytes(1);
         return new MapGeometry(null, null, id, null);
      }
   }

   /**
    * Reads the newest multipoint form. Unlike the regions and polylines, the point count follows
    * the offset directly and the flags byte comes right after it, before 32 skipped bytes and the
    * style block.
    */
   private MapGeometry readShortMPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      int numPointsList = mapFileBlock.readInt();
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      mapFileBlock.skipBytes(32);
      IStyle style = readMPointStyle(mapFileBlock);
      short dx = mapFileBlock.readShort();
      short dy = mapFileBlock.readShort();
      int origX = mapFileBlock.readInt();
      int origY = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, origX, origY);
      if (filterRect == null || filterRect.intersects(bounds)) {
         DirectPosition centroid = new DirectPosition(dx + origX, dy + origY);
         m_integerToDoubleTransform.transform(centroid, centroid);
         // The Z and M flags reach the vertex list here, while the V780 multipoints pass false for
         // both.
         IDirectPositionList shortDPList = new MapDirectPositionArray(m_mapFile, firstBlkOffset, numPointsList,
               m_integerToDoubleTransform, new DirectPosition(origX, origY), hasZ, hasM);
         return new MapGeometry(new MultiPoint(m_spatialInfo, shortDPList), style, id, bounds);
      } else
         return new MapGeometry(null, null, id, null);
   }

   private MapGeometry readLongMPoint(MapFileBlock mapFileBlock, int id, IntRect filterRect) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      int numPointsList = mapFileBlock.readInt();
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      mapFileBlock.skipBytes(32);
      IStyle style = readMPointStyle(mapFileBlock);
      DirectPosition centroid = GeometryReaderUtilities.readLongDirectPosition(mapFileBlock);
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      if (filterRect == null || filterRect.intersects(bounds)) {
         m_integerToDoubleTransform.transform(centroid, centroid);
         // The long form passes null as base point, so the coordinates are taken as absolute
         // values.
         IDirectPositionList longDPList = new MapDirectPositionArray(m_mapFile, firstBlkOffset, numPointsList,
               m_integerToDoubleTransform, null, hasZ, hasM);
         return new MapGeometry(new MultiPoint(m_spatialInfo, longDPList), style, id, bounds);
      } else
         return new MapGeometry(null, null, id, null);
   }

   /**
    * Reads the newest collection form. Its part counts are 32-bit and followed by a Z/M flags
    * byte; the record is never filtered, so the method reads the full header and returns a built
    * geometry every time.
    */
   private MapGeometry readShortCollection(MapFileBlock mapFileBlock, int id) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      int numPoints = mapFileBlock.readInt();
      mapFileBlock.skipBytes(8);
      // These counts are checked against the copies stored in the data block, because this form
      // passes isV780 as false to readMultiFeatureGeometry.
      int numRegionVertices = mapFileBlock.readInt();
      int numLineVertices = mapFileBlock.readInt();
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      IPointStyle pointStyle = readMPointStyle(mapFileBlock);
      Pen regionPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Pen mlPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
      int xOrig = mapFileBlock.readInt();
      int yOrig = mapFileBlock.readInt();
      IntRect bounds = GeometryReaderUtilities.readShortBounds(mapFileBlock, xOrig, yOrig);
      // The origin serves as base point for every coordinate read from the data block, centroids
      // included.
      DirectPosition basePoint = new DirectPosition(xOrig, yOrig);
      CompositeStyle cmpStyle = new CompositeStyle();
      cmpStyle.setPointStyle(pointStyle);
      cmpStyle.setLineStyle(StyleFactory.createLineStyle(mlPen));
      cmpStyle.setAreaStyle(StyleFactory.createAreaStyle(regionPen, brush));
      // shortForm and isV780 are both false for this form, and the Z and M flags are passed
      // through.
      IMultiFeatureGeometry mfg = readMultiFeatureGeometry(m_mapFile, firstBlkOffset, numPoints, numRegionVertices,
            numLineVertices, false, false, basePoint, m_integerToDoubleTransform, hasZ, hasM);
      return new MapGeometry(mfg, cmpStyle, id, bounds);
   }

   /**
    * Long counterpart of readShortCollection; the bounds are absolute and the base point passed on
    * is null.
    */
   private MapGeometry readLongCollection(MapFileBlock mapFileBlock, int id) throws IOException {
      int firstBlkOffset = mapFileBlock.readInt();
      int numPoints = mapFileBlock.readInt();
      mapFileBlock.skipBytes(8);
      int numRegionVertices = mapFileBlock.readInt();
      int numLineVertices = mapFileBlock.readInt();
      BitSet flags = BitSet.valueOf(new long[] { mapFileBlock.readUnsignedByte() });
      boolean hasZ = flags.get(0);
      boolean hasM = flags.get(1);
      IPointStyle pointStyle = readMPointStyle(mapFileBlock);
      Pen regionPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Pen mlPen = m_mapFile.getMapHeader().getPen(mapFileBlock.readUnsignedByte());
      Brush brush = m_mapFile.getMapHeader().getBrush(mapFileBlock.readUnsignedByte());
      IntRect bounds = GeometryReaderUtilities.readLongBounds(mapFileBlock);
      DirectPosition centroid = new DirectPosition(bounds.xmax + bounds.xmin / 2, bounds.ymax + bounds.ymin / 2);
      m_integerToDoubleTransform.transform(centroid, centroid);
      CompositeStyle cmpStyle = new CompositeStyle();
      cmpStyle.setPointStyle(pointStyle);
      cmpStyle.setLineStyle(StyleFactory.createLineStyle(mlPen));
      cmpStyle.setAreaStyle(StyleFactory.createAreaStyle(regionPen, brush));
      IMultiFeatureGeometry mfg = readMultiFeatureGeometry(m_mapFile, firstBlkOffset, numPoints, numRegionVertices,
            numLineVertices, false, false, null, m_integerToDoubleTransform, hasZ, hasM);
      return new MapGeometry(mfg, cmpStyle, id, bounds);
   }

   /**
    * Loads the block at the given file offset into a new block object and rejects it unless it is
    * a data block, so a bad offset surfaces as an IllegalStateException.
    */
   private MapFileBlock getDataBlock(int offset) throws IOException {
      MapFileBlock dataBlock = new MapFileBlock(m_mapFile);
      dataBlock.readBlock(offset);
      if (dataBlock.getType() != MapBlockType.DATA) {
         throw new IllegalStateException("Invalid data block");
      }
      return dataBlock;
   }

   /** Kinds of symbol styles used by multipoints and collections */
   private static enum SymbolType {
      /**
       * The order of constants matters: the byte read from the record is used as the ordinal, so 0
       * is VECTOR, 1 FONT and 2 EFF.
       */
      VECTOR, FONT, EFF;

      /**
       * Kept in a field because values() returns a new array on every call.
       */
      private static final SymbolType[] m_values = values();

      private static SymbolType parse(int value) {
         // Any value of 3 or more indexes past the array and throws
         // ArrayIndexOutOfBoundsException.
         return m_values[value];
      }
   }

   /**
    * Builds a point style from the symbol for VECTOR and from the font and font pen for FONT; EFF
    * reaches the default branch and is rejected with an IllegalArgumentException.
    */
   private static IPointStyle createMPointStyle(SymbolType style, Symbol symbol, FontPen fontPen, Font font) {
      switch (style) {
         case VECTOR:
            return StyleFactory.createPointStyle(symbol);
         case FONT:
            return StyleFactory.createPointStyle(font, fontPen);
         default:
            throw new IllegalArgumentException("Invalid symbol type: " + style);
      }
   }
   
   /**
    * Reads the point style block used by multipoints and collections: a symbol type byte, a font
    * pen or 12 skipped bytes, two unused bytes, then a symbol index and a font index resolved
    * through the map header. Both indexes are read for every type.
    */
   private IPointStyle readMPointStyle(MapFileBlock fileBlock) throws IOException {
      IPointStyle legacyPointStyle;
      FontPen fontPen;
      SymbolType symbolType = SymbolType.parse(fileBlock.readUnsignedByte());
      // Only FONT uses the font pen, so for VECTOR the null handed to createMPointStyle is
      // ignored.
      if (symbolType == SymbolType.FONT) {
         fontPen = MapStyleReader.readFontPen(fileBlock);
      } else {
         // Only font symbols carry a font pen
         fileBlock.skipBytes(12);
         fontPen = null;
      }
      // Two bytes that are not used
      fileBlock.readUnsignedByte();
      fileBlock.readUnsignedByte();

      Symbol symbol = m_mapFile.getMapHeader().getSymbol(fileBlock.readUnsignedByte());
      Font font = m_mapFile.getMapHeader().getFont(fileBlock.readUnsignedByte());
      legacyPointStyle = createMPointStyle(symbolType, symbol, fontPen, font);
      return legacyPointStyle;
   }

   /**
    * Reads a multi feature geometry ('Collection') from given file, made up of point(s), region(s) and polyline(s).
    * @param mapFile the file to read from
    * @param offset the block offset where the multifeature geometry is stored. this points to the a data block.
    * @param numCollPoints number of collection points
    * @param numCollRegionVertices number of collection region lines
    * @param numCollLineVertices number of collection polyline lines
    * @param shortForm whether the point counts are stored in short form
    * @param isV780 whether the geometry is stored in the V780 form
    * @param ishortBasePoint the base point for short coordinates, or null for long coordinates
    * @param tblIntToDoubleTransMatrixForGraphics the transformation matrix to use to convert ints to doubles
    * @param colHasZ whether the coordinates have Z values
    * @param colHasM whether the coordinates have M values
    * @return an object representing the collection
    * @throws java.io.IOException if there was an error reading the multi feature geometry.
    */
   private IMultiFeatureGeometry readMultiFeatureGeometry(MapFile mapFile, int offset, int numCollPoints,
         int numCollRegionVertices, int numCollLineVertices, boolean shortForm, boolean isV780, DirectPosition ishortBasePoint,
         AffineTransform tblIntToDoubleTransMatrixForGraphics, boolean colHasZ, boolean colHasM) throws IOException {
      
      // The parts are read from a separate block object loaded at offset, so the caller's geometry
      // block keeps its position.
      MapFileBlock mapfileBlock = new MapFileBlock(mapFile);
      mapfileBlock.readBlock(offset);

      // Each section defaults to an empty list, so a zero count for a kind leaves the collection
      // with no part of that kind.
      List<MultiPolygon> regionParts = Collections.emptyList();
      // The representative point comes from the first section present, in the order regions,
      // polylines, points, and stays null when all three counts are zero.
      DirectPosition representativePoint = null;

      // Skipped bounds take 8 bytes when a base point is given and 16 when it is null, matching
      // the short or long centroid read by readCentroid.
      int boundsByteSize = 8;
      if (ishortBasePoint == null)
         boundsByteSize = 16;

      //
      // Read as many regions as specified by numCollRegionVertices
      //
      if (numCollRegionVertices != 0) {
         // Forms other than V780 repeat the count at the start of each section in the data block;
         // a mismatch with the count from the geometry record stops the read with an
         // IllegalStateException.
         if (!isV780) {
            int numVertices = mapfileBlock.readInt();
            if (numVertices != numCollRegionVertices)
               throw new IllegalStateException("Number of region lines doesn't match.");
         }
         DirectPosition centroid = readCentroid(ishortBasePoint, mapfileBlock);
         // The converted position returned by transform becomes the representative point.
         representativePoint = tblIntToDoubleTransMatrixForGraphics.transform(centroid, centroid);

         mapfileBlock.skipBytes(boundsByteSize); // Do nothing with the bounds

         // All region parts are read into one MultiPolygon and wrapped in a one-element list;
         // their vertices follow the skipped bounds directly in the same block.
         regionParts = Collections.singletonList(new MultiPolygon(m_spatialInfo, MapMultiPolygon.readPolygons(m_spatialInfo,
               mapfileBlock, numCollRegionVertices, shortForm, isV780, ishortBasePoint,
               tblIntToDoubleTransMatrixForGraphics, colHasZ, colHasM)));
      }

      //
      // Read as many lines as specified by numCollLineVertices
      //
      List<MultiCurve> polyLineParts;
      if (numCollLineVertices != 0) {
         if (!isV780) {
            int numVertices = mapfileBlock.readInt();
            if (numVertices != numCollLineVertices)
               throw new IllegalStateException("Number of polyline lines doesn't match.");
         }
         // The polyline centroid is read even when a region came first, to keep the block position
         // aligned, but it is used only when no region section set the representative point.
         DirectPosition centroid = readCentroid(ishortBasePoint, mapfileBlock);
         mapfileBlock.skipBytes(boundsByteSize); // Do nothing with the bounds

         if (representativePoint == null)
            representativePoint = tblIntToDoubleTransMatrixForGraphics.transform(centroid, centroid);

         // As with regions, all polyline parts go into one MultiCurve in a one-element list.
         polyLineParts = Collections.singletonList(new MultiCurve(m_spatialInfo, MapMultiCurve.readCurves(m_spatialInfo,
               mapfileBlock, numCollLineVertices, shortForm, isV780, ishortBasePoint,
               tblIntToDoubleTransMatrixForGraphics, colHasZ, colHasM)));
      } else polyLineParts = Collections.emptyList();

      //
      // Read as many points as specified by numCollPoints
      //
      List<MultiPoint> points;
      // Points have no count check even in the older forms; only their centroid and bounds precede
      // the coordinates.
      if (numCollPoints != 0) {
         DirectPosition centroid = readCentroid(ishortBasePoint, mapfileBlock);

         if (representativePoint == null)
            representativePoint = tblIntToDoubleTransMatrixForGraphics.transform(centroid, centroid);

         mapfileBlock.skipBytes(boundsByteSize); // Do nothing with the bounds

         points = Collections.singletonList(new MultiPoint(m_spatialInfo, GeometryReaderUtilities.readPoints(
               mapfileBlock, numCollPoints, ishortBasePoint, colHasZ, colHasM, tblIntToDoubleTransMatrixForGraphics)));
      } else {
         points = Collections.emptyList();
      }
      // The list of single points is always empty; multipoints, polylines and regions go into
      // their own lists, and the wrapper carries the representative point chosen above.
      return new MapMultiFeatureGeometry(new MultiFeatureGeometry(
            m_spatialInfo, Collections.<Point>emptyList(), points, polyLineParts, regionParts),
            representativePoint);
   }

   /**
    * With no base point the centroid is read as a long position; otherwise two 16-bit offsets, x
    * then y, are added to the base point. Example: base (1000, 2000) with offsets 5 and -3 gives
    * (1005, 1997).
    */
   private DirectPosition readCentroid(DirectPosition ishortBasePoint, MapFileBlock fileBlock) throws IOException {
      if (ishortBasePoint == null)
         return GeometryReaderUtilities.readLongDirectPosition(fileBlock);
      else
         return new DirectPosition(ishortBasePoint.getX() + fileBlock.readShort(), ishortBasePoint.getY()
               + fileBlock.readShort());
   }

   /**
    * Sets the callout type, line spacing and justification of a text label from its justification flags.
    * @param justificationValue the justification flags of the text label
    * @param textProperties the text properties object to set the values on.
    */
   private void setTextJustificationDetails(short justificationValue, TextProperties textProperties) {
      // Set the text callout properties next
      if (justificationValue >= 64) {
         // The flags are removed from the highest weight down by subtraction, so each test sees
         // only the lower bits. Example: 82 gives an ARROW callout (82 - 64 = 18), double spacing
         // (18 - 16 = 2) and CENTER alignment.
         textProperties.m_calloutType = ILegacyText.TextCalloutType.ARROW;
         justificationValue -= 64;
      } else {
         if (justificationValue >= 32) {
            textProperties.m_calloutType = ILegacyText.TextCalloutType.SIMPLE;
            justificationValue -= 32;
         }
      }
      // Determine line spacing
      if (justificationValue >= 16) {
         textProperties.m_lineSpacing = DOUBLE_LINE_SPACE_20;
         justificationValue -= 16;
      } else {
         if (justificationValue >= 8) {
            textProperties.m_lineSpacing = MEDIUM_LINE_SPACE_15;
            justificationValue -= 8;
         } else {
            // Every branch assigns a spacing, so the field is never left at its default.
            textProperties.m_lineSpacing = SINGLE_LINE_SPACE_10;
         }
      }
      // Get horizontal alignment for the text label
      byte alignValue = (byte) justificationValue;
      // Bit 4 means right and otherwise bit 2 means center, with left as the fallback; bit 1 has
      // no effect on the alignment.
      if (alignValue >= 4) {
         textProperties.m_justification = Justification.RIGHT;
         alignValue -= 4;
      } else {
         if (alignValue >= 2) {
            textProperties.m_justification = Justification.CENTER;
            alignValue -= 2;
         } else {
            textProperties.m_justification = Justification.LEFT;
         }
      }
   }

   /**
    * Sets the font style renditions for decoration
    * @param decoration byte value representing various decoration style
    * @param font the font object to set the decoration style on
    */
   private void setDecorationStyleRendition(int decoration, IFont font) {
      // Decoration bits are tested highest first: 32 shadow, 16 outline (not rendered), 8 strikeout,
      // 4 underline, 2 italic, 1 bold. Strikeout and underline set the same single decoration, so when both bits are
      // present underline is the one kept. The value comes from a signed byte, so anything of 128
      // or more arrives negative and sets nothing.
      if (decoration >= 32) {
         decoration -= 32;
         font.setShadow(true);
      }
      // Removing bit 16 keeps it from being counted by the lower tests.
      if (decoration >= 16) {
         decoration -= 16;
      }
      if (decoration >= 8) {
         font.setTextDecoration(IFont.TextDecoration.STRIKEOUT);
         decoration -= 8;
      }
      if (decoration >= 4) {
         font.setTextDecoration(IFont.TextDecoration.UNDERLINE);
         decoration -= 4;
      }
      if (decoration >= 2) {
         font.setFontFaceStyle(IFont.FontFaceStyle.ITALIC);
         decoration -= 2;
      }
      if (decoration >= 1) {
         font.setFontWeight(IFont.FontWeight.BOLD);
      }
   }

   /**
    * Sets the effect style renditions for filter
    * @param filter byte value representing various font filters
    * @param font the font object to set the filter style on
    * @param foreground the foreground color of the font
    * @param background the background color of the font
    */
   private void setFilterEffectRendition(int filter, IFont font, Color foreground, Color background) {
      // Bits are tested from 8 down: 8 widens the font, 4 forces upper case, 2 gives a halo and 1
      // a box. Both 2 and 1 write the same text effect, so with both set, as in 3, the box is
      // kept.
      if (filter >= 8) {
         font.setExpanded(true);
         filter -= 8;
      }
      if (filter >= 4) {
         font.setTextCase(IFont.TextCase.UPPER);
         filter -= 4;
      }
      if (filter >= 2) {
         font.setTextEffect(IFont.TextEffect.HALO);
         filter -= 2;
      }
      if (filter >= 1) {
         font.setTextEffect(IFont.TextEffect.BOX);
      }
      // The two colors are set whatever the filter bits, the background as effect paint and the
      // foreground as text paint.
      font.setEffectPaint(background);
      font.setPaint(foreground);
   }

   /**
    * Holds the values decoded from a text record until the LegacyText is built; the callout type
    * starts at NONE because only bits 64 and 32 change it, whereas spacing and justification are
    * assigned on every path of setTextJustificationDetails.
    */
   private static class TextProperties {
      private ILegacyText.TextCalloutType m_calloutType = ILegacyText.TextCalloutType.NONE;
      private double m_lineSpacing;
      private String m_text;
      private Justification m_justification;
   }

   /**
    * Structure for holding a TAB map geometry & style
    * @see IFeatureGeometry, IStyle
    */
   public static class MapGeometry {
      /**
       * Geometry, style and bounds are null when the record was deleted, of unknown or null type,
       * or filtered out; the record index is set in every case.
       */
      private final IFeatureGeometry m_geometry;
      private final IStyle m_style;
      private final int m_recordIndex;
      /**
       * Bounds are in the map file's integer units, taken before any conversion to double
       * coordinates.
       */
      private final IntRect m_bounds;

      /**
       * Constructs a new MapGeometry from the given components
       * @param geometry the given feature geometry
       * @param style the given feature geometry style
       * @param recordIndex the geometry index
       * @param bounds the bounds for the geometry
       */
      private MapGeometry(IFeatureGeometry geometry, IStyle style, int recordIndex, IntRect bounds) {
         // The constructor is private, so results are created only by the enclosing reader.
         m_geometry = geometry;
         m_style = style;
         m_recordIndex = recordIndex;
         m_bounds = bounds;
      }

      /**
       * Returns the feature geometry
       * @return The feature geometry or null (if the geometry is deleted, of an 'unknown' type or filtered out)
       */
      public IFeatureGeometry getGeometry() {
         return m_geometry;
      }

      /**
       * Returns the feature style
       * @return The feature style or null (if the geometry is deleted, of an 'unknown' type or filtered out)
       */
      public IStyle getStyle() {
         return m_style;
      }

      /**
       * Returns the record index for this geometry
       * @return The record index
       */
      public int getRecordIndex() {
         return m_recordIndex;
      }

      /**
       * Returns the bounds for this geometry
       * @return The bounds for this geometry
       */
      public IntRect getBounds() {
         return m_bounds;
      }
   }

}
