/*
 * Holds one segment record: a list of GenericRange items, a polyline of points, and optional house
 * points stored as blob 0. The points are kept either as a decoded DoublePoint list or as a
 * CompressedSegment. The list is built lazily from the compressed form on first access, and any
 * point edit drops the compressed form so that write recompresses from the list using the metadata
 * scales. write first puts the range count, point count and first-point offsets into typed slots.
 * It then emits the mask index byte, the superclass data, each range and the compressed points,
 * and read consumes them in that same order.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can supply their own range type through createRange, which read uses for every range
 * it decodes.
 */
public class GenericSegment extends GenericDataItem implements IDataFileDataItem
  {
    // Ranges.
    private final List ranges;

    // Points.
    private List points;

    // Compressed points.
    private CompressedSegment compressedSegment;

    /**
     * Cache of the house points decoded from blob 0; setHousePoints clears it and getHousePoints
     * rebuilds it on its next call.
     */
    private NoModCompressedSegment housePoints;

    //  Constructor.
    public GenericSegment()
      {
        this(null);
      }

    public GenericSegment(ICustomDataHandler customDataHandler)
      {
        super(customDataHandler);
        this.ranges = new ArrayList();
        // A null points list marks that the list has not been built; getPointCount and write tell
        // this apart from an empty list, and the getters build it from compressedSegment on
        // demand.
        this.points = null;
        this.compressedSegment = null;
        this.housePoints = null;
      }

    public GenericRange getRange(int i)
      {
        return (GenericRange)ranges.get(i);
      }

    public List getRanges()
      {
        return ranges;
      }

    public void addRange(GenericRange range)
      {
        ranges.add(range);
      }

    protected void addRange(int i, GenericRange range)
      {
        ranges.add(i, range);
      }

    protected GenericRange removeRange(int i)
      {
        return (GenericRange)ranges.remove(i);
      }

    public int getRangeCount()
      {
        return ranges != null ? ranges.size() : 0;
      }

    public DoublePoint getPoint(int i)
      {
        // A null list means the points have not been decoded yet; the first access decodes every
        // compressed point at once, so later index lookups are plain list reads.
        if (points == null)
          {
            points = new ArrayList();
            // buildPointsFromCompressed appends to the list created on the line above, so it must
            // stay created before this call.
            buildPointsFromCompressed();
          }

        return (DoublePoint)points.get(i);
      }

    public List getPoints()
      {
        if (points == null)
          {
            points = new ArrayList();
            buildPointsFromCompressed();
          }
        return points;
      }

    public void addPoint(DoublePoint point)
      {
        if (points == null) { points = new ArrayList(); buildPointsFromCompressed();}
        points.add(point);
        // Dropping the compressed form after the edit makes the next write recompress from this
        // list; without it write would emit the stale compressed points.
        compressedSegment = null;
      }

    /**
     * Like getPoint, these first build the list from the compressed points, so a point added to
     * a segment just read joins its stored points before they are compressed again.
     */
    protected void addPoint(int i, DoublePoint point)
      {
        if (points == null) { points = new ArrayList(); buildPointsFromCompressed();}
        points.add(i, point);
        compressedSegment = null;
      }

    protected DoublePoint removePoint(int i)
      {
        if (points == null)
          {
            points = new ArrayList();
            buildPointsFromCompressed();
          }

        // Cleared before the removal, so even if the index is out of range and remove throws, the
        // next write rebuilds the compressed form from the list, which is unchanged.
        compressedSegment = null;
        return (DoublePoint)points.remove(i);
      }

    public int getPointCount()
      {
        if (points == null)
          {
            // When the list has not been built, the count comes from the compressed form without
            // decoding it; masking with 0xFFFF reads a 16-bit count as unsigned, so a count of
            // 40000 held as the short -25536 is returned as 40000.
            if (compressedSegment != null)
              {
                return compressedSegment.getNumberPoints() & 0xFFFF;
              }

            return 0;
          }
        else
          {
            return points.size();
          }

      }

    /**
     * Stores the segment's bytes as blob 0 and clears the cache, so that getHousePoints decodes
     * the new bytes with the current metadata scales; when toBytes yields null, nothing is stored
     * and any earlier blob and cache stay as they were.
     */
    public void setHousePoints(NoModCompressedSegment segment) throws MMJEDataCorruptedException, IOException
      {
        byte[] hb = segment.toBytes();
        if (hb != null)
          {
            try
              {
                putBlob(0, hb);
                housePoints = null;
              }
            catch (MMJETypeArraySizeExceededException ex)
              {
                // Should never happen.
                throw new MMJEDataCorruptedException(ex);
              }
          }
      }

    /**
     * Returns the cached house points if present. Otherwise it decodes blob 0 and applies the x/y
     * power-of-ten and factor values from metadata before caching, or returns null when no blob 0
     * is set. The metadata of the first call fixes the scales until setHousePoints clears the
     * cache.
     */
    public ICompressedSegment getHousePoints(MMJDataFileMetadata metadata) throws MMJEDataCorruptedException, IOException
      {
        if (housePoints != null)
          {
            return housePoints;
          }

        if (hasBlob(0))
          {
            byte[] hb = null;
            try
              {
                hb = getBlob(0);
              }
            catch (MMJETypeArraySizeExceededException ex)
              {
                // Should never happen.
                throw new MMJEDataCorruptedException(ex);
              }

            housePoints = new NoModCompressedSegment(hb);
            housePoints.setPow10(metadata.getXPow10(),metadata.getYPow10(),metadata.getXFactor(),metadata.getYFactor());
            return housePoints;
          }

        return null;
      }

    /**
     * Takes the metadata scales and mask table that read will later use: the compressed points are
     * scaled with them and the mask index is looked up in them. read fetches the count and offset
     * slots only after super.read, so they are all put here before super.write.
     */
    public void write(DataOutput out,
                      MMJDataFileMetadata metadata) throws IOException,
                                                                       MMJEDataCorruptedException
      {
        // Write number of ranges (if any) and points (if any).
        int r = getRangeCount();
        // The range count goes into unsigned slot 0 as a byte when it is at most 255 and as a
        // short up to 65535; 300 ranges, for example, are stored with putUnsignedShort. No slot is
        // set when there are no ranges, and read then takes the count as zero.
        if (r > 0)
          {
            if (r <= 0xFF)
              {
                try
                  {
                    putUnsignedByte(0, (short)r);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else if (r <= 0xFFFF)
              {
                try
                  {
                    putUnsignedShort(0, r);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else
              {
                // More than 64K ranges cannot be stored.
                throw new MMJEDataCorruptedException("Too many ranges on GenericSegment.");
              }
          }

        if (getPointCount() > 0)
          {
            // getPointCount is only positive with a null compressed form when the list has been
            // built, so points is non-null here; the statistics log the input point count against
            // the compressed count.
            if (compressedSegment == null)
              {
                // Create compressed segment.
                DoublePoint[] dp = (DoublePoint[])points.toArray(new DoublePoint[points.size()]);
                compressedSegment = new CompressedSegment(dp,
                                                          metadata.getXPow10(),
                                                          metadata.getYPow10(),
                                                          metadata.getXFactor(),
                                                          metadata.getYFactor());

                // Update statistics.
                StreetDataFileStatistics.getStreetFileStatisticsObject().logSegmentPointInfo(dp.length, compressedSegment.getNumberPoints());
              }

            // Write number of points.
            int p = compressedSegment.getNumberPoints() & 0xFFFF;
            // Same width choice as the range count, but in slot 1, so ranges and points keep
            // separate slots.
            if (p <= 0xFF)
              {
                try
                  {
                    putUnsignedByte(1, (short)p);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else if (p <= 0xFFFF)
              {
                try
                  {
                    putUnsignedShort(1, p);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else
              {
                // More than 64K points cannot be stored.
                throw new MMJEDataCorruptedException("Too many points for GenericSegment.");
              }

            // Write the first point.
            long xOff = compressedSegment.getOffsetX();
            long yOff = compressedSegment.getOffsetY();
            // Each first-point offset takes the narrowest signed slot that holds it; for example,
            // an X offset of 300 misses the byte range -128..127 and goes into short slot 0. X
            // uses index 0 and Y index 1 for byte, short and int, but the long fallback uses index
            // 1 for X and 2 for Y, which read mirrors exactly.
            if (xOff >= Byte.MIN_VALUE && xOff <= Byte.MAX_VALUE)
              {
                try
                  {
                    putByte(0, (byte)xOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else if (xOff >= Short.MIN_VALUE && xOff <= Short.MAX_VALUE)
              {
                try
                  {
                    putShort(0, (short)xOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else if (xOff >= Integer.MIN_VALUE && xOff <= Integer.MAX_VALUE)
              {
                try
                  {
                    putInt(0, (int)xOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else
              {
                try
                  {
                    putLong(1, xOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            if (yOff >= Byte.MIN_VALUE && yOff <= Byte.MAX_VALUE)
              {
                try
                  {
                    putByte(1, (byte)yOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else if (yOff >= Short.MIN_VALUE && yOff <= Short.MAX_VALUE)
              {
                try
                  {
                    putShort(1, (short)yOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else if (yOff >= Integer.MIN_VALUE && yOff <= Integer.MAX_VALUE)
              {
                try
                  {
                    putInt(1, (int)yOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
            else
              {
                try
                  {
                    putLong(2, yOff);
                  }
                catch (MMJETypeArraySizeExceededException ex)
                  {
                    // Should never happen.
                    throw new MMJEDataCorruptedException(ex);
                  }
              }
          }

        // Write out the TypeMask index or the mask.
        short maskIdx = 0;
        DataFileMasks masks = metadata.getDataFileMasks();
        TypeMask tm = getMask();
        // Mask type 1 looks up segment masks in the shared table. An index of 0, which is also
        // what is written when the metadata has no mask table, tells super.write to emit the mask
        // itself.
        if (masks != null)
          {
            maskIdx = masks.getTypeMaskIndex((byte)1, tm);
          }
        out.writeByte(maskIdx);

        // Log mask.
        StreetDataFileStatistics.getStreetFileStatisticsObject().
           logSegmentMask(tm, maskIdx);

        // Write out rest.
        super.write(out, tm, maskIdx == 0);

        // Write ranges.
        for (int i = 0; i < r; ++i)
          {
            // Ranges follow the superclass data in list order; read decodes exactly as many as the
            // count it recovers from slot 0.
            getRange(i).write(out, metadata);
          }

        // Write out compressed points.
        if (compressedSegment != null)
          {
            // Points go last, after the ranges, matching the order read uses; with no points and
            // no compressed form, nothing is written here.
            compressedSegment.write(out, false);
          }
      }

    /**
     * Mirrors write: mask index byte, superclass data, ranges, then compressed points. The typed
     * slots holding counts and offsets are looked up only after super.read has run.
     */
    public void read(DataInput in,
                     MMJDataFileMetadata metadata) throws IOException,
                                                                      MMJEDataCorruptedException
      {
        // Read mask index and mask.
        short maskIdx = 0;
        TypeMask tm = null;
        DataFileMasks masks = metadata.getDataFileMasks();
        maskIdx = (short)in.readUnsignedByte();
        // Index 0 leaves tm null, which is the case where write handed the mask itself to
        // super.write.
        if (masks != null && maskIdx != 0)
          {
            tm = masks.getIndexedTypeMask((byte)1, maskIdx);
          }

        // Read the rest.
        super.read(in, tm);

        // Read the number of ranges.
        int r = 0;
        try
          {
            // The byte slot is tried before the short slot, matching write's choice of the
            // narrowest width; when neither is set, the count stays 0.
            if (hasUnsignedByte(0))
              {
                r = getUnsignedByte(0);
              }
            else if (hasUnsignedShort(0))
              {
                r = getUnsignedShort(0);
              }
          }
        catch (MMJETypeArraySizeExceededException ex)
          {
            // Should never happen.
            throw new MMJEDataCorruptedException(ex);
          }

        // Read individual ranges.
        for (int i = 0; i < r; ++i)
          {
            // createRange lets a subclass decode its own range type; new ranges are appended after
            // any already held.
            GenericRange gr = createRange();
            gr.read(in,metadata);
            addRange(gr);
          }

        // Read the number of points.
        int p = 0;
        try
          {
            if (hasUnsignedByte(1))
              {
                p = getUnsignedByte(1);
              }
            else if (hasUnsignedShort(1))
              {
                p = getUnsignedShort(1);
              }
          }
        catch (MMJETypeArraySizeExceededException ex)
          {
            // Should never happen.
            throw new MMJEDataCorruptedException(ex);
          }

        // Read the first point.
        long xOff = 0;
        long yOff = 0;
        // Offsets are looked up only when there are points; a positive point count with no offset
        // in any width is reported as corrupt data, and with no points both offsets stay 0.
        if (p > 0)
          {
            try
              {
                if (hasByte(0))
                  {
                    xOff = getByte(0);
                  }
                else if (hasShort(0))
                  {
                    xOff = getShort(0);
                  }
                else if (hasInteger(0))
                  {
                    xOff = getInt(0);
                  }
                else if (hasLong(1))
                  {
                    xOff = getLong(1);
                  }
                else
                  {
                    throw new MMJEDataCorruptedException("No first X coord for GenericSegment.");
                  }

                if (hasByte(1))
                  {
                    yOff = getByte(1);
                  }
                else if (hasShort(1))
                  {
                    yOff = getShort(1);
                  }
                else if (hasInteger(1))
                  {
                    yOff = getInt(1);
                  }
                else if (hasLong(2))
                  {
                    yOff = getLong(2);
                  }
                else
                  {
                    throw new MMJEDataCorruptedException("No first Y coord for GenericSegment.");
                  }
              }
            catch (MMJETypeArraySizeExceededException ex)
              {
                // Should never happen.
                throw new MMJEDataCorruptedException(ex);
              }
          }

        // Read compressed points.
        compressedSegment = new CompressedSegment((short)p,
                                                  xOff,
                                                  yOff,
                                                  metadata.getXPow10(),
                                                  metadata.getYPow10(),
                                                  metadata.getXFactor(),
                                                  metadata.getYFactor());
        // The point list is not built here; getPoint and getPoints decode it from this compressed
        // form on first use.
        compressedSegment.read(in, false);
      }

    protected void buildPointsFromCompressed()
      {
        // Without a compressed form the list stays as the caller created it, so a segment with no
        // stored points starts with an empty list.
        if (compressedSegment == null)
          {
            return;
          }

        // Each decoded DirectPosition becomes a DoublePoint appended in order, so list indices
        // match the compressed point order.
        DirectPosition[] dp = compressedSegment.convert();
        for (int i = 0; i < dp.length; ++i)
          {
            points.add(new DoublePoint(dp[i].getX(), dp[i].getY()));
          }
      }

    public void setCompressedSegment(CompressedSegment cs)
      {
        // Replaces the compressed form without touching a built point list. If points is already
        // non-null, the getters keep returning that list, and write uses this compressed form
        // until a point edit clears it.
        compressedSegment = cs;
      }

    public CompressedSegment getCompressedSegment()
      {
        return compressedSegment;
      }

    public String toString()
      {
        StringBuffer sb = new StringBuffer(512);
        sb.append(super.toString());

        // Ranges.
        int r = getRangeCount();
        for (int i = 0; i < r; ++i)
          {
            sb.append(" Range");
            sb.append(i);
            sb.append(": ");
            sb.append(getRange(i).toString());
          }

        // Points.
        int p = getPointCount();
        // On the first iteration, getPoint decodes the whole list if it has not been built, so
        // printing a freshly read segment also fills points.
        for (int i = 0; i < p; ++i)
          {
            sb.append(" Point");
            sb.append(i);
            sb.append(": ");
            sb.append(getPoint(i).toString());
          }

        return sb.toString();
      }

    /**
     * Factory that read calls once for each range; a subclass overrides it to decode a richer
     * range type.
     */
    protected GenericRange createRange()
      {
        return new GenericRange();
      }
  }
