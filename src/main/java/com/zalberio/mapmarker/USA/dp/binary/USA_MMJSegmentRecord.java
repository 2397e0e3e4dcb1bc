package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.CensusInfo;
import com.zalberio.mapmarker.USA.SegmentCompressedInfo;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.List;

/**
* This class is a child class of <i>MMJSegmentRecord</i>, it 
* represents information related to one segment of a street.
*/
public class USA_MMJSegmentRecord extends MMJSegmentRecord
{
   //variables for left census block
   private boolean m_hasLeftCensusBlock = false;
   /**
    * All left census fields are filled from one block string by setLeftBlock. State and county
    * stay 0 when no block is set or when their digits do not parse.
    */
   private byte m_leftStateFIPS = 0;
   private short m_leftCountyFIPS = 0;
   private int m_leftCensusTract = 0;
   /**
    * At most one of m_leftCensusBlock and m_leftNumericCensusBlock carries the block. A block that
    * parses as a short is kept in the short, with this flag set and the string nulled. Any other
    * block stays a string.
    */
   private boolean m_leftCensusBlockNumeric = false;
   private String m_leftCensusBlock = null;
   private short m_leftNumericCensusBlock = 0;
   private byte m_leftCensusTractOffset = 0;

   //variables for right census block
   private boolean m_hasRightCensusBlock = false;
   private byte m_rightStateFIPS = 0;
   private short m_rightCountyFIPS = 0;
   private int m_rightCensusTract = 0;
   private boolean m_rightCensusBlockNumeric = false;
   private String m_rightCensusBlock = null;
   private short m_rightNumericCensusBlock = 0;
   private byte m_rightCensusTractOffset = 0;

   //variables used to indicate which fields are compressed
   private SegmentCompressedInfo m_compressedInfo = new SegmentCompressedInfo();

   //variables for origin which was extracted from postinfo file.
   //this extraction was done in the compression stage.
   private DirectPosition m_origin = null;

   //variables for zip FIPS offset which were extracted from postinfo file.
   //this extraction was done in the compression stage.
   public static long NO_OFFSET = -1L;
   /**
    * This stays NO_OFFSET when the zip code is null or not a number, because prepareForCompression
    * then never looks that side up.
    */
   private long m_leftZipFIPSOffset = NO_OFFSET; //zero is a valid offset, hence, don't initialize this to zero.
   private long m_rightZipFIPSOffset = NO_OFFSET;
   /**
    * Zero means unset. compressSegment never stores a zero difference, because equal offsets are
    * flagged in m_compressedInfo instead.
    */
   private short m_leftZipFIPSOffsetOffset = 0;
   private short m_rightZipFIPSOffsetOffset = 0;
   private boolean m_leftZipFIPSOffsetIncludesFIPS = false;
   private boolean m_rightZipFIPSOffsetIncludesFIPS = false;

   //this attribute is used only in the compression stage. It indicates the status
   //of its ranges.
   private int m_rangesStatus = 0;
   /**
    * ALL_RANGES_ASCENDING is 0, so the initial and reset value of m_rangesStatus means no range
    * needs changing.
    */
   private static final int ALL_RANGES_ASCENDING = 0;
   private static final int RANGES_ASCENDING_AND_DESCENDING = 1;
   private static final int ALL_RANGES_DESCENDING = 2;
   
   private int m_leftFIPSIndex = 0;
   private int m_rightFIPSIndex = 0;
   
   private long m_leftLastLineOffset = -1;
   private long m_rightLastLineOffset = -1;
   
   /**
   * default class constructor.  All private class variables are initialized
   * to their default values.<p>
   */
   public USA_MMJSegmentRecord()
   {
   }

   /**
   * class constructor that copies all variables from the input segment.<p>
   * @param segment a segment used for copying to initialize this object
   */
   public USA_MMJSegmentRecord(MMJSegmentRecord segment)
   {
      this();
      // The cast requires a USA_MMJSegmentRecord. Any other MMJSegmentRecord throws
      // ClassCastException.
      copy((USA_MMJSegmentRecord)segment);
   }
   
