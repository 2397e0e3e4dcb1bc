package com.zalberio.tab.io.map;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.util.io.MIByteBuffer;

import java.io.IOException;
import java.nio.ByteOrder;

/** A type of MAPBlock for storing data objects.
 *  <p>
 *  A DataBlock includes 8 bytes of header information (block type, number of
 *  bytes used in the block, and offset to next data block used to store this
 *  entry if greater than 0), followed by 504 bytes of available data space.
 *  The data is allowed to span multiple DataBlocks. When this is the case, the
 *  subsequent DataBlock in which the data is stored is pointed to by offset
 *  from the previous DataBlock's next block. If the next block is a value of zero,
 *  the data did not span an additional block.
 *
 */
public class DataBlock extends MAPBlock {

    /**
     * Header size without the 2-byte type field, as MAPBlock.getHeaderSize expects.
     */
    private static final int DATA_HEADER_SIZE = 6;
    /**
     * Type, used bytes and next offset together; a block's data area starts this many bytes after
     * the block offset.
     */
    private static final int BLOCK_HEADER_SIZE     = 8;
    private static final int DATA_CAPACITY = 504; //8-512

    short usedBytes = 0;

    int nextOffset = 0;

    MIByteBuffer buffer = null; // wraps the data space of the current block
    int dataStart = 0;
    /**
     * Data bytes held by earlier blocks of the chain, so getNumBytesToCurrent returns a running
     * total.
     */
    int bytesFromStart = 0;


    /**
     * Constructs a new DataBlock
     * @param buffer ByteBuffer to wrap
     * @param mapFile Map which this MAPBlock is a part of
     * @param offset offset in ByteBuffer where this block starts.
     * @param bytesFromStart Number of bytes from start of root data block.
     */
    protected DataBlock(MIByteBuffer buffer, MapFile mapFile, int offset, int bytesFromStart) {
        super(buffer, mapFile, offset);
        initPosition(offset, bytesFromStart);
    }

    /**
     * Example: offset 1050 gives 1050 % 512 = 26, so dataStart is 18 bytes into the data area and
     * the block offset is 1024. A block-aligned offset gives dataStart 0.
     */
    private void initPosition(int offset, int bytesFromStart) {
        // the data may start in the middle of a block; remember where to read
        dataStart = offset % MAPBlock.BLOCK_SIZE;
        if (dataStart != 0)
            dataStart -= BLOCK_HEADER_SIZE;

        setBlockOffset( offset - (offset % MAPBlock.BLOCK_SIZE) );
        this.bytesFromStart = bytesFromStart;
    }

    public DataBlock(MIByteBuffer buffer, MapFile mapFile, int offset) {
        this(buffer, mapFile, offset, 0);
    }

    protected int getHeaderSize() {
        return DATA_HEADER_SIZE;
    }

    protected void writeContent() {
        // nothing here
    }


