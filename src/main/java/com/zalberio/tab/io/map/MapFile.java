/*
 * Reads, creates and updates a map file that stores integer-coordinate geometries in a tree of
 * 512-byte blocks behind a fixed header. A constructor either parses an existing header with
 * readHeader or fills the header fields for a new file from a coordinate system. Header values are
 * mirrored in fields, and each setter writes its change straight back to that value's fixed byte
 * offset. Adding, deleting and querying geometry all start from the root block at
 * firstBlockOffset. Freed blocks form a linked list headed by firstUnusedOffset, which
 * getUnusedOffset pops from or refills by growing the file.
 */
package com.zalberio.tab.io.map;

import com.zalberio.coordsys.AffineTransform;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.coordsys.Ellipsoid;
import com.zalberio.coordsys.GeographicCoordinateSystem;
import com.zalberio.coordsys.HorizontalDatum;
import com.zalberio.coordsys.MIProProjection;
import com.zalberio.coordsys.NonEarthCoordinateSystem;
import com.zalberio.coordsys.PrimeMeridian;
import com.zalberio.coordsys.ProjectedCoordinateSystem;
import com.zalberio.coordsys.Projection;
import com.zalberio.coordsys.SpatialReferenceSystem;
import com.zalberio.tab.SpatialOperator;
import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.TableDefinition;
import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.geom.Point;
import com.zalberio.tab.geom.Region;
import com.zalberio.tab.io.FileAccess;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Header byte offsets used by the setters follow from readHeader's order: the 256-byte table, then
 * magic at 256, version at 260, block size at 262, units per coord at 264, bounds at 272, view
 * bounds at 288, first block at 304, first unused at 308, first style at 312, and the four counts
 * at 316 to 328.
 */
public final class MapFile extends FileAccess
{
    ////////////////////////////////////////////////////////////////////
    // statics

    /** value to use in coordinate system conversion */
    private static final int SCALE_CONSTANT = 4007516;

    /** constant for block size */
    final static int BLOCK_SIZE = 512;
    /**
     * readHeader rejects a file whose int at byte 256, just after the 256-byte table, differs from
     * this value.
     */
    private static final int MAGIC_NUMBER = 42424242;
    private static final int VERSION_500 = 500;
    /**
     * Six serves as the count of projection parameters, of affine values, and of the padding bytes
     * written before the affine values.
     */
    private static final int DATUM_COUNT = 6;
    private static final int VERSION_105 = 105;
    private static final int VERSION_216 = 216;
    /**
     * Length of headerBytes, the table read from the very start of the file before the magic
     * number.
     */
    private static final int HEADER_SIZE_256 = 256;
    /**
     * writeHeader grows a file shorter than this before writing, so the fixed-offset writes have
     * room.
     */
    private static final int HEADER_SIZE_312 = 312;
    private static final int HEADER_SIZE_312_ALT = 312;


    ////////////////////////////////////////////////////////////////////
    // data members
    private RowIdFile idFile;
    /**
     * Shares this file's buffer for reading and writing the pen, brush, symbol and font tables.
     */
    private StyleTable styleTable = new StyleTable(this);
    private CoordSys coordSys; //the final user coordsys
    /**
     * Holds the reference system combined with the full scale, offset and optional projection
     * affine. It is built only in readHeader.
     */
    private CoordSys systemCoordSys = null;
    /**
     * Holds only the quadrant-signed scale and offset. It is the transform every toUserCoordinates
     * and toSystemCoordinates call goes through.
     */
    private AffineTransform affineTransform;

    /**
     * Set only when the header enables the projection affine and the reference system is
     * projected.
     */
    private Projection projection = null;
    /**
     * Holds the root only when it is an IndexBlock. setFirstBlockOffset clears it, so a moved root
     * is never reused.
     */
    private GeometryNode cachedRootBlock = null;

    /**
     * Per-geometry-type table; getGeometrySize indexes it by type code. readHeader overwrites its
     * start with the built-in sizes when the file declares fewer than 51 types.
     */
    byte[] headerBytes = new byte[HEADER_SIZE_256];
    int magicNumber;
    short version;
    short blockSize;
    double unitsPerCoord;
    /**
     * Stored integer bounds of all geometry; addGeometry merges into it, and deleteGeometry may
     * recompute it from the root.
     */
    IntRect bounds = new IntRect();
    IntRect viewBounds;
    int firstBlockOffset;
    int firstUnusedOffset;
    int firstStyleOffset;
    int numPoints;
    int numLines;
    int numAreas;
    int numMisc;
    int maxVarLengthData;
    byte upcUnits;
    /**
     * Depth of the block tree. addGeometry treats zero as "no root yet", and incrementLevels and
     * decrementLevels keep byte 351 in step.
     */
    byte numLevels;
    byte numShifts;
    /**
     * Quadrant 1 to 4 chooses the axis signs. 1 and 4 keep X positive, and 1 and 2 keep Y
     * positive.
     */
    byte sysQuadrant;
    boolean isSpherical;
    byte numGeometryTypes;
    byte numPens;
    byte numBrushes;
    byte numSymbols;
    byte numFonts;
    byte numStyleBlocks;
    byte coordSysType;
    byte ellipsoidIndex;
    byte coordUnits;
    double multiplierX;
    double multiplierY;
    double offsetX;
    double offsetY;
    double[] projParams;
    double datumShiftX;
    double datumShiftY;
    double datumShiftZ;
    double datumRotateX;
    double datumRotateY;
    double datumRotateZ;
    double datumScaleAdjust;
    double datumPrimeMeridian;

    boolean projAffineEnabled;
    byte userCoordUnits;
    double[] projAffineInfo;


    ////////////////////////////////////////////////////////////////////
    // constructors