   /**
   * sets the block information associated with the left side of the segment.<p>
   * if the input is <code>null</code>, the block information of the left side of the
   * segment becomes invalid.<p>
   * @param block a new block information in the format "SSCCCTTTTTTB+"
   */
   public void setLeftBlock(String block)
   {
      // Example: "123451234561234" gives state 12, county 345, tract 123456 and block "1234", held
      // as the number 1234. A string of 11 characters or fewer has no block part. Shorter strings
      // also leave tract, county or state at 0.
      if(block != null)
      {
         m_hasLeftCensusBlock = true;
         m_leftStateFIPS = getStateFIPS(block);
         m_leftCountyFIPS = getCountyFIPS(block);
         m_leftCensusTract = getCensusTract(block);
         m_leftCensusBlockNumeric = false;
         m_leftNumericCensusBlock = 0;
         m_leftCensusBlock = getCensusBlock(block);      
         // Only blocks of up to four characters are tried as a short. A failed parse leaves the
         // block as a string.
         if(m_leftCensusBlock != null && m_leftCensusBlock.length() <= 4)
         {
            try
            {
               m_leftNumericCensusBlock = Short.parseShort(m_leftCensusBlock);
               m_leftCensusBlockNumeric = true;
               m_leftCensusBlock = null;
            }
            catch(NumberFormatException nfe)
            {
            }
         }
      }
      else
      {
         // Nothing is reset unless a block had been set, so clearing twice is harmless.
         if(m_hasLeftCensusBlock)
         {
            m_hasLeftCensusBlock = false;
            m_leftStateFIPS = 0;
            m_leftCountyFIPS = 0;
            m_leftCensusTract = 0;
            m_leftCensusBlockNumeric = false;
            m_leftCensusBlock = null;
            m_leftNumericCensusBlock = 0;
         }
      }
   }

   /**
   * checks whether this segment has valid left census block.<p>
   * @return true if has left census block, false otherwise
   */
   public boolean hasLeftCensusBlock()
   {
      return m_hasLeftCensusBlock;
   }

   /**
   * gets the left state FIPS, the value will be 0 if left census block is not
   * defined (hasLeftCensusBlock() == false).<p>
   * @return a left state FIPS
   */
   public byte getLeftStateFIPS()
   {
      return m_leftStateFIPS;
   }

   /**
   * gets the left county FIPS, the value will be 0 if left census block is not
   * defined (hasLeftCensusBlock() == false).<p>
   * @return a left county FIPS
   */
   public short getLeftCountyFIPS()
   {
      return m_leftCountyFIPS;
   }

   /**
   * gets the left census tract, the value will be 0 if left census tract is not
   * defined (hasLeftCensusTract() == false).<p>
   * @return a left cenusus tract
   */
   public int getLeftCensusTract()
   {
      return m_leftCensusTract;
   }

   /**
   * checks whether this segment has valid left census tract.<p>
   * @return true if has left census tract, false otherwise
   */
   public boolean hasLeftCensusTract()
   {
      // A tract of 0 counts as absent, so tract digits that are all zeros look the same as no
      // tract.
      return m_leftCensusTract != 0;
   }

   /**
   * checks whether left census block contains numeric value.<p>
   * @return true if left census block contains numeric value, false otherwise
   */
   public boolean isLeftCensusBlockNumeric()
   {
      return m_leftCensusBlockNumeric;
   }

   /**
   * gets the left census block, the value will be <code>null</code> if left census block is not
   * defined (hasLeftCensusBlock() == false) or left census block contains numeric value.<p>
   * @return a left cenusus block
   */
   public String getLeftCensusBlock()
   {
      return m_leftCensusBlock;
   }

   /**
   * gets the string representation of the left census information built from state FIPS,
   * county FIPS, and, if any of them is defined, census tract and census block.<p>
   * @return census info string of the left side
   */
   public String getLeftCensusInfoString()
   {
      CensusInfo leftBlock = new CensusInfo(m_leftStateFIPS, m_leftCountyFIPS);
      // Tract and block go to CensusInfo only if one of them exists. Otherwise the string is built
      // from state and county alone.
      if(hasLeftCensusTract() || m_leftCensusBlockNumeric || m_leftCensusBlock != null)
      {
         leftBlock.setCensusTract(m_leftCensusTract);
         if(m_leftCensusBlockNumeric)
         {
            leftBlock.setCensusBlock(m_leftNumericCensusBlock);
         }
         else
         {
            leftBlock.setCensusBlock(m_leftCensusBlock);
         }
      }
      return leftBlock.toString();
   }

   /**
   * gets the numeric left census block, the value will be zero (<code>(short)0</code>) if left census block is not
   * defined (hasLeftCensusBlock() == false) or left census block contains non-numeric value.<p>
   * @return a numeric left cenusus block
   */
   public short getLeftNumericCensusBlock()
   {
      return m_leftNumericCensusBlock;
   }

   /**
   * sets the left census tract offset.<p>
   * @param offset a new left census tract offset
   */
   protected void setLeftCensusTractOffset(byte offset)
   {
      m_leftCensusTractOffset = offset;
   }

   /**
   * checks whether this segment has valid left census tract offset.<p>
   * @return true if has left census tract offset, false otherwise
   */
   public boolean hasLeftCensusTractOffset()
   {
      // Zero means no offset. compressSegment stores an offset only when the tracts differ, so a
      // stored offset is never 0.
      return m_leftCensusTractOffset != 0;
   }

   /**
   * gets the left census tract offset.  The value
   * will be 0 if <code>hasLeftCensusTractOffset()</code> returns <code>false</code><p>
   * @return a left cenusus tract offset
   */
   public byte getLeftCensusTractOffset()
   {
      return m_leftCensusTractOffset;
   }

