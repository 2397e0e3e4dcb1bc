/*
 * Keeps a linked list of free blocks: after its type field, each unused block stores the offset of
 * the next free block, and writing it zeroes the rest of the block.
 */
package com.zalberio.tab.io.map;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.util.io.MIByteBuffer;

import java.util.Arrays;

/** A MAPBlock implementation for unused blocks. Unused blocks store the offset
 *  to the next unused block in a free linked list.
 */
class UnusedBlock extends MAPBlock {
    private static final int UNUSED_BLOCK_TYPE = 0x00000004;
    private int nextUnusedOffset = 0;
    /**
     * Sized so that the 2-byte type, the 4-byte next offset and these 506 zero bytes fill exactly
     * one 512-byte block.
     */
    private static final byte[] ZEROS = new byte[MAPBlock.BLOCK_SIZE - MAPBlock.TYPE_FIELD_SIZE - 4];

    static {
        // set all 0
        Arrays.fill(ZEROS, MAPBlock.EMPTY_BYTE);
    }

    UnusedBlock(MIByteBuffer buf, MapFile file, int offset) {
        super(buf, file, offset);
    }

    protected void readHeaderFields() {
        if (this.getBlockType() != UNUSED_BLOCK_TYPE)
            throw new TABRuntimeException("Invalid unused block encountered at position "+this.getBlockOffset()+" in "+getMAPFile().getFileName()+" (type="+this.getBlockType()+").");

        nextUnusedOffset = getBuffer().getInt();
    }

    protected void writeHeaderFields() {
        getBuffer().putInt(nextUnusedOffset);
    }

    protected int getHeaderSize() {
        return 4;
    }

    protected void readContent() {}

    protected void writeContent() {
        getBuffer().put(ZEROS);
    }

    void setNextOffset(int nextUnusedOffset) {
        this.nextUnusedOffset = nextUnusedOffset;
    }

    /**
     * An offset of 0 or below ends the list; the returned block has not been read, so its own next
     * offset stays 0 until readBlock is called on it.
     */
    UnusedBlock getNextUnusedBlock() {
        if (nextUnusedOffset > 0)
            return new UnusedBlock(getBuffer(), getMAPFile(), nextUnusedOffset);
        return null;
    }
}
