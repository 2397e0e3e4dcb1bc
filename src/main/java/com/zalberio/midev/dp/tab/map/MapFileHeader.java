package com.zalberio.midev.dp.tab.map;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.parser.LegacyCoordSysParams;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnitUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The header block of a map file: block size, bounds, index tree root and depth, geometry counts,
 * the coordinate system with the transform between its coordinates and the file's integer
 * coordinates, and the style tables read from the style blocks it names.
 */
public final class MapFileHeader {
    private static final int MAGIC_NUMBER = 42424242;
    /** The geometry size table fills the first 256 bytes; the fields start after it. */
    private static final int SIZE_TABLE_LENGTH = 256;
    private static final int HEADER_READ_LENGTH = 1024;
    private static final int PROJECTION_PARAM_COUNT = 6;

    private final byte[] m_geometrySizes = new byte[SIZE_TABLE_LENGTH];
    private final int m_version;
    private final int m_blockSize;
    private final IntRect m_entireBounds;
    private final IntRect m_viewBounds;
    private final int m_firstBlockOffset;
    private final int m_numPoints;
    private final int m_numLines;
    private final int m_numAreas;
    private final int m_numMisc;
    private final int m_numLevels;
    private final CoordSys m_coordSys;
    private final AffineTransform m_affineTransform;
    private final List<Pen> m_pens = new ArrayList<Pen>();
    private final List<Brush> m_brushes = new ArrayList<Brush>();
    private final List<Symbol> m_symbols = new ArrayList<Symbol>();
    private final List<Font> m_fonts = new ArrayList<Font>();

    /**
     * Reads the header and the style blocks of the map file open in raf.
     * @throws IOException if the file is not a map file or cannot be read.
     */
    public MapFileHeader(RandomAccessFile raf) throws IOException {
        byte[] bytes = new byte[(int) Math.min(HEADER_READ_LENGTH, raf.length())];
        raf.seek(0);
        raf.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 512) {
            throw new IOException("Invalid MAP header");
        }
        buffer.get(m_geometrySizes);
        if (buffer.getInt() != MAGIC_NUMBER) {
            throw new IOException("Invalid MAP header");
        }
        m_version = buffer.getShort();
        m_blockSize = buffer.getShort() & 0xFFFF;
        double unitsPerCoord = buffer.getDouble();
        m_entireBounds = new IntRect(buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt());
        m_viewBounds = new IntRect(buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt());
        m_firstBlockOffset = buffer.getInt();
        buffer.getInt(); // first unused block
        int firstStyleOffset = buffer.getInt();
        m_numPoints = buffer.getInt();
        m_numLines = buffer.getInt();
        m_numAreas = buffer.getInt();
        m_numMisc = buffer.getInt();
        buffer.getInt(); // largest variable length record
        buffer.position(buffer.position() + 14);
        int upcUnits = buffer.get() & 0xFF;
        m_numLevels = buffer.get() & 0xFF;
        int numShifts = buffer.get() & 0xFF;
        int quadrant = buffer.get() & 0xFF;
        boolean bSpherical = buffer.get() != 0;
        buffer.position(buffer.position() + 5); // geometry type, pen, brush, symbol and font counts
        int numStyleBlocks = buffer.get() & 0xFF;

