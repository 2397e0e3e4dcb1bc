/*
 * Maintains one node of a bounding-rectangle tree stored in a MAP file: each node holds up to 25
 * entries, each a rectangle plus the file offset of a child block that is either another
 * IndexBlock or a GeometryBlock. Search, add, delete and collection walk down from this node by
 * reading each child's block type at its offset and opening the matching block. While descending,
 * the parent records the followed entry and opened block in currentEntry and currentChild, and a
 * child's split or underflow handling reaches back through its parent field to change that entry.
 * So a child must be opened from its parent's traversal before it can split or report underflow.
 */
package com.zalberio.tab.io.map;

import com.zalberio.tab.SpatialOperator;
import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

import java.util.ArrayList;
import java.util.List;

class IndexBlock extends MAPBlock implements GeometryNode {
	
	private static final int BLOCK_TYPE = 2;
	private static final int MAX_ENTRIES = 25;
	/**
	 * The lower bound a non-root node keeps before its remaining entries are handed up for
	 * reinsertion; distribute also caps each half of a split at MIN_ENTRIES+1.
	 */
	private static final int MIN_ENTRIES = 12;
	
	
	private static final String CORRUPT_INDEX_MESSAGE =
		"Unexpected error: corrupt index encountered.";
	
	
	/**
	 * Cached union of all entry bounds, built lazily by getMBR; every change to entries resets it
	 * to null so it is rebuilt.
	 */
	private IntRect mbr = null;
	
	/**	Child block count */	
	private short childCount = 0;
	
	/** The entries of this IndexBlock. */
	ArrayList entries = null;
	
