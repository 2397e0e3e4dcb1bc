package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Read-only index that loads the entire tree into memory on open; searches never touch the file.
 */
public abstract class SimpleLoadableMapMarkerIndex extends SimpleMapMarkerIndex implements IMapMarkerReadOnlyIndexFile
{
    /**
     * Child offset meaning "no child"; such a child becomes the shared nil node.
     */
    private static final long NO_OFFSET = -1;
    /**
     * Runs during construction, so an override of getMetadataType must not depend on subclass
     * fields.
     */
    private MapMarkerIndexFileMetadata metadata = getMetadataType();

    public final void open(String indexFileName) throws IOException
    {
        SeekableDataInput dataInput = FileProviderFactory.getFileProvider().get(indexFileName);

        try
        {
            dataInput.seek( 0);

            //Read in the metadata from the file.
            metadata.read(dataInput);

            //The root item follows the metadata; read in the root and all
            //associated leaf nodes.
            super.root = readNode(dataInput, dataInput.getFilePointer());
        }
        finally
        {
            // The stream is always released, even when reading fails.
            FileProviderFactory.getFileProvider().release(dataInput);
        }
    }

    public void close() throws IOException
    {
        // After close, search returns null until open is called again.
        super.root = null;
    }

    /**
     * Iterates through all of the leaf nodes, reading them in and building a tree in memory. This
     * is a recursive process where each leaf item reads in the items associated with its left and
     * right child and associates these childen with itself.
     * @param dataInput The input index file to read records.
     * @param offset The offset of the leaf item to read (and build beyond).
     * @return The tree item that was just read in.
     */
    private BinaryTreeNode readNode(SeekableDataInput dataInput, long offset) throws IOException
    {
        // Recursion depth equals the tree height read from the file.
        if (offset == NO_OFFSET)
            return SimpleMapMarkerIndex.NIL_NODE;
        else
        {
            // Fresh instances for each node, because each node keeps its own key and value.
            WritableTreeKey key = getIndexKeyType();
            WritableTreeValue value = getIndexValueType();

            //Read in the key and value associated with this node.
            dataInput.seek(offset);
            key.read(dataInput);
            value.read(dataInput);

            //Read in the left and right offsets for this leaf.
            long leftOffset = dataInput.readLong();
            // Node layout: key, value, then left and right offsets as longs. Both offsets are read
            // before recursing, since each recursive call moves the file pointer.
            long rightOffset = dataInput.readLong();

            BinaryTreeNode treeRecord = new SimpleMapMarkerIndexNode(new TreeItem(key, value));

            //Read in the left and right children
            treeRecord.setLeft(readNode(dataInput, leftOffset));
            treeRecord.setRight(readNode(dataInput, rightOffset));

            return treeRecord;
        }
    }

    /*--------------------------------
        ABSTRACT METHODS
     --------------------------------*/

    /**
     * Sub-classes must define the types to be read into the index.
     */
    protected abstract MapMarkerIndexKey getIndexKeyType();
    protected abstract MapMarkerIndexValue getIndexValueType();

    /**
     * Provides a definition of the type of metadata to be used with this index.
     */
    protected MapMarkerIndexFileMetadata getMetadataType()
    {
        return new MapMarkerIndexFileMetadata();
    }
}
