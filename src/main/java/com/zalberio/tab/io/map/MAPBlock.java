package com.zalberio.tab.io.map;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.util.io.MIByteBuffer;

/**
 * Every block is 512 bytes and begins with a 2-byte type at a block-aligned offset. All blocks of
 * a file share one MIByteBuffer and move its position.
 */
public abstract class MAPBlock {
    // block types
    protected static final short TYPE_UNKNOWN   = 0;
    protected static final short TYPE_INDEX     = 1;
    protected static final short TYPE_GEOMETRY  = 2;
    protected static final short TYPE_DATA      = 3;
    protected static final short TYPE_UNUSED    = 4;
    protected static final short TYPE_STYLE     = 5;

    protected static final byte EMPTY_BYTE = 0;
    protected static final int TYPE_FIELD_SIZE = 2; // size of the block type field in bytes
    protected static final int BLOCK_SIZE = 512; // size of a block in bytes

    private static final String NOT_AT_BLOCK_START_MESSAGE =
        "Unexpected error: buffer is not positioned at the beginning of a block.";

    private int blockOffset = 0;
    private MapFile mapFile = null;
    private MIByteBuffer buffer = null;
    private short blockType = TYPE_UNKNOWN;


    protected MAPBlock(MIByteBuffer buffer, MapFile mapFile, int offset) {
        this.buffer = buffer;
        this.mapFile = mapFile;
        blockOffset = offset;
    }


    /**
     * Method implemented by subclasses to read fields stored in their header.
     * This method does not have to be aware of the block type stored in the
     * first 16-bits of the block.
     */
    protected abstract void readHeaderFields();

    /**
     * Method implemented by subclasses to write fields stored in their block's
     * header. This method does not have to write the block type stored in the
     * first 16-bits of the block.
     */
    protected abstract void writeHeaderFields();

    /**
     * Method implemented by subclasses to retrieve the header size for their
     * block alone. This should not include the 16-bit block type field.
     */
    protected abstract int getHeaderSize();

    /**
     * Method implemented by subclasses to read their block's content. The header
     * fields will have already been read.
     */
    protected abstract void readContent();

    /**
     * Method implemented by subclasses to write their block's content. The header
     * fields will have already been written.
     */
    protected abstract void writeContent();

    /**
     * Static utility method for reading a block's type from an underlying buffer.
     * The position of the buffer is maintained (reset to its current position)
     * after the static method is called.
     *
     * @param buf buffer containing a block.
     */
    static final short readBlockType(MIByteBuffer buf) {

        // A type can only be read at a block start; any other position is rejected.
        if ((buf.position() % BLOCK_SIZE) != 0)
            throw new IllegalArgumentException(NOT_AT_BLOCK_START_MESSAGE + " (" +
                                               buf.position() + ")");

        short type = buf.getShort();
        // Steps back over the type so the position is unchanged and readBlock can read the type
        // again.
        buf.position(buf.position() - MAPBlock.TYPE_FIELD_SIZE);
        return type;
    }

    /**
     * Factory method for creating an instance of a subclass of MAPBlock.
     *
     * @param buf buffer containing a block.
     * @param file MAP file object which owns the block
     */
    static final MAPBlock createBlock(MIByteBuffer buf, MapFile file) {
        MAPBlock block = null;
        // The offset is taken before the type is read. The returned block is built but not yet
        // read.
        int offset = buf.position();

        short type = MAPBlock.readBlockType(buf);

        switch (type) {
        case MAPBlock.TYPE_INDEX:
            block = new IndexBlock(buf, file, offset);
            break;
        case MAPBlock.TYPE_GEOMETRY:
            block = new GeometryBlock(buf, file, offset);
            break;
        case MAPBlock.TYPE_DATA:
            block = new DataBlock(buf, file, offset);
            break;
        case MAPBlock.TYPE_UNUSED:
            block = new UnusedBlock(buf, file, offset);
            break;
        case MAPBlock.TYPE_STYLE:
            block = new StyleBlock(buf, file, offset);
            break;
        default:
            // Any type outside 1 to 5 cannot be mapped to a subclass and aborts.
            throw new TABRuntimeException("Unknown block type ("+type+").");
        }
        return block;
    }

    /**
     * @return Returns the buffer.
     */
    protected final MIByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Returns the owning map file.
     *
     * @return - MapFile
     */
    public final MapFile getMAPFile() { return mapFile; }

    /**
     * Returns the offset of this object in the file
     *
     * @return - int offset in objects
     */
    protected final int getBlockOffset() { return blockOffset; }

    /**
     * @param offset The offset to set.
     */
    protected final void setBlockOffset(int offset) {
        this.blockOffset = offset;
    }


    /**
     * Reads this block's header and content using the contained MIByteBuffer.
     * The MIByteBuffer's position is set to this block's offset before reading.
     */
    public final void readBlock() {
        // Only block-aligned offsets can be read; DataBlock aligns its own offset before this is
        // reached.
        if ((blockOffset % BLOCK_SIZE) != 0)
            throw new IllegalArgumentException(NOT_AT_BLOCK_START_MESSAGE + " (" +
                                               blockOffset + ")");

        buffer.position(blockOffset);
        // The type is kept so a subclass's readHeaderFields can check it, as UnusedBlock and
        // DataBlock do.
        blockType = buffer.getShort();
        readHeaderFields();
        readContent();
    }

    /**
     * Writes this block's header and content using the contained MIByteBuffer.
     * The MIByteBuffer's position is set to this block's offset before writing.
     */
    public final void writeBlock() {
        // A block that was never read still has TYPE_UNKNOWN, so its type is derived from its
        // subclass on the first write. A block that was read keeps the type from the file.
        if (blockType == MAPBlock.TYPE_UNKNOWN) {
            assignBlockType();
        }

        buffer.position(blockOffset);
        buffer.putShort(blockType);
        writeHeaderFields();
        writeContent();
        // Each write is forced to the buffer immediately rather than batched.
        buffer.force();
    }

    final short getBlockType() {
        return blockType;
    }

    /**
     * Assigns the corresponding block type to this MAPBlock based on the subclass
     * of this instance.
     */
    private final void assignBlockType() {
        if (this instanceof IndexBlock)
            blockType = MAPBlock.TYPE_INDEX;
        else if (this instanceof GeometryBlock)
            blockType = MAPBlock.TYPE_GEOMETRY;
        else if (this instanceof DataBlock)
            blockType = MAPBlock.TYPE_DATA;
        else if (this instanceof UnusedBlock)
            blockType = MAPBlock.TYPE_UNUSED;
        else if (this instanceof StyleBlock)
            blockType = MAPBlock.TYPE_STYLE;
        else
            throw new TABRuntimeException("Unknown MAPBlock subclass.");
    }
}
