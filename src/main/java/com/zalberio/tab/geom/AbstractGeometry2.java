package com.zalberio.tab.geom;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.io.map.GeometryBlock;
import com.zalberio.tab.io.map.MapFile;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.FontPen;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
A representation of a geometry in a MapInfo TAB table.
*/
public abstract class AbstractGeometry2 implements Geometry
{
    static final short TYPE_0   =  0;
    static final short TYPE_1   =  1;
    static final short TYPE_2   =  2;
    static final short TYPE_3   =  3;
    static final short TYPE_4   =  4;
    static final short TYPE_5   =  5;
    static final short TYPE_6   =  6;
    static final short TYPE_7   =  7;
    static final short TYPE_8   =  8;
    static final short TYPE_9   =  9;
    static final short TYPE_10  = 10;
    static final short TYPE_11  = 11;
    static final short TYPE_12  = 12;
    static final short TYPE_13  = 13;
    static final short TYPE_14  = 14;
    static final short TYPE_15  = 15;
    static final short TYPE_16  = 16;
    static final short TYPE_17  = 17;
    static final short TYPE_18  = 18;
    static final short TYPE_19  = 19;
    static final short TYPE_20  = 20;
    static final short TYPE_21  = 21;
    static final short TYPE_22  = 22;
    static final short TYPE_23  = 23;
    static final short TYPE_24  = 24;
    static final short TYPE_25  = 25;
    static final short TYPE_26  = 26;
    static final short TYPE_27  = 27;
    static final short TYPE_28  = 28;
    static final short TYPE_29  = 29;
    static final short TYPE_30  = 30;

    static final short TYPE_37  = 37;
    static final short TYPE_38  = 38;
    static final short TYPE_39  = 39;
    static final short TYPE_40  = 40;
    static final short TYPE_41  = 41;
    static final short TYPE_42  = 42;
    static final short TYPE_43  = 43;
    static final short TYPE_44  = 44;
    static final short TYPE_45  = 45;
    static final short TYPE_46  = 46;
    static final short TYPE_47  = 47;
    
    static final short TYPE_48      = 48;
    static final short TYPE_49      = 49;
    static final short TYPE_50      = 50;
    static final short TYPE_51      = 51;

    /**
     * GEOMETRY_SIZES below has 52 entries, for codes 0 through 51, so this is the highest code and
     * not the number of entries. Read an entry as unsigned with & 0xFF; for example -94 & 0xFF is
     * 162.
     */
    public static final short NUM_TYPES = 51;
    /**
        The byte size of each geometry type, indexed by type code.
        Sizes above 127 are stored as negative byte values.
    */
    public static final byte [] GEOMETRY_SIZES =
            {
               0 , 10 , 14 , 21 , 14 , 22 , 27 ,-94 ,-90 ,-85 , 26
            ,  42 , 47 ,-91 ,-87 ,-75 ,-89 ,-75 ,-39 , 15 , 23
            ,  35 , 19 , 31 , 43 , 15 , 23 , 35 , 79 , 87 , 99
            ,-100 ,-92 ,-87 ,-96 ,-88 ,-83 ,-92 ,-88 ,-83 , 22
            ,  26 , 57 , 13 , 17 , 55 ,-91 ,-87 ,-75 ,-92 ,-88
            ,-83
            };

    /** A mask for the Row ID. */
    static final int ROW_ID_MASK  = 0x007FFFFF;

    /** The row ID sign bit. */
    static final int INT_SIGN_BIT = 0x80000000;

    /** The bit used to flag if the record is deleted. */
    public static final int DELETED_MASK  = 0x40000000;

    protected static final int FORMAT_FLAGS = 0x05;

    /** The geometry row ID. */
    private           int             rowId;

    /** Whether the geometry has been deleted or not. */
    private           boolean         deleted        = false;

    /**
     * Must be set before read(), which passes its data block to readData, and before
     * fitTypeToBounds(), which uses its base point.
     */
    private           GeometryBlock geometryBlock  = null;

    /**
     * May be null. The style getters then fall back to the defaults, but getCoordSys() and
     * getCoordTransform() need it unless a CoordSys is already cached.
     */
    private           MapFile       mapFile        = null;

    /**
     * Buffer position of this record's type byte, recorded by the last read() or write(). It is 0
     * before either runs.
     */
    private           int             offset         = 0;

    /**
     * Copies only the row id, the deleted flag and the resolved CoordSys. The block, map file,
     * offset and cached transform keep their defaults, so the copy needs setGeometryBlock and
     * setMAPFile before read or fitTypeToBounds.
     */
    protected AbstractGeometry2( AbstractGeometry2 geom ) {
        this.rowId         = geom.rowId;
        this.deleted       = geom.deleted;
        this.coordSys      = geom.getCoordSys();
    }

