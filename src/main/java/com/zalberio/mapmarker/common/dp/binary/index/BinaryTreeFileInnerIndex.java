package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An inner index that uses a binary tree to look up keys within file.
 */
public class BinaryTreeFileInnerIndex extends AbstractFileInnerIndex {
    private InnerIndexLink rootLink;
    /**
     * Sentinel item. A child or root link equal to its self link means "no node here".
     */
    protected TreeFileInnerIndexItem m_Z;

    public BinaryTreeFileInnerIndex(RandomAccessFile indexFile, IFileInnerIndexHelper helper) {
        super(indexFile, helper);
        rootLink = InnerIndexLink.getNoLinkLink();
        m_Z = (TreeFileInnerIndexItem)helper.getIndexFileItemType();
    }

    /**
     * create a new file inner indexon disk
     * @param indexLink the <code>InnerIndexLinnk</code> that is a link to this inner index
     * @throws IndexAccessException on error
     */
    public void create(InnerIndexLink indexLink) throws IndexAccessException {
        try {
            RandomAccessFile indexFile = getIndexFile();
            // Appends at the end of the file. The root link is written first and the sentinel
            // after it, which is the layout access() reads back from indexLink.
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
    public void access(InnerIndexLink indexLink) throws IndexAccessException {
        try {
            RandomAccessFile indexFile = getIndexFile();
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
        InnerIndexLink current = rootLink;
        TreeFileInnerIndexItem currentItem;
        FileInnerIndexItem newItem = ((IFileInnerIndexHelper)getHelper()).makeIndexFileItem(key, value);

        try {
            // Descends until the link points at the sentinel, which is the empty child slot where
            // a new key belongs.
            while (!current.equals(m_Z.getSelfLink())) {
                currentItem = (TreeFileInnerIndexItem) getItemAt(current);

                int result = key.compareTo(currentItem.getKey());
                // An equal key adds no node. The value is chained onto the existing key's value
                // list, and false tells the caller the key was already present.
                if (result == 0) {
                    addValue(currentItem.getValue().getNextValueLink(), (FileInnerIndexValue)newItem.getValue());
                    return false;
                }
                else if (result < 0) {
                    current = currentItem.getLeftLink();
                }
                else {
                    current = currentItem.getRightLink();
                }
            }

            // current is the sentinel-valued child link (or the root link) found above, and
            // addEntry attaches the new item there.
            addEntry(current, newItem);
            return true;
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
    public void write(InnerIndexLink link, RandomAccessFile outFile) throws IndexAccessException {
        InnerIndexLinkStack stack = new InnerIndexLinkStack();

        try {
            // The tree copy is appended, and link records where it starts in outFile.
            outFile.seek(outFile.length());
            link.setLink(outFile.getFilePointer());
            link.update(outFile);
        }
        catch(IOException e)  {
            throw new IndexAccessException(5002, e);
        }

        InnerIndexLink nextNodeLink = new NonUpdatableInnerIndexLink(getRoot());
        TreeFileInnerIndexItem currentNode;

        // Pre-order copy using an explicit stack: each node, then its left spine, then deferred
        // right children. Example: root A with children B (left) and C (right) is copied as A, B,
        // C.
        while (nextNodeLink != null && !nextNodeLink.equals(m_Z.getSelfLink())) {
            try {
                currentNode = (TreeFileInnerIndexItem) getItemAt(nextNodeLink);
            }
            catch (IOException e) {
                throw new IndexAccessException(5002, e);
            }

            try {
                outFile.seek(outFile.length());
                // Moves the link to the copy's position and patches the slot where it was last
                // written: the header for the root, or a parent's child placeholder.
                nextNodeLink.setLink(outFile.getFilePointer());
                nextNodeLink.update(outFile);
                currentNode.getKey().write(outFile);
                getValueFor(currentNode).write(outFile);

                // An empty child is written as the no-link marker rather than the sentinel's
                // position, because the sentinel is not copied.
                if (currentNode.getLeftLink().equals(m_Z.getSelfLink())) {
                    InnerIndexLink.getNoLinkLink().write(outFile);
                    nextNodeLink = null;
                }
                else {
                    nextNodeLink = currentNode.getLeftLink();
                    // Written now as a placeholder holding the input position; it is rewritten
                    // when this child is copied.
                    nextNodeLink.write(outFile);
                }

                if (currentNode.getRightLink().equals(m_Z.getSelfLink())) {
                    InnerIndexLink.getNoLinkLink().write(outFile);
                }
                else {
                    currentNode.getRightLink().write(outFile);
                    stack.push(currentNode.getRightLink());
                }

                // Once a left spine ends, resume at the most recently deferred right child. An
                // empty stack ends the loop.
                if (nextNodeLink == null && !stack.isEmpty()) nextNodeLink = stack.pop();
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
    protected void addEntry(InnerIndexLink currentLink, FileInnerIndexItem item) throws IOException {
        TreeFileInnerIndexItem treeItem = (TreeFileInnerIndexItem)item;
        //these should be no link links within the nodes newly added
        treeItem.getLeftLink().setLink(m_Z.getSelfLink().getLink());
        treeItem.getRightLink().setLink(m_Z.getSelfLink().getLink());

        super.addEntry(currentLink, item);
    }


    protected InnerIndexLink getRoot() {
        return rootLink;
    }

    /**
     * Each call reads the node from the file again; nothing is cached here.
     */
    protected InnerIndexLink getLeftLink(InnerIndexLink currentLink) throws IOException {
        return ((TreeFileInnerIndexItem) getItemAt(currentLink)).getLeftLink();
    }

    protected InnerIndexLink getRightLink(InnerIndexLink currentLink) throws IOException {
        return ((TreeFileInnerIndexItem) getItemAt(currentLink)).getRightLink();
    }
}
