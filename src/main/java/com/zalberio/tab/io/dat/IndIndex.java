/*
 * Keeps one index of the index file: a 16-byte header (root offset, keys per block, level count,
 * key length) and a tree of IndBlocks where level 1 is the root and the last level holds the keys
 * whose record numbers query returns. Upper-level keys carry a child block's first key with the
 * child's offset as record number, and blocks on each level are chained by prev and next offsets.
 * query walks down, then along the leaf chain; insert places a key in the leaf findLeaf picks and
 * splits overflowing blocks upward, growing a new root; remove2 deletes an entry, fixes parent
 * keys, merges or frees underfull blocks and shrinks the root. Blocks and header writes come from
 * the owning IndFile.
 */
package com.zalberio.tab.io.dat;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.TabCharSet;
import com.zalberio.tab.TabLog;
import com.zalberio.util.io.MIByteBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

class IndIndex {

  private static final Comparator KEY_COMPARATOR = new IndexKeyComparator();

  private MIByteBuffer buffer; //read from .ind file
  private IndFile file; //parent
  private TabCharSet charSet;

  //IndIndex header
  private int rootOffset; //offset of rootBlock
  private short keysPerBlock;
  /**
   * Level count: 0 means an empty index with no root block, 1 means the root is also the only
   * leaf.
   */
  private short numLevels;
  private short keyLength;

  //keep a reference to the root index block
  private IndBlock rootBlock = null;

  IndIndex(MIByteBuffer mbb, IndFile file, TabCharSet aCharSet) {
    //read in Index Header from ByteBuffer
    this.buffer = mbb;
    this.file = file;
    this.charSet = aCharSet;

    // Header layout: 4-byte root offset, 2-byte keys per block, one unsigned byte each for levels
    // and key length, 8 reserved bytes; the buffer then sits at the next index header, so IndFile
    // reads them in sequence.
    rootOffset = mbb.getInt();
    keysPerBlock = mbb.getShort();
    numLevels = (short)mbb.unsignByte(mbb.get());
    keyLength = (short)mbb.unsignByte(mbb.get());
    mbb.position(mbb.position()+8);//skip over second reserved block
    //now our buffer should be correctly positioned for
    //the next IndIndex

    TabLog.getLog().trace("INDIndex...");
    TabLog.getLog().trace("FirstBlockOffset: "+rootOffset);
    TabLog.getLog().trace("NumKeysPerBlock:  "+keysPerBlock);
    TabLog.getLog().trace("NumLevels:        "+numLevels);
    TabLog.getLog().trace("KeyLength:        "+keyLength);
  }

  //used by IndFile.addIndex() when creating an index
  IndIndex(MIByteBuffer buffer, IndFile file, int firstBlockOffset,
           short keysPerBlock, short keyLength, TabCharSet aCharSet) {
    this.buffer = buffer;
    this.file = file;
    this.charSet = aCharSet;
    this.rootOffset = firstBlockOffset;
    this.keysPerBlock = keysPerBlock;
    this.numLevels = 1;
    this.keyLength = keyLength;

    //write root block now to initialize the new index...
    (new IndBlock(this.buffer, this.rootOffset, this.keyLength, this.keysPerBlock, this, null, this.numLevels, (short)1,
                  this.charSet))
        .write();
  }

  boolean hasRoot() {
    return rootOffset!=0;
  }

  void incrementLevels() throws IOException {
    ++numLevels;
    file.writeHeader();
  }

  int getKeyLength() {
    return keyLength;
  }

  void removeLevel(int firstBlockOffset) throws IOException {
    --numLevels;
    rootOffset = firstBlockOffset;
    file.writeHeader();
    rootBlock = null;
  }

  int allocateBlock() {
    return file.allocateBlock();
  }

  void freeBlock(int offset) throws IOException {
    file.freeBlock(offset);
  }

  void write(MIByteBuffer buffer) {
    buffer.putInt(rootOffset);
    buffer.putShort(keysPerBlock);
    buffer.put((byte)numLevels);
    buffer.put((byte)keyLength);
    buffer.position(buffer.position()+8);
  }

