package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 * An inner index that uses a binary tree to look up keys within file.
 */
public class BinaryTreeNIOInnerIndex extends AbstractNIOInnerIndex implements ISearchableNIOInnerIndex {
    /**
     * Root link into the file. After access() it holds the stored root position.
     */
    private NIOInnerIndexLink rootLink;
    /**
     * Sentinel item. Any link equal to its self link means an empty subtree.
     */
    protected TreeNIOInnerIndexItem m_Z;

    public BinaryTreeNIOInnerIndex(RandomAccessDataStream indexFile, INIOInnerIndexHelper helper) {
        super(indexFile, helper);
        rootLink = new NIOInnerIndexLink();
        m_Z = (TreeNIOInnerIndexItem)helper.getIndexFileItemType();
    }

    /**
     * create a new file inner indexon disk
     * @param indexLink the <code>InnerIndexLinnk</code> that is a link to this inner index
     * @throws IndexAccessException on error
     */
    public void create(NIOInnerIndexLink indexLink) throws IndexAccessException {
        try {
            RandomAccessDataStream indexFile = getIndexFile();
            // Appends at the end of the file. The root link is written first and the sentinel
            // right after, matching the consecutive reads in access().
            indexFile.seek(indexFile.length());
            indexLink.setLink(indexFile.getFilePointer());

            rootLink.write(getIndexFile());
            addEntry(rootLink, m_Z);

            //update the index value
            indexLink.update(indexFile);
        }
        catch(IOException e) {
            throw new IndexAccessException(5000, e);
        }
    }


    /**
     * open an existing file internal file index.
     * @param indexLink an InnserIndexLink that determines the inner index
     * @throws IndexAccessException on error
     */
    public void access(NIOInnerIndexLink indexLink) throws IndexAccessException {
        try {
            RandomAccessDataStream indexFile = getIndexFile();
            indexFile.seek(indexLink.getLink());
            rootLink.read(indexFile);
            m_Z.read(indexFile);
        }
        catch(IOException e)  {
            throw new IndexAccessException(5002, e);
        }
    }


    /**
     * add an item to the inner index.
     * @param key the key of the item
     * @param value the value of the item
     * @throws IndexAccessException on error
     * @return true if this is the first time the key has been added
     */
    public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws IndexAccessException {
        NIOInnerIndexLink current = rootLink;
        TreeNIOInnerIndexItem currentItem;
        NIOInnerIndexItem newItem = ((INIOInnerIndexHelper)getHelper()).makeIndexFileItem(key, value);

        try {
            // Walks down until reaching the sentinel link, which marks the empty slot for a new
            // key.
            while (!current.equals(m_Z.getSelfLink())) {
                currentItem = (TreeNIOInnerIndexItem) getItemAt(current);

                int result = key.compareTo(currentItem.getKey());
                // An existing key gets the value appended to its value chain instead of a new
                // node, and the method returns false.
                if (result == 0) {
                    addValue((NIOInnerIndexLink)currentItem.getValue().getNextValueLink(), (NIOInnerIndexValue)newItem.getValue());
                    return false;
                }
                else if (result < 0) {
                    current = currentItem.getLeftLink();
                }
                else {
                    current = currentItem.getRightLink();
                }
            }

            // current is the child link (or root link) that pointed at the sentinel, and the new
            // item is linked in there.
            addEntry(current, newItem);
            return true;
        }
        catch(IOException e) {
            throw new IndexAccessException(5004, e);
        }
    }

    /**
     * Returns null if the key is absent. For a non-terminal entry it returns the stored link to
     * the next-level sub-index; otherwise it returns the matching node's own position.
     */
    public NIOInnerIndexLink search(MapMarkerIndexKey key) throws IndexAccessException {
        NIOInnerIndexLink current = rootLink;
        TreeNIOInnerIndexItem currentItem;

        try {
            while (!current.equals(m_Z.getSelfLink())) {
                currentItem = (TreeNIOInnerIndexItem) getItemAt(current);

                int result = key.compareTo(currentItem.getKey());
                if (result == 0) {
                    // Only non-terminal values carry a link to another sub-index; any other value
                    // means this node is itself the result.
                    if (currentItem.getValue() instanceof NonTerminalNIOInnerSubIndexValue) {
                        return (NIOInnerIndexLink)((NonTerminalNIOInnerSubIndexValue)currentItem.getValue()).getValue();
                    }
                    else {
                        //special case- the current node is the actual entry you are looking for
                        return currentItem.getSelfLink();
                    }
                }
                else if (result < 0) {
                    current = currentItem.getLeftLink();
                }
                else {
                    current = currentItem.getRightLink();
                }
            }

            return null;
        }
        catch(IOException e) {
            throw new IndexAccessException(5004, e);
        }

    }

