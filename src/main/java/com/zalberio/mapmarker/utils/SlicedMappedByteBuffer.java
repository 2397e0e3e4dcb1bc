/*
 * Maps a whole file read-only as one or more equal MappedByteBuffer slices, of which the last may
 * be shorter. It reads the file through a single int position that crosses slice boundaries.
 * position is the authoritative offset: after each move, syncPosition picks the slice and sets
 * that slice's own position to match. duplicate2 gives a separate cursor over the same mapped
 * slices.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 *
 * Maps a file read-only as a sequence of slices so that a large file can be read through one position.
 */
class SlicedMappedByteBuffer {

    /**
     * the maximum number of megabytes to allocate to each internal map operation.
     */
    final static byte maxMegabytesPerSlice = 32;

    private final static int bytesPerMegabyte = 1024 * 1024;

    private final boolean singleSlice;

    private final MappedByteBuffer[] slices;

    private final int fileSize;

    private final int sliceSize;

    private int position;

    /**
     * Offset restored by reset(); starts at 0.
     */
    private int mark = 0;

    /**
     * Index of the slice that holds position, kept current by syncPosition.
     */
    private int sliceIndex;


    SlicedMappedByteBuffer(FileChannel fileChannel) throws IOException {
        this(fileChannel, maxMegabytesPerSlice);
    }

    SlicedMappedByteBuffer(FileChannel fileChannel, byte maxMBPerSlice) throws IOException {
        if (maxMBPerSlice > 32) {
            throw new IllegalArgumentException("maxMBsPerSlice cannot exceed 32");
        }
        if (fileChannel.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Unable to map files larger than " + Integer.MAX_VALUE);
        }
        //  fileSize <= Integer.MAX_VALUE as long as we check the size when we construct the object (as we do)
        this.fileSize = (int) fileChannel.size();
        int bytesPerSlice = maxMBPerSlice * bytesPerMegabyte;
        if (this.fileSize > bytesPerSlice) {
            this.singleSlice = false;

            // The slice count is rounded up; example: a 70 MB file with 32 MB slices gives 70 / 32
            // = 2 with a remainder, so 3 slices of 32, 32 and 6 MB.
            int numberOfSlices = fileSize / bytesPerSlice;
            if (numberOfSlices * bytesPerSlice != fileSize) {
                numberOfSlices++;
            }
            this.slices = new MappedByteBuffer[numberOfSlices];

            int i = 0;
            for (; i < numberOfSlices - 1; i++) {
                slices[i] = fileChannel.map(FileChannel.MapMode.READ_ONLY, i * bytesPerSlice, bytesPerSlice);
                if (!slices[i].isLoaded()) {
                    slices[i].load();
                }
            }

            // The last slice maps only the bytes left after the full slices.
            slices[i] = fileChannel.map(FileChannel.MapMode.READ_ONLY, i * bytesPerSlice, fileSize - i * bytesPerSlice);
            if (!slices[i].isLoaded()) {
                slices[i].load();
            }

            this.sliceSize = bytesPerSlice;
        } else {
            singleSlice = true;
            this.slices = new MappedByteBuffer[1];
            slices[0] = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
            if (!slices[0].isLoaded()) {
                slices[0].load();
            }
            sliceSize = fileSize;
        }

        this.position = 0;
        sliceIndex = 0;
        mark = 0;

    }

    /**
     * Copies the cursor state and duplicates each slice, so the copy shares the mapped bytes but
     * moves its own positions.
     */
    private SlicedMappedByteBuffer(SlicedMappedByteBuffer fmb) {
        this.fileSize = fmb.fileSize;
        this.singleSlice = fmb.singleSlice;
        this.sliceSize = fmb.sliceSize;
        this.position = fmb.position;
        this.mark = fmb.mark;
        this.sliceIndex = fmb.sliceIndex;
        this.slices = new MappedByteBuffer[fmb.slices.length];
        for (int i = 0; i < fmb.slices.length; i++) {
            slices[i] = fmb.slices[i].duplicate();
        }
    }

    SlicedMappedByteBuffer duplicate2() {
        return new SlicedMappedByteBuffer(this);
    }

    int size() {
        return this.fileSize;
    }

    private void syncPosition() {
        // At position == fileSize there is no byte to point at, so the slice is left as it is and
        // hasRemaining stops further reads.
        if (this.position < this.fileSize) {
            if (this.singleSlice) {
                currentBuffer().position(this.position);
            } else {
                // Example with 32 MB slices: position 40000000 falls in slice 1 at offset 40000000
                // - 33554432 = 6445568.
                this.sliceIndex = this.position / this.sliceSize;
                currentBuffer().position(this.position - (this.sliceSize * this.sliceIndex));
            }
        }
    }

    private MappedByteBuffer currentBuffer() {
        return this.slices[this.sliceIndex];
    }

    void setPosition(int newPosition) {
        // fileSize itself is allowed and marks the end.
        if (newPosition < 0 || newPosition > this.fileSize) {
            throw new IllegalArgumentException();
        }
        this.position = newPosition;
        syncPosition();
    }

    int position() {
        return this.position;
    }

    public int remaining() {
        return this.fileSize - this.position;
    }

    public boolean hasRemaining() {
        return remaining() > 0;
    }

    void mark() {
        this.mark = position();
    }

    void reset() {
        setPosition(this.mark);
    }


    byte get() {
        if (!hasRemaining()) {
            throw new BufferUnderflowException();
        }

        byte result = currentBuffer().get();
        this.position++;
        // Re-syncing after each byte moves to the next slice once the last byte of a slice has
        // been read.
        syncPosition();
        return result;
    }

    void getBytes(byte[] bytes, int offset, int length) {
        if (length > remaining()) {
            throw new BufferUnderflowException();
        }

        // A request that crosses a slice boundary is copied in pieces, each limited by the current
        // slice's remaining bytes, with a re-sync after each piece so the next piece comes from
        // the following slice.
        if (currentBuffer().remaining() < length) {
            int bytesRead = 0;
            int bytesNeeded = length;
            int curBufferBytesRemaining;
            while (bytesRead < length) {
                curBufferBytesRemaining = min(bytesNeeded, currentBuffer().remaining());
                currentBuffer().get(bytes, offset + bytesRead, curBufferBytesRemaining);
                bytesNeeded -= curBufferBytesRemaining;
                bytesRead += curBufferBytesRemaining;
                this.position += curBufferBytesRemaining;
                syncPosition();
            }

        } else {
            currentBuffer().get(bytes, offset, length);
            this.position += length;
            syncPosition();
        }
    }

    private int min(int first, int second) {
        return first < second ? first : second;
    }
}