  /**
   * Uses one reused block and key, reading keys straight from the buffer. On an upper level it
   * keeps the child of the last key below the search value, or of the first key, and descends at
   * the first key not below it: with keys 10, 20, 30, a search for 25 goes to the child of 20 and
   * one for 20 to the child of 10, so equal keys starting in an earlier leaf are not missed.
   */
  ArrayList query(Attribute value, ColumnDefinition type) {
    IndexKey searchFor = new IndexKey(value, type, charSet);
    ArrayList recordIds = new ArrayList();
    int offset = rootOffset;
    int index,comp,level=0;
    IndBlock block=new IndBlock(buffer, keyLength, keysPerBlock, charSet);
    IndexKey key = new IndexKey(keyLength, charSet);
    while (offset!=0) {
      block.reset(offset);
      block.read();
      if (block.getNumRecords()<1)
        break;
      for (index=0; index<block.getNumRecords(); index++) {
        key.readFrom(buffer);
        comp = IndexKeyComparator.compareTo(key, searchFor);
        if (level<numLevels-1) {
          if (comp<0 || index==0)
            offset = key.getRecordNum();
          if (comp>=0 || index==block.getNumRecords()-1) {
            ++level;
            break;
          }
        }
        else {
          if (comp==0) {
            Integer number = new Integer(key.getRecordNum());
            //ensure uniqueness of elements
            if(!recordIds.contains(number))
              recordIds.add(number);
          }
          /*
           * Keys are sorted, so once a key is greater than the search
           * value no later key can match - stop searching.
           */
          else if (comp>0) {
            offset = 0;
            break;
          }
          // A leaf with no greater key hands over to the next leaf; a next offset of 0 ends the
          // loop.
          if (index==block.getNumRecords()-1)
            offset = block.getNextOffset();
        }
      }
    }
    return recordIds;
  }

  /**
   * Return the root block of this IndIndex
   */
  IndBlock getRootBlock() {
    // Cached until removeLevel, a root split or emptying the index clears it.
    if (rootBlock==null) {
      rootBlock = new IndBlock(buffer,
                               rootOffset,
                               keyLength,
                               keysPerBlock,
                               this,
                               null,
                               numLevels,
                               (short)1, charSet);
      rootBlock.read();
      rootBlock.loadKeys();
    }
    return rootBlock;
  }

  /**
   * Finds the leaf holding this exact entry: from the leaf findLeaf picks for the key bytes it
   * follows the leaf chain matching record numbers, since equal key bytes may sit in several
   * leaves; returns null when the chain ends first.
   */
  private IndBlock findBlockOfKey(IndexKey key) {
    IndBlock block = findLeaf(key);
    while (block!=null) {
      for (int x = 0; x<block.getNumRecords(); x++) {
        if (((IndexKey)block.getKeys().get(x)).getRecordNum()==key.getRecordNum()) {
          return block;
        }
      }
      block = block.getNextBlock();
      if (block==null)
        break;
      block.read();
      block.loadKeys();
    }
    return block;
  }

