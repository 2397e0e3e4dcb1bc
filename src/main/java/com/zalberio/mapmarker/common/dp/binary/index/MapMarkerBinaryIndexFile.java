package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Serves either writing, with tree after create, or searching, with searchTree after open. close
 * releases whichever one exists.
 */
public abstract class MapMarkerBinaryIndexFile {
    
    /**
     * Tree used when writing the index.
     */
    protected WritableRedBlackTree tree = null;
    protected RandomAccessFile file = null;
    protected MapMarkerIndexFileMetadata metadata = null;
    protected MapMarkerIndexFileItem indexRoot = null;
    BinaryTree searchTree = null; // used for searching

    //
    // depth of the search tree kept in memory below the root.
    //
    private static final int maxDepth = 8;

    /**
     * Opens an existing serialized index. This is for searching the index.
     * @param fileName
     * @throws IOException
     */
    public void open(String fileName) throws IOException {
        // as we read the file, we build a new search tree
        file = new RandomAccessFile(fileName, "r");
        try {
            // The metadata comes first in the file, then the root item; write uses the same order.
            metadata = getIndexMetadataType();
            metadata.read(file);

            // next, we read the data as specified
            indexRoot = getIndexItem();
            indexRoot.read(file);

            buildTree();
        } catch (IOException e) {
            try {
                file.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }

    /**
     * Creates a new file to write to.
     * @param fileName
     * @param metadata
     * @throws IOException
     */
    public void create(String fileName, MapMarkerIndexFileMetadata metadata) throws IOException {
        // if the file exists already, delete it.
        File myFile = new File(fileName);

        if (myFile.exists()) {
            // If the delete fails, only a message is printed. Opening in "rw" mode then keeps the
            // old bytes instead of truncating them.
            boolean deleteSuccess = myFile.delete();
            if (!deleteSuccess) {
                System.err.println("Unable to remove file: " + fileName);
            }
        }


        file = new RandomAccessFile(fileName, "rw");

        // get a tree and metadata ready
        tree = new WritableRedBlackTree(file);
        this.metadata = metadata;
    }

    /**
     * The metadata precedes the tree, matching the order in which open reads them.
     */
    public void write() throws IOException {
        metadata.write(file);
        tree.write();
    }

    public void close() throws IOException {
        file.close();
        indexRoot = null;
        metadata = null;

        // if we're writing we'll have a tree; otherwise we'll have a searchTree
        if (tree != null) {
            tree.dispose();
            tree = null;
        }

        if (searchTree != null) {
            searchTree.dispose();
            searchTree = null;
        }

    }

    protected abstract MapMarkerIndexFileMetadata getIndexMetadataType();

    protected abstract MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value);

    protected abstract MapMarkerIndexFileItem getIndexItem();

    public void addIndexEntry(MapMarkerIndexKey key, MapMarkerIndexValue value) throws DuplicateKeyException {
        MapMarkerIndexFileItem item = getIndexItem(key, value);
        tree.insert(item);
    }

    /**
     * Works only after open, since searchTree is built there.
     */
    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException {
        return searchNode(searchTree.root, key);
    }

    // walk down the in memory tree; if the value isn't present we need to go to the file
    private MapMarkerIndexValue searchNode(BinaryTreeNode node, MapMarkerIndexKey key) throws IOException {
        // check to see if the node's key is an answer
        if (node.getItem().getKey().equals(key)) // found; return the item we found
        {
            return ((MapMarkerIndexValue) node.getItem().getValue());
        } else if (node.getItem().getKey().compareTo(key) < 0) // search from the right of the node
        {
            // nilNode marks the edge of the in-memory tree. The item's stored child position
            // continues the search in the file.
            if (node.getRight() != BinaryTree.nilNode) {
                return searchNode(node.getRight(), key);
            }
            // we've run out of in-memory nodes; go look at the file
            return searchAt(((WritableTreeItem) node.getItem()).getRightChildPosition(), key);
        } else // search from the left of the node
        {
            if (node.getLeft() != BinaryTree.nilNode) {
                return searchNode(node.getLeft(), key);
            }

            // we've run out of in-memory nodes; go look at the file

            return searchAt(((WritableTreeItem) node.getItem()).getLeftChildPosition(), key);
        }
    }

    /**
     * Reads the index item at a particular offset, compares it with the key and
     * continues the search from its children if it does not match.
     *
     * @param offset
     * @param key
     */
    private MapMarkerIndexValue searchAt(long offset, MapMarkerIndexKey key) throws IOException {
        // -1 marks a missing child, so an unsuccessful search ends with null.
        if (offset == -1) {
            return null;
        }

        MapMarkerIndexFileItem item;
        // The seek and the read share one file pointer, so they are locked together. Concurrent
        // searches would otherwise read from each other's positions.
        synchronized (file) {
            // create the index file item
            file.seek(offset);
            item = getIndexItem();
            item.read(file);
        }

        if (key.equals(item.getKey())) {
            // found match. return value of the item
            return ((MapMarkerIndexValue) item.getValue());
        } else if (key.compareTo(item.getKey()) < 0) {
            return searchAt(item.getLeftChildPosition(), key);
        } else {
            return searchAt(item.getRightChildPosition(), key);
        }
    }

    /**
     * Builds an in-memory tree with the first levels of the tree in the file.
     */
    private void buildTree() throws IOException {
        // Keeps the root and up to maxDepth levels below it in memory. With 8 levels that is at
        // most 2^9 - 1 = 511 nodes.
        searchTree = new BinaryTree();

        // set the root
        searchTree.root = new BinaryTreeNode(indexRoot);

        // set the children based on the root's left and right offsets
        int currentDepth = 0;

        searchTree.root.left = loadNode(indexRoot.getLeftChildPosition(), currentDepth);
        searchTree.root.right = loadNode(indexRoot.getRightChildPosition(), currentDepth);
    }

    /**
     * Reads the levels of the binary tree down to the maximum depth.
     */
    private BinaryTreeNode loadNode(long offset, int currentDepth) throws IOException {
        // Checked before any read, so nodes past the limit are never loaded.
        if (currentDepth >= maxDepth) {
            return BinaryTree.nilNode;
        }

        // an offset of zero or less means there is no child
        if (offset <= 0) {
            return BinaryTree.nilNode;
        }

        BinaryTreeNode current;

        // seek and load the data in the tree item
        file.seek(offset);
        WritableTreeItem newItem = (WritableTreeItem) getIndexItem();
        newItem.read(file);

        current = new BinaryTreeNode(newItem);

        // currentDepth is incremented once, so both children sit one level deeper than this node.
        current.left = loadNode(newItem.getLeftChildPosition(), ++currentDepth);
        current.right = loadNode(newItem.getRightChildPosition(), currentDepth);

        return current;
    }
}