     protected AbstractGeometry2() {
     }


    /**
        Returns the midpoint of bounds.
        @param bounds The input DoubleRect.
        @return a DoublePoint holding the center of bounds.
    */
    protected static DoublePoint computeCenter( DoubleRect bounds ) {
        // For xmin 10, xmax 30, ymin 0 and ymax 8 this returns (20, 4).
        return new DoublePoint( ( bounds.xmin + bounds.xmax ) / 2.d, ( bounds.ymin + bounds.ymax ) / 2.d );
    }

    /**
     * Both fields are lazy caches filled on first use and never cleared afterwards.
     */
    private CoordTransform coordTransform = null;
    private CoordSys coordSys = null;

    /**
        Reads a geometry from an MIByteBuffer object.
        The MIByteBuffer instance is left at the next position after this geometry.
        @param buffer The MIByteBuffer to read from.
    */
    public final void read( MIByteBuffer buffer )
    {
        // Recorded before the type byte is consumed, so the offset points at the start of the
        // whole record.
        this.offset = buffer.position();
        this.setType( buffer.get() );
        this.rowId = buffer.getInt();
        // Bit 30 of the stored row id carries the deleted flag. For example, 0x40000005 reads as
        // deleted with row id 5.
        this.deleted = ( rowId & DELETED_MASK ) != 0;
        // Clearing bits 30 and 31 keeps the row id non-negative and free of the flag.
        this.rowId  &= 0x3fffffff;
        // The buffer now sits just past the 5-byte header (1 type byte and a 4-byte int). readData
        // must consume exactly the rest of the record.
        readData( buffer, geometryBlock.getDataBlock());
    }

    /**
        Reads the data for this geometry from an MIByteBuffer object.
        The MIByteBuffer instance is left at the next position after this geometry.
        @param buffer The MIByteBuffer to read from.
        @param dataBlock The DataBlock object to associate this Geometry with.
    */
    protected abstract void readData( final MIByteBuffer buffer, final DataBlock dataBlock);


    /**
        Writes a geometry to an MIByteBuffer object.
        The MIByteBuffer instance is left at the next position after this geometry.
        @param buffer The MIByteBuffer to write to.
    */
    public final void write( MIByteBuffer buffer )
    {
        // The layout mirrors read(): 1 type byte, then the row id with bit 30 set when deleted.
        // Changing the order here breaks reading back.
        this.offset = buffer.position();
        byte type = this.getFeatureType();
        buffer.put( type );
        buffer.putInt( deleted ? ( rowId | DELETED_MASK ) : rowId );
        writeData( buffer );
    }


    /**
        Returns the byte value of the type of this geometry as written to the buffer.
        @return The geometry's type byte.
    */
    protected abstract byte getFeatureType();

    /** Modifies the type of the geometry. */
    protected abstract void setType( byte type );

    /**
        Writes the data for this geometry to an MIByteBuffer object.
        The MIByteBuffer instance is left at the next position after this geometry.
        @param buffer The MIByteBuffer to write to.
    */
    protected abstract void writeData( MIByteBuffer buffer );


    /**
        Called after this geometry is written to the map block by the GeometryBlock.
    */
    public void notifyBlockWrite() {
    }


    /**
        Returns the CoordSys for this geometry. If the geometry has a CoordSys, that CoordSys is
        returned, else the CoordSys of the MAPFile is taken and kept.
        @return The coordinate system of this Geometry.
    */
    public CoordSys getCoordSys() {
        // The map file's CoordSys is cached on first use, so a later setMAPFile does not change
        // the result.
        if ( coordSys == null ) {
            coordSys = mapFile.getCoordSys();
        }
        return coordSys;
    }

    /**
        Returns the CoordTransform for this Geometry.
        @return The coordinate transform of this Geometry.
    */
    protected CoordTransform getCoordTransform() {
        if ( coordTransform == null ) {
            // Maps from the file's CoordSys to this geometry's. It is built once, so a CoordSys
            // resolved later is not reflected.
            coordTransform = new CoordTransform( mapFile.getCoordSys(), getCoordSys() );
        }
        return coordTransform;
    }

    /**
     * Codes form pairs where type % 3 is 1 or 2. For example, roundDownType(5) is 4 and
     * roundDownType(4) is 4. A code with remainder 0 moves into the group below: roundDownType(3)
     * is 2.
     */
    private static final int roundDownType(final int type) {
        return (isSubtypeOne(type) ? type : type - 1);
    }

    /**
     * roundUpType(4) is 5 and roundUpType(5) is 5. A code with remainder 0 moves up:
     * roundUpType(3) is 4.
     */
    private static final int roundUpType(final int type) {
        return (isSubtypeTwo(type) ? type : type + 1);
    }

