/*
 * Decodes geometry data from map file blocks: point lists, single positions, bounding rectangles
 * and colours. The array form of readPoints walks a sector's point lists in the order their data
 * is stored, using the PointListInfoSet to map each data offset back to its info entry, and calls
 * the single-list readPoints for each list. The single-list form turns stored integers into
 * doubles with the scale and translation of the given AffineTransform. It reads 4-byte ints when
 * there is no base point and 2-byte shorts offset by the base point when there is one, plus
 * optional Z and M doubles per point. Each method reads its values in sequence from the block, so
 * the caller must have the block positioned at the start of that data.
 */
package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;

import java.awt.Color;
import java.io.IOException;

final class GeometryReaderUtilities {
    /**
     * Not instantiable; every member is static.
     */
    private GeometryReaderUtilities(){
    }

    /**
     * Returns the point lists ordered by where their data lies, which may differ from the order of
     * the info entries. indexList must hold at least pointListInfoList.size() entries; on return
     * it maps each info index to the slot of its points in the result.
     */
    static IDirectPositionList[] readPoints(MapFileBlock mapFileBlock, PointListInfoSet pointListInfoList, int[] indexList, boolean shortNumPoints,
                                                     DirectPosition basePoint, AffineTransform integerToDoubleTransform, boolean hasZ, boolean hasM) throws IOException{
        IDirectPositionList[] result = new IDirectPositionList[pointListInfoList.size()];
        //the offset variable contains the offset to the current point list within the sector data block
        //the call to pointListInfoList.getIndexFromOffset(offset) finds the index of the start of the current point list
        //in the point list info list
        //readPoints then reads and transforms the points
        //indexList records, for each point list info index, the index of its points in the result
        int offset = result.length * (shortNumPoints ? 24 /*3*8*/ : 28);
        for (int n = 0; n < result.length; n++) {
            int pointListIndex = pointListInfoList.getIndexFromOffset(offset);
            PointListInfo curPointListInfo = pointListInfoList.get(pointListIndex);
            indexList[pointListIndex] = n;
            result[n] = GeometryReaderUtilities.readPoints(mapFileBlock, curPointListInfo.getNumPoints() , basePoint, hasZ, hasM, integerToDoubleTransform);
            // Advances 8 bytes per point whatever hasZ, hasM or basePoint are; after a first list
            // of 5 points the next lookup is at 72 + 40 = 112.
            offset += curPointListInfo.getNumPoints() * 8;
        }
        return result;
    }