        double multiplierX;
        double multiplierY;
        double offsetX = 0;
        double offsetY = 0;
        if (m_version >= 200) {
            buffer.position(buffer.position() + 4);
            LegacyCoordSysParams params = new LegacyCoordSysParams();
            params.setProjectionType(buffer.get() & 0xFF);
            params.setEllipsoidIndex(buffer.get() & 0xFF);
            int coordUnits = buffer.get() & 0xFF;
            multiplierX = buffer.getDouble();
            multiplierY = buffer.getDouble();
            offsetX = buffer.getDouble();
            offsetY = buffer.getDouble();
            double[] projectionParams = new double[PROJECTION_PARAM_COUNT];
            for (int i = 0; i < PROJECTION_PARAM_COUNT; i++) {
                projectionParams[i] = buffer.getDouble();
            }
            params.setDatumShiftX(buffer.getDouble());
            params.setDatumShiftY(buffer.getDouble());
            params.setDatumShiftZ(buffer.getDouble());
            if (m_version >= 400) {
                params.setDatumIndex(9999);
                params.setDatumRotateX(buffer.getDouble());
                params.setDatumRotateY(buffer.getDouble());
                params.setDatumRotateZ(buffer.getDouble());
                params.setDatumScaleAdjust(buffer.getDouble());
                double primeMeridian = buffer.getDouble();
                if (primeMeridian != 0) {
                    params.setPrimeMeridian(new PrimeMeridian(null, primeMeridian, AngularUnit.DEGREE));
                }
            } else {
                params.setDatumIndex(999);
                params.setDatumScaleAdjust(0);
            }
            if (m_version >= 500) {
                boolean bProjAffine = buffer.get() != 0;
                buffer.position(buffer.position() + 7); // user units and padding
                double[] affine = new double[PROJECTION_PARAM_COUNT];
                for (int i = 0; i < PROJECTION_PARAM_COUNT; i++) {
                    affine[i] = buffer.getDouble();
                }
                if (bProjAffine) {
                    params.setAffineTransform(AffineTransform.getRowFirstInstance(affine[0], affine[1], affine[2],
                            affine[3], affine[4], affine[5]));
                }
            }
            if (params.getProjectionType() == 0) {
                params.setDatumIndex(-1);
                params.setPrimeMeridian(null);
            }
            if (params.getProjectionType() != 1) {
                params.setLinearUnit(LinearUnitUtil.getFromMapInfoProIndex(coordUnits));
            }
            if (params.getProjectionType() > 1) {
                params.setProjectionParams(projectionParams);
            }
            m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(params);
        } else {
            // Before version 200 no coordinate system is stored: the scale is 10 to the power
            // numShifts, divided by the units per coordinate for non-earth files.
            multiplierX = Math.pow(10, numShifts);
            if (bSpherical) {
                m_coordSys = CoordSysConstants.longLatWGS84;
            } else {
                LegacyCoordSysParams params = new LegacyCoordSysParams();
                params.setProjectionType(0);
                params.setPrimeMeridian(null);
                params.setLinearUnit(LinearUnitUtil.getFromMapInfoProIndex(upcUnits));
                m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(params);
                if (unitsPerCoord != 0) {
                    multiplierX /= unitsPerCoord;
                }
            }
            multiplierY = multiplierX;
        }

        // The quadrant gives the signs of the axes of the integer space: 1 keeps both, 2 negates
        // x, 3 negates both and 4 negates y.
        int xsign = (quadrant == 1 || quadrant == 4) ? 1 : -1;
        int ysign = (quadrant == 1 || quadrant == 2) ? 1 : -1;
        m_affineTransform = AffineTransform.getRowFirstInstance(multiplierX * xsign, 0, offsetX * xsign,
                0, multiplierY * ysign, offsetY * ysign);

        m_pens.add(Pen.DEFAULT_PEN);
        m_brushes.add(Brush.DEFAULT_BRUSH);
        m_symbols.add(Symbol.DEFAULT_SYMBOL);
        m_fonts.add(Font.DEFAULT_FONT);
        if (numStyleBlocks > 0 && firstStyleOffset > 0) {
            MapFileBlock block = new MapFileBlock(new MapFileBlockReader(raf.getChannel(), m_blockSize), m_blockSize);
            MapStyleReader.readStyleBlocks(block, firstStyleOffset, numStyleBlocks, m_pens, m_brushes, m_symbols,
                    m_fonts);
        }
    }

    public int getVersion() {
        return m_version;
    }

    public int getBlockSize() {
        return m_blockSize;
    }

    /**
     * @return the bounds of all geometries, in the file's integer coordinates.
     */
    public IntRect getEntireBounds() {
        return m_entireBounds;
    }

    /**
     * @return the default view, in the file's integer coordinates.
     */
    public IntRect getViewBounds() {
        return m_viewBounds;
    }

    /**
     * @return the offset of the root block of the index tree, 0 when the file holds no geometry.
     */
    public int getFirstBlockOffset() {
        return m_firstBlockOffset;
    }

    public int getNumLevels() {
        return m_numLevels;
    }

    public int getNumPointGeometries() {
        return m_numPoints;
    }

    public int getNumLineGeometries() {
        return m_numLines;
    }

    public int getNumAreaGeometries() {
        return m_numAreas;
    }

    public int getNumTextGeometries() {
        return m_numMisc;
    }

    /**
     * @param type a geometry type code.
     * @return the record size that the file gives for the type; the high bit of the entry is a flag.
     */
    public int getGeometrySize(int type) {
        return m_geometrySizes[type & 0xFF] & 0x7F;
    }

    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    /**
     * @return the transform from coordinates in the coordinate system to the file's integer
     * coordinates.
     */
    public AffineTransform getAffineTransform() {
        return m_affineTransform;
    }

    public Pen getPen(int index) {
        return m_pens.get(index);
    }

    public Brush getBrush(int index) {
        return m_brushes.get(index);
    }

    public Symbol getSymbol(int index) {
        return m_symbols.get(index);
    }

    public Font getFont(int index) {
        return m_fonts.get(index);
    }

    public List<Pen> getPens() {
        return Collections.unmodifiableList(m_pens);
    }

    public List<Brush> getBrushes() {
        return Collections.unmodifiableList(m_brushes);
    }

    public List<Symbol> getSymbols() {
        return Collections.unmodifiableList(m_symbols);
    }

    public List<Font> getFonts() {
        return Collections.unmodifiableList(m_fonts);
    }
}