   /**
   * sets the block information associated with the right side of the segment.<p>
   * if the input is <code>null</code>, the block information of the right side of the
   * segment becomes invalid.<p>
   * @param block a new block information in the format "SSCCCTTTTTTB+"
   */
   public void setRightBlock(String block)
   {
      // Same layout and rules as setLeftBlock, applied to the right side.
      if(block != null)
      {
         m_hasRightCensusBlock = true;
         m_rightStateFIPS = getStateFIPS(block);
         m_rightCountyFIPS = getCountyFIPS(block);
         m_rightCensusTract = getCensusTract(block);
         m_rightCensusBlockNumeric = false;
         m_rightNumericCensusBlock = 0;
         m_rightCensusBlock = getCensusBlock(block);      
         if(m_rightCensusBlock != null && m_rightCensusBlock.length() <= 4)
         {
            try
            {
               m_rightNumericCensusBlock = Short.parseShort(m_rightCensusBlock);
               m_rightCensusBlockNumeric = true;
               m_rightCensusBlock = null;
            }
            catch(NumberFormatException nfe)
            {
            }
         }
      }
      else
      {
         if(m_hasRightCensusBlock)
         {
            m_hasRightCensusBlock = false;
            m_rightStateFIPS = 0;
            m_rightCountyFIPS = 0;
            m_rightCensusTract = 0;
            m_rightCensusBlockNumeric = false;
            m_rightCensusBlock = null;
            m_rightNumericCensusBlock = 0;
         }
      }
   }

   /**
   * checks whether this segment has valid right census block.<p>
   * @return true if has right census block, false otherwise
   */
   public boolean hasRightCensusBlock()
   {
      return m_hasRightCensusBlock;
   }

   /**
   * gets the right state FIPS, the value will be 0 if right census block is not
   * defined (hasRightCensusBlock() == false).<p>
   * @return a right state FIPS
   */
   public byte getRightStateFIPS()
   {
      return m_rightStateFIPS;
   }

   /**
   * gets the right county FIPS, the value will be 0 if right census block is not
   * defined (hasRightCensusBlock() == false).<p>
   * @return a right county FIPS
   */
   public short getRightCountyFIPS()
   {
      return m_rightCountyFIPS;
   }

   /**
   * gets the right census tract, the value will be 0 if right census tract is not
   * defined (hasRightCensusTract() == false).<p>
   * @return a right cenusus tract
   */
   public int getRightCensusTract()
   {
      return m_rightCensusTract;
   }

   /**
   * checks whether this segment has valid right census tract.<p>
   * @return true if has right census tract, false otherwise
   */
   public boolean hasRightCensusTract()
   {
      return m_rightCensusTract != 0;
   }

   /**
   * checks whether right census block contains numeric value.<p>
   * @return true if right census block contains numeric value, false otherwise
   */
   public boolean isRightCensusBlockNumeric()
   {
      return m_rightCensusBlockNumeric;
   }

   /**
   * gets the right census block, the value will be <code>null</code> if right census block is not
   * defined (hasRightCensusBlock() == false) or right census block contains numeric value.<p>
   * @return a right cenusus block
   */
   public String getRightCensusBlock()
   {
      return m_rightCensusBlock;
   }

   /**
   * gets the string representation of the right census information built from state FIPS,
   * county FIPS, and, if any of them is defined, census tract and census block.<p>
   * @return census info string of the right side
   */
   public String getRightCensusInfoString()
   {
      CensusInfo rightBlock = new CensusInfo(m_rightStateFIPS, m_rightCountyFIPS);
      if(hasRightCensusTract() || m_rightCensusBlockNumeric || m_rightCensusBlock != null)
      {
         rightBlock.setCensusTract(m_rightCensusTract);
         if(m_rightCensusBlockNumeric)
         {
            rightBlock.setCensusBlock(m_rightNumericCensusBlock);
         }
         else
         {
            rightBlock.setCensusBlock(m_rightCensusBlock);
         }
      }
      return rightBlock.toString();
   }

   /**
   * gets the numeric right census block, the value will be zero (<code>(short)0</code>) if right census block is not
   * defined (hasRightCensusBlock() == false) or right census block contains non-numeric value.<p>
   * @return a numeric right cenusus block
   */
   public short getRightNumericCensusBlock()
   {
      return m_rightNumericCensusBlock;
   }

   /**
   * sets the right census tract offset.<p>
   * @param offset a new right census tract offset
   */
   protected void setRightCensusTractOffset(byte offset)
   {
      m_rightCensusTractOffset = offset;
   }

   /**
   * checks whether this segment has valid right census tract offset.<p>
   * @return true if has right census tract offset, false otherwise
   */
   public boolean hasRightCensusTractOffset()
   {
      return m_rightCensusTractOffset != 0;
   }

