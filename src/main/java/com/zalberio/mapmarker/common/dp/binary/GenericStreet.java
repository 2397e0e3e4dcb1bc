/*
 * Holds a street record: the base data of GenericDataItem plus an in-memory list of GenericSegment
 * objects. write emits a one-byte type-mask index, looked up under mask type 0, followed by the
 * superclass data. read consumes the same two parts and then an extra 4-byte int giving the
 * segment block offset. Segments are neither written nor read here; they live only in the list,
 * through add and remove, and toString walks them after the superclass text.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Segment;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GenericStreet extends GenericDataItem implements IDataFileDataItem
  {
    // Segments.
    private final List segments;

    // Offset of the segment block.
    private long segmentBlockOffset;

    /**
     * Held only in memory: set and returned by the accessors at the end, and never written or
     * read.
     */
    private Segment lastSegment = null;

    //  Constructor.
    public GenericStreet()
      {
        this(null);
      }

    public GenericStreet(ICustomDataHandler customDataHandler)
      {
        super(customDataHandler);
        this.segments = new ArrayList();
        // -1 marks that no offset has been read yet; only read sets this field.
        this.segmentBlockOffset = -1;
      }

    public GenericSegment getSegment(int i)
      {
        return (GenericSegment)segments.get(i);
      }

    public List getSegments()
      {
        return segments;
      }

    public void addSegment(GenericSegment segment)
      {
        segments.add(segment);
      }

    protected void addSegment(int i, GenericSegment segment)
      {
        segments.add(i, segment);
      }

    protected GenericSegment removeSegment(int i)
      {
        return (GenericSegment)segments.remove(i);
      }

    protected int getSegmentCount()
      {
        return segments.size();
      }

    public long getSegmentBlockOffset()
      {
        return segmentBlockOffset;
      }

    /**
     * Mask type 0 selects street masks, while segments use type 1; an index of 0 tells super.write
     * to emit the mask itself.
     */
    public void write(DataOutput out,
                      MMJDataFileMetadata metadata) throws IOException,
                                                                       MMJEDataCorruptedException
      {
        // Write out the TypeMask index or the mask.
        short maskIdx = 0;
        DataFileMasks masks = metadata.getDataFileMasks();
        TypeMask tm = getMask();
        if (masks != null)
          {
            maskIdx = masks.getTypeMaskIndex((byte)0, tm);
          }
        out.writeByte(maskIdx);

        // Log mask.
        StreetDataFileStatistics.getStreetFileStatisticsObject().
           logStreetMask(tm, maskIdx);

        // Write out rest.
        super.write(out, tm, maskIdx == 0);
      }

    public void read(DataInput in,
                     MMJDataFileMetadata metadata) throws IOException,
                                                          MMJEDataCorruptedException
      {
        // Read mask index and mask.
        short maskIdx = 0;
        TypeMask tm = null;
        DataFileMasks masks = metadata.getDataFileMasks();
        maskIdx = (short)in.readUnsignedByte();
        if (masks != null && maskIdx != 0)
          {
            // Index 0 leaves tm null, the case where write emitted the mask in full.
            tm = masks.getIndexedTypeMask((byte)0, maskIdx);
          }

        super.read(in, tm);
        // The signed 4-byte int is widened to long, so read consumes four bytes more than write
        // emits.
        segmentBlockOffset = in.readInt();
      }


    public String toString()
      {
        StringBuffer sb = new StringBuffer(512);
        sb.append(super.toString());

        int s = getSegmentCount();
        for (int i = 0; i < s; ++i)
          {
            sb.append(" Segment");
            sb.append(i);
            sb.append(": ");
            sb.append(getSegment(i).toString());
          }

        return sb.toString();
      }

    /**
     * Factory hook for subclasses; no method in this class calls it.
     */
    protected GenericSegment createSegment()
      {
        return new GenericSegment();
      }

    public void setLastSegment(Segment segment){ lastSegment = segment; }

    public Segment getLastSegment(){ return lastSegment; }
  }