	/**
	 * Null for the root node; split and handleUnderflow use it to tell root from non-root.
	 */
	private IndexBlock parent = null;	//The parent IndexBlock.
	
	
	/**
	 * Entry and block last followed during a descent; a child that splits or underflows updates or
	 * removes this entry of its parent.
	 */
	private IndexEntry currentEntry = null;
	private GeometryNode currentChild = null;
	
	
	IndexBlock(MIByteBuffer buffer, MapFile mapFile, int offset) {
		super(buffer, mapFile, offset);
	}
	
	
	private IndexBlock(MIByteBuffer buffer, MapFile mapFile, int offset, IndexBlock parent) {
		super(buffer, mapFile, offset);
		this.parent = parent;
	}
	
	
	/**
	 * Returns the bounds of the first childCount entries, in entry order.
	 */
	IntRect[] assignBlockType() {
		IntRect[] rv = new IntRect[childCount];
		for (int i=0 ; i<childCount ; i++) {
			IndexEntry entry = (IndexEntry)entries.get(i);
			rv[i] = entry.getBounds();
		}
		return rv;
	}
	
	
	GeometryNode getChild(int index) {
		IndexEntry e = (IndexEntry)entries.get(index);
		int offset = e.getOffset();
		// Positions the shared buffer at the child's offset so createBlock reads that child's
		// block from there.
		getBuffer().position(offset);
		return (GeometryNode)MAPBlock.createBlock(getBuffer(), getMAPFile());
	}
	
	
	public int getChildCount() {
		// Counts the loaded entries list rather than the childCount read from the header.
		return entries.size();
	}
	
	
	// reads header fields common to all blocks
	protected void readHeaderFields() {
		childCount = getBuffer().getShort();
	}
	
	
	// writes header fields common to all blocks
	protected void writeHeaderFields() {
		getBuffer().putShort(childCount);
	}
	
	
	protected int getHeaderSize() {
		return 2;
	}
	
	
	// reads information specific to the block type
	protected void readContent() {
		// Entries already loaded are kept, so a second read does not append duplicates.
		if (entries!=null) {
			return;
		}
		entries = new ArrayList();
		IndexEntry n;
		MIByteBuffer b = getBuffer();
		for (int i=0; i<childCount; i++) {
			n = new IndexEntry();
			n.readEntry(b);
			entries.add(n);
		}
	}
	
	
	// writes information specific to the block type
	protected void writeContent() {
		if (entries==null || entries.size()<=0) {
			return;
		}			
		MIByteBuffer b = getBuffer();
		// Each entry writes 20 bytes, so the content area is 20 times childCount bytes after the
		// 2-byte header.
		for (int i=0; i<childCount; i++) {
			IndexEntry e = (IndexEntry)entries.get(i);
			e.writeEntry(b);
		}
	}
	
	
	public IntRect getMBR() {
		if (mbr==null) {
			mbr = new IntRect();
			mbr.initBounds();
			for (int i=0; i<childCount; i++) {
				IndexEntry n = (IndexEntry)entries.get(i);
				mbr.merge(n.getBounds());
			}
		}
		return mbr;
	}
	
	
	private IndexBlock openChild(IndexEntry n) {
		IndexBlock indexBlock = new IndexBlock(getBuffer(), getMAPFile(), n.getOffset(),this);
		indexBlock.readBlock();
		return indexBlock;
	}
	
	
	public void search(IntRect target, SpatialOperator op, List results) {
		for (int i=0; i<childCount; i++) {
			IndexEntry entry = (IndexEntry)entries.get(i);
			// Children whose bounds fail the operator test are skipped with their whole subtree.
			if (!op.test(target, entry.getBounds())) {
				continue;
			}
			int offset = entry.getOffset();
			MIByteBuffer bb = getBuffer();
			bb.position(offset);
			short blockType = readBlockType(bb);			// child block's type
			switch(blockType) {
				case 1: // index block
					currentChild = new IndexBlock(bb,getMAPFile(),offset,this);
					break;
				case 2: // geometry block
					currentChild = new GeometryBlock(bb, getMAPFile(), offset, this);
					break;
				default:
					throw new TABRuntimeException(CORRUPT_INDEX_MESSAGE);
			}
			
			currentEntry = entry;
			currentChild.readBlock();
			
			// the child lies wholly inside the target: take all its geometries
			if (op!=SpatialOperator.WITHIN && target.contains(entry.getBounds())) {
				currentChild.getLeafGeometries(results);
			}
			else {
				currentChild.search(target, op, results);
			}
		}
	}
	
	
	public void getLeafGeometries(List results) {
		for (int i=0; i<childCount; i++) {
			IndexEntry entry = (IndexEntry)entries.get(i);
			int offset = entry.getOffset();
			MIByteBuffer buffer = getBuffer();
			buffer.position(offset);
			short blockType = readBlockType(buffer);			// child block's type
			switch(blockType) {
				case 1: // index block
					currentChild = new IndexBlock(buffer,getMAPFile(),offset,this);
					break;
				case 2: // geometry block
					currentChild = new GeometryBlock(buffer, getMAPFile(), offset, this);
					break;
				default:
					throw new TABRuntimeException(CORRUPT_INDEX_MESSAGE);
			}
			currentEntry = entry;
			currentChild.readBlock();
			currentChild.getLeafGeometries(results);
		}
	}
	
	
	public boolean delete(int position, AbstractGeometry2 gmetry) {
		MIByteBuffer bb = getBuffer();
		for (int i=0; i<childCount; i++) {
			IndexEntry entry = (IndexEntry)entries.get(i);
			// Only children whose bounds contain the geometry's bounds can hold it; the first
			// child whose delete succeeds ends the loop.
			if (gmetry.getInternalBounds().within(entry.getBounds())) {
				int offset = entry.getOffset();
				bb.position(offset);
				short blockType = readBlockType(bb);			// child block's type
				switch(blockType) {
					case 1: // index block
						currentChild = new IndexBlock(bb,getMAPFile(),offset,this);
						break;
					case 2: // geometry block
						currentChild = new GeometryBlock(bb, getMAPFile(), offset, this);
						break;
					case 4:
						return false;
					default:
						return false;
				}
				currentEntry = entry;
				currentChild.readBlock();
				boolean rv = currentChild.delete(position, gmetry);
				if (rv) {
					return rv;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Called by a child that has become empty or too small: the child's entry (currentEntry) is
	 * removed and its block freed. With leaves passed up from below, they are reinserted here; a
	 * non-root node left below 12 entries passes its own leaf entries up to its parent instead; a
	 * root left with one child makes that child the new root and lowers the tree depth by one.
	 */
	protected void handleUnderflow(ArrayList leaves) {
		TabLog.getLog().debug("Deleting a child block...");
		entries.remove(currentEntry);
		childCount--;
		mbr = null;
		getMAPFile().deleteBlock(currentEntry.getOffset());
		if (leaves!=null) {
			for (int i=0; i<leaves.size(); i++) {
				insertEntry((IndexEntry)leaves.get(i));
			}
			writeBlock();
		}
		else if (childCount<MIN_ENTRIES && parent!=null) {
			leaves = new ArrayList();
			collectLeaves(leaves);
			if (leaves.size()>0) {
				parent.handleUnderflow(leaves);
			}
		}
		else if (parent==null && childCount < 2) {
			// need to remove this block and adjust root node pointer
			int offset = ((IndexEntry)entries.get(0)).getOffset();
			getMAPFile().setFirstBlockOffset(offset);
			getMAPFile().decrementLevels();
			getMAPFile().deleteBlock(getBlockOffset());
		}
		else {
			writeBlock();
		}
	}
	
	
	/**
	 * Only the first child's block type is read and applied to all children, so every child of a
	 * node must be of one type. Gathers the entries that point at geometry blocks, not the
	 * geometries inside them.
	 */
	private void collectLeaves(ArrayList leaves) {
		IndexEntry entry = (IndexEntry)entries.get(0);
		MIByteBuffer bb = getBuffer();
		bb.position(entry.getOffset());
		int blockType = readBlockType(bb);
		for (int i=0; i<childCount; i++) {
			entry = (IndexEntry)entries.get(i);
			switch (blockType) {
				case 1: // index block
					IndexBlock ib = openChild(entry);
					ib.collectLeaves(leaves);
					break;
				case 2: // geometry block
					leaves.add(entry);
					break;
				default:
					throw new TABRuntimeException(CORRUPT_INDEX_MESSAGE);
			}
		}
	}
	
	
	private void insertEntry(IndexEntry entry) {
		MIByteBuffer bb = getBuffer();
		bb.position(((IndexEntry)entries.get(0)).getOffset());
		int blockType = readBlockType(bb);
		// children are not geometry blocks: descend into the best child
		if (blockType != 2) {
			do {
				IndexEntry cmpEntry = (IndexEntry)entries.get(0);
				int index = 0;
				long area = getEnlargement(cmpEntry.getBounds(),entry.getBounds());
				long areactl;
				for (int i=1; i<childCount && i<entries.size(); i++) {
					IndexEntry ie = (IndexEntry)entries.get(i);
					areactl = getEnlargement(ie.getBounds(),entry.getBounds());
					if (areactl < area) {
						index = i;
						area = areactl;
					}
				}
				currentEntry = (IndexEntry)entries.get(index);
				currentChild = new IndexBlock(bb, getMAPFile(), currentEntry.getOffset(),this);
				currentChild.readBlock();
				if (currentChild.getChildCount()<=0) {
					entries.remove(index);
					childCount--;
				}
			}
			while (currentChild.getChildCount()<=0 && entries.size()>1);
			((IndexBlock)currentChild).insertEntry(entry);
			// After the child has taken the entry, this node's rectangle for it is widened to the
			// child's new bounds and the node is rewritten.
			currentEntry.getBounds().set(currentChild.getMBR());
			writeBlock();
		}
		else {
			entries.add(entry);
			childCount++;
			mbr = null;
			if (childCount>MAX_ENTRIES) {
				split();
			}
			else {
				writeBlock();
			}
		}
	}
	
	
	/**
	 * Does not write this block unless a split happens; the caller is expected to write it, as add
	 * does after its child returns.
	 */
	void addEntry(IntRect r, int offset) {
		IndexEntry entry = new IndexEntry();
		entry.setBoundsAndOffset(r, offset);
		entries.add(entry);
		childCount++;
		mbr = null;
		if (childCount>MAX_ENTRIES) {
			split();
		}
	}
	
	
	/**
	 * Descends into the child whose bounds need the least enlargement to cover the geometry, ties
	 * going to the earlier entry. If that child splits, it calls addEntry on this node during the
	 * nested add, and the write here then stores the new entry and the narrowed bounds.
	 */
	public void add(AbstractGeometry2 gmetry) {
		IndexEntry entry = (IndexEntry)entries.get(0);
		int index = 0;
		long area = getEnlargement(entry.getBounds(),gmetry.getInternalBounds());
		long areactl;
		for (int i=1; i<childCount; i++) {
			IndexEntry ie = (IndexEntry)entries.get(i);
			areactl = getEnlargement(ie.getBounds(), gmetry.getInternalBounds());
			if (areactl < area) {
				index = i;
				area = areactl;
			}
		}
		currentEntry = (IndexEntry)entries.get(index);
		MIByteBuffer bb = getBuffer();
		bb.position(currentEntry.getOffset());
		int blockType = readBlockType(bb);
		switch(blockType) {
			case 1: // index block
				currentChild = new IndexBlock(bb, getMAPFile(), currentEntry.getOffset(),this);
				break;
			case 2: // geometry block
				currentChild = new GeometryBlock(bb, getMAPFile(), currentEntry.getOffset(),this);
				break;
			default:
				throw new TABRuntimeException(
					CORRUPT_INDEX_MESSAGE + " Position=" +
					currentEntry.getOffset() + ": " + blockType
				);
		}
		currentChild.readBlock();
		currentChild.add(gmetry);
		currentEntry.getBounds().set(currentChild.getMBR());
		writeBlock();
	}
	
	
	/**
	 * Keeps the first group here and writes the second group to a new block at an unused offset.
	 * For a non-root node the parent's entry is narrowed and a new entry added, which may split
	 * the parent in turn; for the root a new root with both halves is created and the level count
	 * raised.
	 */
	public void split() {
		TabLog.getLog().debug("Splitting index block...");
		ArrayList list1 = new ArrayList();
		ArrayList list2 = new ArrayList();
		IntRect mbr1 = new IntRect();
		IntRect mbr2 = new IntRect();
		distribute(list1,mbr1,list2,mbr2);
		entries = list1;
		childCount = (short)list1.size();
		writeBlock();
		int offset = getMAPFile().getUnusedOffset();
		IndexBlock indexBlock = new IndexBlock(getBuffer(), getMAPFile(), offset, parent);
		indexBlock.entries = list2;
		indexBlock.childCount = (short)list2.size();
		indexBlock.writeBlock();
		if (parent != null) {
			parent.currentEntry.setBounds(mbr1);
			parent.addEntry(mbr2,offset);
		}
		else {
			TabLog.getLog().debug("Splitting root node from index block...");
			getMAPFile().incrementLevels();
			int newOffset = getMAPFile().getUnusedOffset();
			IndexBlock b = new IndexBlock(getBuffer(),getMAPFile(),newOffset);
			b.entries = new ArrayList();
			b.addEntry(mbr1,getBlockOffset());
			b.addEntry(mbr2,indexBlock.getBlockOffset());
			getMAPFile().setFirstBlockOffset(newOffset);
			b.writeBlock();
		}
	}
	
	
	/**
	 * Seeds are the pair whose combined rectangle wastes the most area beyond their own; each
	 * remaining entry goes to the group it enlarges less, ties going to the group with smaller
	 * area, then to the second group. Once a group holds 13 entries the rest go to the other, so a
	 * 26-entry block splits into 13 and 13.
	 */
	private void distribute(
		ArrayList list1,
		IntRect mbr1,
		ArrayList list2,
		IntRect mbr2
	) {
		
		// find seeds
		long area = Long.MIN_VALUE;
		IntRect currMBR = new IntRect();
		IndexEntry n1 = null;
		IndexEntry n2 = null;
		int index1 = 0;
		int index2 = 0;
		
		for (int i=0; i<entries.size()-1; i++) {
			IndexEntry n1ctl = (IndexEntry)entries.get(i);
			for (int j=i+1; j<entries.size(); j++) {
				IndexEntry n2ctl = (IndexEntry)entries.get(j);
				currMBR.set(n1ctl.getBounds());
				currMBR.merge(n2ctl.getBounds());
				long areactl = currMBR.area()-n1ctl.getBounds().area()-n2ctl.getBounds().area();
				if (areactl>area) {
					area = areactl;
					n1 = n1ctl;
					n2 = n2ctl;
					index1 = i;
					index2 = j;
				}
			}
		}
		
		// distribute records
		list1.add(n1);
		list2.add(n2);
		
		mbr1.initBounds();
		mbr2.initBounds();
		mbr1.merge(n1.getBounds());
		mbr2.merge(n2.getBounds());
		
		for (int i=0; i<entries.size(); i++) {
			if (i==index1 || i==index2) {
				continue;
			}
			IndexEntry nctl = (IndexEntry)entries.get(i);
			
			if (list1.size()==MIN_ENTRIES+1) {
				list2.add(nctl);
				mbr2.merge(nctl.getBounds());
				continue;
			}
			if (list2.size()==MIN_ENTRIES+1) {
				list1.add(nctl);
				mbr1.merge(nctl.getBounds());
				continue;
			}
			
			long enlargement1 = getEnlargement(mbr1,nctl.getBounds());
			long enlargement2 = getEnlargement(mbr2,nctl.getBounds());
			
			if (enlargement1<enlargement2) {
				list1.add(nctl);
				mbr1.merge(nctl.getBounds());
			}
			else if (enlargement1>enlargement2) {
				list2.add(nctl);
				mbr2.merge(nctl.getBounds());
			}
			else if (mbr1.area()<mbr2.area()) {
				list1.add(nctl);
				mbr1.merge(nctl.getBounds());
			}
			else {
				list2.add(nctl);
				mbr2.merge(nctl.getBounds());
			}
		}
	}
	
	
	/**
	 * Extra area a needs to also cover r: if a covers area 4 and the merged rectangle area 8, the
	 * result is 4; 0 means r already fits inside a.
	 */
	private static long getEnlargement(IntRect a, IntRect r) {
		IntRect combined = new IntRect(a);
		combined.merge(r);
		return combined.area()-a.area();
	}
	
	
	private class IndexEntry {
		
		/**
		 * Four coordinate ints plus one offset int, 4 bytes each.
		 */
		private static final int ENTRY_SIZE = 20;
		
		private IntRect bounds = new IntRect();
		private int offset = 0;
		
		void readEntry(MIByteBuffer buffer) {
			// sequence of MINX, MINY, MAXX, MAXY, offset
			int xmin = buffer.getInt();
			int ymin = buffer.getInt();
			int xmax = buffer.getInt();
			int ymax = buffer.getInt();
			bounds.set(xmin, ymin, xmax, ymax);
			offset = buffer.getInt();
		}
		
		void writeEntry(MIByteBuffer buffer) {
			buffer.putInt(bounds.xmin);
			buffer.putInt(bounds.ymin);
			buffer.putInt(bounds.xmax);
			buffer.putInt(bounds.ymax);
			buffer.putInt(offset);
		}
		
		void setBoundsAndOffset(IntRect bounds, int offset) {
			this.bounds.set(bounds);
			this.offset = offset;
		}
		
		IntRect getBounds() {
			return bounds;
		}
		
		void setBounds(IntRect bounds) {
			this.bounds.set(bounds);
		}
		
		int getOffset() {
			return offset;
		}
		
		void setOffset(int offset) {
			this.offset = offset;
		}
	}
	
}
