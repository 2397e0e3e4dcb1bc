package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.File;
import java.io.IOException;

//  This is the root of a data provider class from which  data provider
// classes can be synthesized that load data into some kind of in-memory index
// structure for fast retrieval.
//
public abstract class NonCacheSimpleLoadableMapMarkerIndex
        extends SimpleMapMarkerIndex
        implements IMapMarkerReadOnlyIndexFile {
    private static final long NO_LINK = -1;
    private MapMarkerIndexFileMetadata metadata;

    public NonCacheSimpleLoadableMapMarkerIndex() {
        metadata = getMetadataType();
    }

    /**
     * The root node record starts right after the metadata, so the metadata must be read first.
     * The stream is closed even if reading fails.
     */
    public final void open(final String indexPath) throws IOException {
        SeekableDataInputStream index = new SeekableDataInputStream(
                new File(indexPath));
        try {
            metadata.read(index);

            super.root = readNode(index, index.getFilePointer());
        } finally {
            index.close();
        }
    }

    /**
     * Only valid after a successful open, since root is dereferenced here.
     */
    public void close() {
        super.root.destroy();
        super.root = null;
    }

    /**
     * Each record holds the key, the value, then the left and right positions as longs. -1 marks a
     * missing child. Recursion depth follows the tree height.
     */
    private BinaryTreeNode readNode(SeekableDataInput input, long position) throws IOException {
        if (position == NO_LINK) {
            return NIL_NODE;
        }

        WritableTreeKey item = getIndexKeyType();
        WritableTreeValue value = getIndexValueType();

        input.seek(position);

        item.read(input);
        value.read(input);

        final long leftPosition = input.readLong();
        final long rightPosition = input.readLong();

        BinaryTreeNode node = new SimpleMapMarkerIndexNode(new TreeItem(item, value));

        node.setLeft(readNode(input,leftPosition));
        node.setRight(readNode(input,rightPosition));
        return node;
    }

    /**
     * @return A MapMarkerIndexKey as appropriate for the index
     */
    protected abstract MapMarkerIndexKey getIndexKeyType();

    /**
     * @return A MapMarkerIndexValue as appropriate for the index
     */
    protected abstract MapMarkerIndexValue getIndexValueType();

    protected MapMarkerIndexFileMetadata getMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }
}