   /**
   * gets the right census tract offset.  The value
   * will be 0 if <code>hasRightCensusTractOffset()</code> returns <code>false</code><p>
   * @return a right cenusus tract offset
   */
   public byte getRightCensusTractOffset()
   {
      return m_rightCensusTractOffset;
   }

   /**
   * extracts the state FIPS from the input block.<p>
   * @return state FIPS
   */
   private byte getStateFIPS(String block)
   {
      byte stateFIPS = 0;
      if(block.length() >= 2)
      {
         try
         {
            // Characters 0 to 1 always fit a byte. A non-numeric pair is logged and yields 0, and
            // so does a string shorter than 2.
            stateFIPS = Byte.parseByte(block.substring(0, 2));
         }
         catch (NumberFormatException e)
         {
            DataCreationLogger.getLogger().logInternalError("State FIPS for block: " + block + " is not numeric.");
         }
      }
      return stateFIPS;
   }

   /**
   * extracts the county FIPS from the input block.<p>
   * @return county FIPS
   */
   private short getCountyFIPS(String block)
   {
      short countyFIPS = 0;
      if(block.length() >= 5)
      {
         try
         {
            // Characters 2 to 4. Three digits fit a short. A non-numeric value is logged and
            // yields 0.
            countyFIPS = Short.parseShort(block.substring(2, 5));
         }
         catch (NumberFormatException e)
         {
            DataCreationLogger.getLogger().logInternalError("County FIPS for block: " + block + " is not numeric.");
         }
      }
      return countyFIPS;
   }

   /**
   * extracts the census tract from the input block.<p>
   * @return a census tract
   */
   private int getCensusTract(String block)
   {
      int censusTract = 0;
      if(block.length() >= 11)
      {
         try
         {
            // Characters 5 to 10. Six digits fit an int. A non-numeric value is logged and yields
            // 0.
            censusTract = Integer.parseInt(block.substring(5, 11));
         }
         catch (NumberFormatException e)
         {
            DataCreationLogger.getLogger().logInternalError("Census Tract for block: " + block + " is not numeric.");
         }
      }
      return censusTract;
   }

   /**
   * extracts the census block from the input block.<p>
   * @return a census block
   */
   private String getCensusBlock(String block)
   {
      String censusBlock = null;
      // The block is everything after the 11-character state, county and tract prefix. It is null
      // when nothing follows that prefix.
      if(block.length() > 11)
      {
         censusBlock = block.substring(11);
      }
      return censusBlock;
   }

   /**
   * copies all variables from the input segment.<p>
   * @param segment a segment used for copying
   */
   private void copy(USA_MMJSegmentRecord segment)
   {
      // This copies the census fields, the ranges status and the FIPS indexes. Tract offsets, zip
      // FIPS offsets and their flags, origin, compressed info and last line offsets keep this
      // object's own values.
      super.copy(segment); //copy the variables defined in the parent class
      m_hasLeftCensusBlock = segment.m_hasLeftCensusBlock;
      m_leftStateFIPS = segment.m_leftStateFIPS;
      m_leftCountyFIPS = segment.m_leftCountyFIPS;
      m_leftCensusTract = segment.m_leftCensusTract;
      m_leftCensusBlockNumeric = segment.m_leftCensusBlockNumeric;
      m_leftCensusBlock = segment.m_leftCensusBlock;
      m_leftNumericCensusBlock = segment.m_leftNumericCensusBlock;

      //variables for right census block
      m_hasRightCensusBlock = segment.m_hasRightCensusBlock;
      m_rightStateFIPS = segment.m_rightStateFIPS;
      m_rightCountyFIPS = segment.m_rightCountyFIPS;
      m_rightCensusTract = segment.m_rightCensusTract;
      m_rightCensusBlockNumeric = segment.m_rightCensusBlockNumeric;
      m_rightCensusBlock = segment.m_rightCensusBlock;
      m_rightNumericCensusBlock = segment.m_rightNumericCensusBlock;

      m_rangesStatus = segment.m_rangesStatus;
      m_leftFIPSIndex = segment.m_leftFIPSIndex;
      m_rightFIPSIndex = segment.m_rightFIPSIndex;
   }