    /**
     * write the entire inner index out to a file
     * @param link location to write the tree to and write the link to
     * @param outFile the file to write the index tree to
     * @throws IndexAccessException on error
     */
    public void write(NIOInnerIndexLink link, RandomAccessDataStream outFile) throws IndexAccessException {
        InnerIndexLinkStack stack = new InnerIndexLinkStack();

        try {
            // The copy is appended at the end of outFile, and link records its start.
            outFile.seek(outFile.length());
            link.setLink(outFile.getFilePointer());
            link.update(outFile);
        }
        catch(IOException e)  {
            throw new IndexAccessException(5002, e);
        }

        NIOInnerIndexLink nextNodeLink = new NonUpdatableNIOInnerIndexLink(getRoot());
        TreeNIOInnerIndexItem currentNode;

        // Pre-order copy with an explicit stack: node, left spine, then deferred right children.
        // Example: A with left B and right C gives A, B, C.
        while (nextNodeLink != null && !nextNodeLink.equals(m_Z.getSelfLink())) {
            try {
                currentNode = (TreeNIOInnerIndexItem) getItemAt(nextNodeLink);
            }
            catch (IOException e) {
                throw new IndexAccessException(5002, e);
            }

            try {
                outFile.seek(outFile.length());
                // Retargets the link to this record's position and rewrites the slot it was last
                // written to: the header for the root, a parent's child field otherwise.
                nextNodeLink.setLink(outFile.getFilePointer());
                nextNodeLink.update(outFile);
                currentNode.getKey().write(outFile);
                getValueFor(currentNode).write(outFile);

                if (currentNode.getLeftLink().equals(m_Z.getSelfLink())) {
                    // A default link marks an empty child, because the sentinel itself is not
                    // written to outFile.
                    new NIOInnerIndexLink().write(outFile);
                    nextNodeLink = null;
                }
                else {
                    nextNodeLink = currentNode.getLeftLink();
                    // Placeholder with the input position; it is replaced when this child is
                    // copied.
                    nextNodeLink.write(outFile);
                }

                if (currentNode.getRightLink().equals(m_Z.getSelfLink())) {
                    new NIOInnerIndexLink().write(outFile);
                }
                else {
                    currentNode.getRightLink().write(outFile);
                    stack.push(currentNode.getRightLink());
                }

                // Cast needed because the stack is shared with the file-based index. An empty
                // stack ends the copy.
                if (nextNodeLink == null && !stack.isEmpty()) nextNodeLink = (NIOInnerIndexLink)stack.pop();
            }
            catch(IOException e) {
                throw new IndexAccessException(5002, e);
            }
        }
    }


    /**
     * add a list of valuess to the index
     * @param currentLink the link where the item should be added
     * @param item the item containing the values
     */
    protected void addEntry(NIOInnerIndexLink currentLink, NIOInnerIndexItem item) throws IOException {
        TreeNIOInnerIndexItem treeItem = (TreeNIOInnerIndexItem)item;
        //these should be no link links within the nodes newly added
        treeItem.getLeftLink().setLink(m_Z.getSelfLink().getLink());
        treeItem.getRightLink().setLink(m_Z.getSelfLink().getLink());

        super.addEntry(currentLink, item);
    }


    protected NIOInnerIndexLink getRoot() {
        return rootLink;
    }

    protected NIOInnerIndexLink getLeftLink(NIOInnerIndexLink currentLink) throws IOException {
        // Re-reads the node from the file on every call.
        return ((TreeNIOInnerIndexItem) getItemAt(currentLink)).getLeftLink();
    }

    protected NIOInnerIndexLink getRightLink(NIOInnerIndexLink currentLink) throws IOException {
        return ((TreeNIOInnerIndexItem) getItemAt(currentLink)).getRightLink();
    }
}
