package com.zalberio.tab.io.dat;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.TABException;
import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabCharSet;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.TableDefinition;
import com.zalberio.tab.io.FileAccess;
import com.zalberio.util.io.MIByteBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Implementation of an Index File header and methods to manage the indexes.
 * This implementation supports multiple indexes.
 */
public final class IndFile extends FileAccess {

  //Header constants
  private static final int MAGIC_NUMBER = 24242424;
  private static final short VERSION_DEFAULT = 100;
  static final byte RESERVED_BYTE = 0;
  private static final int CONVERSION_TABLE_LATIN = 5607;
  private static final int CONVERSION_TABLE_CJK = 65496;
  private static final int DEFAULT_ASCII_TABLE = 24861;
  private static final int UNUSED_CODE = 44414;
  static final short BLOCK_SIZE_DEFAULT = 512;
  //

  /**
   * Indexes stored in this file, one per indexed column.
   */
  private IndIndex indexes[];

  //Header properties
  //initialized values are defaults
  private int magicNumber = MAGIC_NUMBER;
  private short version = VERSION_DEFAULT;
  short blockSize = BLOCK_SIZE_DEFAULT;
  private int firstUnusedOffset=0;
  private short numIndexes=0;
  private int conversionTable=CONVERSION_TABLE_LATIN;
  private int originalCharSet=10;
  private int asciiTable=DEFAULT_ASCII_TABLE;
  //

  /**
   * Opens an index file and reads its header.
   */
  public IndFile(File aFile, int access, MITable masterTable)
  throws IOException, FileNotFoundException {

    super(aFile, access, masterTable);
    readHeader();
  }

  public IndFile(IndFile source, MITable table)
  throws IOException {
    super(source,table);
    readHeader();
  }

  /**
   * Reads no header; the fields keep their defaults until writeHeader.
   */
  public IndFile(File aFile, int access, MITable masterTable, TableDefinition definition)
  throws IOException, FileNotFoundException {
    super(aFile, access, masterTable);
  }

  /**
   * Header layout: magic int, version and block size shorts, first free block offset int at byte
   * 8, index count short at byte 12, then conversion table, charset and ASCII table shorts and 28
   * reserved bytes, 48 bytes in all. A 16-byte header per index follows.
   */
  private void readHeader() throws IOException
  {
    MIByteBuffer buffer = getBuffer();
    buffer.rewind();
    magicNumber = buffer.getInt();
    if (magicNumber!=MAGIC_NUMBER) {
      throw new TABRuntimeException("Invalid index file header ("+magicNumber+") in "+ getFileName()
                                   +" (position: "+(buffer.position()-4)+").");
    }
    version = buffer.getShort();
    blockSize = buffer.getShort();
    firstUnusedOffset=buffer.getInt();
    numIndexes=buffer.getShort();
    conversionTable=buffer.getShort() & 0xFFFF;
    originalCharSet=buffer.getShort();
    asciiTable=buffer.getShort();
    buffer.position(buffer.position()+28);//skip reserved block

    TabLog.getLog().debug("INDFile...");
    TabLog.getLog().debug("MagicNumber:      "+magicNumber);
    TabLog.getLog().debug("Version:          "+version);
    TabLog.getLog().debug("BlockSize:        "+blockSize);
    TabLog.getLog().debug("1st UnusedOffset: "+firstUnusedOffset);
    TabLog.getLog().debug("Num Indexes:      "+numIndexes);
    TabLog.getLog().debug("ConversionTable:  "+conversionTable);
    TabLog.getLog().debug("OriginalCharSet:  "+originalCharSet);
    TabLog.getLog().debug("ASCII Table:      "+asciiTable);

    // When only the conversion table is set, the charset is derived from it and the ASCII table
    // gets its default, so the three fields agree.
    if(conversionTable!=0 && originalCharSet==0 && asciiTable==0) {
      //older file without charset information - ensure consistency
      if(conversionTable==CONVERSION_TABLE_CJK)
        originalCharSet = TabCharSet.WJAPANESE.getCode();
      else
        originalCharSet = TabCharSet.WLATIN1.getCode();
      asciiTable = DEFAULT_ASCII_TABLE;
    }

    TabCharSet charSet = TabCharSet.getCharSet(originalCharSet);



    //read index headers here
    indexes = new IndIndex[numIndexes];
    // Each IndIndex reads its 16 bytes and leaves the buffer at the next one, so the order
    // matters.
    for (int i=0; i<numIndexes; ++i) {
      indexes[i] = new IndIndex(buffer, this, charSet);
    }


  }

