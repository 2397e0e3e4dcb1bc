package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Binary-tree sub-index with two modes: items are built in a red-black tree and written out, or
 * searched in the file, optionally after loading the whole tree.
 */
public abstract class MapMarkerTreeSubIndex extends MapMarkerSubIndex {

    protected RedBlackTree m_createTree;
    protected BinaryTree m_searchTree;


    /**
     * Read side: with readFully the whole tree is loaded now, otherwise every search reads items
     * from the file. m_createTree stays null, so searchForItem returns null.
     */
    public MapMarkerTreeSubIndex (long indexOrigin, RandomAccessFile indexFile, boolean readFully)
            throws IOException {
        super(indexOrigin, indexFile, readFully);

        m_searchTree = null;
        m_createTree = null;

        // go and load the index file in now we are functional
        if (m_readFully) {
            loadSearchTree();
        }
    }

    /**
     * Create side: items collect in the red-black tree until write() is called.
     */
    public MapMarkerTreeSubIndex (RandomAccessFile indexFile) {
        super(indexFile);

        m_createTree = new RedBlackTree();        // create the mutable tree
        m_searchTree = null;                    // for subsequent searching
    }

    public MapMarkerSubIndexItem insert (MapMarkerIndexKey key, MapMarkerIndexValue value)
            throws DuplicateKeyException {
        MapMarkerTreeSubIndexItem item = (MapMarkerTreeSubIndexItem) getIndexItem(key, value);
        m_createTree.insert(item);
        return item;
    }

    /** Load index from binary index file. Algorithm implemented is recursive simply
     * for convenience - a user could use too much memory if the index is big
     */
    private void loadSearchTree () throws IOException {
        m_searchTree = new BinaryTree();
        m_searchTree.root = readNode(m_indexOrigin);
    }

    private BinaryTreeNode readNode (long offset) throws IOException {
        // Negative offsets give the nil node.
        if (offset >= 0) {
            MapMarkerTreeSubIndexItem item = (MapMarkerTreeSubIndexItem) getIndexItem();

            // Seek and read are locked together on the shared file so no other thread moves the
            // file pointer in between.
            synchronized (m_indexFile) {
                // move to the item in the index file
                m_indexFile.seek(offset);

                // read in the item
                item.read(m_indexFile);
            } // synchronized

            // make a node out of it with the appropriate descendants
            BinaryTreeNode node = new BinaryTreeNode(item);
            node.left = readNode(item.getLeftOffset());
            node.right = readNode(item.getRightOffset());

            return node;
        }
        return BinaryTree.nilNode;
    }


    public MapMarkerSubIndexItem searchForItem (MapMarkerIndexKey key) {
        // search the in-memory tree built up by insert
        if (m_createTree == null) {
            return null;
        } else {
            return (MapMarkerSubIndexItem) searchNode(m_createTree.root, key);
        }
    }


    public Object search (MapMarkerIndexKey key) throws IOException {

        // NOTE: we search the m_searchTree ONLY IF the user has requested that
        // the file be loaded fully into memory first. This may be an expensive
        // operation, but will speed up subsequent index searching.

        if (m_searchTree != null) {
            // ask the search tree, we are configured to hold the whole
            // index in memory rather than access the file for every search
            TreeItem item = searchNode(m_searchTree.root, key);

            if (item != null) {
                return item.getValue();
            }
            return null;
        } else {
            // ask the binary index file to find the required location
            // for this key.

            TreeItem item = searchFile(m_indexOrigin, key);
            if (item == null) {
                return null;
            }
            return item.getValue();
        }
    }

    private TreeItem searchNode(BinaryTreeNode node, MapMarkerIndexKey key) {
        if (node == BinaryTree.nilNode) {
            return null;
        }

        TreeItem nodeItem = node.getItem();

        // A node key smaller than the search key sends the search right, larger sends it left.
        int n = nodeItem.getKey().compareTo(key);
        if (n == 0) {
            return nodeItem;
        } else if (n < 0) {
            return searchNode(node.getRight(), key);
        } else {
            return searchNode(node.getLeft(), key);
        }
    }


    private TreeItem searchFile(long offset, MapMarkerIndexKey key)
            throws IOException {
        // -1 is the offset written for a missing child.
        if (offset == -1) {
            return null;
        }

        MapMarkerTreeSubIndexItem item =
                (MapMarkerTreeSubIndexItem) getIndexItem();

        synchronized (m_indexFile) {
            // move to the item in the index file
            m_indexFile.seek(offset);

            // read in the item
            item.read(m_indexFile);
        } // synchronized

        int n = item.getKey().compareTo(key);
        if (n == 0) {
            return item;
        } else if (n > 0) {
            return searchFile(item.getLeftOffset(), key);
        } else {
            return searchFile(item.getRightOffset(), key);
        }
    }