    protected static final boolean isSubtypeOne(int type) {
        return (type % 3) == 1;
    }

    protected static final boolean isSubtypeTwo(int type) {
        return (type % 3) == 2;
    }

    protected GeometryBlock getGeometryBlock() {
        return this.geometryBlock;
    }

    public void setGeometryBlock(GeometryBlock geometryBlock) {
        this.geometryBlock = geometryBlock;
    }

    protected final MapFile getMapFile() {
        return this.mapFile;
    }

    public final void setMAPFile(MapFile mapFile) {
        this.mapFile = mapFile;
    }
//--------------------------------------------------------------------------------------------------------------------------------
// AbstractGeometry2 Interface methods
//--------------------------------------------------------------------------------------------------------------------------------


    /**
        Returns the row ID for this geometry.
        @return The row ID.
    */
    public int getRowId() {
        return rowId;
    }


    /**
        Indicates whether this geometry has been marked as deleted.
        @return true if this geometry is marked as deleted, false if not.
    */
    public boolean isDeleted() {
        return deleted;
    }


    /**
        Marks this geometry as being deleted.
    */
    public void delete() {
        // Only the in-memory flag changes. It reaches the file through the next write().
        deleted = true;
    }


    /** Marks this geometry as not being deleted. */
    public void unDelete() {
        deleted = false;
    }


    /** Changes the row ID for this geometry. */
    public void setRowId(int rowId) {
        // Stored as given. Values should stay below 0x40000000, because write() ORs the deleted
        // flag into the same int and read() keeps only the low 30 bits.
        this.rowId = rowId;
    }

    public int getOffset() {
        return offset;
    }

    //-----------------------------------------------------------------------------------------------------------------------------



    /**
        Returns the pen style for this geometry: the default pen of the MAPFile,
        or Pen.DEFAULT_PEN if no MAPFile is set.
        @return The Pen for this object.
    */
    protected Pen getDefaultPen() {
        Pen p;
        // The map file is set by getAbstractGeometry. Geometries built any other way get the
        // shared default constants.
        if ( mapFile != null ) {
            StyleTable st = mapFile.getStyleTable();
            p = st.getPen( st.getDefaultPen());
        }
        else {
            p = Pen.DEFAULT_PEN;
        }
        return p;
    }


    /**
        Returns the brush style for this geometry: the default brush of the MAPFile,
        or Brush.DEFAULT_BRUSH if no MAPFile is set.
        @return The Brush for this object.
    */
    protected Brush getBrush2() {
        Brush b;
        if ( mapFile != null ) {
            StyleTable st = mapFile.getStyleTable();
            b = st.getBrush( st.getDefaultBrush());
        }
        else {
            b = Brush.DEFAULT_BRUSH;
        }
        return b;
    }


    /**
        Returns the symbol style for this geometry: the default symbol of the MAPFile,
        or SymbolStyle.DEFAULT_SYMBOL if no MAPFile is set.
        @return The SymbolStyle for this object.
    */
    protected SymbolStyle getSymbol2() {
        SymbolStyle s;
        if ( mapFile != null ) {
            StyleTable st = mapFile.getStyleTable();
            s = st.getSymbol( st.getDefaultSymbol());
        }
        else {
            s = SymbolStyle.DEFAULT_SYMBOL;
        }
        return s;
    }




    /**
        Returns the font style for this geometry: the default font of the MAPFile,
        or Font.DEFAULT_FONT if no MAPFile is set.
        @return The Font for this object.
    */
    protected Font getFont2() {
        Font f;
        if ( mapFile != null ) {
            StyleTable st = mapFile.getStyleTable();
            f = st.getFont( st.getDefaultFont());
        }
        else {
            f = Font.DEFAULT_FONT;
        }
        return f;
    }


    /** Returns the default font pen. */
    protected FontPen getDefaultFontPen() {
        return FontPen.DEFAULT_FONT_PEN;
    }

    //------------------------------------------------------------------------------------------------------------------