   /**
   * reverses this segment and swaps its left and right census, FIPS index
   * and last line offset information.
   */
   @Override
   public void reverse()
   {
      // Only the census, FIPS index and last line offset pairs are swapped here. Zip FIPS offsets,
      // tract offsets and m_compressedInfo keep their sides.
      super.reverse();
      boolean hasBlocks = m_hasLeftCensusBlock;
      m_hasLeftCensusBlock = m_hasRightCensusBlock;
      m_hasRightCensusBlock = hasBlocks;

      byte state = m_leftStateFIPS;
      m_leftStateFIPS = m_rightStateFIPS;
      m_rightStateFIPS = state;

      short county = m_leftCountyFIPS;
      m_leftCountyFIPS = m_rightCountyFIPS;
      m_rightCountyFIPS = county;

      int tract = m_leftCensusTract;
      m_leftCensusTract = m_rightCensusTract;
      m_rightCensusTract = tract;

      boolean blockNumeric = m_leftCensusBlockNumeric;
      m_leftCensusBlockNumeric = m_rightCensusBlockNumeric;
      m_rightCensusBlockNumeric = blockNumeric;

      String block = m_leftCensusBlock;
      m_leftCensusBlock = m_rightCensusBlock;
      m_rightCensusBlock = block;

      short numBlock = m_leftNumericCensusBlock;
      m_leftNumericCensusBlock = m_rightNumericCensusBlock;
      m_rightNumericCensusBlock = numBlock;

      //Swap left and right FIPS index
      int fipsIndex = m_leftFIPSIndex;
      m_leftFIPSIndex = m_rightFIPSIndex;
      m_rightFIPSIndex = fipsIndex;
      
      //Swap left and right last line offset
      long lineOffset = m_leftLastLineOffset;
      m_leftLastLineOffset = m_rightLastLineOffset;
      m_rightLastLineOffset = lineOffset;
   }

   /**
   * checks if this segment has offset to postInfo records associated with left side
   * zip code.<p>
   * @return true if has offset to left postInfo record, false otherwise
   */
   public boolean hasLeftZipFIPSOffset()
   {
      return m_leftZipFIPSOffset != NO_OFFSET;
   }

   /**
   * checks if this segment has offset to postInfo records associated with right side
   * zip code.<p>
   * @return true if has offset to right postInfo record, false otherwise
   */
   public boolean hasRightZipFIPSOffset()
   {
      return m_rightZipFIPSOffset != NO_OFFSET;
   }
   
   /**
    * checks if the offset into the FIPS index for postInfo records associated with left side
    * zip code has been assigned.<p>
    * @return true if has offset to left postInfo record, false otherwise
    */
   public boolean hasLeftZipFIPSOffsetOffset()
   {
      return m_leftZipFIPSOffsetOffset != 0;
   }

   /**
    * checks if the offset into the FIPS index for postInfo records associated with right side
    * zip code has been assigned.<p>
    * @return true if has offset to right postInfo record, false otherwise
    */
   public boolean hasRightZipFIPSOffsetOffset()
   {
      return m_rightZipFIPSOffsetOffset != 0;
   }
   
   /**
   * sets the left postInfo offset to the input offset.<p>
   * @param postOffset an offset to associated left postInfo
   */
   protected void setLeftZipFIPSOffset(long postOffset)
   {
      m_leftZipFIPSOffset = postOffset;
   }

   /**
   * gets the offset to postInfo records associated with left side zip code. The value
   * will be NO_OFFSET if <code>hasLeftZipFIPSOffset()</code> returns
   * <code>false</code>.<p>
   * @return a left postInfo offset
   */
   public long getLeftZipFIPSOffset()
   {
      return m_leftZipFIPSOffset;
   }

   /**
   * sets the left postInfo offset offset to the input offset.<p>
   * @param offsetOffset an offset to associated left postInfo
   */
   protected void setLeftZipFIPSOffsetOffset(short offsetOffset)
   {
      m_leftZipFIPSOffsetOffset = offsetOffset;
   }
   
   /**
   * gets the left offset of the FIPS offsets. The value
   * is a sixteen bit value zero (<code>(short) 0</code>) if <code>hasLeftZipFIPSOffsetOffset()</code> returns
   * <code>false</code>.<p>
   * @return a left FIPS offset 
   */
   public short getLeftZipFIPSOffsetOffset()
   {
      return m_leftZipFIPSOffsetOffset;
   }
   
   /**
   * sets the right postInfo offset to the input offset.<p>
   * @param postOffset an offset to associated right postInfo
   */
   protected void setRightZipFIPSOffset(long postOffset)
   {
      m_rightZipFIPSOffset = postOffset;
   }

   /**
   * gets the offset to postInfo records associated with right side zip code. The value
   * will be NO_OFFSET if <code>hasRightZipFIPSOffset()</code> returns
   * <code>false</code>.<p>
   * @return a right postInfo offset
   */
   public long getRightZipFIPSOffset()
   {
      return m_rightZipFIPSOffset;
   }

   /**
   * sets the right postInfo offset offset to the input offset.<p>
   * @param offsetOffset an offset to associated right postInfo
   */
   protected void setRightZipFIPSOffsetOffset(short offsetOffset)
   {
      m_rightZipFIPSOffsetOffset = offsetOffset;
   }
   