    public final void dispose() {
        try {
            releaseBuffer();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }
    private final void releaseBuffer() throws IOException {
        if (buffer != null) {
            buffer.dispose();
            buffer = null;
        }
    }

    protected void readHeaderFields() {
        if (this.getBlockType() != MAPBlock.TYPE_DATA)
            throw new TABRuntimeException("Invalid data block encountered ("+this.getBlockOffset()+")");

        MIByteBuffer buf = getBuffer();

        usedBytes = buf.getShort();
        nextOffset = buf.getInt();
    }

    protected void writeHeaderFields() {
        MIByteBuffer buf = getBuffer();
        // The stored count is the slice position, meaning the bytes actually written in this
        // block.
        usedBytes = (short)position();
        buf.putShort(usedBytes);
        buf.putInt(nextOffset);
    }

    protected void readContent() {
        // read only what is needed
        buffer = getBuffer().slice();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The slice begins right after the header, and its limit stops reads at the end of this
        // block's data.
        buffer.limit(usedBytes);
        buffer.position(dataStart);
    }

    int getNextBlockOffset() {
        return nextOffset;
    }

    public int position() {
        // With no slice (before reading, or after dispose) the position counts as 0.
        return buffer != null ? buffer.position() : 0;
    }

    /**
     * File offset of the next data byte. When a block is full (8 + 504 = 512) the raw sum lands on
     * the next block's type field. Example: block 1024, position 504 gives 1536. A new block is
     * then chained so the result points into a real data area.
     */
    public int offset() {
        int offset = getBlockOffset() + BLOCK_HEADER_SIZE + position();

        // if we are at the end of the block and this datablock does not span
        // another block, then allocate another block here for future writes...
        if ((offset % BLOCK_SIZE) == 0) {
            if (nextOffset <= 0) {
                chainNewBlock();
                // calc it again with new blockOffset
                offset = getBlockOffset() + BLOCK_HEADER_SIZE + position();
            }
        }
        return offset;
    }

    public int getNumBytesToCurrent() {
        return bytesFromStart + position();
    }

    public void rewind() {
        MIByteBuffer buf = getBuffer();
        // Writing restarts at the first data byte with the full 504-byte capacity and a zero
        // count.
        buf.position(getBlockOffset() + BLOCK_HEADER_SIZE);
        try {
            releaseBuffer();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        buffer = buf.slice();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.limit(DATA_CAPACITY);
        buffer.position(0);
        usedBytes = 0;
    }

    private MIByteBuffer ensureReadable(int numBytes) {
        // if the read goes past the data in the current datablock then we
        // have to go to the next datablock
        if (buffer.position() + numBytes > usedBytes && nextOffset > 0) {
            MIByteBuffer buf = getBuffer();
            // readBlock moves the shared buffer, so its position is saved and restored around the
            // switch.
            int pos = buf.position();
            initPosition(nextOffset, getNumBytesToCurrent());
            try {
                releaseBuffer();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            readBlock();
            buf.position(pos);
        }
        return buffer;
    }

    private MIByteBuffer ensureWritable(int numBytes) {
        int cap = buffer.limit();
        // if the write does not fit into the current datablock then we have
        // to continue in a new datablock
      if (buffer.position() + numBytes > cap) {
        chainNewBlock();
        }
        return buffer;
    }

    private void chainNewBlock() {
        MIByteBuffer buf = getBuffer();
        int pos = buf.position();
        // The finished block records only the bytes written, so readers skip its unused tail.
        usedBytes = (short)buffer.position();
        nextOffset = getMAPFile().getUnusedOffset();
        // The old header must be written with the new nextOffset before initPosition makes this
        // object describe the new block.
        writeBlock(); // update current set value for nextOffset on this block...
        int numBytes = getNumBytesToCurrent();
        try {
            releaseBuffer();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // select the new block to write the data
        initPosition(nextOffset, numBytes);
        buf.position(nextOffset+BLOCK_HEADER_SIZE);
        buffer = buf.slice();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.limit(DATA_CAPACITY);
        // these values are for the new block so that it initializes when written
        nextOffset = 0;
        usedBytes = 0;
        writeBlock();
        buf.position(pos);
    }

    public byte get() {
        MIByteBuffer buffer = ensureReadable(1);
        return buffer.get();
    }

    public short getShort() {
        MIByteBuffer buffer = ensureReadable(2);
        return buffer.getShort();
    }

    public char getChar() {
        MIByteBuffer buffer = ensureReadable(2);
        return buffer.getChar();
    }

    public int getInt() {
        MIByteBuffer buffer = ensureReadable(4);
        return buffer.getInt();
    }

    public double getDouble() {
        MIByteBuffer buffer = ensureReadable(8);
        return buffer.getDouble();
    }

    public float getFloat() {
        MIByteBuffer buffer = ensureReadable(4);
        return buffer.getFloat();
    }

    public long getLong() {
        MIByteBuffer buffer = ensureReadable(8);
        return buffer.getLong();
    }

    public void put(byte b) {
        // writeHeaderFields recomputes usedBytes from the slice position, so this running count
        // matters only until the header is written.
        usedBytes += 1;
        MIByteBuffer buffer = ensureWritable(1);
        buffer.put(b);
    }

    public void putShort(short s) {
        usedBytes += 2;
        MIByteBuffer buffer = ensureWritable(2);
        buffer.putShort(s);
    }

    public void putChar(char c) {
        usedBytes += 2;
        MIByteBuffer buffer = ensureWritable(2);
        buffer.putChar(c);
    }

    public void putInt(int i) {
        usedBytes += 4;
        MIByteBuffer buffer = ensureWritable(4);
        buffer.putInt(i);
    }

    public void putDouble(double d) {
        usedBytes += 8;
        MIByteBuffer buffer = ensureWritable(8);
        buffer.putDouble(d);
    }

    public void putFloat(float f) {
        usedBytes += 4;
        MIByteBuffer buffer = ensureWritable(4);
        buffer.putFloat(f);
    }

    public void putLong(long l) {
        usedBytes += 8;
        MIByteBuffer buffer = ensureWritable(8);
        buffer.putLong(l);
    }

    /**
     * Method to determine the number of bytes used in the MAP file for this DataBlock.
     *
     */
    public short getNumOfBytes() {
        return usedBytes;
    }
}