  /**
   * Removes a key from this index, merging blocks that become
   * less than half full and freeing blocks that become empty.
   */
  void remove2(IndexKey key) throws IOException {
    IndBlock block;
    block = findBlockOfKey(key);
    int index = block==null ? -1 : block.getKeys().indexOf(key);

    // A key found in no leaf makes the removal fail before anything is changed.
    if (index==-1)
      throw new IOException("Cannot find key: "+key);

    // x counts levels from the leaf (numLevels) up to the root (1); block and index name a key to
    // delete on the current level, while up, upindex and pushup name a parent key to rewrite with
    // a new first key.
    IndBlock up=null;
    int upindex=-1;
    byte [] pushup=null;
    int x = numLevels;
    while (x>0 && (up!=null || block!=null)) {
      // The parent key takes the new first key; if it is itself first in a non-root block, the
      // change is carried one level further up.
      if (up!=null) {
        ((IndexKey)up.getKeys().get(upindex)).setBytes(pushup);
        up.write();
        if (upindex!=0 || x<=1) {
          up=null;
          upindex=-1;
          pushup=null;
        }
        else {
          IndBlock p = up.getParent();
          p.read();
          p.loadKeys();
          upindex = p.getKeys().indexOf(p.getKeyByNum(up.getOffset()));
          up=p;
        }
      }
      if (block!=null) {
        block.getKeys().remove(index);
        block.setNumRecords(block.getNumRecords()-1);
        // The root is only written, never merged; x drops to 0 so the root check after the loop
        // runs.
        if (x==1) {
          block.write(); //don't merge the root block...
          --x;
          continue;
        }
        // An emptied block is unlinked from both neighbours and freed, and the parent key pointing
        // at it becomes the next key to delete one level up.
        if (block.getNumRecords()==0) {
          IndBlock prev = block.getPreviousBlock();
          if (prev!=null) {
            prev.read();
            prev.loadKeys();
            prev.setNextOffset(block.getNextOffset());
            prev.write();
          }
          IndBlock next = block.getNextBlock();
          if (next!=null) {
            next.read();
            next.loadKeys();
            next.setPrevOffset(block.getPrevOffset());
            next.write();
          }
          IndBlock p = block.getParent();
          p.read();
          p.loadKeys();
          IndexKey kn = p.getKeyByNum(block.getOffset());
          index = p.getKeys().indexOf(kn);
          freeBlock(block.getOffset());
          block = p;
          --x;
          continue;
        }
        // Removing the first key changes this block's key in the parent; the update is queued and
        // applied at the top of the next pass.
        if (index==0 && block.getNumRecords()>0) {
          pushup=((IndexKey)block.getKeys().get(0)).getBytes();
          up=block.getParent();
          up.read();
          up.loadKeys();
          IndexKey kn = up.getKeyByNum(block.getOffset());
          upindex = up.getKeys().indexOf(kn);
        }
        // Underfull means fewer than half of keysPerBlock rounded up, e.g. 4 for 7 keys per block.
        // It merges with its next sibling, or the previous one at the chain's end, when both fit
        // in one block; the absorbed block is freed and its parent key deleted next.
        if (block.getNumRecords()<(keysPerBlock+1)/2) {
          IndBlock rem = null;
          IndBlock n = block.getNextBlock();
          if (n==null) {
            rem = block.getPreviousBlock();
            rem.read();
            rem.loadKeys();
            if (rem.getNumRecords()<=(keysPerBlock-block.getNumRecords())) {
              rem.getKeys().addAll(block.getKeys());
              rem.setNumRecords(rem.getNumRecords() + block.getNumRecords());
              rem.setNextOffset(0);
              rem.write();
              IndBlock p = block.getParent();
              p.read();
              p.loadKeys();
              IndexKey kn = p.getKeyByNum(block.getOffset());
              index = p.getKeys().indexOf(kn);
              freeBlock(block.getOffset());
              block = p;
            }
            else {
              block.write();
              block=null;
              index=-1;
            }
          }
          else {
            n.read();
            n.loadKeys();
            if (n.getNumRecords()<=(keysPerBlock-block.getNumRecords())) {
              block.getKeys().addAll(n.getKeys());
              block.setNumRecords(block.getNumRecords() + n.getNumRecords());
              block.setNextOffset(n.getNextOffset());
              rem = n.getNextBlock();
              if (rem!=null) {
                rem.read();
                rem.loadKeys();
                rem.setPrevOffset(block.getOffset());
                rem.write();
              }
              freeBlock(n.getOffset());
              block.write();
              IndBlock p = n.getParent();
              p.read();
              p.loadKeys();
              IndexKey kn = p.getKeyByNum(n.getOffset());
              index = p.getKeys().indexOf(kn);
              block = p;
            }
            else {
              block.write();
              block=null;
              index=-1;
            }
          }
        }
        else {
          block.write();
          block=null;
          index=-1;
        }
      }
      x--;
    }
    // x reaches 0 only when the walk got to the root: an empty one-level root is freed and the
    // index reset to zero levels, and a multi-level root with one key is freed so that key's child
    // becomes the root.
    if (x==0) {
      IndBlock root = getRootBlock();
      if (numLevels==1) {
        if (root.getNumRecords()==0) {
          freeBlock(root.getOffset());
          numLevels=0;
          rootOffset=0;
          file.writeHeader();
          rootBlock = null;
        }
      }
      else if (root.getNumRecords()==1) {
        freeBlock(rootOffset);
        removeLevel(((IndexKey)root.getKeys().get(0)).getRecordNum());
      }
    }
  }

  void insert(IndexKey key)
  throws IOException {

    // An empty index first gets a root block, reusing rootOffset when still set, and its first
    // level.
    if (numLevels==0) {
      if (rootOffset<=0)
        rootOffset = file.allocateBlock();
      incrementLevels(); //file.writeHeader()
    }

    IndBlock block = findLeaf(key);
    int insertPosition = -1;
    // Stops after the last key strictly below the new one, so it goes before equal keys: leaf 3,
    // 5, 8 with key 5 inserts at 1. If every key is lower and a next leaf exists, the scan moves
    // there, restarting at the front.
    while (true) {
      //find the last key lower than the new key
      int index = 0;
      while (index<block.getNumRecords()
          && IndexKeyComparator.compareTo((IndexKey)block.getKeys().get(index), key)<0) {
        insertPosition=index;
        ++index;
      }
      //all keys are lower - continue in the next block if there is one
      if (index>=block.getNumRecords() && block.getNextOffset()!=0) {
        block = block.getNextBlock();
        block.read();
        block.loadKeys();
        insertPosition=-1;
        continue;
      }
      break;
    }

    insertAt(block, key, ++insertPosition);
  }