    public abstract int getByteSize();
    /**
        Abstract Factory method. Returns an appropriate geometry for a given type to a position within the MIByteBuffer.
        @param buffer The MIByteBuffer to read from.
        @param mapFile An instance of MAPFile used to initialize read geometries with.
        @param geometryBlock An instance of GeometryBlock used for realtive vs. absolute decision.
        @return A MapInfo geometry, or null for a null geometry (type 0).
        @throws UnsupportedGeometryException if the map file knows no size for the geometry type.
    */
    public static final AbstractGeometry2 getAbstractGeometry( MIByteBuffer buffer, MapFile mapFile, GeometryBlock geometryBlock)
    {
        // Advances one byte. On the non-null paths the position is stepped back before the
        // geometry reads itself.
        byte type = buffer.get();
        AbstractGeometry2 g = null;
        switch (type) {
            // The row id is read only for the log message, so the buffer is left 5 bytes past the
            // start of this record, not after a whole geometry.
            case( 0 ):   // type 0 indicates a null geometry.
                TabLog.getLog().debug( "Null geometry encountered in index for row id " + buffer.getInt());
                return null;
            // Each class accepts the codes listed here. Within a group, codes with remainder 1 and
            // 2 mod 3 are the pair that fitTypeToBounds switches between.
            case( 1 ):
            case( 2 ):
            case( 40 ):
            case( 41 ):
            case( 43 ):
            case( 44 ):
                g = new Point(); break;
            case( 7 ):
            case( 8 ):
            case( 37 ):
            case( 38 ):
            case( 49 ):
            case( 50 ):
                g = new Polyline(); break;
            case( 4 ):
            case( 5 ):
                g = new Line(); break;
            case( 10 ):
            case( 11 ):
                g = new Arc(); break;
            case( 19 ):
            case( 20 ):
                g = new Rectangle(); break;
            case( 16 ):
            case( 17 ):
                g = new Text(); break;
            case( 25 ):
            case( 26 ):
                g = new Ellipse(); break;
            case( 22 ):
            case( 23 ):
                g = new RoundedRectangle(); break;
            case( 13 ):
            case( 14 ):
            case( 46 ):
            case( 47 ):
                g = new Region(); break;
            default:
                // An unlisted code is kept as a RawGeometry only if the map file knows a size for
                // it. Size 0 means the record cannot be skipped, so reading fails.
                if (0 == mapFile.getGeometrySize( type )) {
                    throw new UnsupportedGeometryException( buffer.getName(), buffer.getInt(), type, buffer.position() - 1 );
                }
                g = new RawGeometry();
        }
        // we have to set the geometry block at this point to determine what coord sys to read the values in
        g.setGeometryBlock( geometryBlock );
        // likewise, we give the geometry a reference to the MAPFile which will be used to set the default coord sys if it has none
        // it will also be useful for accessingMAPFile stuff like styles and default symbols
        g.setMAPFile( mapFile );
        // Exactly one byte has been read on these paths, so this is the first byte of the record.
        int geomPos  = buffer.position() - 1;
        buffer.position(geomPos); // adjust the buffer so that the geometry can re-read its type code and data

        try {
            g.read( buffer );

            // Deleted geometries are still returned, so callers must check isDeleted().
            if (g.isDeleted()) {
                TabLog.getLog().debug("Deleted geometry read and being returned (type: " + type + " class: " + g.getClass().getName() + " row id: " + g.getRowId() + " offset: " + g.getOffset() + ")");
            }
        } catch (RuntimeException e) {
            // If the failure happens before the row id is read, the logged id is 0. The same
            // exception is rethrown, and the buffer position is wherever the failed read stopped.
            TabLog.getLog().error("Error reading record " + g.getRowId() +
                    " from " + mapFile.getFileName() + "." +
                    "\n   Error: " + e.getClass().getName() +
                    "\n   Message: " + e.getMessage() +
                    "\n   Geometry Type: " + type +
                    "\n   Geometry class: " + g.getClass().getName() +
                    "\n   Position: " + geomPos );
            throw e;
        }

        return g;
    }

    public abstract Object clone();

    public abstract IntRect getInternalBounds();

    public abstract Style[] getStyles();

    /**
     * Requires the geometry block. If any corner of the internal bounds lies more than 32767
     * (Short.MAX_VALUE) from the block's base point, the remainder-2 code is chosen; otherwise the
     * remainder-1 code. For example, base x 1000 and xmax 40000 differ by 39000, so the type is
     * rounded up.
     */
    protected void fitTypeToBounds() {
        IntRect ir = getInternalBounds();
        IntPoint ip = getGeometryBlock().getBasePoint();
        if(Math.abs(ir.xmin - ip.x) > Short.MAX_VALUE){
            setType((byte)roundUpType(getFeatureType()));
        } else if(Math.abs(ir.ymin - ip.y) > Short.MAX_VALUE){
            setType((byte)roundUpType(getFeatureType()));
        } else if(Math.abs(ir.xmax - ip.x) > Short.MAX_VALUE){
            setType((byte)roundUpType(getFeatureType()));
        } else if(Math.abs(ir.ymax - ip.y) > Short.MAX_VALUE){
            setType((byte)roundUpType(getFeatureType()));
        } else {
            setType((byte)roundDownType(getFeatureType()));
        }
    }

}
