/*
 * Answers key lookups against a binary tree stored in an index file, read through one
 * SeekableDataInputNIO that stays open between calls. open reads the metadata and then the root
 * node, which must follow the metadata directly. search then walks down from the cached root and
 * reads a child from disk only when it is not yet attached; the child is attached so later
 * searches reuse it. Nodes and the shared input change during search without locking, so calls
 * must come from one thread, after open and before close.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.File;
import java.io.IOException;

public abstract class MapMarkerSimpleSingleThreadedIndexFile
    implements IMapMarkerReadOnlyIndexFile {
    /**
     * Read in open; children are attached to it as searches descend, so the in-memory tree grows
     * with use.
     */
    private TreeIndexFileNode rootNode;
    /**
     * Kept open from open until close because child loading seeks on it during search.
     */
    private SeekableDataInput input;
    private MapMarkerIndexFileMetadata metadata;

    // MapMarkerIndexFile overrides
    public void open(String filePath) throws IOException {
        input = new SeekableDataInputNIO(new File(filePath));
        // Lets the finally block close the input only when reading fails; on success the input
        // must stay open for search.
        boolean opened = false;
        try {
            // read metadata
            this.metadata = this.getMetadataType();
            this.metadata.read(input);

            this.rootNode = this.createNode();
            this.rootNode.read(input);
            opened = true;
        }
        finally {
            if (!opened) {
                input.close();
            }
        }
    }

    public void close() throws IOException {
        input.close();
    }

    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException {
        return this.searchNode(this.rootNode, key);
    }

    protected MapMarkerIndexFileMetadata getMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

    // key and value type holder methods
    protected abstract MapMarkerIndexKey getIndexKeyType();
    protected abstract MapMarkerIndexValue getIndexValueType();

    private TreeIndexFileNode createNode() {
        return new TreeIndexFileNode(
            this.getIndexKeyType(),
            this.getIndexValueType());
    }

    /**
     * Follows children already in memory. At the first missing child that has a stored offset, it
     * reads that child and hands off to searchLoadedNode. An offset of -1 means there is no child,
     * so the key is absent and null is returned.
     */
    private MapMarkerIndexValue searchNode(TreeIndexFileNode node,
                                           MapMarkerIndexKey searchKey) throws IOException {
        int comp = node.getKey().compareTo(searchKey);
        if (comp == 0) {
            return node.getValue();
        }
        else if (comp > 0) {
            if (node.getLeft() == TreeIndexFileNode.NIL) {
                if (node.getLeftOffset() != -1) {
                    this.loadLeftChild(node);
                    return this.searchLoadedNode(node.getLeft(), searchKey);
                }
                else {
                    /* node.getKey() is lexigraphically greater than searchKey and
                       node.getKey() has no left child in the tree, therefore searchKey
                       is not in the tree. */
                    return null;
                }
            }
            else {
                return this.searchNode(node.getLeft(), searchKey);
            }
        }
        else {
            if (node.getRight() == TreeIndexFileNode.NIL) {
                if (node.getRightOffset() != -1) {
                    this.loadRightChild(node);
                    return this.searchLoadedNode(node.getRight(), searchKey);
                }
                else {
                    return null;
                }
            }
            else {
                return this.searchNode(node.getRight(), searchKey);
            }
        }
    }

    /**
     * The seek is needed because the input pointer is wherever the previous read left it.
     */
    private void loadLeftChild(TreeIndexFileNode node) throws IOException {
        this.input.seek(node.getLeftOffset());
        node.attachLeft(this.createNode());
        node.getLeft().read(this.input);
    }

    private void loadRightChild(TreeIndexFileNode node) throws IOException {
        this.input.seek(node.getRightOffset());
        node.attachRight(this.createNode());
        node.getRight().read(this.input);
    }

    /**
     * Used once the path has left the cached part of the tree. Each node here was just loaded and
     * has no attached children, so only stored offsets are checked and every step reads a new
     * child.
     */
    private MapMarkerIndexValue searchLoadedNode(TreeIndexFileNode node,
                                                 MapMarkerIndexKey searchKey) throws IOException {
        int comp = node.getKey().compareTo(searchKey);
        if (comp == 0) {
            return node.getValue();
        }
        else if (comp > 0) {
            if (node.getLeftOffset() != -1) {
                this.loadLeftChild(node);
                return this.searchLoadedNode(node.getLeft(), searchKey);
            }
            else {
                /* node.getKey() is lexigraphically greater than searchKey and
                   node.getKey() has no left child in the tree, therefore searchKey
                   is not in the tree. */
                return null;
            }
        }
        else {
            if (node.getRightOffset() != -1) {
                this.loadRightChild(node);
                return this.searchLoadedNode(node.getRight(), searchKey);
            }
            else {
                return null;
            }
        }
    }
}