  private boolean isCjkCharSet(int code) {
    return code==TabCharSet.WJAPANESE.getCode()
        || code==TabCharSet.WTCHINESE.getCode()
        || code==TabCharSet.WSCHINESE.getCode()
        || code==TabCharSet.WKOREAN.getCode();
  }

  /**
   * Each key takes keyLength bytes plus a 4-byte record number after the 12-byte block header: a
   * 512-byte block with 4-byte keys holds (512-12)/(4+4) = 62 keys.
   */
  public void addIndex(ColumnDefinition cd) throws TABException, IOException {
    //index data is stored based on the encoding of the table
    {
      short code = (short)getMetaData().getCharSet().getCode();
      conversionTable = isCjkCharSet(code)?
       CONVERSION_TABLE_CJK : CONVERSION_TABLE_LATIN;
      originalCharSet = code;
      asciiTable = DEFAULT_ASCII_TABLE;
    }

    // Key length by column type: types 0 and 1 use the column precision, the others fixed sizes, 8
    // by default.
    short keyLength = 8;
    if (cd.getType()==ColumnDefinition.TYPE_CHAR || cd.getType()==ColumnDefinition.TYPE_DECIMAL)
      keyLength = (short)cd.getPrecision()[0];
    else if (cd.getType()==ColumnDefinition.TYPE_DATE)
      keyLength = 3;
    else if (cd.getType()==ColumnDefinition.TYPE_INT)
      keyLength = 4;
    else if (cd.getType()==ColumnDefinition.TYPE_SMALLINT)
      keyLength = 2;
    else if (cd.getType()==ColumnDefinition.TYPE_LOGICAL)
      throw new TABException("Cannot index columns of TYPE_LOGICAL.");

    //allocate a block for the index
    int firstBlockOffset = allocateBlock();
    //number keys per block = (blocksize - header)/(key length + record number)
    short keysPerBlock = (short)((blockSize - 12)/(keyLength+4));
    //create the IndIndex
    IndIndex index = new IndIndex(getBuffer(), this, firstBlockOffset, keysPerBlock, keyLength, getMetaData().getCharSet());

    // Add the created index to the list of indexes:
    if (indexes!=null) {
      IndIndex newList[] = new IndIndex[indexes.length+1];
      System.arraycopy(indexes,0,newList,0,indexes.length);
      newList[newList.length-1] = index;
      indexes = newList;
    }
    else {
      indexes = new IndIndex[1];
      indexes[0]=index;
    }
    ++numIndexes;
    // The count at header byte 12 is updated in the buffer before writeHeader rewrites the whole
    // header.
    getBuffer().putShort(12,numIndexes);
    // Index numbers are 1-based (the new array length); queryByAttribute and the others subtract
    // 1.
    cd.setIndex(indexes.length);
    writeHeader();
    flush();
  }

  public void dropIndex(ColumnDefinition cd) throws TABException, IOException {
    cd.removeIndex();
  }

