/*
 * Keeps an on-disk binary search tree index balanced with red-black rules. The base class stores
 * each new item, then addEntry finds and writes that item's parent link by walking down from the
 * root, and fixAfterInsert recolours and rotates. Colour changes go through makeRedAt/makeBlack
 * and writeItem, and link changes go through updateLink, so every change is written to the index
 * file as it happens. create must run before any insert so that the shared nil item m_Z is black.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

public class RedBlackTreeNIOInnerIndex extends BinaryTreeNIOInnerIndex
{
    public RedBlackTreeNIOInnerIndex(RandomAccessDataStream raf,INIOInnerIndexHelper helper)
    {
    	super( raf, helper);
    }
    
    public void create(NIOInnerIndexLink link) throws IndexAccessException
    {
    	super.create( link);
    	//set the NIL root to BLACK
    	try {
			// The nil item must be black because fixAfterInsert reads colour at nil links: an
			// absent uncle is nil, and a red nil would wrongly take the recolour branch.
			makeBlack( m_Z.getSelfLink());
		} catch (IOException e) {
			throw new IndexAccessException( 5000,e);
		}
    }
    
    /**
     * For red and black tree need to also fix the parent value and then fix up the tree.
     *
     */
    protected void addEntry(NIOInnerIndexLink link,NIOInnerIndexItem item) throws IOException
    {
    	super.addEntry(link,item);
    	// get the item we just added
    	RedBlackTreeNIOInnerIndexItem newItem = (RedBlackTreeNIOInnerIndexItem) item; 
    	// The parent link must be stored before the fixup, because parentOf reads it back from the
    	// item in the file.
    	updateParentLink(newItem);
    	fixAfterInsert( newItem.getSelfLink());
    }
    
    /**
     * Walks from the root by key comparison until it reaches the item whose left or right link
     * equals the new item's own link. That item becomes the parent. For example, if 7 is inserted
     * under a root of 5, the first pass sees root.right equal to the new link and stops.
     */
    private void updateParentLink(RedBlackTreeNIOInnerIndexItem addedNode) throws IOException
    { 
    	// if this is the root we don't want to look
    	if (addedNode.getSelfLink().equals(getRoot()))
    		return;
    	// get the node we link to
    	NIOInnerIndexLink currentIndexLink = getRoot();
    	// find the link that connects to this item
    	RedBlackTreeNIOInnerIndexItem currentIndexItem;
    	while( true)
    	{
    		currentIndexItem = (RedBlackTreeNIOInnerIndexItem) getItemAt( currentIndexLink);
    		if (currentIndexItem.getLeftLink().equals( addedNode.getSelfLink()) || currentIndexItem.getRightLink().equals( addedNode.getSelfLink()))
    			break;

    		int compare = addedNode.getKey().compareTo(currentIndexItem.getKey());
    		
            if (compare < 0) {
            	currentIndexLink = currentIndexItem.getLeftLink();
            } else if (compare > 0) {
            	currentIndexLink = currentIndexItem.getRightLink();
            }
    	}
    	// update the inserted item parent link
    	NIOInnerIndexLink parentLink = addedNode.getParent();
    	// Copies the parent's file offset into the new item's parent link and persists it.
    	parentLink.setLink(currentIndexItem.getSelfLink().getLink());
    	updateLink(parentLink);
    }
    
    /**
     * Red-black tree insertion fixup.  (The insertion code is
     * just a standard binary tree insertion except that the
     * inserted node is marked RED.)
     */
    private void fixAfterInsert(NIOInnerIndexLink x) throws IOException
    {
        // A red parent under x means two reds in a row, which breaks the red-black rule. The loop
        // stops once x is the root or its parent is black.
        while (!getRoot().equals(x) && isRedAt(parentOf(x)))
        {
        	// The parent is a left child, so the uncle y is the grandparent's right child.
        	if (parentOf(x).equals( getLeftLink(parentOf(parentOf(x))))) {
            	NIOInnerIndexLink y = getRightLink(parentOf(parentOf(x)));
                // With a red uncle, the grandparent's blackness moves down to the parent and
                // uncle. The check then repeats two levels up, because the grandparent is now red.
                if (isRedAt( y)) {
                    makeBlack(parentOf(x));
                    makeBlack(y);
                    makeRedAt(parentOf(parentOf(x)));
                    x = parentOf(parentOf(x));
                } else {
                    // When x is an inner child, rotating the parent left puts x and the old parent
                    // in a straight left line. The old parent becomes the new x.
                    if (x.equals(getRightLink(parentOf(x))))
                    {
                        x = parentOf(x);
                        rotateLeft(x);
                    }
                    // After the parent turns black, the grandparent turns red and rotates right.
                    // The parent is now black, so the loop ends.
                    makeBlack(parentOf(x));
                    makeRedAt(parentOf(parentOf(x)));
                    rotateRight(parentOf(parentOf( x)));
                }
            } else {
            	// Mirror of the branch above: the parent is a right child, so the uncle is the
            	// grandparent's left child.
            	NIOInnerIndexLink y = getLeftLink(parentOf(parentOf(x)));
                if (isRedAt(y))
                {
                    makeBlack(parentOf(x));
                    makeBlack( y);
                    makeRedAt(parentOf( parentOf( x)));
                    x = parentOf(parentOf( x));
                } else {
                    if (x.equals(getLeftLink(parentOf( x))))
                    {
                        x = parentOf( x);
                        rotateRight( x);
                    }
                    makeBlack(parentOf( x));
                    makeRedAt(parentOf(parentOf( x)));
                    rotateLeft(parentOf(parentOf( x)));
                }
            }
        }
        // The red-uncle case can leave the root red, so it is blackened at the end.
        makeBlack(getRoot());
    }

    /**
     * Returns dest after it is updated and persisted, so callers can keep using the same link
     * object.
     */
    private NIOInnerIndexLink assignLink(NIOInnerIndexLink dest, NIOInnerIndexLink source) throws IOException
    {
    	return setLinkValue(dest,source.getLink());
    }

    private NIOInnerIndexLink setLinkValue(NIOInnerIndexLink dest, long value) throws IOException
    {
    	dest.setLink( value);
    	updateLink( dest);
        return dest;
    }
    
    /**
     * Rotates the given node in a left direction.  For convenience, also
     * fixes up the parent of the rotated nodes and the nodes' children's
     * parents.
     */
    private void rotateLeft( NIOInnerIndexLink pt)
            throws IOException
    {
    	// nextRoot, pt's right child, rises into pt's place. nextRoot's left subtree moves over to
    	// become pt's right subtree.
    	NIOInnerIndexLink nextRoot = getRightLink( pt);
    	NIOInnerIndexLink leftLink = assignLink( getRightLink( pt), getLeftLink(nextRoot));
        // Only a real item has a parent link to update; a nil link is skipped.
        if (leftLink.isLink())
        {
            assignLink( parentOf( leftLink), pt);
        }

        assignLink( parentOf( nextRoot), parentOf( pt));

        // If pt had no parent it was the root, so the stored root link now points at nextRoot.
        if (!parentOf( pt).isLink())
        {
            setLinkValue( getRoot(), nextRoot.getLink());
        }
        else 
        {
        	// Picks whichever slot of pt's parent held pt, so that slot can be pointed at
        	// nextRoot.
        	NIOInnerIndexLink leftOfParent = (pt.equals(getLeftLink(parentOf(pt))))?
                								getLeftLink(parentOf(pt)): getRightLink(parentOf(pt));
        	assignLink( leftOfParent, nextRoot);
        }
        // pt's own parent link is rewritten last, because the steps above still read pt's old
        // parent.
        assignLink( getLeftLink( nextRoot), pt);
        assignLink( parentOf( pt), nextRoot);
    }
    
    /**
     * Rotates the given node in a right direction.  For convenience, also
     * fixes up the parent of the rotated nodes and the nodes' children's
     * parents.
     */
    private void rotateRight( NIOInnerIndexLink pt)
            throws IOException
    {
    	// Mirror of rotateLeft: the left child rises, and its right subtree becomes pt's left
    	// subtree.
    	NIOInnerIndexLink nextRoot = getLeftLink( pt);
    	
    	NIOInnerIndexLink rightOfLeft = assignLink( getLeftLink( pt), getRightLink( nextRoot));
        if (rightOfLeft.isLink())
        {
            assignLink( parentOf( rightOfLeft), pt);
        }

        assignLink( parentOf( nextRoot), parentOf( pt));

        if (!parentOf( pt).isLink())
        {
            setLinkValue( getRoot(), nextRoot.getLink());
        }
        else 
        {
        	NIOInnerIndexLink leftOfParent = (pt.equals(getLeftLink(parentOf(pt))))?
                    					getLeftLink(parentOf(pt)): getRightLink(parentOf(pt));
        	assignLink( leftOfParent, nextRoot);
        }
        assignLink( getRightLink( nextRoot), pt);
        assignLink( parentOf( pt), nextRoot);
    }
    
	/**
	 * Rewrites the whole record at the item's own offset, including its colour and parent link.
	 */
	private void writeItem( RedBlackTreeNIOInnerIndexItem item) throws IOException
	{
		RandomAccessDataStream raf = getIndexFile();
		raf.seek( item.getSelfLink().getLink());
		item.write( raf);
	}
	
	private NIOInnerIndexLink parentOf(NIOInnerIndexLink t) throws IOException
    {
        return ((RedBlackTreeNIOInnerIndexItem) getItemAt( t)).getParent();
    }

    private boolean isRedAt( NIOInnerIndexLink t) throws IOException
    {
        return ((RedBlackTreeNIOInnerIndexItem) getItemAt( t)).isRed();
    }

    /**
     * Skips the disk write when the item is already red.
     */
    private void makeRedAt(NIOInnerIndexLink t) throws IOException
    {
    	if (isRedAt(t))
    		return;
    	RedBlackTreeNIOInnerIndexItem item = (RedBlackTreeNIOInnerIndexItem) getItemAt(t);
    	item.makeRed();
    	writeItem(item);
    }

    /**
     * Skips the disk write when the item is already black.
     */
    protected void makeBlack(NIOInnerIndexLink t) throws IOException
    {
    	if (!isRedAt( t))
    		return;
    	RedBlackTreeNIOInnerIndexItem item = (RedBlackTreeNIOInnerIndexItem) getItemAt(t);
    	item.makeBlack();
    	writeItem(item);
    }
}
