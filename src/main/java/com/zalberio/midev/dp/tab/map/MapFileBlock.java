/*
 * Loads one block of a map file at a time through MapFileBlockReader into a byte array, decodes
 * its header by type code, then serves little-endian DataInput reads from the block body. The
 * checked reads follow a chain of DATA blocks when the current body runs out, while the unchecked
 * reads just index the array. The nested header classes consume their fields from the block as
 * they are built, sharing its read position. readBlock must run before any read or accessor, since
 * no header exists until then.
 */
package com.zalberio.midev.dp.tab.map;

import java.io.DataInput;
import java.io.IOException;

/**
 * A single block of a map file, read as little-endian data.
 */
public final class MapFileBlock implements DataInput {

    //////////////////////////////////////////////////////////////////////////////
    // Instance Variables

    // The size of this block
    private final int m_size;
    // The intialized holding location for the data
    private final byte[] m_data;
    // Reads the blocks from the map file
    private final MapFileBlockReader m_reader;

    /**
     * Decoded header of the loaded block; null until the first readBlock.
     */
    private Header m_curHeader;
    /**
     * Type code plus header bytes, i.e. where the body starts; each header constructor leaves
     * m_position exactly here.
     */
    private int m_curHeaderSize;
    // Current file offset of this block
    private int m_fileOffset;
    /**
     * True until the first load, so readBlock reads even when the requested offset equals the
     * initial m_fileOffset of 0.
     */
    private boolean m_bDirty;
    /**
     * Read index into m_data, counted from the block start including the header.
     */
    private int m_position;

    //////////////////////////////////////////////////////////////////////////////
    // Constructors

    public MapFileBlock(MapFile mapFile) {
        this(mapFile.getMapFileBlockReader(), mapFile.getMapHeader().getBlockSize());
    }

    public MapFileBlock(MapFileBlockReader reader, int blockSize) {
        m_size = blockSize;
        m_fileOffset = 0;
        m_data = new byte[m_size];
        m_bDirty = true;
        m_position = 0;

        m_reader = reader;
    }

    /**
     * Aligns offset down to its block and reloads only when a different block is asked for; a
     * nonzero in-block remainder becomes the absolute position, otherwise reading starts at the
     * body. With 512-byte blocks, offset 1300 loads block 1024 at position 276, while offset 1024
     * lands just after the header.
     */
    public void readBlock(int offset) throws IOException {
        int pos = offset % m_size;
        offset -= pos;
        m_position = 0;

        if (m_bDirty || m_fileOffset != offset) {
            m_reader.readBlock(offset, m_data);
            m_bDirty = false;
            m_fileOffset = offset;

            // The first two bytes hold the type code; each header constructor reads the rest of
            // its header, advancing m_position.
            MapBlockType type = MapBlockType.parse(uncheckedReadShort());
            switch (type) {
                case HEADER: {
                    m_curHeader = new Header(MapBlockType.HEADER, 0);
                    break;
                }
                case INDEX: {
                    m_curHeader = new IndexHeader(this);
                    break;
                }
                case GEOMETRY: {
                    m_curHeader = new GeometryHeader(this);
                    break;
                }
                case DATA: {
                    m_curHeader = new DataHeader(this);
                    break;
                }
                case UNUSED: {
                    m_curHeader = new UnusedHeader(this);
                    break;
                }
                case STYLE: {
                    m_curHeader = new StyleHeader(this);
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Invalid block type");
                }
            }
            // The 2 covers the type code, so a DATA block body starts at byte 8 and a GEOMETRY
            // body at byte 20.
            m_curHeaderSize = m_curHeader.getType().getHeaderSize() + 2;
        } else {
            // The same block is already loaded and m_position was reset to 0 above, so this skips
            // the header without parsing it again.
            m_position += m_curHeaderSize;
        }

        if (pos != 0) {
            m_position = pos;
        }
    }

    public MapBlockType getType() {
        return m_curHeader.getType();
    }

    public int getNumBytes() {
        return m_curHeader.getNumBytes();
    }

    /**
     * Valid only while an INDEX block is loaded; for other types the cast fails with
     * ClassCastException, as with the other header-specific getters.
     */
    public int getNumRecords() {
        return ((IndexHeader) m_curHeader).m_NumRecords;
    }

    int getNextStyleBlock() {
        return ((StyleHeader) m_curHeader).m_NextStyleBlock;
    }

    public int getBasePointX() {
        return ((GeometryHeader) m_curHeader).m_baseX;
    }

    public int getBasePointY() {
        return ((GeometryHeader) m_curHeader).m_baseY;
    }

    /**
     * Offset within the body, so 0 is the first byte after the header.
     */
    public int getPos() {
        return m_position - m_curHeaderSize;
    }

    //////////////////////////////////////////////////////////////////////////////
    // DataInput methods

    private void checkDataInput(int numBytes) throws IOException {
        // When a value doesn't fit in what remains, the rest of the current block is abandoned and
        // the whole value comes from the next DATA block body; with 3 bytes left, readInt reads 4
        // bytes from the next block.
        if (numBytes > remainingInDataBlock()) {
            nextDataBlock();
        }
    }

    private void nextDataBlock() throws IOException {
        // Only DATA blocks are chained; for other block types the read continues in the current
        // array unchanged.
        if (m_curHeader.getType() == MapBlockType.DATA) {
            DataHeader header = (DataHeader)m_curHeader;
            // A next-block offset of zero marks the end of the chain.
            if (header.m_NextDataBlock == 0) {
                throw new IllegalStateException("Unexpected end of data block chain");
            }
            readBlock(header.m_NextDataBlock);
            // We may have ended up in the unused block.  if so, we need
            // to report the error
            if (m_curHeader.getType() != MapBlockType.DATA) {
                throw new IllegalStateException("Invalid data block");
            }
        }
    }