  /**
   * Free blocks form a doubly linked chain through their headers: previous at +4, next at +8, head
   * in header byte 8. A head below blockSize means no free block, since the first block holds the
   * file header; then the file grows and the new blocks are chained.
   */
  synchronized int allocateBlock() {
    try {
      MIByteBuffer buffer = this.getBuffer();
      //should we expand the file?
      if(firstUnusedOffset < blockSize) {
        //we need to expand the file
        int oldEof = buffer.limit();
        //grow by blockSize * FileAccess.EXPAND_SIZE
        this.expandFile(blockSize * FileAccess.EXPAND_SIZE, (byte) 0);

        // Initialize the free-block chain...
        int block = buffer.limit() - blockSize;
        // Freed from the top down, so each new block links to the one above it and the lowest ends
        // up as head.
        while(block >= oldEof) {
          this.freeBlock(block);
          block -= blockSize;
        }

        // The lowest new block heads the free-block chain
        firstUnusedOffset = oldEof;
      }

      //else get offset of first block from unallocated header
      int offset = firstUnusedOffset;

      // Get the next unused block in the chain, which we will return next...
      firstUnusedOffset = buffer.getInt(offset+8);

      // We know we're going to return this block next, so update the pointer...
      buffer.putInt(8, firstUnusedOffset);
      // The new head is now first in the chain, so its previous link is cleared.
      if(firstUnusedOffset >= blockSize)
        buffer.putInt(firstUnusedOffset + 4,0);

      // clear the block header
      buffer.putInt(offset, 0);
      buffer.putInt(offset+4, 0);
      buffer.putInt(offset+8, 0);
      return offset;
    }
    catch (IOException ioe) {
      // Wrapped because this method declares no checked exceptions.
      throw new RuntimeException(ioe);
    }
  }

  /**
   * Pushes the block onto the head of the free chain and stores the new head in header byte 8 at
   * once.
   */
  void freeBlock(int offset) throws IOException {
    //add freeBlock to list
    MIByteBuffer buffer = this.getBuffer();
    buffer.position(offset);
    buffer.putInt(0); //clear the number of keys
    buffer.putInt(0); //clear the previous block offset

    //Put the old free-block chain head in this block's next pointer so we don't lose it
    buffer.putInt(firstUnusedOffset);
    //link the old chain head back to this block
    if(firstUnusedOffset >= blockSize)
      buffer.putInt(firstUnusedOffset+4, offset);
    // This block is now the new free-block chain head
    firstUnusedOffset=offset;

    buffer.putInt(8,firstUnusedOffset); //set the link on our new block
  }

  //////////
  //Writing methods
  ///////

  public synchronized void writeHeader() throws IOException {
    // Ensures the file holds at least the header block.
    if(getFileSize() < blockSize ) {
      super.expandFile(blockSize, (byte) 0);
    }
    MIByteBuffer buffer = getBuffer();
    buffer.position(0);
    buffer.putInt(magicNumber);
    buffer.putShort(version);
    buffer.putShort(blockSize);
    buffer.putInt(firstUnusedOffset);
    buffer.putShort(numIndexes);
    buffer.putShort((short)conversionTable);
    buffer.putShort((short)originalCharSet);
    buffer.putShort((short)asciiTable);

    //write empty positions
    buffer.position(buffer.position()+28);

    //write out indexes
    for (int i=0; i<numIndexes; ++i) {
      indexes[i].write(buffer);
    }

    int end = buffer.position();
    // Pads the header area to 512 bytes; with 48 bytes of file header and 16 per index,
    // (512-48)/16 = 29 index headers fit.
    for (int i=end; i<512; ++i) {
      buffer.put(RESERVED_BYTE);
    }
    buffer.force(); //write to disk now
  }

  public List queryByAttribute(int index, Attribute value, ColumnDefinition type) {
    // The index number is 1-based.
    return indexes[index-1].query(value, type);
  }

  public void addAttribute(int index, IndexKey key)  throws IOException  {
     indexes[index-1].insert(key);
  }
  public void removeAttribute(int index, IndexKey key) throws IOException {
    indexes[index-1].remove2(key);
  }
}
