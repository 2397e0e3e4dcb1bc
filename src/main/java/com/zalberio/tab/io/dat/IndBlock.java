/*
 * Holds one index block as laid out in the shared MIByteBuffer: a 12-byte header with key count,
 * previous-block offset and next-block offset, followed by fixed-length keys. read() loads only
 * the header. Keys are loaded lazily into a list that insert and remove edit in memory, and
 * write() stores the header and list back at the block's offset. Blocks on one level are chained
 * through their prev and next offsets, and each block keeps its parent so sibling lookups can tell
 * which parent block points at the sibling.
 */
package com.zalberio.tab.io.dat;

import com.zalberio.tab.TabCharSet;
import com.zalberio.tab.TabLog;
import com.zalberio.util.io.MIByteBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A block of keys in an index file.
 */
class IndBlock {

  /**
   * Key count; after loadKeys it equals the list size, and write() emits exactly this many list
   * entries, so every list edit must keep it in step.
   */
  private int numRecords = 0;
  private int prevOffset = 0;
  private int nextOffset = 0;
  private MIByteBuffer buffer;
  private int offset;
  private List keys;
  private short keyLength = -1; //needed for loading keys
  private short keysPerBlock = -1;

  private short totalLevels = -1;//for logging
  private short level = -1;
  private IndBlock parent = null; //null for the root block
  private IndIndex index = null;
  private TabCharSet charSet = null;

  /**
   * Header-only form: key length, keys per block and parent stay unset, so only read() and the
   * header accessors are usable.
   */
  IndBlock(MIByteBuffer buffer, int offset, TabCharSet aCharSet) {
    this.buffer = buffer;
    this.offset = offset;
    this.charSet = aCharSet;
  }

  IndBlock(MIByteBuffer buffer,
           int offset,
           short keyLength,
           short keysPerBlock,
           IndIndex index,
           IndBlock parent,
           short totalLevels,
           short thisLevel,
           TabCharSet aCharSet) {
    this.buffer = buffer;
    this.offset = offset;
    this.keyLength = keyLength;
    this.keysPerBlock = keysPerBlock;
    this.parent = parent;
    this.index = index;
    this.totalLevels = totalLevels;
    this.level = thisLevel;
    this.charSet = aCharSet;
  }

  IndBlock(MIByteBuffer buffer, short keyLength, short keysPerBlock, TabCharSet aCharSet) {
    this.buffer = buffer;
    this.keyLength = keyLength;
    this.keysPerBlock = keysPerBlock;
    this.charSet = aCharSet;
  }

  /**
   * Leaves the buffer at the first key, which IndIndex.query relies on when it reads keys straight
   * from the buffer after this call.
   */
  void read() {
    buffer.position(offset);
    numRecords = buffer.getInt();
    prevOffset = buffer.getInt();
    nextOffset = buffer.getInt();
    //don't read keys here
  }

  /**
   * Keys are read once; later calls keep the cached list even if the bytes changed, so only
   * reset() forces a reload.
   */
  void loadKeys() {
    if(keys==null) {
      keys = new ArrayList(keysPerBlock);
      buffer.position(offset + 12); //skip past our existing header...
      // The count is capped at keysPerBlock so reading stays inside the block, e.g. a header count
      // of 40 with 39 keys per block reads 39; zeroed slots are then dropped and numRecords
      // recounted.
      for(int i=0; i<numRecords && i<keysPerBlock; ++i) {
        IndexKey key = new IndexKey(buffer, keyLength, charSet);
        if(key.getRecordNum()!=0)//unused keys are zeroed
          keys.add(key);
      }
      numRecords = keys.size();
    }
  }

  /**
   * Lets one object step to another block: cached keys and header values are discarded so the next
   * read() and loadKeys() start fresh.
   */
  void reset(int offset) {
    this.offset = offset;
    keys = null;
    numRecords = 0;
    prevOffset = 0;
    nextOffset = 0;
  }

  int getOffset() {
    return offset;
  }

  int getNumRecords() {
    return numRecords;
  }

  void clearKeys() {
    numRecords = 0;
    if(keys!=null)
      keys.clear();
  }

  int getPrevOffset() {
    return prevOffset;
  }

  int getNextOffset() {
    return nextOffset;
  }

  void setPrevOffset(int offset) {
    prevOffset = offset;
  }

  void setNextOffset(int offset) {
    nextOffset = offset;
  }

