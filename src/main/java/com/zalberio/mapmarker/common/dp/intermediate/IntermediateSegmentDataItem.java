package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.util.DoublePoint;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An IntermediateSegmentDataItem holding a list of points and a list of
 * IntermediateRangeDataItems.
 * 
 *  See the description of the IntermediateSegmentDataItem.write
 *  method for details about how this record is written to
 *  persistent storage.
 *  
 * @see #write(DataOutput)
 */
public class IntermediateSegmentDataItem extends IntermediateDataItem implements IDataItem {

    /**
     * Never null. readRanges appends here, so earlier ranges are kept.
     */
    private ArrayList ranges = new ArrayList();

    /**
     * Holds DoublePoints in insertion order, which is also the order they are written and read.
     */
    private ArrayList points = new ArrayList();

    /**
     * Add an IntermediateRangeDataItem to this segment.
     * 
     * @param rangeItem the range
     */
    public void addRange (IntermediateRangeDataItem rangeItem) {
        ranges.add(rangeItem);
    }

    /**
     * Get the ranges of this segment.
     * 
     * @return the list of IntermediateRangeDataItems
     */
    public ArrayList getRanges () {
        return ranges;
    }

    /**
     * Add an individual point to this segment.
     * 
     * @param point the point to add
     */
    public void addPoint (DoublePoint point) {
        points.add(point);
    }

    /**
     * Get the points of this segment.
     * 
     * @return the list of DoublePoints
     */
    public ArrayList getPoints () {
        return points;
    }

    /**
     * Writes out the representation of the set of IntermediateRangeDataItems:
     *  
     * short numberOfRanges
     * Range structures...
     * 
     * @param output the DataOutput
     * @throws IOException if an error occurs during writing process
     * @throws MMJEDataCorruptedException
     */
    protected void writeRanges (DataOutput output) 
        throws IOException, MMJEDataCorruptedException {

        // write the ranges
        ArrayList ranges = getRanges();
        int nbrranges = ranges.size();
        // Stored in 16 bits, and writeShort keeps only the low 16 bits. For example, 65537 ranges
        // would be recorded as 1.
        output.writeShort(nbrranges);
        for (int i = 0; i < nbrranges; i++) {
            // write each range
            IntermediateRangeDataItem item = (IntermediateRangeDataItem) ranges.get(i);
            item.write(output);
        }
    }

    /**
     * Writes out the representation of the set of points:
     * 
     * short numberOfPoints
     * Point structures...
     * 
     * @param output the DataOutput
     * @throws IOException if an error occurs during writing process
     * @throws MMJEDataCorruptedException
     */
    protected void writePoints (DataOutput output) 
        throws IOException, MMJEDataCorruptedException { 

        // write the points
        ArrayList points = getPoints();
        int nbrpnts = points.size();
        // Same 16-bit limit as the range count. Points are written before ranges, as described in
        // write().
        output.writeShort(nbrpnts);
        for (int i = 0; i < nbrpnts; i++) {
            // now write each point...
            DoublePoint point = (DoublePoint) points.get(i);
            point.write(output);
        }
    }

    /**
     * Writes out the intermediate version of the segment data
     * item.
     *
     * This writes out a segment record as follows (in order of write):
     * 
     * Base representation of the IntermediateDataItem.
     * Short number of Points
     * Points...
     * 
     * @see DoublePoint#write
     * 
     * Short number of Ranges
     * Ranges...
     * 
     * @see IntermediateRangeDataItem#write
     *
     * @param output the DataOutput
     * @throws IOException if an error occurs during the writing process
     * @throws MMJEDataCorruptedException
     */
    public void write (DataOutput output) throws IOException, MMJEDataCorruptedException {
        // The order (base fields, points, ranges) must match read() exactly. Swapping writePoints
        // and writeRanges would make point bytes parse as a range count.
        super.write(output);
        // write the points
        writePoints(output);
        // write the ranges
        writeRanges(output);
    }

    /**
     * Could be overridden by subclasses to create instances of class which are
     * extensions of the IntermediateRangeDataItem class. 
     * @return an instance of the IntermediateRangeDataItem class
     */
    protected IntermediateRangeDataItem getIntermediateRangeDataItemType () {
        // readRanges calls this once per range, so an override controls which range subclass, and
        // therefore which unit type, gets read.
        return new IntermediateRangeDataItem();
    }

    /**
     * Reads in the representation of the IntermediateRangeDataItems
     * from the provided data input.
     * 
     * @param input the DataInput
     * @throws IOException if an error occurs reading input
     * @throws MMJEDataCorruptedException 
     */
    protected void readRanges (DataInput input) 
        throws IOException, MMJEDataCorruptedException {

        // readUnsignedShort returns 0 to 65535, so any count that writeShort stored unchanged
        // reads back unchanged.
        int nbrranges = input.readUnsignedShort();

        // iterate over each range
        for (int i = 0; i < nbrranges; i++) {
            // read each range and add it to the list of ranges
            IntermediateRangeDataItem rangeItem = getIntermediateRangeDataItemType();
            // Each range reads its own base fields and units, so it must consume exactly what
            // IntermediateRangeDataItem.write produced.
            rangeItem.read(input);
            addRange(rangeItem);
        }
    }

    /**
     * Read in a representation of points from the 
     * provided data input.
     * 
     * @param input the DataInput 
     * @throws IOException if an error occurs during reading process
     * @throws MMJEDataCorruptedException
     */
    protected void readPoints (DataInput input) 
        throws IOException, MMJEDataCorruptedException {

        // Same 0 to 65535 range as the range count.
        int nbrpnts = input.readUnsignedShort();
        for (int i = 0; i < nbrpnts; i++) {
            // read each point from input...
            DoublePoint point = new DoublePoint();
            // DoublePoint.read must consume exactly what DoublePoint.write produced, or the
            // following range count is misread.
            point.read(input);
            addPoint(point);
        }
    }

    /**
     * Read in the representation of an intermediate
     * segment from the provided data input stream.
     * @param input the DataInput
     * @throws IOException if an error occurs during reading process
     * @throws MMJEDataCorruptedException
     */
    public void read (DataInput input) throws IOException, MMJEDataCorruptedException {
        // Same order as write(): base fields, then points, then ranges.
        super.read(input);
        // read the points
        readPoints(input);
        // read the ranges
        readRanges(input);
    }
}
