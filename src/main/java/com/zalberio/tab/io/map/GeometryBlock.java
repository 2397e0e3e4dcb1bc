package com.zalberio.tab.io.map;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.SpatialOperator;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.midev.util.SystemUtil;
import com.zalberio.util.io.MIByteBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A type of MAPBlock for storing geometry objects.
 * <p>
 * When a block overflows it is split in two. The new block is registered with
 * the parent IndexBlock, or a new root IndexBlock is created if this block has
 * no parent.
 *
 */
public class GeometryBlock extends MAPBlock implements GeometryNode {

    private final static String DELETE_PERMANENTLY_PROPERTY = "com.zalberio.tab.deletepermanently";
    /**
     * Read once at class load. When true, deleted geometries are removed and left out of writes;
     * otherwise they are only marked deleted and stay in the block.
     */
    private final static boolean deletePermanently = SystemUtil.getSystemProperty(DELETE_PERMANENTLY_PROPERTY, false);

    /** Constant for calculating position of data. */
    public static final int HEADER_SIZE = 18;

    /**
     * The 18-byte header holds usedBytes (2), the base point x and y (4 + 4), dataBlockOffset (4)
     * and dataBlockPosition (4). Geometry data starts 20 bytes into the block.
     */
    private short usedBytes = 0;
    private int dataBlockOffset = 0;   // offset of the first data block
    /**
     * Always stored rounded down to a block start.
     */
    private int    dataBlockPosition = 0;   // block offset of the last written data block
    private IntPoint   basePoint       = new IntPoint();

    private ArrayList geometries = new ArrayList();

    private IndexBlock  parent = null;

    private DataBlock	dataBlock		= null;

    /**
     * Constructs a GeometryBlock.
     * @param buffer ByteBuffer to wrap.
     * @param mapFile Map which this MAPBlock is a part of.
     * @param offset Offset in ByteBuffer where this block starts.
     */
    GeometryBlock(MIByteBuffer buffer, MapFile mapFile, int offset) {
        super(buffer, mapFile, offset);
    }

    /**
     * Constructs a GeometryBlock.
     * @param buffer ByteBuffer to wrap.
     * @param mapFile Map which this MAPBlock is a part of.
     * @param offset Offset in ByteBuffer where this block starts.
     * @param parent Parent IndexBlock in the spatial index hierarchy.
     */
    GeometryBlock(MIByteBuffer buffer, MapFile mapFile, int offset, IndexBlock parent) {
        super(buffer, mapFile, offset);

        this.parent = parent;
    }

    int[] getRowIds() {
        int[] rowIDs = new int[geometries.size()];
        for (int i=0; i<rowIDs.length; i++) {
            rowIDs[i] = ((AbstractGeometry2)geometries.get(i)).getRowId();
        }
        return rowIDs;
    }

    AbstractGeometry2 getGeometryAt(int i) {
        return (AbstractGeometry2)geometries.get(i);
    }