    /**
     * Maps each stored value v to scale * v + translate, adding the base point coordinate to v
     * first when a base point is given. Zero points gives an empty list; a negative count is
     * rejected before any arrays are allocated.
     */
    static IDirectPositionList readPoints(MapFileBlock mapFileBlock, int numPoints, DirectPosition basePoint, boolean hasZ, boolean hasM, AffineTransform integerToDoubleTransform) throws IOException{
        if (numPoints < 0){
            throw new IOException("Invalid number of points: " + numPoints);
        }
        IDirectPositionList result;
        double x[] = new double[numPoints];
        double y[] = new double[numPoints];
        // Only the scale and translation components of the transform are read.
        double scaleX = integerToDoubleTransform.getScaleX();
        double translateX = integerToDoubleTransform.getTranslateX();
        double scaleY = integerToDoubleTransform.getScaleY();
        double translateY = integerToDoubleTransform.getTranslateY();
        // Plain XY points are the only case with a fast path using unchecked reads; the Z and M
        // cases use checked reads for every value.
        if (!hasZ && !hasM){
            if (basePoint == null){
                // Two 4-byte ints make 8 bytes per point; the long product keeps a large count
                // from overflowing int.
                long bytesToRead = numPoints * 8L;
                int bytesRemainingInBlock = mapFileBlock.remainingInDataBlock();
                // Unchecked reads are used only when all points fit strictly inside the bytes left
                // in the current block.
                if (  bytesToRead < bytesRemainingInBlock) {
                    for (int p = 0; p < numPoints; p++){
                        x[p] = scaleX * mapFileBlock.uncheckedReadInt() + translateX;
                        y[p] = scaleY * mapFileBlock.uncheckedReadInt() + translateY;
                    }
                } else {
                    // Reads as many whole points as fit unchecked, then one point with checked
                    // reads, refreshes the remaining byte count and repeats. With 5 points and 20
                    // bytes left: 2 points unchecked (16 bytes), point 3 checked, then the loop
                    // continues with whatever the block now reports.
                    int index = 0;
                    int remainingPts = numPoints;
                    while (remainingPts != 0){
                        // could exceed block boundary
                        int safePtsToRead = Math.min(bytesRemainingInBlock/8, remainingPts);
                        for (int p = 0; p < safePtsToRead; p++){
                            x[index] = scaleX * mapFileBlock.uncheckedReadInt() + translateX;
                            y[index] = scaleY * mapFileBlock.uncheckedReadInt() + translateY;
                            index++;
                        }
                        // Recomputed from index so the count matches the points actually stored.
                        remainingPts = numPoints - index;
                        if (remainingPts != 0){
                            x[index] = scaleX * mapFileBlock.readInt() + translateX;
                            y[index] = scaleY * mapFileBlock.readInt() + translateY;
                            index++;
                            remainingPts--;
                            bytesRemainingInBlock = mapFileBlock.remainingInDataBlock();
                        }
                    }
                }
            } else {
                // With a base point each point is two shorts, 4 bytes per point; the fast and
                // split paths work as above with 4 in place of 8.
                long bytesToRead = numPoints * 4L;
                int bytesRemainingInBlock = mapFileBlock.remainingInDataBlock();
                if ( bytesToRead < bytesRemainingInBlock) {
                    for (int p = 0; p < numPoints; p++){
                        // The short is offset by the base point before scaling, so the base point
                        // is in stored integer units.
                        x[p] = (scaleX * (mapFileBlock.uncheckedReadShort() + basePoint.getX())) + translateX;
                        y[p] = scaleY * (mapFileBlock.uncheckedReadShort() + basePoint.getY()) + translateY;
                    }
                } else {
                    int index = 0;
                    int remainingPts = numPoints;
                    while (remainingPts != 0){
                        // could exceed block boundary
                        int safePtsToRead = Math.min(bytesRemainingInBlock/4, remainingPts);
                        for (int p = 0; p < safePtsToRead; p++){
                            x[index] = (scaleX * (mapFileBlock.uncheckedReadShort() + basePoint.getX())) + translateX;
                            y[index] = scaleY * (mapFileBlock.uncheckedReadShort() + basePoint.getY()) + translateY;
                            index++;
                        }
                        remainingPts = numPoints - index;
                        if (remainingPts != 0){
                            x[index] = (scaleX * (mapFileBlock.readShort() + basePoint.getX())) + translateX;
                            y[index] = scaleY * (mapFileBlock.readShort() + basePoint.getY()) + translateY;
                            index++;
                            remainingPts--;
                            bytesRemainingInBlock = mapFileBlock.remainingInDataBlock();
                        }
                    }
                }
            }
            result = new XYDirectPositionArray(x, y, numPoints);
        } else if ( hasZ && hasM ){
            // Per point: X and Y (ints, or shorts plus base point), then Z as a double, then M as
            // a double; Z and M are kept as read, without the transform.
            if (basePoint == null){
                MValue measures[] = new MValue[numPoints];
                double z[] = new double[numPoints];
                for (int p = 0; p < numPoints; p++){
                    x[p] = scaleX * mapFileBlock.readInt() + translateX;
                    y[p] = scaleY * mapFileBlock.readInt() + translateY;
                    z[p] = mapFileBlock.readDouble();
                    measures[p] = new MValue(mapFileBlock.readDouble());
                }
                result = new DirectPositionArray(x, y, z, measures, numPoints);
            } else {
                MValue measures[] = new MValue[numPoints];
                double z[] = new double[numPoints];
                for (int p = 0; p < numPoints; p++){
                    x[p] = scaleX * (mapFileBlock.readShort() + basePoint.getX()) + translateX;
                    y[p] = scaleY * (mapFileBlock.readShort() + basePoint.getY()) + translateY;
                    z[p] = mapFileBlock.readDouble();
                    measures[p] = new MValue(mapFileBlock.readDouble());
                }
                result = new DirectPositionArray(x, y, z, measures, x.length);
            }
        } else if (hasZ){
            // Z only: same layout without the M double.
            if (basePoint == null){
                double z[] = new double[numPoints];
                for (int p = 0; p < numPoints; p++){
                    x[p] = scaleX * mapFileBlock.readInt() + translateX;
                    y[p] = scaleY * mapFileBlock.readInt() + translateY;
                    z[p] = mapFileBlock.readDouble();
                }
                result = new DirectPositionArray(x, y, z, numPoints);
            } else {
                double z[] = new double[numPoints];
                for (int p = 0; p < numPoints; p++){
                    x[p] = scaleX * (mapFileBlock.readShort() + basePoint.getX()) + translateX;
                    y[p] = scaleY * (mapFileBlock.readShort() + basePoint.getY()) + translateY;
                    z[p] = mapFileBlock.readDouble();
                }
                result = new DirectPositionArray(x, y, z, x.length);
            }
        } else {
            // M only: X and Y followed by one double measure per point.
            if (basePoint == null){
                MValue measures[] = new MValue[numPoints];
                for (int p = 0; p < numPoints; p++){
                    x[p] = scaleX * mapFileBlock.readInt() + translateX;
                    y[p] = scaleY * mapFileBlock.readInt() + translateY;
                    measures[p] = new MValue(mapFileBlock.readDouble());
                }
                result = new DirectPositionArray(x, y, measures, numPoints);
            } else {
                MValue measures[] = new MValue[numPoints];
                for (int p = 0; p < numPoints; p++){
                    x[p] = scaleX * (mapFileBlock.readShort() + basePoint.getX()) + translateX;
                    y[p] = scaleY * (mapFileBlock.readShort() + basePoint.getY()) + translateY;
                    measures[p] = new MValue(mapFileBlock.readDouble());
                }
                result = new DirectPositionArray(x, y, measures, x.length);
            }
        }
        return result;
    }