  List getKeys() {
    loadKeys();
    return keys;
  }

  /**
   * Header and the first numRecords list keys are written in order while holding the buffer's
   * monitor, keeping the shared position and the puts together.
   */
  void write() {
    IndexKey k = null;
    int keyIndex = 0;
    try {
      synchronized(buffer) {
        buffer.position(offset);
        buffer.putInt(numRecords);
        buffer.putInt(prevOffset);
        buffer.putInt(nextOffset);
        for(keyIndex=0; keyIndex < numRecords; ++keyIndex) {
          k = (IndexKey)keys.get(keyIndex);
          k.writeTo(buffer);
        }
      }
    }
    catch(RuntimeException re) {
      TabLog.getLog().fatal(re.getClass().toString()+" occured writing INDBlock"
        + "\n   Level: "+level+" of "+totalLevels
        + "\n   Number of keys: "+numRecords
        + "\n   Current key: "+(k!=null?new String(k.getBytes()):null)
            +" ("+keyIndex+")"
        + "\n   Offset: "+offset
        + "\n   Keys per block: "+keysPerBlock
        + "\n   Key length: "+keyLength);
      throw re;
    }
  }

  /**
   * Returns previous block in index file
   */
  public IndBlock getPreviousBlock() {
    // The returned block is unread, so callers run read() and loadKeys(); its parent is this
    // parent when a parent key has prevOffset as record number, otherwise the parent's previous
    // block, found the same way.
    if (prevOffset==0)
      return null;

    parent.read();
    parent.loadKeys();
    IndBlock containing = null;
    for (int i = 0, len = parent.keys.size(); i < len; i++) {
      if (((IndexKey) parent.keys.get(i)).getRecordNum()==prevOffset) {
        //block is child of current parent
        containing = parent;
        break;
      }
    }
    if (containing==null) {
      containing = parent.getPreviousBlock();
    }
    return new IndBlock(buffer,
        prevOffset,
        keyLength,
        keysPerBlock,
        index,
        containing,
        totalLevels,
        level, charSet);
  }

  /**
   * Returns next block at this level, or null if there is none.
   */
  public IndBlock getNextBlock() {
    // Mirrors getPreviousBlock: the new block's parent is this parent if one of its keys points at
    // nextOffset, otherwise the parent's next block.
    if (nextOffset==0)
      return null;


    parent.read();
    parent.loadKeys();
    IndBlock containing = null;
    for (int i = 0, len = parent.keys.size(); i < len; i++) {
      if (((IndexKey) parent.keys.get(i)).getRecordNum()==nextOffset) {
        //block is child of current parent
        containing = parent;
        break;
      }
    }
    if (containing==null) {
      containing = parent.getNextBlock();
    }
    return new IndBlock(buffer,
        nextOffset,
        keyLength,
        keysPerBlock,
        index,
        containing, totalLevels, level, charSet);
  }

  public IndBlock getParent() {
    return parent;
  }

  public int getLevel() {
    return level;
  }

  public void setNumRecords(int numRecords) {
    this.numRecords = numRecords;
  }

  /**
   * read() refreshes the header but an already loaded list is kept; returns the first key with
   * record number num, such as the key pointing at child block num, or null.
   */
  public IndexKey getKeyByNum(int num) {
    this.read();
    this.loadKeys();
    for (Iterator it = keys.iterator(); it.hasNext();) {
      IndexKey ik = (IndexKey) it.next();
      if (ik.getRecordNum()==num)
        return ik;
    }
    return null;
  }

  public void setParent(IndBlock parent) {
    this.parent = parent;
  }

  public void setLevel(int level) {
    this.level = (short) level;
  }

  /**
   * Insert a key into our list. <br>
   *
   * @param index the index
   * @param key the key
   */
  public void insert(int index, IndexKey key) {
    loadKeys();
    keys.add(index, key);
    numRecords++;
  }

  public int indexOf(IndexKey key) {
    return keys.indexOf(key);
  }

  public IndexKey get(int index) {
    return (IndexKey) keys.get(index);
  }

  public void add(IndexKey key) {
    insert(numRecords, key);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Removes from the top down so lower indices don't shift, e.g. (3, 6) removes 5, 4, then 3.
    while (toIndex > fromIndex) {
      remove(--toIndex);
    }
  }

  public void remove(int index) {
    keys.remove(index);
    numRecords--;
  }
}