    public int  getChildCount() {
        return geometries.size();
    }


    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#readHeaderFields()
     */
    protected void readHeaderFields() {
        usedBytes = getBuffer().getShort();
        // Java evaluates arguments left to right, so x is read before y, matching the order
        // writeHeaderFields uses.
        this.basePoint.set(getBuffer().getInt(), getBuffer().getInt());
        this.dataBlockOffset = getBuffer().getInt();
        this.dataBlockPosition = getBuffer().getInt();
    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#writeHeaderFields()
     */
    protected void writeHeaderFields() {
        MIByteBuffer buffer = getBuffer();
        buffer.putShort(this.usedBytes);
        buffer.putInt(this.basePoint.x);
        buffer.putInt(this.basePoint.y);
        buffer.putInt(this.dataBlockOffset);
        buffer.putInt(this.dataBlockPosition);
    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#readContent()
     */
    protected void readContent() {
        AbstractGeometry2 geom = null;
        // The loop compares the position within the block, less type and header, to usedBytes. It
        // also stops at the block boundary, so it never runs into the next block.
        MIByteBuffer buf = getBuffer();

        // read geometries until the used bytes or the end of the block are reached
        while ((buf.position() % MAPBlock.BLOCK_SIZE - HEADER_SIZE - TYPE_FIELD_SIZE) < usedBytes && buf.position() % MAPBlock.BLOCK_SIZE != 0) {
            geom = AbstractGeometry2.getAbstractGeometry(buf, getMAPFile(), this);
            if (geom != null)
                geometries.add(geom);
        }
    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#writeContent()
     */
    protected void writeContent() {
        MIByteBuffer buf = getBuffer();

        // usedBytes is rebuilt from the geometries actually written below.
        usedBytes = 0;

        // Any existing data chain is freed first, because geometries write their data again during
        // this pass.
        if (dataBlockOffset != 0) {
            getMAPFile().deleteBlock(dataBlockOffset);
            dataBlockOffset = 0;
            dataBlockPosition = 0;
        }

        // Cleared so a geometry can call createDataBlock during this write without the
        // already-exists error.
        dataBlock = null;
        // First geometry goes after the 2-byte type and the 18-byte header.
        int offset = getBlockOffset() + HEADER_SIZE + 2;
        buf.position(offset);
        for (int i=0; i<geometries.size(); i++) {
            AbstractGeometry2 geom = (AbstractGeometry2)geometries.get(i);
            if (geom.isDeleted() && deletePermanently)
                continue;
            usedBytes += geom.getByteSize();
            geom.write(buf);
            // The next position comes from the declared byte size, not from how far write moved
            // the buffer.
            offset += geom.getByteSize();
            buf.position(offset);
            // Only live geometries get their row id entry pointed at their new offset.
            if (!geom.isDeleted()) {
                try {
                    getMAPFile().getIDFile().setOffset(geom.getRowId(), geom.getOffset());
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                }
            }
        }
        // fill the rest of the block with nulls
        offset = buf.position();
        // Pads to the block end; the position before padding was saved above and is restored after
        // the header rewrite.
        while ((buf.position() % MAPBlock.BLOCK_SIZE) != 0) {
            buf.put(EMPTY_BYTE);
        }
        if (dataBlock != null) { // a data block was created while writing the geometries
            // Example: a data offset of 2060 is stored as 2048, the start of its block.
            this.dataBlockPosition = (dataBlock.offset() / BLOCK_SIZE) * BLOCK_SIZE;

            dataBlock.writeBlock();
        }

		// updated data block references
        buf.position(getBlockOffset() + 2);
        writeHeaderFields();
        buf.position(offset);

		// Released only after its header has been written.
		if (dataBlock != null)
			dataBlock.dispose();

    }

    /* (non-Javadoc)
     * @see com.zalberio.tab.io.map.MAPBlock#getHeaderSize()
     */
    protected int getHeaderSize() {
        return HEADER_SIZE;
    }

    void setDataBlockPosition(int offset) {
        this.dataBlockPosition = offset;
    }

    public DataBlock getDataBlock() {
        return dataBlock;
    }

    public int getFirstDataBlockOffset() {
        return dataBlockOffset;
    }

    /**
     * Retrieves geometry base point.
     * @return IntPoint base point.
     */
    public IntPoint getBasePoint() {
        return basePoint;
    }

    /**
     * Retrieves a geometry object at a particular offset.
     * @return AbstractGeometry2 A geometry object.
     */
    public AbstractGeometry2 getGeometry(int offset) {
        AbstractGeometry2 geom   = null;
        MIByteBuffer  buffer = getBuffer();

        // The offset must lie strictly inside this block; the block offset itself, where the type
        // field sits, is excluded.
        if (this.getBlockOffset() < offset && offset < (getBlockOffset() + MAPBlock.BLOCK_SIZE)) {

            // A block whose header was never read has usedBytes 0, so the header fields, including
            // the base point, are loaded before decoding.
            if (usedBytes == 0) {
                buffer.position(offset - (offset%MAPBlock.BLOCK_SIZE) + TYPE_FIELD_SIZE);
                readHeaderFields();
            }

            buffer.position(offset);
            geom = AbstractGeometry2.getAbstractGeometry(buffer, getMAPFile(), this);
        }

        return geom;
    }

    public int getGeometryCount() {
        return geometries.size();
    }

    /**
     * Searches this GeometryBlock's geometries for a particular
     * spatial predicate.
     */
    public void search(IntRect searchExtent, SpatialOperator op, List result) {
        AbstractGeometry2 geom = null;

        for (int i=0; i<geometries.size(); i++) {
            geom = (AbstractGeometry2)geometries.get(i);

            if (!geom.isDeleted() && op.test(searchExtent, geom)) {
                result.add(geom);
            }
        }
    }

        /**
        * Walks the geometry object and adds all leaf geometries to a provided
        * ArrayList.
        */
    public void getLeafGeometries(List leafGeoms)  {
        AbstractGeometry2 g = null;

        for(int i=0; i<geometries.size(); i++) {
            g = (AbstractGeometry2)geometries.get(i);
            if (!g.isDeleted())
                leafGeoms.add(g);
        }
    }


    /**
     * Deletes a geometry object that has an offset of 'geomOffset'.
     */
    public boolean delete(int geomOffset, AbstractGeometry2 target) {
        boolean   removed = false;
        AbstractGeometry2 geom;

        if (this.getBlockOffset() < geomOffset && geomOffset < (getBlockOffset() + MAPBlock.BLOCK_SIZE)) {

            for (int i=0; i<geometries.size(); i++) {
                AbstractGeometry2 geometry = (AbstractGeometry2)geometries.get(i);
                geometry.notifyBlockWrite();
            }

            // Only the first geometry at that offset is affected.
            for (int i=0; i<geometries.size(); i++) {
                geom = (AbstractGeometry2)geometries.get(i);

                if (geom.getOffset() == geomOffset) {

                    // Only the permanent mode removes entries, so only it can empty the block. An
                    // id file error is logged rather than thrown, so the removal still goes ahead.
                    if (deletePermanently) {
                        geometries.remove(i);
                        try {
                            getMAPFile().getIDFile().setOffset(target.getRowId(), 0);
                        } catch (IOException e) {
                            TabLog.getLog().error("IOException occured deleting offset from id file", e);
                        }
                    }
                    else
                        geom.delete();

                    break;
                }
            }

            // check if underflow has occurred, update parent
            if (geometries.size() == 0) {
                // An empty block without a parent is the root. The tree is reset to no first
                // block, this block is freed, and the level count drops.
                if (parent != null) {
                    parent.handleUnderflow((ArrayList)null);
                } else {
                    // Reset the root of the rtree
                    MapFile map = getMAPFile();
                    map.setFirstBlockOffset(0);
                    map.deleteBlock(this.getBlockOffset());
                    map.decrementLevels();
                }
            } else {
                writeBlock();
            }
            // True whenever the offset falls in this block, whether or not a geometry matched.
            removed = true;
        }

        return removed;
    }

    /**
     * Adds a geometry object to this block.
     *
     * @param geometry geometry to add.
     */
    public void add(final AbstractGeometry2 geometry) {

        // The geometry is bound to this block before it joins the list.
        geometry.setGeometryBlock(this);

		for (int i=0; i<geometries.size(); i++) {
			((AbstractGeometry2)geometries.get(i)).notifyBlockWrite();
		}

        geometries.add(geometry);

        usedBytes += geometry.getByteSize();

        // 492 is the 512-byte block less the 20 bytes of type and header. After a split, half the
        // geometries are gone, so the count is summed again.
        if (usedBytes > 492) {
            split();
            usedBytes = 0;
            for (int i=0; i<geometries.size(); i++) {
                usedBytes += ((AbstractGeometry2)geometries.get(i)).getByteSize();
            }
        }
        // The block is written after every add, split or not.
        this.writeBlock();
    }

    /**
     * Splits this block into two blocks, moving the second half of the
     * geometries into a new block.
     */
    public void split() {

        IntRect newMbr       = new IntRect();
        newMbr.initBounds();

        // The bounds of the upper half are taken before moving it. They give the new block's base
        // point and, for a root split, its index entry.
        for (int i=geometries.size()/2; i<geometries.size(); i++) {
            newMbr.merge(((AbstractGeometry2)geometries.get(i)).getInternalBounds());
        }

        int geometryBlockOffset = getMAPFile().getUnusedOffset();
        GeometryBlock newBlock = new GeometryBlock(getBuffer(), getMAPFile(), geometryBlockOffset, parent);
        // Create the base point as the center of the extent.
        newBlock.basePoint = newMbr.center();

        // move the second half of the geometries to the new block
        int i = geometries.size()/2;
        // i is never advanced; each remove shifts the next geometry into index i. Example: 7
        // geometries keep 3 and move 4.
        while (i < geometries.size()) {
            newBlock.add((AbstractGeometry2)geometries.get(i));
            geometries.remove(i);
        }

        newBlock.writeBlock();
        writeBlock();

        if (parent != null) {
            parent.addEntry(newBlock.getMBR(), geometryBlockOffset);
        } else {
            TabLog.getLog().debug("Splitting root node from geometry block...");

            // Create a new root
            getMAPFile().incrementLevels();
            int indexBlockOffset = getMAPFile().getUnusedOffset();
            IndexBlock newRoot = new IndexBlock(getBuffer(), getMAPFile(), indexBlockOffset);
            newRoot.entries = new ArrayList();

            newRoot.addEntry(getMBR(), getBlockOffset());
            newRoot.addEntry(newMbr, newBlock.getBlockOffset());

            getMAPFile().setFirstBlockOffset(indexBlockOffset);
            newRoot.writeBlock();

            parent = newRoot;
            newBlock.parent = newRoot;
        }
    }

    /**
     * Returns an MBR that encloses all the geometries.
     * @return IntRect enclosing all geometry objects referred by this block.
     */
    public IntRect getMBR() {
        IntRect rect;

        rect = new IntRect();
        rect.initBounds();

        for (int i=0; i<geometries.size(); i++) {
			  rect.merge(((AbstractGeometry2)geometries.get(i)).getInternalBounds());
        }

        return rect;
    }

    static int readRowId(MIByteBuffer buffer, int offset) {

        int id;
        int currentOffset = buffer.position();

        // The row id is the int after the record's first byte, with the top two bits masked off.
        // Example: 0x40000005 gives 5. The caller's position is restored.
        buffer.position(offset + 1);

        int info = buffer.getInt();
        id = info & 0x3FFFFFFF;

        buffer.position(currentOffset);

        return id;
    }

    /**
     * Method which creates and returns a DataBlock for this GeometryBlock.
     *
     * @return DataBlock first data block in data block linked list.
     */
    public DataBlock createDataBlock() {

        // One data chain per write pass; writeContent clears this reference before the pass.
        if (dataBlock != null)
            throw new TABRuntimeException("Datablock already exists for geometry block.");

        int currentOffset;

        currentOffset = getBuffer().position();

        // create a datablock
        dataBlockOffset = getMAPFile().getUnusedOffset();
        // The chain starts at a newly allocated block, and rewind prepares its empty data area.
        // The shared position is restored so writing continues in this geometry block.
        dataBlock = new DataBlock(getBuffer(), getMAPFile(), dataBlockOffset);
        dataBlock.rewind();

        getBuffer().position(currentOffset);

        return dataBlock;
    }

}