   /**
   * gets the right offset of the FIPS offsets. The value
   * is a sixteen bit value zero (<code>(short) 0</code>) if <code>hasRightZipFIPSOffsetOffset()</code> returns
   * <code>false</code>.<p>
   * @return a right FIPS offset 
   */
   public short getRightZipFIPSOffsetOffset()
   {
      return m_rightZipFIPSOffsetOffset;
   }
        
   /**
   * sets flag which indicates that the associated left postInfo record is
   * contained within the same state and county.
   * <p>
   * @param sameFIPS true if postInfo record is contains within the same state and county
   */
   protected void setLeftZipFIPSOffsetIncludesFIPS(boolean sameFIPS)
   {
      m_leftZipFIPSOffsetIncludesFIPS = sameFIPS;
   }

   /**
   * queries if the associated left postInfo record is
   * contained within the same state and county.
   * <p>
   * @return true if postInfo record is contains within the same state and county
   */
   public boolean isLeftFIPSIncludedInOffset()
   {
      return m_leftZipFIPSOffsetIncludesFIPS;
   }

   /**
   * sets flag which indicates that the associated right postInfo record is
   * contained within the same state and county.
   * <p>
   * @param sameFIPS true if postInfo record is contains within the same state and county
   */
   protected void setRightZipFIPSOffsetIncludesFIPS(boolean sameFIPS)
   {
      m_rightZipFIPSOffsetIncludesFIPS = sameFIPS;
   }

   /**
   * queries if the associated right postInfo record is
   * contained within the same state and county.
   * <p>
   * @return true if postInfo record is contains within the same state and county
   */
   public boolean isRightFIPSIncludedInOffset()
   {
      return m_rightZipFIPSOffsetIncludesFIPS;
   }
   
   /**
    * gets the index into the left FIPS offset table.
    */
   public int getLeftFIPSIndex()
   {
      return m_leftFIPSIndex;
   }

   /**
    * gets the index into the right FIPS index table.
    */
   public int getRightFIPSIndex()
   {
      return m_rightFIPSIndex;
   }
   
   /**
   * sets the left line offset.
   */
   public void setLeftLastLineOffset(long offset)
   {
      m_leftLastLineOffset = offset;
   }

   /**
   * gets the left line offset of the last address record
   */
   public long getLeftLastLineOffset()
   {
      return m_leftLastLineOffset;
   }
   
   /**
   * sets the right line offset.
   */
   public void setRightLastLineOffset(long offset)
   {
      m_rightLastLineOffset = offset;
   }

   /**
   * gets the right line offset of the last address record
   */
   public long getRightLastLineOffset()
   {
      return m_rightLastLineOffset;
   }
   
   /**
    * Make an index key from the zipcode.
    */
   protected MapMarkerIndexKey makeZipcodeKey(String keyString)
   {
      PostInfoIndexKey returnValue = null;
      
      // A null or non-numeric zip code yields null, which makes prepareForCompression skip that
      // side. The zip is parsed as an int, so leading zeros drop: "01234" and "1234" give the same
      // key.
      if(keyString != null)
      {
         try
         {
            int zip = Integer.parseInt(keyString);
            returnValue = new PostInfoIndexKey(new USA_PostalBase(zip));
         }
         catch (NumberFormatException ignore)
         {
            returnValue = null;
         }
      }

      return returnValue;
   }

   /**
    * This method is used in the compression process. It looks up the postInfo records
    * for the left and right zip codes and stores their offsets, the origin and the
    * FIPS flags in this segand.
    * @param fetcher
    * @throws DataCreationException with code 106 in case of failure while reading postInfo data.
    */
   public void prepareForCompression(USA_SegmentCompressPostInfoFetcher fetcher) throws DataCreationException
   {
      long offset;
      MapMarkerIndexKey key = null;
      
      // Both offsets are stored first, because the postInfo lookups below run only for sides where
      // hasLeft/RightZipFIPSOffset is now true.
      key = makeZipcodeKey(this.getLeftPostalCode1());
      if(key != null)
      {
         try
         {
            offset = fetcher.getPostInfoOffset(key);
            this.setLeftZipFIPSOffset(offset);
         }
         catch (IOException e)
         {
            // Every lookup failure is rethrown as DataCreationException 106. After a left-side
            // failure the right side is not looked up.
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }
      }

      key = makeZipcodeKey(this.getRightPostalCode1());
      if(key != null)
      {
         try
         {
            offset = fetcher.getPostInfoOffset(key);
            this.setRightZipFIPSOffset(offset);
         }
         catch (IOException e)
         {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }
      }

      // Fetch the point used for the shape compression.
      
      if(this.hasLeftZipFIPSOffset())
      {
         // Only the left postInfo record supplies the origin. With no left offset, this method
         // leaves m_origin as it was.
         USA_PostInfoDataRecord postInfo = null;

         try
         {
            postInfo = fetcher.getPostInfoRecord(this.getLeftZipFIPSOffset());
         }
         catch (IOException e)
         {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }
         catch (MMJEDataCorruptedException e)
         {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }
         catch (LocalizationException e)
         {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }

         if(postInfo != null)
         {
            // The point at offsets (0, 0) of the left postInfo record becomes the origin used for
            // shape compression.
            setOrigin(postInfo.createPointFromOffsets(0, 0));
            // This compares against the FIPS set by setLeftBlock, so the block must be set before
            // this runs. The flag is only ever set to true here, never cleared.
            if((this.getLeftStateFIPS() == postInfo.getStateFIPS()) && (this.getLeftCountyFIPS() == postInfo.getCountyFIPS()))
               this.setLeftZipFIPSOffsetIncludesFIPS(true);
         }
      }
      
      if(this.hasRightZipFIPSOffset())
      {
         USA_PostInfoDataRecord postInfo = null;
         
         try
         {
            postInfo = fetcher.getPostInfoRecord(this.getRightZipFIPSOffset());
         }
         catch (IOException e)
         {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }
         catch (MMJEDataCorruptedException e)
         {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }
         catch (LocalizationException e)
         {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }

         if(postInfo != null)
         {
            // Same check as the left side. The right record does not affect the origin.
            if((this.getRightStateFIPS() == postInfo.getStateFIPS()) && (this.getRightCountyFIPS() == postInfo.getCountyFIPS()))
               this.setRightZipFIPSOffsetIncludesFIPS(true);
         }
      }
   }