    /**
     * Returns the file offset of the root, or -1 for an empty tree.
     */
    public long write () throws IOException {
        if (m_isTerminal) {
            return writeNode(m_createTree.root);
        } else {
            return writeNonTerminalNode(m_createTree.root);
        }
    }

    /** Performs a recursive create on a binary tree node and all of its descendants.
     *  It will write the parent first and then the descendants. This is to allow
     *  us to use simple nested seeks to node locations. An extra pass rewrites
     *  the parent with the descendant offsets.
     *
     *  @param node the node who's descendants need to be written recursively to disk
     */
    private long writeNode (BinaryTreeNode node) throws IOException {
        // bomb out if nothing there
        if (node == BinaryTree.nilNode) return -1;

        // record where this is in the file
        long offset = m_indexFile.length();
        // Appending at the current length never overwrites earlier records. The parent goes first
        // with -1 child offsets and is rewritten once its children's offsets are known.
        m_indexFile.seek(offset);

        // write out the item and descendants - note we have to patch up
        // the descendant information later
        ((MapMarkerTreeSubIndexItem) node.getItem()).write(m_indexFile);

        // write out the descendants
        long left = writeNode(node.left);
        long right = writeNode(node.right);

        // patch up the location of the descendants
        ((MapMarkerTreeSubIndexItem) node.getItem()).setLeftOffset(left);
        ((MapMarkerTreeSubIndexItem) node.getItem()).setRightOffset(right);

        // rewrite the record back at the origin to set the descendant offsets
        writeNodeAt(offset, node);

        return offset;
    }

    /** this method creates an artificial value for each non terminal tree item as there isn't one created
     *  by the application
     */
    private long writeNonTerminalNode (BinaryTreeNode node) throws IOException {

        // bomb out if nothing there
        if (node == BinaryTree.nilNode) return -1;

        // record where this is in the file
        long offset = m_indexFile.length();
        m_indexFile.seek(offset);

        // create an artificial tree item value for this non terminal item
        MapMarkerTreeSubIndexItem mapMarkerItem = (MapMarkerTreeSubIndexItem)getIndexItem(node.getItem().getKey(),
                                                  new MapMarkerSubIndexNextIndexValue());
        // Stores a new next-index value with offset -1 in place of the node's own value, which
        // becomes the sub-index it links to.
        BinaryTreeNode artificialNode = new BinaryTreeNode(mapMarkerItem);
        artificialNode.setLeft(node.getLeft());
        artificialNode.setRight(node.getRight());

        // write out the item and descendants
        ((MapMarkerTreeSubIndexItem) artificialNode.getItem()).write(m_indexFile);

        // write out the descendants
        long left = writeNonTerminalNode(artificialNode.left);
        long right = writeNonTerminalNode(artificialNode.right);

        ((MapMarkerSubIndexNonTerminalValue)artificialNode.getItem().getValue())
                .setSubIndex((MapMarkerSubIndex) node.getItem().getValue());
        // Inserted values must be MapMarkerSubIndex instances or the cast above fails. Each
        // collected link keeps offset -1 and its writeOffset for a later update().
        addSubIndexLink(artificialNode.getItem().getValue());

        // patch up the location of the descendants
        ((MapMarkerTreeSubIndexItem) artificialNode.getItem()).setLeftOffset(left);
        ((MapMarkerTreeSubIndexItem) artificialNode.getItem()).setRightOffset(right);

        // rewrite the record back at the origin to set the descendant offsets
        writeNodeAt(offset, artificialNode);

        return offset;
    }

    private void writeNodeAt(long offset, BinaryTreeNode node) throws IOException {
        // Rewriting in place is safe only because the record keeps the same size; just the child
        // offsets changed.
        m_indexFile.seek(offset);
        ((MapMarkerTreeSubIndexItem) node.getItem()).write(m_indexFile);
    }

    /**
     * Blank item that read() fills in.
     */
    public MapMarkerSubIndexItem getIndexItem() {
        return new MapMarkerTreeSubIndexItem(getSubIndexKey(), getSubIndexValue());
    }

    public MapMarkerSubIndexItem getIndexItem(Comparable key, Object value) {
        return new MapMarkerTreeSubIndexItem(key, value);
    }

}