    public MapFile(File fileName, int openMode, MITable table, RowIdFile idFile) throws IOException, FileNotFoundException
    {
        // Opens an existing file: bounds start empty and the arrays are sized before readHeader
        // fills them from bytes 256 onward.
        super(fileName, openMode, table);
        bounds.initBounds();
        viewBounds = new IntRect();
        viewBounds.initBounds();
        firstBlockOffset = 0;
        projParams = new double[DATUM_COUNT];
        projAffineInfo = new double[DATUM_COUNT];

        this.idFile = idFile;
        readHeader();
    }


    /**
     * Opens a view on an already open map file and parses its header again into this object's own
     * fields.
     */
    public MapFile(MapFile fileName, MITable table, RowIdFile idFile) throws IOException
    {
        super(fileName, table);
        bounds.initBounds();
        viewBounds = new IntRect();
        viewBounds.initBounds();
        firstBlockOffset = 0;
        projParams = new double[DATUM_COUNT];
        projAffineInfo = new double[DATUM_COUNT];

        this.idFile = idFile;
        readHeader();
    }


    /**
     * Builds header fields for a new file from the table definition's coordinate system; no header
     * is read.
     */
    public MapFile(File name, int openMode, MITable table, RowIdFile idFile, TableDefinition tableDefinition) throws IOException, FileNotFoundException
    {
        super(name, openMode, table);
        bounds.initBounds();
        viewBounds = new IntRect();
        viewBounds.initBounds();
        firstBlockOffset = 0;
        projParams = new double[DATUM_COUNT];
        projAffineInfo = new double[DATUM_COUNT];

        this.idFile = idFile;
        try
        {
            initFromCoordSys(tableDefinition.getCoordSys());
            // A new file has no style blocks; this puts the default styles at id 0.
            styleTable.readStyleTables(getBuffer());
        }
        catch (IOException ioe)
        {
            // IOException passes through unchanged; every other failure from coordinate system
            // setup is wrapped unchecked.
            throw ioe;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }


    public RowIdFile getIDFile()
    {
        return idFile;
    }

    /**
     * Turns the parent's checked IOException into an unchecked one, so every method here can call
     * it without a throws clause.
     */
    protected MIByteBuffer getBuffer()
        throws TABRuntimeException
    {
        MIByteBuffer buffer = null;
        try
        {
            buffer = super.getBuffer();
        }
        catch (IOException ioe)
        {
            throw new RuntimeException(ioe);
        }
        return buffer;
    }

    /**
     * Returns the ids that root.search adds for the window, or an empty list when spatialOp
     * rejects the window against the file's whole bounds. The window is converted to integer
     * system coordinates first, since the tree stores those. A root that is only a GeometryBlock
     * is not cached and is read again on each call.
     */
    public List queryWithinRect(DoubleRect fileWindow, SpatialOperator spatialOp)
    {
        MIByteBuffer buffer = getBuffer();
        ArrayList ids = new ArrayList();

        IntRect intrect = toSystemCoordinates(fileWindow);
        CoordTransform transform = new CoordTransform(coordSys, coordSys);
        transform.forward(fileWindow);
        if (spatialOp.test(intrect, bounds))
        {
            buffer.position(firstBlockOffset);
            GeometryNode root = cachedRootBlock;
            if (root == null)
            {
                try
                {
                    root = (GeometryNode) MAPBlock.createBlock(buffer, this);
                }
                catch (ClassCastException cce)
                {
                    throw new TABRuntimeException("Unexpected block encountered in " + getFileName() + ": " + cce.getMessage());
                }
                root.readBlock();
                if (root instanceof IndexBlock)
                {
                    cachedRootBlock = root;
                }
            }
            root.search(intrect, spatialOp, ids);
        }
        return ids;
    }

    public AbstractGeometry2 getGeometry(int offset)
    {
        MIByteBuffer buffer = getBuffer();
        // Rounds down to the start of the containing block; for example, offset 1300 gives 1300 -
        // 276 = 1024.
        buffer.position(offset - (offset % BLOCK_SIZE));
        int type = MAPBlock.readBlockType(buffer);
        // Type 4 is the mark freeBlock writes, so an offset into a freed block yields null instead
        // of a geometry.
        if (type == 4)
        {
            return null;
        }
        else if (type != 2)
        {
            throw new TABRuntimeException("The offset (" + offset + ") in the id file does not reference a geometry in the map file (" + buffer.getName() + "." +
                " Block type " + type + " encountered.");
        }
        // The block is built at its aligned start, while getGeometry receives the original offset
        // to find the record inside it.
        GeometryBlock geomBlock = new GeometryBlock(buffer, this, offset - (offset % BLOCK_SIZE));
        return geomBlock.getGeometry(offset);
    }

    /**
     * Registers the geometry's styles and bumps the header count for its kind. It then adds it to
     * the tree, creating a root block if none exists, and rewrites bounds and style blocks.
     */
    public void addGeometry(AbstractGeometry2 geometry)
    {
        final MIByteBuffer buffer = getBuffer();

        geometry.setMAPFile(this);

        Style[] styles = geometry.getStyles();
        int len = styles.length;

        for (int i = 0; i < len; i++)
        {
            // Font pen styles are not placed in the style table; every other style is.
            if (styles[i].getType() != Style.TYPE_FONTPEN)
                styleTable.addStyle(styles[i]);
        }

        if (geometry instanceof Point)
        {
            addPointGeometry();
        }
        else if (geometry instanceof Line)
        {
            addLineGeometry();
        }
        else if (geometry instanceof Region)
        {
            addAreaGeometry();
        }
        else
        {
            addMiscGeometry();
        }

        GeometryNode node;
        // An offset below one block cannot be a real root, because the header occupies the first
        // block.
        if (firstBlockOffset < BLOCK_SIZE || numLevels == 0)
        {
            // first geometry in the map file
            incrementLevels();
            // The new root comes from the free list or from newly grown file space, and its offset
            // goes straight to header byte 304.
            firstBlockOffset = getUnusedOffset();
            node = new GeometryBlock(buffer, this, firstBlockOffset);
            buffer.putInt(304, firstBlockOffset);
            viewBounds.merge(geometry.getInternalBounds());
            writeViewBounds();
            // The header bounds are reset here so the merge below starts from this first geometry
            // alone.
            bounds.initBounds();
        }
        else
        {
            //not the first geometry in this map file
            buffer.position(firstBlockOffset);
            node = (GeometryNode) MAPBlock.createBlock(buffer, this);
            node.readBlock();
        }

        // The root handles any splitting and bound updates inside the tree; only the file-wide
        // bounds are tracked here.
        node.add(geometry);

        bounds.merge(geometry.getInternalBounds());

        writeBounds();

        writeStyleBlocks();
    }


    /**
     * Lowers the count for the geometry's kind, asks the root to delete it, and sets the
     * geometry's row id entry to offset 0 in the id file. The file bounds are recomputed only if
     * needed.
     */
    public boolean deleteGeometry(int offset, AbstractGeometry2 geometry)
        throws IOException
    {
        final MIByteBuffer buffer = getBuffer();
        final IntRect boundsOfGeometry = geometry.getInternalBounds();
        // sort is applied before comparing this rectangle's edges with the file bounds.
        boundsOfGeometry.sort();

        if (geometry instanceof Point)
        {
            removePointGeometry();
        }
        else if (geometry instanceof Line)
        {
            removeLineGeometry();
        }
        else if (geometry instanceof Region)
        {
            removeAreaGeometry();
        }
        else
        {
            removeMiscGeometry();
        }

        buffer.position(firstBlockOffset);
        GeometryNode node = (GeometryNode)MAPBlock.createBlock(buffer, this);
        node.readBlock();

        boolean deleted = node.delete(offset, geometry);

        // set row id entry for this geometry
        idFile.setOffset(geometry.getRowId(), 0);


        // recompute mbr for all geometries...
        if (bounds.xmin == boundsOfGeometry.xmin ||
            bounds.ymin == boundsOfGeometry.ymin ||
            bounds.xmax == boundsOfGeometry.xmax ||
            bounds.ymax == boundsOfGeometry.ymax)
        {
            bounds = node.getMBR();
            writeBounds();
        }

        return deleted;
    }


    public DoubleRect getBounds()
    {
        return toUserCoordinates(bounds);
    }



    /**
     * Writes the four view bound ints at header bytes 288 to 303. It leaves the buffer position
     * after them.
     */
    private void writeViewBounds()
    {
        MIByteBuffer buffer = getBuffer();
        buffer.position(288);
        buffer.putInt(viewBounds.xmin);
        buffer.putInt(viewBounds.ymin);
        buffer.putInt(viewBounds.xmax);
        buffer.putInt(viewBounds.ymax);
    }



    /**
     * Writes the four bound ints at header bytes 272 to 287. Like writeViewBounds, it does not
     * restore the buffer position.
     */
    private void writeBounds()
    {
        MIByteBuffer buffer = getBuffer();
        buffer.position(272);
        buffer.putInt(bounds.xmin);
        buffer.putInt(bounds.ymin);
        buffer.putInt(bounds.xmax);
        buffer.putInt(bounds.ymax);
    }



    /**
     * Writes one byte at an absolute offset and puts the buffer position back, so a caller in the
     * middle of a read is undisturbed.
     */
    private void writeByteAt2(int position, byte value)
    {
        MIByteBuffer buffer = getBuffer();
        int curpos = buffer.position();
        buffer.position(position);
        buffer.put(value);
        buffer.position(curpos);
    }



    /**
     * Same position-preserving write as writeByteAt2, but for a four-byte int.
     */
    private void writeIntAt(int position, int value)
    {
        MIByteBuffer buffer = getBuffer();
        int curpos = buffer.position();
        buffer.position(position);
        buffer.putInt(value);
        buffer.position(curpos);
    }

    /**
     * Parses the header sequentially from byte 0, so each read depends on every earlier one having
     * consumed the exact byte count. It then builds the reference system, the transforms and the
     * two CoordSys objects, and finally loads the style tables.
     */
    void readHeader() throws IOException
    {
        TabLog.getLog().trace("MAPFile...");
        int position;
        final MIByteBuffer buffer = getBuffer();
        buffer.rewind();
        buffer.get(headerBytes);
        magicNumber = buffer.getInt();
        if (magicNumber != MAGIC_NUMBER)
            throw new TABRuntimeException("Invalid MAP header");
        TabLog.getLog().trace((buffer.position() - 4) + "  Magic Number: " + magicNumber);

        version = buffer.getShort();
        TabLog.getLog().trace((buffer.position() - 2) + "  Version: " + version);

        blockSize = buffer.getShort();
        TabLog.getLog().trace((buffer.position() - 2) + "  Block Size: " + blockSize);

        unitsPerCoord = buffer.getDouble();
        TabLog.getLog().trace((buffer.position() - 8) + "  Units per coord: " + unitsPerCoord);

        bounds.set(buffer.getInt(),
                   buffer.getInt(),
                   buffer.getInt(),
                   buffer.getInt());
        TabLog.getLog().trace((buffer.position() - 16) + "  Entire Bounds: " + bounds);

        viewBounds.set(buffer.getInt(),
                       buffer.getInt(),
                       buffer.getInt(),
                       buffer.getInt());
        TabLog.getLog().trace((buffer.position() - 16) + "  Devault view bounds: " + viewBounds);

        firstBlockOffset = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  First block offset: " + firstBlockOffset);

        firstUnusedOffset = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  First unused offset: " + firstUnusedOffset);

        firstStyleOffset = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  First style offset: " + firstStyleOffset);

        numPoints = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  Num of points: " + numPoints);

        numLines = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  Num of lines: " + numLines);

        numAreas = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  Num of areas: " + numAreas);

        numMisc = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  Num of misc: " + numMisc);

        maxVarLengthData = buffer.getInt();
        TabLog.getLog().trace((buffer.position() - 4) + "  Max var length data: " + maxVarLengthData);

        // Fourteen bytes after the max variable data length are skipped; writeHeader writes zeros
        // there.
        buffer.position(buffer.position() + 14);
        upcUnits = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  UPC units: " + upcUnits);

        numLevels = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of levels: " + numLevels);

        numShifts = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of shifts: " + numShifts);

        sysQuadrant = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Sys quadrant: " + sysQuadrant);

        isSpherical = buffer.get() != 0;
        TabLog.getLog().trace((buffer.position() - 1) + "  Is spherical: " + isSpherical);

        numGeometryTypes = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of geometry types: " + numGeometryTypes);

        numPens = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of pens: " + numPens);

        numBrushes = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of brushes: " + numBrushes);

        numSymbols = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of symbols: " + numSymbols);

        numFonts = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of fonts: " + numFonts);

        numStyleBlocks = (byte) (buffer.get() & 0xFF);
        TabLog.getLog().trace((buffer.position() - 1) + "  Num of style blocks: " + numStyleBlocks);

        // Files declaring fewer than 51 geometry types get the built-in size table copied over the
        // start of headerBytes.
        if (numGeometryTypes < 51)
        {
            numGeometryTypes = 51;
            System.arraycopy(AbstractGeometry2.GEOMETRY_SIZES, 0, headerBytes, 0, AbstractGeometry2.GEOMETRY_SIZES.length);
        }

        Object refSystem;

        // From version 200 the header carries an explicit coordinate system, after four skipped
        // bytes, starting at byte 365.
        if (version >= 200)
        {
            position = buffer.position() + 4;
            buffer.position(position);

            coordSysType = (byte) (buffer.get() & 0xFF);
            TabLog.getLog().trace((buffer.position() - 1) + "  CoordSys type: " + coordSysType);

            ellipsoidIndex = (byte) (buffer.get() & 0xFF);
            TabLog.getLog().trace((buffer.position() - 1) + "  Ellipsoid: " + ellipsoidIndex);

            coordUnits = (byte) (buffer.get() & 0xFF);
            TabLog.getLog().trace((buffer.position() - 1) + "  Coord units: " + coordUnits);

            multiplierX = buffer.getDouble();
            TabLog.getLog().trace((buffer.position() - 8) + "  MultiplierX: " + multiplierX);
            multiplierY = buffer.getDouble();
            TabLog.getLog().trace((buffer.position() - 8) + "  MultiplierY: " + multiplierY);

            offsetX = buffer.getDouble();
            TabLog.getLog().trace((buffer.position() - 8) + "  Offset X: " + offsetX);
            offsetY = buffer.getDouble();
            TabLog.getLog().trace((buffer.position() - 8) + "  Offset Y: " + offsetY);

            for (int i = 0; i < DATUM_COUNT; ++i)
            {
                projParams[i] = buffer.getDouble();
            }

            datumShiftX = buffer.getDouble();
            TabLog.getLog().trace((buffer.position() - 8) + "  Datum shift x: " + datumShiftX);
            datumShiftY = buffer.getDouble();
            TabLog.getLog().trace((buffer.position() - 8) + "  Datum shift y: " + datumShiftY);
            datumShiftZ = buffer.getDouble();
            TabLog.getLog().trace((buffer.position() - 8) + "  Datum shift z: " + datumShiftZ);

            LinearUnit unit = UnitFactory.createLinearUnit(coordUnits);
            Ellipsoid ellipsoid = new Ellipsoid(ellipsoidIndex);
            HorizontalDatum datum;
            PrimeMeridian primeMeridian;

            // Version 400 and later add rotations, scale and a prime meridian. Older files get a
            // shift-only datum on Greenwich.
            if (version >= 400)
            {
                datumRotateX = buffer.getDouble();
                TabLog.getLog().trace((buffer.position() - 8) + "  Datum rotate x: " + datumRotateX);
                datumRotateY = buffer.getDouble();
                TabLog.getLog().trace((buffer.position() - 8) + "  Datum rotate y: " + datumRotateY);
                datumRotateZ = buffer.getDouble();
                TabLog.getLog().trace((buffer.position() - 8) + "  Datum rotate z: " + datumRotateZ);
                datumScaleAdjust = buffer.getDouble();
                TabLog.getLog().trace((buffer.position() - 8) + "  Datum scale adjust: " + datumScaleAdjust);
                datumPrimeMeridian = buffer.getDouble();
                TabLog.getLog().trace((buffer.position() - 8) + "  Datum prime meridian: " + datumPrimeMeridian);
                datum = new HorizontalDatum(ellipsoid, datumShiftX, datumShiftY, datumShiftZ, datumRotateX, datumRotateY, datumRotateZ, datumScaleAdjust);
                primeMeridian = new PrimeMeridian(datumPrimeMeridian);
            }

            else
            {
                datum = new HorizontalDatum(ellipsoid, datumShiftX, datumShiftY, datumShiftZ);
                primeMeridian = PrimeMeridian.greenwich;
            }

            refSystem = CoordSys.createReferenceSystem(coordSysType, unit, datum, primeMeridian, projParams);

            // Version 500 adds the affine flag at byte 512, user units at 513, six skipped bytes,
            // and six affine doubles ending at byte 568.
            if (version >= VERSION_500)
            {
                projAffineEnabled = buffer.get() != 0;
                TabLog.getLog().trace((buffer.position() - 1) + "  Proj affine: " + projAffineEnabled);
                userCoordUnits = (byte) (buffer.get() & 0xFF);
                TabLog.getLog().trace((buffer.position() - 1) + "  User coord units: " + userCoordUnits);
                buffer.position(buffer.position() + 6);
                for (int i = 0; i < DATUM_COUNT; ++i)
                {
                    projAffineInfo[i] = buffer.getDouble();
                    TabLog.getLog().trace((buffer.position() - 8) + "  Proj affine info " + i + ": " + projAffineInfo[i]);
                }
            }
        }
        else
        {
            // Before version 200 the scale is 10 to the power numShifts; for example, numShifts 6
            // gives 1,000,000. For a non-spherical file it is then divided by unitsPerCoord when
            // that is nonzero.
            double multiplier = Math.pow(10, numShifts);

            if (isSpherical)
            {
                refSystem = GeographicCoordinateSystem.datumless;
            }
            else
            {
                refSystem = new NonEarthCoordinateSystem(UnitFactory.createLinearUnit(upcUnits));
                if (unitsPerCoord != 0)
                    multiplier /= unitsPerCoord;
            }

            multiplierY = multiplierX = multiplier;
            offsetY = offsetX = 0;
        }


        // The quadrant flips axis signs. For quadrant 2 with a multiplier of 1e6, X gets -1e6 and
        // Y gets 1e6, and offsets are flipped the same way.
        int xsign = (sysQuadrant == 1 || sysQuadrant == 4) ? 1 : -1;
        int ysign = (sysQuadrant == 1 || sysQuadrant == 2) ? 1 : -1;
        double m11 = multiplierX * xsign;
        double m12 = offsetX * xsign;
        double m21 = multiplierY * ysign;
        double m22 = offsetY * ysign;
        AffineTransform affine =  new AffineTransform(m11, m12, m21, m22);
        // A separate copy is kept, because affine below may be replaced by its composition with
        // the projection affine while affineTransform must stay scale and offset only.
        affineTransform = new AffineTransform(m11, m12, m21, m22);

        AffineTransform projAffine = null;
        if (projAffineEnabled)
        {
            if (refSystem instanceof ProjectedCoordinateSystem)
            {
                projection = ((ProjectedCoordinateSystem)refSystem).getProjection();
            }
            projAffine = new AffineTransform(projAffineInfo);
            affine = new AffineTransform(projAffine, affine);
        }
        else
        {
            // Without the flag, coordSys gets a default AffineTransform.
            projAffine = new AffineTransform();
        }
        try
        {
            // coordSys carries only the projection affine; systemCoordSys carries the composed
            // transform used for the stored integer coordinates.
            coordSys = new CoordSys((SpatialReferenceSystem) refSystem, projAffine, sysQuadrant, 1.0);
            systemCoordSys = new CoordSys((SpatialReferenceSystem) refSystem, affine, sysQuadrant, 1.0);
            TabLog.getLog().debug("CoordSys: " + coordSys.toMapBasicString());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        // Runs last, once the style offset and counts from the header are in the fields.
        styleTable.readStyleTables(buffer);
    }

    public CoordSys getSystemCoordSys()
    {
        return systemCoordSys;
    }

    /**
     * Writes every header field in the same order and at the same widths as readHeader reads them.
     * Zero padding fills each gap that readHeader skips, so a file written here reads back to the
     * same field values. It ends by writing the style blocks.
     */
    public void writeHeader() throws IOException
    {
        TabLog.getLog().trace("Writing map header");

        byte zero = 0;
        // A file shorter than 312 bytes is first grown by 1024 zero bytes so every header write
        // lands inside it.
        if (getFileSize() < HEADER_SIZE_312)
        {
            super.expandFile(1024, zero);
        }

        final MIByteBuffer buffer = getBuffer();

        buffer.position(0);
        buffer.put(headerBytes);
        buffer.putInt(magicNumber);
        buffer.putShort(version);
        buffer.putShort(blockSize);
        buffer.putDouble(unitsPerCoord);

        // Bounds...
        buffer.putInt(bounds.xmin);
        buffer.putInt(bounds.ymin);
        buffer.putInt(bounds.xmax);
        buffer.putInt(bounds.ymax);

        buffer.putInt(viewBounds.xmin);
        buffer.putInt(viewBounds.ymin);
        buffer.putInt(viewBounds.xmax);
        buffer.putInt(viewBounds.ymax);

        buffer.putInt(firstBlockOffset);
        buffer.putInt(firstUnusedOffset);
        buffer.putInt(firstStyleOffset);

        buffer.putInt(numPoints);
        buffer.putInt(numLines);
        buffer.putInt(numAreas);
        buffer.putInt(numMisc);

        buffer.putInt(maxVarLengthData);

        int i;
        for (i = 0; i < 14; ++i)
            buffer.put(zero);

        buffer.put(upcUnits);
        buffer.put(numLevels);
        buffer.put(numShifts);
        buffer.put(sysQuadrant);
        buffer.put(isSpherical ? (byte) 1 : (byte) 0);

        buffer.put(numGeometryTypes);
        buffer.put(numPens);
        buffer.put(numBrushes);
        buffer.put(numSymbols);
        buffer.put(numFonts);
        buffer.put(numStyleBlocks);

        if (version >= 200)
        {
            for (i = 0; i < 4; ++i)
                buffer.put(zero);

            buffer.put(coordSysType);
            buffer.put(ellipsoidIndex);
            buffer.put(coordUnits);

            buffer.putDouble(multiplierX);
            buffer.putDouble(multiplierY);
            buffer.putDouble(offsetX);
            buffer.putDouble(offsetY);

            for (i = 0; i < DATUM_COUNT; ++i)
                buffer.putDouble(projParams[i]);

            buffer.putDouble(datumShiftX);
            buffer.putDouble(datumShiftY);
            buffer.putDouble(datumShiftZ);
        }

        // These sections sit outside the version 200 block, which is harmless because both
        // thresholds imply version 200 or later.
        if (version >= 400)
        {
            buffer.putDouble(datumRotateX);
            buffer.putDouble(datumRotateY);
            buffer.putDouble(datumRotateZ);
            buffer.putDouble(datumScaleAdjust);
            buffer.putDouble(datumPrimeMeridian);
        }

        if (version >= 500)
        {
            buffer.put(projAffineEnabled ? (byte) 1 : (byte) 0);
            buffer.put(userCoordUnits);

            for (i = 0; i < DATUM_COUNT; ++i)
                buffer.put(zero);

            for (i = 0; i < DATUM_COUNT; ++i)
                buffer.putDouble(projAffineInfo[i]);
        }

        writeStyleBlocks();
    }

    public void writeStyleBlocks()
    {
        styleTable.writeStyleTables(getBuffer());
    }


    /**
     * Fills header fields for a new version 500 file from the user coordinate system. It sets the
     * coordinate system type, units, projection parameters and datum, then picks the quadrant and
     * multiplier and builds the same scale and offset transform that readHeader builds.
     */
    private void initFromCoordSys(CoordSys coordSys) throws Exception
    {
        magicNumber = MAGIC_NUMBER;
        version = VERSION_500;
        blockSize = BLOCK_SIZE;
        numGeometryTypes = 51;
        System.arraycopy(AbstractGeometry2.GEOMETRY_SIZES, 0, headerBytes, 0, AbstractGeometry2.GEOMETRY_SIZES.length);

        this.coordSys = coordSys;

        // Non-earth systems store type 0 with linear units and leave the datum fields at zero.
        if (this.coordSys.isNonEarth())
        {
            coordSysType = 0;
            coordUnits = (byte) UnitUtil.getLinearUnitIndex(this.coordSys.getLinearUnit());
        }
        else
        {
            if (this.coordSys.isLongLat())
            {
                coordSysType = 1;
                isSpherical = true;
                coordUnits = (byte) UnitUtil.getAngularUnitIndex(this.coordSys.getAngularUnit());
            }
            else
            {
                coordUnits = (byte) UnitUtil.getLinearUnitIndex(this.coordSys.getLinearUnit());

                Projection proj = this.coordSys.getProjection();

                // Only MIProProjection supplies a type code and parameters, with angles in degrees
                // and distances in its own linear unit. Any other projection gets type 0.
                if ((Object) proj instanceof MIProProjection)
                {
                    MIProProjection miproj = (MIProProjection) (Object) proj;
                    coordSysType = (byte)miproj.getType();
                    double[] params = miproj.getParamArray(AngularUnit.degree, miproj.getLinearUnit());
                    System.arraycopy(params, 0, this.projParams, 0, params.length);
                }
                else
                {
                    coordSysType = 0;
                }
            }

            GeographicCoordinateSystem geoCoordSys = this.coordSys.getGeographicCoordinateSystem();
            HorizontalDatum datum = geoCoordSys.getHorizontalDatum();
            PrimeMeridian primeMeridian = geoCoordSys.getPrimeMeridian();
            ellipsoidIndex = (byte)datum.getEllipsoid().getIndex();
            datumShiftX = datum.getShiftX();
            datumShiftY = datum.getShiftY();
            datumShiftZ = datum.getShiftZ();
            datumRotateX = datum.getRotateX();
            datumRotateY = datum.getRotateY();
            datumRotateZ = datum.getRotateZ();
            datumScaleAdjust = datum.getScaleAdjust();
            // The prime meridian longitude is stored converted to degrees.
            datumPrimeMeridian = AngularUnit.degree.convert(primeMeridian.getLongitude(), primeMeridian.getAngularUnit());
        }

        // Meters is the fallback when the coordinate system has no linear unit.
        LinearUnit lu = (coordSys.getLinearUnit() != null) ? coordSys.getLinearUnit() : LinearUnit.meter;

        // Long/lat uses quadrant 2 and a multiplier of 1,000,000, so a longitude of 12.5 becomes a
        // stored X of -12,500,000.
        if (coordSys.isLongLat())
        {
            sysQuadrant = 2;
            multiplierX = 1000000;
            numShifts = 6;
        }
        else if (coordSys.isProjected())
        {
            sysQuadrant = 1;
            // With meters this is 1e8 / 4007516, about 24.953 stored units per meter.
            multiplierX = 100000000.0 * lu.getMetersPerUnit() / SCALE_CONSTANT;
            numShifts = 1;
        }
        else //non earth
        {
            sysQuadrant = 1;
            multiplierX = 1;
            numShifts = 1;
        }

        multiplierY = multiplierX;
        offsetY = offsetX = 0;
        upcUnits = (byte) UnitUtil.getLinearUnitIndex(lu);
        // When the coordinate system has no angular unit, degrees are used for this conversion.
        unitsPerCoord = UnitUtil.convert(1.0, (coordSys.getAngularUnit() != null) ? coordSys.getAngularUnit() : AngularUnit.degree, lu);


        int xsign = (sysQuadrant == 1 || sysQuadrant == 4) ? 1 : -1;
        int ysign = (sysQuadrant == 1 || sysQuadrant == 2) ? 1 : -1;


        affineTransform = new AffineTransform(multiplierX * xsign,
                                              offsetX * xsign,
                                              multiplierY * ysign,
                                              offsetY * ysign);

    }

    /**
     * Returns the low seven bits of the table entry for the given type; an entry of 0x85 gives 5.
     */
    public int getGeometrySize(int type)
    {
        return headerBytes[type] & 0x7F;
    }


    short getVersion()
    {
        return version;
    }


    short getBlockSizeValue()
    {
        return blockSize;
    }


    IntRect getInternalBounds()
    {
        return bounds;
    }
    IntRect getInternalViewBounds()
    {
        return viewBounds;
    }
    public DoubleRect getViewBounds()
    {
        return toUserCoordinates(viewBounds);
    }
    public void setViewBounds(DoubleRect viewBounds)
    {
        this.viewBounds = toSystemCoordinates(viewBounds);
        writeViewBounds();
    }
    public int getNumPointGeometries()
    {
        // Each count change below also rewrites that count at its fixed header offset, so the file
        // stays in step with the field.
        return numPoints;
    }


    private void addPointGeometry()
    {
        numPoints++;
        writeIntAt(316, numPoints);
    }


    private void removePointGeometry()
    {
        numPoints--;
        writeIntAt(316, numPoints);
    }


    public int getNumLineGeometries()
    {
        return numLines;
    }


    private void addLineGeometry()
    {
        numLines++;
        writeIntAt(320, numLines);
    }


    private void removeLineGeometry()
    {
        numLines--;
        writeIntAt(320, numLines);
    }


    public int getNumAreaGeometries()
    {
        return numAreas;
    }


    private void addAreaGeometry()
    {
        numAreas++;
        writeIntAt(324, numAreas);
    }


    private void removeAreaGeometry()
    {
        numAreas--;
        writeIntAt(324, numAreas);
    }


    public int getNumMiscGeometries()
    {
        return numMisc;
    }


    private void addMiscGeometry()
    {
        numMisc++;
        writeIntAt(328, numMisc);
    }


    private void removeMiscGeometry()
    {
        numMisc--;
        writeIntAt(328, numMisc);
    }


    /**
     * Called when a root is created; byte 351 holds the tree depth.
     */
    void incrementLevels()
    {
        numLevels++;
        writeByteAt2(351, numLevels);
    }


    void decrementLevels()
    {
        numLevels--;
        writeByteAt2(351, numLevels);
    }


    public int getNumStyleBlocks()
    {
        return numStyleBlocks;
    }



    /**
     * The count is narrowed to a byte before both storing and writing it at header byte 360.
     */
    public void setNumStyleBlocks(int numStyleBlocks)
    {
        this.numStyleBlocks = (byte)numStyleBlocks;
        writeByteAt2(360, this.numStyleBlocks);
    }


    public int getFirstStyleOffset()
    {
        return firstStyleOffset;
    }


    public void setFirstStyleOffset(int firstStyleOffset)
    {
        this.firstStyleOffset = firstStyleOffset;
        writeIntAt(312, this.firstStyleOffset);
    }



    /**
     * Each count must fit in an unsigned byte, so 256 or more throws before any field changes. The
     * four bytes go to header offsets 356 to 359, and the buffer position is restored.
     */
    public void setNumberOfStyles(int numPens, int numBrushes, int numSymbols, int numFonts)
    {
        if (numPens > 255 || numBrushes > 255 || numSymbols > 255 || numFonts > 255)
            throw new TABRuntimeException("Exceeded limit of 256 styles");

        this.numPens = (byte)numPens;
        this.numBrushes = (byte)numBrushes;
        this.numSymbols = (byte)numSymbols;
        this.numFonts = (byte)numFonts;

        final MIByteBuffer buffer = getBuffer();
        int pos = buffer.position();
        buffer.position(356);
        buffer.put(this.numPens);
        buffer.put(this.numBrushes);
        buffer.put(this.numSymbols);
        buffer.put(this.numFonts);
        buffer.position(pos);
    }



    /**
     * Writes the head of the freed-block list to header byte 308. A value of zero or below means
     * the list is empty.
     */
    public void setFirstUnusedOffset(int firstUnusedOffset)
    {
        this.firstUnusedOffset = firstUnusedOffset;
        writeIntAt(308, this.firstUnusedOffset);
    }



    public CoordSys getCoordSys()
    {
        return coordSys;
    }

    /**
     * Clearing the cache first stops queryWithinRect from searching a stale root after the tree
     * moves its root.
     */
    void setFirstBlockOffset(int firstBlockOffset)
    {
        cachedRootBlock = null;
        this.firstBlockOffset = firstBlockOffset;
        writeIntAt(304, this.firstBlockOffset);
    }

    /**
     * Returns a block offset for the caller to use. It takes the head of the freed-block list, or,
     * when the list is empty, grows the file and hands back the block at the old end.
     */
    public int getUnusedOffset()
    {
        MIByteBuffer buffer = getBuffer();
        UnusedBlock block;
        int offset = firstUnusedOffset;

        if (firstUnusedOffset <= 0)
        {
            // no recycled blocks
            try
            {
                // The old end of the file becomes the returned block. That is why the loop below
                // stops above it and never frees it.
                offset = buffer.limit();
                expandFile(EXPAND_SIZE * BLOCK_SIZE, (byte) 0);

                // expanding the map file fills it with unused blocks
                // this algorithm assumes that the first unused block was already used
                for (int i = buffer.limit() - BLOCK_SIZE; i > offset; i-= BLOCK_SIZE)
                {
                    // Freeing from the highest new block downward leaves the block just after
                    // offset at the head of the list.
                    freeBlock(i);
                }
            } catch (IOException ioe)
            {
                throw new RuntimeException(ioe);
            }
        }
        else
        {
            // first unused offset is a block to be reused
            block = new UnusedBlock(buffer, this, firstUnusedOffset);
            block.readBlock();
            // Popping the head: its successor, or zero when none, becomes the new head at byte
            // 308.
            MAPBlock mapBlock = block.getNextUnusedBlock();
            if (mapBlock != null) {
                mapBlock.readBlock();
                setFirstUnusedOffset(mapBlock.getBlockOffset());
            } else
            {
                setFirstUnusedOffset(0);
            }
        }
        return offset;
    }

    /**
     * Frees the block at offset and the blocks that hang off it, then restores the buffer
     * position. A geometry block frees its data chain through recursion; types 3 and 5 are walked
     * as a chain through the int at offset + 4 until it reaches zero or below. Any other type
     * frees only the given block.
     */
    public void deleteBlock(int offset)
    {
        MIByteBuffer buffer = getBuffer();
        int pos = buffer.position();
        buffer.position(offset);

        short type = MAPBlock.readBlockType(buffer);

        int doffset;
        switch (type)
        {
            case 2:
                GeometryBlock geomBlock = new GeometryBlock(buffer, this, offset);
                geomBlock.readBlock();
                doffset = geomBlock.getFirstDataBlockOffset();
                // A data offset below the header span is not followed. For version 500 the
                // header that writeHeader lays out runs to byte 568, past the first 512-byte
                // block.
                if (doffset >= getBlockSpan())
                {
                    deleteBlock(doffset);
                }
                freeBlock(offset);
                break;
            case 3:
            case 5:
                while (offset > 0)
                {
                    int nextBlock = buffer.getInt(offset + 4);
                    freeBlock(offset);
                    offset = nextBlock;
                }
                break;

            default:
                freeBlock(offset);
                break;
        }

        buffer.position(pos);
    }

    /**
     * Returns 512 before version 500 and 1024 from version 500 on.
     */
    private int getBlockSpan()
    {
        if (version < 500)
            return 512;
        return 1024;
    }

    /**
     * Pushes a block onto the freed-block list. It writes type 4 at the block start and the
     * previous head at offset + 2, then makes this block the head. An offset that is not a
     * multiple of 512 throws before anything is written.
     */
    private void freeBlock(int offset)
    {
        MIByteBuffer buffer = getBuffer();
        if (offset % 512 != 0)
        {
            throw new TABRuntimeException("Unable to delete block: position is not at the beginning of a block.");
        }

        buffer.putShort(offset, (short) 4);
        buffer.putInt(offset + 2, firstUnusedOffset);

        setFirstUnusedOffset(offset);
    }

    public StyleTable getStyleTable()
    {
        return styleTable;
    }

    /**
     * Works on interleaved x, y pairs, src.length / 2 of them, and inverts the scale and offset
     * transform. Callers here pass the same array as src and dest.
     */
    public void toUserCoordinates(double[] src, double[] dest)
    {
        affineTransform.safeInverse(src, 0, dest, 0, src.length/2);
    }

    public DoubleRect toUserCoordinates(IntRect bounds)
    {
        // The rectangle is converted as two points, min corner then max corner.
        double[] srcPts = new double[4];
        srcPts[0] = bounds.xmin;
        srcPts[1] = bounds.ymin;
        srcPts[2] = bounds.xmax;
        srcPts[3] = bounds.ymax;
        toUserCoordinates(srcPts, srcPts);
        return new DoubleRect(srcPts[0], srcPts[1], srcPts[2], srcPts[3]);
    }

    public DoublePoint toUserCoordinates(IntPoint src)
    {
        double[] srcPt = new double[2];

        srcPt[0] = src.x;
        srcPt[1] = src.y;
        toUserCoordinates(srcPt, srcPt);
        return new DoublePoint(srcPt[0], srcPt[1]);
    }

    public DoublePoint toUserCoordinates(DoublePoint src)
    {
        double[] srcPt = new double[2];

        srcPt[0] = src.x;
        srcPt[1] = src.y;
        toUserCoordinates(srcPt, srcPt);
        return new DoublePoint(srcPt[0], srcPt[1]);
    }

    /**
     * Converts doubles to stored integers. The cast truncates toward zero, so 12.9 becomes 12 and
     * -12.9 becomes -12.
     */
    public int[] toSystemCoordinates(double[] src)
    {
        double[] ddest = new double[src.length];
        int[] idest = new int[src.length];
        toSystemCoordinates(src, ddest);
        for (int i = 0; i < ddest.length; ++i)
        {
            idest[i] = (int)ddest[i];
        }
        return idest;
    }

    public void toSystemCoordinates(double[] src, double[] dest)
    {
        affineTransform.forward(src, 0, dest, 0, src.length/2);
    }

    /**
     * Takes coefficient 0 of the six the transform reports; getScaleFactorY takes coefficient 4.
     */
    public double getScaleFactorX()
    {
        double[] coeff = new double[6];
        affineTransform.getCoefficients(coeff);
        return coeff[0];
    }


    public double getScaleFactorY()
    {
        double[] coeff = new double[6];
        affineTransform.getCoefficients(coeff);
        return coeff[4];
    }


    /**
     * The corners are converted as two points, with min first and max second, and each value is
     * truncated.
     */
    public IntRect toSystemCoordinates(DoubleRect bounds)
    {
        double[] srcPts = new double[4];
        srcPts[0] = bounds.xmin;
        srcPts[1] = bounds.ymin;
        srcPts[2] = bounds.xmax;
        srcPts[3] = bounds.ymax;
        int[] dest = toSystemCoordinates(srcPts);
        return new IntRect(dest[0], dest[1], dest[2], dest[3]);
    }


    public IntPoint toSystemCoordinates(DoublePoint src)
    {
        double[] srcPt = new double[2];

        srcPt[0] = src.x;
        srcPt[1] = src.y;

        int[] dest = toSystemCoordinates(srcPt);

        return new IntPoint(dest[0], dest[1]);
    }

    /** Prints the rtree to the given stream.  Useful for debugging purposes.
     */
    public void printRTree(PrintStream out)
    {
        MIByteBuffer buffer = getBuffer();
        // Reads the root at firstBlockOffset and prints the tree through printBlock.
        ArrayList[] rows = new ArrayList[numLevels];
        for (int i = 0; i < rows.length; i++)
        {
            rows[i] = new ArrayList();
        }

        buffer.position(firstBlockOffset);
        GeometryNode node = (GeometryNode)MAPBlock.createBlock(buffer, this);
        node.readBlock();

        printBlock(out, node, "");
    }

    /**
     * Prints the node's offset and MBR, then each child with one more "|-----" of indent. Geometry
     * blocks list each geometry's row id and bounds; index blocks recurse into their children.
     */
    private void printBlock(PrintStream out, GeometryNode node, String spacing)
    {
        out.println(spacing + " " + ((MAPBlock)node).getBlockOffset() + ": " + node.getMBR());
        for (int i = 0; i < node.getChildCount(); ++i)
        {
            if (node instanceof GeometryBlock)
            {
                AbstractGeometry2 geometry = ((GeometryBlock)node).getGeometryAt(i);
                out.println(spacing + "--|--- " + geometry.getRowId() + ": " + geometry.getInternalBounds());
            }
            else
            {
                printBlock(out, ((IndexBlock)node).getChild(i), spacing + "|-----");
            }
        }
    }

    /**
     * Sets bit 0x40000000 in the int starting one byte past offset and keeps its other bits.
     * Counts, bounds and the tree are not changed.
     */
    public void deleteGeometry(int offset)
    {
        MIByteBuffer buffer = getBuffer();
        buffer.putInt(offset+1, buffer.getInt(offset+1) | 0x40000000);
    }
}
