package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Binary tree sub-index stored at some offset inside a larger file. Nodes are read lazily and
 * cached on their parents, and each call receives the input from the caller.
 */
public abstract class MapMarkerSingleThreadedTreeSubIndex
implements ISingleThreadedSubIndex {
    ITreeSubIndexFileNode rootNode;

    /**
     * Seeks to offset itself, so the position of input before the call does not matter.
     */
    public void open(SeekableDataInput input, long offset)
    throws IOException {
        // move the file pointer to the index offset
        input.seek(offset);

        // read root node
        this.rootNode = this.getNodeType();
        this.rootNode.read(input);
    }

    /**
     * Returns null when the key is absent. open() must have run, since it sets rootNode.
     */
    public Object search(MapMarkerIndexKey key, SeekableDataInput input)
    throws IOException {
        return this.searchNode(this.rootNode, key, input);
    }

    /**
     * Every node in one sub-index is of the same kind, chosen by isTerminal. The terminal and
     * non-terminal node classes are separate.
     */
    protected ITreeSubIndexFileNode getNodeType() {
        if (this.isTerminal()) {
            return new TerminalTreeSubIndexFileNode(
                this.getIndexKeyType(),
                this.getIndexValueType());
        }
        else {
            return new NonTerminalTreeSubIndexFileNode(
                this.getIndexKeyType(),
                this.getIndexValueType());
        }
    }

    protected abstract MapMarkerIndexKey getIndexKeyType();
    protected abstract Object getIndexValueType();

    protected abstract boolean isTerminal();

    /**
     * Leaves the input positioned just after the child node that was read.
     */
    private void loadLeftChild(ITreeSubIndexFileNode node, SeekableDataInput input)
    throws IOException {
        input.seek(node.getLeftOffset());

        ITreeSubIndexFileNode left = this.getNodeType();
        left.read(input);

        node.attachLeft(left);
    }

    private void loadRightChild(ITreeSubIndexFileNode node, SeekableDataInput input)
    throws IOException {
        input.seek(node.getRightOffset());

        ITreeSubIndexFileNode right = this.getNodeType();
        right.read(input);

        node.attachRight(right);
    }

    /**
     * A null child means it is not loaded yet, and a -1 offset means there is none. Once a child
     * has to be loaded, the search continues in searchLoadedNode.
     */
    private Object searchNode(ITreeSubIndexFileNode node, MapMarkerIndexKey searchKey,
        SeekableDataInput input)
    throws IOException {
        // compare node key to searchKey
        int comp = node.getKey().compareTo(searchKey);
        if (comp == 0) {
            // node key matches searchKey -- return node value
            return node.getValue();
        }
        else
        if (comp > 0) {
            // node key greater than searchKey -- look left
            if (node.getLeft() != null) {
                return this.searchNode(node.getLeft(), searchKey, input);
            }
            else {
                if (node.getLeftOffset() != -1) {
                    this.loadLeftChild(node, input);
                    return this.searchLoadedNode(node.getLeft(), searchKey, input);
                }
                else {
                    // node key greater than searchKey and no left child, therefore
                    // searchKey not found
                    return null;
                }
            }
        }
        else {
            // node key less than searchKey -- look right
            if (node.getRight() != null) {
                return this.searchNode(node.getRight(), searchKey, input);
            }
            else {
                if (node.getRightOffset() != -1) {
                    this.loadRightChild(node, input);
                    return this.searchLoadedNode(node, searchKey, input);
                }
                else {
                    return null;
                }
            }
        }
    }

    /**
     * Nodes read here have no attached children yet, so only offsets are checked and every child
     * followed is read from the file.
     */
    private Object searchLoadedNode(ITreeSubIndexFileNode node,
                                    MapMarkerIndexKey searchKey,
                                    SeekableDataInput input)
    throws IOException {
        // compare node key to searchKey
        int comp = node.getKey().compareTo(searchKey);
        if (comp == 0) {
            // node key matches searchKey -- return node value
            return node.getValue();
        }
        else if (comp > 0) {
            // node key greater than searchKey -- look left
            if (node.getLeftOffset() != -1) {
                this.loadLeftChild(node, input);
                return this.searchLoadedNode(node.getLeft(), searchKey, input);
            }
            else {
                // node key greater than searchKey and no left child, therefore
                // searchKey not found
                return null;
            }
        }
        else {
            // node key less than searchKey -- look right
            if (node.getRightOffset() != -1) {
                this.loadRightChild(node, input);
                return this.searchLoadedNode(node.getRight(), searchKey, input);
            }
            else {
                return null;
            }
        }
    }
}