  private void insertAt(IndBlock block,
                        IndexKey key,
                        int insertPosition)
  throws IOException {

    // A key at position 0 replaces the block's first key, so the parent keys pointing at it take
    // its bytes, climbing while the rewritten key is first in its block; the root has no parent.
    block.insert(insertPosition,key);

    if (block.getLevel()>1 && insertPosition==0) {
      //the first key changed - update the keys referring to it in the parents
      IndBlock child = block;
      int offset = block.getOffset();
      do {
        child = child.getParent();
        child.read();
        child.loadKeys();
        IndexKey un = child.getKeyByNum(offset);
        insertPosition = child.indexOf(un);
        un.setBytes(key.getBytes());
        child.write();
        offset = child.getOffset();
        if (insertPosition!=0)
          break;
      } while (child.getLevel()>1);
    }

    // Overflow leaves keysPerBlock+1 keys; keys from (keysPerBlock+1)/2 on move to a new sibling
    // linked right after the block, e.g. 7 keys per block and 8 keys split 4 and 4.
    if (block.getNumRecords()>keysPerBlock) {
      IndBlock sibling = newBlock(block.getParent(),
                                  block.getLevel());
      for (int x = (keysPerBlock+1)/2; x<(keysPerBlock+1); x++) {
        sibling.add(block.get(x));
      }
      block.removeRange((keysPerBlock+1)/2, keysPerBlock+1);

      sibling.setNextOffset(block.getNextOffset());
      sibling.setPrevOffset(block.getOffset());
      sibling.write();
      if (block.getNextOffset()!=0) {
        IndBlock nbck = block.getNextBlock();
        nbck.read();
        nbck.loadKeys();
        nbck.setPrevOffset(sibling.getOffset());
        nbck.write();
      }
      block.setNextOffset(sibling.getOffset());
      IndexKey promote = new IndexKey(
          sibling.get(0).getBytes(), sibling.getOffset(), charSet);
      //if root is full create a new one
      //just take the key from the sibling and assign
      //that to the root

      if (block.getLevel()==1) {
        // Splitting the root makes a new root with two keys, one per half, adds a level and drops
        // the cached root.
        IndBlock root = newBlock(null, 1);
        root.add(new IndexKey(
            block.get(0).getBytes(), block.getOffset(), charSet));
        root.add(new IndexKey(
            sibling.get(0).getBytes(), sibling.getOffset(), charSet));
        sibling.write();
        root.write();
        rootOffset = root.getOffset();
        ++numLevels;
        file.writeHeader();
        rootBlock = null;
      }
      else {
        //insert a new key into the parent block to accommodate
        //the newly created sibling block
        IndexKey okayey = block.getParent().getKeyByNum(block.getOffset());
        int pos = block.getParent().indexOf(okayey);
        insertAt(sibling.getParent(), promote, ++pos);
      }
    }
    block.write();
  }

  private IndBlock newBlock(IndBlock parent, int level) {

    // The new block starts with a zero count, so add() on it loads an empty list without reading
    // old bytes from the allocated block.
    return new IndBlock(buffer,
                        allocateBlock(),
                        keyLength,
                        keysPerBlock, this, parent, numLevels, (short)level, charSet);
  }

  /**
   * Descends one level per pass, following the child of the last key strictly below the search
   * key; as in query, an equal key leads to the child before it. If the key precedes a block's
   * first key, the previous block's last key is used, or the first key when there is none.
   */
  IndBlock findLeaf(IndexKey key) {
    IndBlock block = getRootBlock();
    if (numLevels<=1)
      return block;

    int level = 1;
    int index, comp;
    IndBlock parent = block;
    while (level!=numLevels) {
      int last=-1;
      for (index=0; index<block.getNumRecords(); ++index) {
        comp = IndexKeyComparator.compareTo(block.get(index), key);
        if (comp>=0)
          break;
        last=index;
      }
      if (index==block.getNumRecords()) {
        IndBlock next = block.getNextBlock();
        if (next==null) {
          int nodeID = parent.get(0).getRecordNum();
          block = new IndBlock(
                              buffer,
                              nodeID,
                              keyLength,
                              keysPerBlock, this, parent, numLevels, (short)++level, charSet);
          parent = block;
        }
        else {
          block = next;
        }
      }
      else {
        if (last==-1) {
          if (block.getPrevOffset()==0)
            last=0;
          else {
            block = block.getPreviousBlock();
            block.read();
            block.loadKeys();
            last=block.getNumRecords()-1;
          }
        }
        int nodeID = block.get(last).getRecordNum();
        block = new IndBlock(
                            buffer,
                            nodeID,
                            keyLength,
                            keysPerBlock, this, block, numLevels, (short)++level, charSet);
        parent = block;
      }
      block.read();
      block.loadKeys();
    }
    return block;
  }

}