    public int remainingInDataBlock() {
        // Zero for INDEX, UNUSED and HEADER blocks, whose headers record no byte count.
        return m_curHeader.getNumBytes() - getPos();
    }

    @Override
    public boolean readBoolean() throws IOException {
        return readUnsignedByte() != 0;
    }

    @Override
    public byte readByte() throws IOException {
        checkDataInput(1);
        return uncheckedReadByte();
    }

    @Override
    public char readChar() throws IOException {
        checkDataInput(2);

        int ch1 = uncheckedReadUnsignedByte();
        int ch2 = uncheckedReadUnsignedByte();
        // Little-endian: bytes 0x34 then 0x12 give 0x1234.
        return (char)((ch2 << 8) + ch1);
    }

    @Override
    public double readDouble() throws IOException {
        checkDataInput(8);
        return Double.longBitsToDouble(specialReadLong());
    }

    @Override
    public float readFloat() throws IOException {
        checkDataInput(4);
        return Float.intBitsToFloat(uncheckedReadInt());
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int offset, int len) throws IOException {
        // Reads byte by byte, so unlike the multi-byte reads a range may split across chained
        // blocks.
        for (int i = 0; i < len; i++) {
            b[offset+i] = readByte();
        }
    }

    public int uncheckedReadInt() {
        return uncheckedReadUnsignedByte() +
                (uncheckedReadUnsignedByte() << 8) +
                (uncheckedReadUnsignedByte() << 16) +
                (uncheckedReadUnsignedByte() << 24);
    }

    @Override
    public int readInt() throws IOException {
        checkDataInput(4);
        return uncheckedReadInt();
    }

    @Override
    public String readLine() {
        throw new UnsupportedOperationException("MapFileBlock.readLine() not implemented");
    }

    // Little-endian long: low int first, then high int
    private long specialReadLong() {
        // The mask keeps the low word's sign bit from spreading into the high 32 bits.
        return ((long)uncheckedReadInt() & 0x00000000ffffffffl) +
                ((long)uncheckedReadInt() << 32);
    }

    @Override
    public long readLong() throws IOException {
        checkDataInput(8);
        return specialReadLong();
    }

    public short uncheckedReadShort() {
        int ch1 = uncheckedReadUnsignedByte();
        int ch2 = uncheckedReadUnsignedByte();
        return (short)((ch2 << 8) + ch1);
    }

    public int uncheckedReadUnsignedByte() {
        return uncheckedReadByte() & 0xff;
    }

    public byte uncheckedReadByte() {
        return m_data[m_position++];
    }
    
    @Override
    public short readShort() throws IOException {
        checkDataInput(2);
        return uncheckedReadShort();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        checkDataInput(1);
        return uncheckedReadUnsignedByte();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        checkDataInput(2);

        int ch1 = uncheckedReadUnsignedByte();
        int ch2 = uncheckedReadUnsignedByte();
        return (ch2<<8) + ch1;
    }    
    
    @Override
    public String readUTF() {
        throw new UnsupportedOperationException("MapFileBlock.readUTF() not implemented");
    }

    @Override
    public int skipBytes(int n) throws IOException {
        int remainder = n - remainingInDataBlock();
        // Only a DATA block moves on, and the leftover count then applies from the next block's
        // body start: with 10 remaining and n of 25, position ends 15 bytes into the next body. It
        // always reports n as skipped.
        if(remainder > 0 && m_curHeader.getType() == MapBlockType.DATA) {
            nextDataBlock();
            m_position += remainder;
        } else {
            m_position += n;
        }
        return n;
    }

    private static class Header {
        private final int m_numBytes;
        private final MapBlockType m_type;
        private Header(MapBlockType type, int numBytes) {
            m_type = type;
            m_numBytes = numBytes;
        }
        int  getNumBytes() {
            return m_numBytes;
        }
        public MapBlockType getType() {
            return m_type;
        }
    }

    private static final class DataHeader extends Header {
        private final int m_NextDataBlock;
        private DataHeader(MapFileBlock in) {
            // Header layout after the type code: body byte count, then the offset of the next data
            // block.
            super(MapBlockType.DATA, in.uncheckedReadShort());
            m_NextDataBlock = in.uncheckedReadInt();
        }
    }

    private static final class GeometryHeader extends Header {
        private final int m_baseX;
        private final int m_baseY;
        /**
         * Reads the byte count and base point, then skips the last 8 header bytes so position ends
         * at 20.
         */
        private GeometryHeader(MapFileBlock in) {
            super(MapBlockType.GEOMETRY, in.uncheckedReadShort());
            m_baseX = in.uncheckedReadInt();
            m_baseY = in.uncheckedReadInt();

            // Advance the offset past the rest of the header
            in.m_position += 8;
        }
    }

    private static final class IndexHeader extends Header {
        private final short m_NumRecords;
        private IndexHeader(MapFileBlock in) {
            // Reads only a record count; the body byte count is fixed at 0.
            super(MapBlockType.INDEX, 0);
            m_NumRecords = in.uncheckedReadShort();
        }
    }

    private static final class StyleHeader extends Header {
        private final int m_NextStyleBlock;
        private StyleHeader(MapFileBlock in) {
            // Same layout as a DATA header, holding the offset of the next style block.
            super(MapBlockType.STYLE, in.uncheckedReadShort());
            m_NextStyleBlock = in.uncheckedReadInt();
        }
    }

    private static final class UnusedHeader extends Header {
        private UnusedHeader (MapFileBlock in) {
            super(MapBlockType.UNUSED, 0);
            // Advance the offset past the rest of the header
            in.m_position += 4;
        }
    }
}