   /**
   * sets the origin that this segment is based from in case it needs to be compressed
   * @param point
   */
   protected void setOrigin(DirectPosition point)
   {
      m_origin = point;
   }

   /**
   * This method is used by compression stage to determine the origin that this
   * segment is based from.<p>
   * @return point is a point that this segment will be based from
   */
   public DirectPosition getOrigin()
   {
      return m_origin;
   }

   /**
   * compresses this segment against the input segment.  Census tracts and zip FIPS
   * offsets that are the same as in the input segment are marked as equal; otherwise,
   * if the difference is small enough, it is stored as a short offset.<p>
   *
   * @param segment an input segment used to compare against for compression
   */
   public void compressSegment(USA_MMJSegmentRecord segment)
   {
      // With no previous segment, nothing is flagged and no offsets are stored.
      if(segment == null)
      {
         return;
      }
      //census tract and offset processing
      //if this tract is the same as the last one, mark it as equal
      //if not, look for an offset from the last tract and use a one byte offset
      if(getLeftCensusTract() != 0 && getLeftCensusTract() == segment.getLeftCensusTract())
      {
         // Equality is checked first, so any stored offset is nonzero and hasLeftCensusTractOffset
         // can read 0 as no offset.
         m_compressedInfo.setLeftTractsEqual(true);
      }
      else if(hasLeftCensusTract() && segment.hasLeftCensusTract())
      {
         // Example: tracts 123460 and 123456 give 4, stored as a byte. A difference of 200 is
         // outside -128..127, so neither the equal flag nor an offset is set.
         int offset = getLeftCensusTract() - segment.getLeftCensusTract();
         //check if offset is small enough to compress to byte
         if(offset <= Byte.MAX_VALUE && offset >= Byte.MIN_VALUE)
         {
            setLeftCensusTractOffset((byte)offset);
         }
      }

      // Same rules as the left side.
      if(getRightCensusTract() != 0 && getRightCensusTract() == segment.getRightCensusTract())
      {
         m_compressedInfo.setRightTractsEqual(true);
      }
      else if(hasRightCensusTract() && segment.hasRightCensusTract())
      {
         int offset = getRightCensusTract() - segment.getRightCensusTract();
         //check if offset is small enough to compress to byte
         if(offset <= Byte.MAX_VALUE && offset >= Byte.MIN_VALUE)
         {
            setRightCensusTractOffset((byte)offset);
         }
      }

      //check zip FIPS offsets
      if(hasLeftZipFIPSOffset() && getLeftZipFIPSOffset() == segment.getLeftZipFIPSOffset())
      {
         // Here both offsets are equal and not NO_OFFSET, so the previous segment has a left zip
         // FIPS offset too.
         m_compressedInfo.setLeftZipFIPSOffsetsEqual(true);
      }
      else if(hasLeftZipFIPSOffset() && segment.hasLeftZipFIPSOffset())
      {
         // Example: offsets 70000 and 69000 give 1000, stored as a short. A difference outside
         // -32768..32767 stores nothing, and then hasLeftZipFIPSOffsetOffset stays false.
         long offset = getLeftZipFIPSOffset() - segment.getLeftZipFIPSOffset();
         //check if offset is small enough to compress to short
         if(offset <= Short.MAX_VALUE && offset >= Short.MIN_VALUE)
         {
            setLeftZipFIPSOffsetOffset((short)offset);
         }
      }

      if(hasRightZipFIPSOffset() && getRightZipFIPSOffset() == segment.getRightZipFIPSOffset())
      {
         m_compressedInfo.setRightZipFIPSOffsetsEqual(true);
      }
      else if(hasRightZipFIPSOffset() && segment.hasRightZipFIPSOffset())
      {
         long offset = getRightZipFIPSOffset() - segment.getRightZipFIPSOffset();
         //check if offset is small enough to compress to short
         if(offset <= Short.MAX_VALUE && offset >= Short.MIN_VALUE)
         {
            setRightZipFIPSOffsetOffset((short)offset);
         }
      }
   }

