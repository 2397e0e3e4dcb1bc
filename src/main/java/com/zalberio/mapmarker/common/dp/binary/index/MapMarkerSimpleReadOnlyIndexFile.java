package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Read-only binary tree index that keeps only the file path and the root offset. Each search gets
 * its own input from the shared file provider and reads nodes straight from the file, so nothing
 * is cached between calls.
 */
public abstract class MapMarkerSimpleReadOnlyIndexFile
implements IMapMarkerReadOnlyIndexFile {
    /**
     * Child offset value that marks an absent child.
     */
    private static final long     NULL_OFFSET = -1;

    private String                filePath;
    private MapMarkerIndexFileMetadata metadata;
    private long                  rootOffset;

    // MapMarkerIndexFile overrides
    public void open(String filePath) throws IOException {
        this.filePath = filePath;

        SeekableDataInput dataInput = FileProviderFactory.getFileProvider().get( this.filePath );

        try {
            // seek to first position in file
            dataInput.seek(0);

            // read metadata
            this.metadata = this.getMetadataType();
            // Metadata is read from position 0. The root node begins right where the metadata
            // ends, so the position after this read is the root offset.
            this.metadata.read(dataInput);

            // save offset to root node in file
            this.rootOffset = dataInput.getFilePointer();
        }
        finally {
            // The input goes back to the provider even when reading the metadata fails.
            FileProviderFactory.getFileProvider().release(dataInput);
        }

        return;
    }

    public void close() throws IOException {
    }

    /**
     * Returns null when the key is absent. Each call gets and releases its own input, so calls
     * share no file position.
     */
    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException {
        SeekableDataInput dataInput = FileProviderFactory.getFileProvider().get( this.filePath );
        MapMarkerIndexValue value = null;
        try {
            value = this.searchNode(dataInput, this.rootOffset, key);
        }
        finally {
            FileProviderFactory.getFileProvider().release(dataInput);
        }

        return value;
    }

    // search methods
    private MapMarkerIndexValue searchNode(
        SeekableDataInput dataInput,
        long offset,
        MapMarkerIndexKey searchKey)
    throws IOException {
        // if offset matches NULL_OFFSET, then the key was not found
        if (offset == NULL_OFFSET) {
            return null;
        }

        // set dataInput position
        dataInput.seek(offset);

        // Node layout on disk: key, value, left child offset (8-byte long), right child offset
        // (8-byte long). Key and value must be read first to reach the offsets.
        MapMarkerIndexKey key = this.getIndexKeyType();
        key.read(dataInput);

        MapMarkerIndexValue value = this.getIndexValueType();
        value.read(dataInput);

        int comparison = key.compareTo(searchKey);
        if (comparison == 0) {
            return value;
        }
        else
        if (comparison > 0) {
            // key greater than searchKey -- follow left child offset
            return this.searchNode(dataInput, dataInput.readLong(), searchKey);
        }
        else {
            // key less than searchKey -- skip left child offset,
            // follow right child offset
            dataInput.skipBytes(8);
            return this.searchNode(dataInput, dataInput.readLong(), searchKey);
        }
    }

    protected MapMarkerIndexFileMetadata getMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

    // key and value type holder methods
    protected abstract MapMarkerIndexKey getIndexKeyType();
    protected abstract MapMarkerIndexValue getIndexValueType();

}