    /**
     * Reads X then Y as shorts offset by the block's own base point, not a caller's; the result
     * stays in stored integer units, untransformed.
     */
    static DirectPosition readShortDirectPosition(MapFileBlock block) throws IOException{
        return  new DirectPosition(block.readShort() + block.getBasePointX(), block.readShort() + block.getBasePointY());
    }

    /**
     * Reads X then Y as 4-byte ints with no offset or transform.
     */
    static DirectPosition readLongDirectPosition(MapFileBlock block) throws IOException{
        return new DirectPosition(block.readInt() , block.readInt());
    }

    /**
     * Reads four shorts in X, Y, X, Y order, adding baseX to the first and third and baseY to the
     * second and fourth.
     */
    static IntRect readShortBounds(MapFileBlock block, int baseX, int baseY) throws IOException{
        return new IntRect(block.readShort() + baseX, block.readShort() + baseY, block.readShort() + baseX, block.readShort() + baseY);
    }

    /**
     * Four ints in the same X, Y, X, Y order, with no offset.
     */
    static IntRect readLongBounds(MapFileBlock block) throws IOException{
        return new IntRect(block.readInt(), block.readInt(), block.readInt(), block.readInt());
    }

    /**
     * Reads red, green and blue as one unsigned byte each, 0 to 255.
     */
    static Color readColor(MapFileBlock block) throws IOException{
        int r = block.readUnsignedByte();
        int g = block.readUnsignedByte();
        int b = block.readUnsignedByte();
        return new Color(r,g,b);
    }
}