   /**
    * This returns the live flags object, so changes made through it affect this segment.
    */
   public SegmentCompressedInfo getSegmentCompressedInfo()
   {
      return m_compressedInfo;
   }

   /**
    * Sorts the ranges into one of the three status values. An ascending range whose ends are
    * equal, or both null, does not stop the whole segment from being treated as descending.
    * Example: 100-100 with descending 200-150 gives ALL_RANGES_DESCENDING. 1-9 with descending
    * 20-10 gives RANGES_ASCENDING_AND_DESCENDING.
    */
   private void determineRangesStatus(List ranges)
   {
      boolean hasAscendingRanges = false;
      boolean hasDescendingRanges = false;
      int size = ranges.size();
      boolean[] isAscending = new boolean[size];
      boolean[] formRangeAscending = new boolean[size];
      
      for(int i=0; i<size; i++)
      {
         MMJRangeRecord range = (MMJRangeRecord)ranges.get(i);
         isAscending[i] = range.isAscending();
         
         if(isAscending[i])
         {
            hasAscendingRanges = true;
            
            ParsedNumber from = range.getFromHouse();
            ParsedNumber to = range.getToHouse();
            if(from != null && to != null)
            {
               // A range with equal ends reads the same in either direction.
               formRangeAscending[i] = from.equals(to);
            }
            else if(from == null && to == null)
            {
               //if from and to house numbers are null, they are considered to form ascending ranges.
               formRangeAscending[i] = true;
            }
            else
            {
               formRangeAscending[i] = false;
            }
         }
         else
         {
            hasDescendingRanges = true;
            
            formRangeAscending[i] = false;
         }
      }

      // With an empty list, neither flag is set and m_rangesStatus keeps its value, which is 0
      // after any completed ensureRangesAscending.
      if(hasAscendingRanges)
      {
         if(hasDescendingRanges)
         {
            // Any ascending range with distinct ends forces the mixed status. Otherwise the
            // segment counts as all descending.
            for(int i=0; i<size; i++)
            {
               if(isAscending[i] && !formRangeAscending[i])
               {
                  m_rangesStatus = RANGES_ASCENDING_AND_DESCENDING;
                  //mixed wins, exit early here
                  return;
               }
               m_rangesStatus = ALL_RANGES_DESCENDING;
               //keep checking for mixed case
            }
         }
         else
         {
            m_rangesStatus = ALL_RANGES_ASCENDING;
         }
      }
      else if(hasDescendingRanges)
      {
         m_rangesStatus = ALL_RANGES_DESCENDING;
      }
   }

   /**
    * Makes the ranges of this segment ascending. For mixed directions, only the descending ranges
    * get their ends swapped, and shape and sides stay as they are. When all ranges are descending,
    * the whole segment is reversed, then every range switches side and swaps its ends to follow
    * the new direction.
    */
   public void ensureRangesAscending()
   {
      List ranges = getRanges();
      // No ranges means nothing to fix, and m_rangesStatus is not touched.
      if(ranges == null)
      {
         return;
      }

      determineRangesStatus(ranges);

      if(m_rangesStatus == RANGES_ASCENDING_AND_DESCENDING)
      {
         for(int i=0; i<ranges.size(); i++)
         {
            // The ranges must be USA_MMJRangeRecord here, while determineRangesStatus only needed
            // MMJRangeRecord. Anything else throws ClassCastException.
            USA_MMJRangeRecord range = (USA_MMJRangeRecord)ranges.get(i);
            if(!range.isAscending())
            {
               //Swap the From and To.
               range.swapFromAndTo();
            }
         }
      }
      else if(m_rangesStatus == ALL_RANGES_DESCENDING)
      {
         //reverse the shape and swap left and right of the segand
         reverse();

         //swap left and right of the ranges as well
         for(int i=0; i<ranges.size(); i++)
         {
            USA_MMJRangeRecord range = (USA_MMJRangeRecord)ranges.get(i);
            // Every range is switched, including those counted as ascending, because reverse()
            // turns the whole segment around.
            range.switchSide();

            //swap the from and to for the range
            range.swapFromAndTo();
         }
      }

      // Reset to ALL_RANGES_ASCENDING, so the next call does not inherit this segment's status.
      m_rangesStatus = 0; //reset
   }
}
