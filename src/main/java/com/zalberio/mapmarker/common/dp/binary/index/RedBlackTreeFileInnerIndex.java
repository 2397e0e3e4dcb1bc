/*
 * Keeps a file-resident binary tree index balanced as a red-black tree: the base class places each
 * new item, then its parent link is found and stored, then colours and links are repaired. Every
 * node is reached through getItemAt on a link, and every change is written back at once, links
 * through updateLink and colours through writeItem, so the tree state lives in the file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RedBlackTreeFileInnerIndex extends BinaryTreeFileInnerIndex {
    public RedBlackTreeFileInnerIndex(final RandomAccessFile index, IFileInnerIndexHelper creator) {
        super(index, creator);
    }

    public void create(InnerIndexLink rootLink) throws IndexAccessException {
        // The sentinel m_Z is coloured black so that a missing uncle counts as black during the
        // insert fix-up.
        super.create(rootLink);

        try {
            makeBlack(m_Z.getSelfLink());
        } catch (IOException ioException) {
            throw new IndexAccessException(5000,
                    ioException);
        }
    }

    protected void addEntry(InnerIndexLink link, FileInnerIndexItem item)
            throws IOException {
        // Order matters: fixAfterInsert calls parentOf on the new item, so its parent must already
        // be stored by updateParentLink.
        super.addEntry(link, item);

        updateParentLink((RedBlackTreeFileInnerIndexItem)item);

        fixAfterInsert(item.getSelfLink());
    }

    // Finds the item whose left or right link is the given item and stores
    // it as the given item's parent.
    private void updateParentLink(RedBlackTreeFileInnerIndexItem item)
            throws IOException {
        // A new root keeps the parent link it was constructed with, which the rotations test with
        // isLink to recognise the root.
        if (item.getSelfLink().equals(getRoot())) {
            return;
        } else {
            RedBlackTreeFileInnerIndexItem current = null;
            InnerIndexLink currentLink = getRoot();

            // Descends from the root by key until an item's left or right link is the new item.
            // Example: inserting 7 under root 5 whose right child is 8 moves to 8, whose left link
            // matches, so 8 becomes the parent.
            for (current = (RedBlackTreeFileInnerIndexItem) getItemAt(currentLink);
                    !(current.getLeftLink().equals(item.getSelfLink())
                    || current.getRightLink().equals(item.getSelfLink()));
                        current = (RedBlackTreeFileInnerIndexItem) getItemAt(currentLink)) {
                int comparison = item.getKey().compareTo(current.getKey());

                if (comparison < 0) {
                    currentLink = current.getLeftLink();
                } else if (comparison > 0) {
                    currentLink = current.getRightLink();
                }
            }

            InnerIndexLink parent = item.getParent();

            // getParent returns the item's own link field, so setting it and calling updateLink
            // persists the parent for later parentOf reads.
            parent.setLink(current.getSelfLink().getLink());
            updateLink(parent);
        }
    }

    // The following logic handles rebalancing the red-black tree
    // as represented on the index file.
    private void fixAfterInsert(InnerIndexLink current)
            throws IOException {
        InnerIndexLink uncle;

        // Loops while the parent is red, that is, two reds in a row; each pass either recolours
        // and climbs two levels or rotates and ends the loop.
        while (!getRoot().equals(current) && isRedAt(parentOf(current))) {
            // This branch handles a parent that is the grandparent's left child; the else branch
            // mirrors it.
            if (parentOf(current).equals(getLeftLink(parentOf(parentOf(current))))) {
                uncle = getRightLink(parentOf(parentOf(current)));

                // Red uncle: parent and uncle turn black and grandparent red, keeping black
                // heights equal, and checking resumes at the grandparent.
                if (isRedAt(uncle)) {
                    makeBlack(parentOf(current));
                    makeBlack(uncle);
                    makeRedAt(parentOf(parentOf(current)));
                    current = parentOf(parentOf(current));
                } else {
                    // An inner child is first rotated to the outer position so the single rotation
                    // at the grandparent straightens the line.
                    if (current.equals(getRightLink(parentOf(current)))) {
                        current = parentOf(current);
                        rotateLeft(current);
                    }
                    makeBlack(parentOf(current));
                    makeRedAt(parentOf(parentOf(current)));
                    rotateRight(parentOf(parentOf(current)));
                }
            } else {
                uncle = getLeftLink(parentOf(parentOf(current)));

                if (isRedAt(uncle)) {
                    makeBlack(parentOf(current));
                    makeBlack(uncle);
                    makeRedAt(parentOf(parentOf(current)));
                    current = parentOf(parentOf(current));
                } else {
                    if (current.equals(getLeftLink(parentOf(current)))) {
                        current = parentOf(current);
                        rotateRight(current);
                    }
                    makeBlack(parentOf(current));
                    makeRedAt(parentOf(parentOf(current)));
                    rotateLeft(parentOf(parentOf(current)));
                }
            }
        }
        // Recolouring may leave the root red; blackening it adds one black to every path equally.
        makeBlack(getRoot());
    }

    /**
     * Changes a link in memory and writes it to the file at once, returning the link so it can be
     * used further.
     */
    private InnerIndexLink assignLink(InnerIndexLink lhs, InnerIndexLink rhs)
            throws IOException {
        return setLinkValue(lhs, rhs.getLink());
    }

    private InnerIndexLink setLinkValue(InnerIndexLink lhs, long value)
            throws IOException {
        lhs.setLink(value);
        updateLink(lhs);
        return lhs;
    }

    // The following logic handles rotating the red-black tree (left)
    // as represented on the index file.
    private void rotateLeft(InnerIndexLink current) throws IOException {
        // Lifts current's right child into current's place; each link change is persisted as it is
        // made.
        InnerIndexLink currentRightLink = getRightLink(current);

        InnerIndexLink temp = assignLink(getRightLink(current),/*to*/getLeftLink(currentRightLink));

        if (temp.isLink()) {
            assignLink(parentOf(temp),/*to*/current);
        }

        assignLink(parentOf(currentRightLink),/*to*/parentOf(current));
        // No parent link means current was the root, so the root link moves to the rising child;
        // otherwise the matching child link of current's parent is redirected.
        if (!parentOf(current).isLink()) {
            setLinkValue(getRoot(),/*to*/currentRightLink.getLink());
        } else {
            InnerIndexLink parent;

            if (current.equals(getLeftLink(parentOf(current)))) {
                parent = getLeftLink(parentOf(current));
            } else {
                parent = getRightLink(parentOf(current));
            }
            assignLink(parent,/*to*/currentRightLink);
        }
        assignLink(getLeftLink(currentRightLink),/*to*/current);
        assignLink(parentOf(current),/*to*/currentRightLink);
    }

    // The following logic handles rotating the red-black tree (right)
    private void rotateRight(InnerIndexLink currentLink) throws IOException {
        // Mirror of rotateLeft: the left child rises and current's left link takes that child's
        // right subtree.
        InnerIndexLink currentLeftLink = getLeftLink(currentLink);

        InnerIndexLink tempNewRight = assignLink(getLeftLink(currentLink),/*to*/getRightLink(currentLeftLink));

        if (tempNewRight.isLink()) {
            assignLink(parentOf(tempNewRight),/*to*/currentLink);
        }

        assignLink(parentOf(currentLeftLink),/*to*/parentOf(currentLink));
        if (!parentOf(currentLink).isLink()) {
            setLinkValue(getRoot(),/*to*/currentLeftLink.getLink());
        } else {
            InnerIndexLink parent;

            if (currentLink.equals(getLeftLink(parentOf(currentLink)))) {
                parent = getLeftLink(parentOf(currentLink));
            } else {
                parent = getRightLink(parentOf(currentLink));
            }
            assignLink(parent,/*to*/currentLeftLink);
        }

        // the left child takes the place of current:
        // current becomes its right child and it becomes current's parent

        assignLink(getRightLink(currentLeftLink),/*to*/currentLink);
        assignLink(parentOf(currentLink),/*to*/currentLeftLink);
    }

    /**
     * Rewrites the whole item at its own offset, which is how colour changes reach the file.
     */
    private void writeItem(RedBlackTreeFileInnerIndexItem item)
            throws IOException {
        RandomAccessFile index = getIndexFile();
        index.seek(item.getSelfLink().getLink());

        item.write(index);
    }

    // The following are service routines used by the fix-after-insert handling.
    private InnerIndexLink parentOf(InnerIndexLink current) throws IOException {
        return ((RedBlackTreeFileInnerIndexItem)getItemAt(current)).getParent();
    }

    private boolean isRedAt(InnerIndexLink current) throws IOException {
        return ((RedBlackTreeFileInnerIndexItem)getItemAt(current)).isRed();
    }

    private void makeRedAt(InnerIndexLink current) throws IOException {
        // Both colour setters skip the write when the colour already matches, so each call
        // rewrites at most one item.
        if (isRedAt(current)) {
            return;
        } else {
            RedBlackTreeFileInnerIndexItem item = (RedBlackTreeFileInnerIndexItem)
                                                  getItemAt(current);

            item.makeRed();
            writeItem(item);
        }
    }

    protected void makeBlack(InnerIndexLink current) throws IOException {
        if (!isRedAt(current)) {
            return;
        } else {
            RedBlackTreeFileInnerIndexItem item = (RedBlackTreeFileInnerIndexItem)
                                                  getItemAt(current);
            item.makeBlack();
            writeItem(item);
        }
    }

}
