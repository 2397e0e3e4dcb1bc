/*
 * Presents a list of points stored in a map file without reading them until they are needed. It
 * records the file, the block position, the point count, the transform, the optional base point
 * and the Z/M flags. The first call to any list method except reverse loads that block and decodes
 * the points with GeometryReaderUtilities.readPoints, keeps the result, and forwards that call and
 * every later one to it. Changes made through the list act on that decoded copy in memory.
 */
package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.impl.DirectPositionArray;

import java.io.IOException;

/**
 * Implements IDirectPositionList by delegating every operation to a lazily decoded list.
 */
final class MapDirectPositionArray implements IDirectPositionList{

    private final AffineTransform m_integerToDoubleTransform;
    private final MapFile m_mapFile;
    /**
     * Passed to MapFileBlock.readBlock; decoding starts where that call leaves the block.
     */
    private final int m_position;
    private final int m_numPoints;
    /**
     * Null selects 4-byte integer coordinates; non-null selects 2-byte shorts offset by this
     * point.
     */
    private final DirectPosition m_basePoint;
    private final boolean m_hasZ;
    private final boolean m_hasM;
    /**
     * Null until the first successful ensureInit; afterwards holds the decoded points for the life
     * of this object.
     */
    private IDirectPositionList m_directPositionArray = null;

    /**
     * Stores the location only; no file access happens here, so an unreadable block surfaces on
     * first use.
     */
    public MapDirectPositionArray(MapFile mapFile, int position, int numPoints, AffineTransform integerToDoubleTransform, boolean hasZ, boolean hasM){
        m_integerToDoubleTransform= integerToDoubleTransform;
        m_mapFile = mapFile;
        m_position = position;
        m_numPoints = numPoints;
        m_basePoint = null;
        m_hasZ = hasZ;
        m_hasM = hasM;
    }

    /**
     * Same as the other constructor but with a base point, so the points are decoded as shorts
     * relative to it.
     */
    public MapDirectPositionArray(MapFile mapFile, int position, int numPoints, AffineTransform integerToDoubleTransform, DirectPosition basePoint, boolean hasZ, boolean hasM){
        m_integerToDoubleTransform= integerToDoubleTransform;
        m_mapFile = mapFile;
        m_position = position;
        m_numPoints = numPoints;
        m_basePoint = basePoint;
        m_hasZ = hasZ;
        m_hasM = hasM;
    }

    /**
     * Decodes once; after a successful read each call returns at once. A failed read leaves the
     * field null, so the next call tries again.
     */
    private void ensureInit(){
        if ( m_directPositionArray == null){
            try{
                MapFileBlock block = new MapFileBlock(m_mapFile);
                // The block must be positioned before decoding, since readPoints reads from
                // wherever the block currently is.
                block.readBlock(m_position);
                m_directPositionArray = GeometryReaderUtilities.readPoints(block, m_numPoints, m_basePoint, m_hasZ, m_hasM, m_integerToDoubleTransform);
            } catch (IOException e){
                // The IOException is wrapped in an unchecked exception because the list methods
                // declare no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public IDirectPositionIterator getDirectPositionIterator(){
        ensureInit();
        return m_directPositionArray.getDirectPositionIterator();
    }

    @Override
     public DirectPosition getDirectPosition(int index, DirectPosition dp){
         ensureInit();
         return m_directPositionArray.getDirectPosition(index, dp);
     }

    @Override
    public int size(){
        ensureInit();
        return m_directPositionArray.size();
    }

    @Override
    public void remove(int index){
        ensureInit();
        m_directPositionArray.remove(index);
    }

    @Override
    public void set(int index, DirectPosition dp){
        ensureInit();
        m_directPositionArray.set(index, dp);
    }

    @Override
    public void set(int index, double x, double y){
        ensureInit();
        m_directPositionArray.set(index, x , y);
    }

    @Override
    public void set(int index, double x, double y, double z){
        ensureInit();
        m_directPositionArray.set(index, x , y, z);
    }

    @Override
    public void set(int index, double x, double y, MValue measure){
        ensureInit();
        m_directPositionArray.set(index, x , y, measure);
    }

    @Override
    public void set(int index, double x, double y, double z, MValue measure){
        ensureInit();
        m_directPositionArray.set(index, x , y, z , measure);
    }

    @Override
    public void add(int index, DirectPosition dp){
        ensureInit();
        m_directPositionArray.add(index, dp);
    }

    @Override
    public void add(int index, double x, double y){
        ensureInit();
        m_directPositionArray.add(index, x, y);
    }

    @Override
    public void add(int index, double x, double y, double z){
        ensureInit();
        m_directPositionArray.add(index, x, y, z);
    }

    @Override
    public void add(int index, double x, double y, MValue measure){
        ensureInit();
        m_directPositionArray.add(index, x, y, measure);
    }

    @Override
    public void add(int index, double x, double y, double z, MValue measure){
        ensureInit();
        m_directPositionArray.add(index, x, y, z, measure);
    }

    @Override
    public int indexOf(DirectPosition dp){
        ensureInit();
        return m_directPositionArray.indexOf(dp);
    }

    @Override
    public int lastIndexOf(DirectPosition dp){
        ensureInit();
        return m_directPositionArray.lastIndexOf(dp);
    }

    @Override
    public void add(DirectPosition dp){
         ensureInit();
         m_directPositionArray.add(dp);
    }

    @Override
    public void add(double x, double y){
        ensureInit();
        m_directPositionArray.add(x, y);
    }

    @Override
    public void add(double x, double y, double z){
        ensureInit();
        m_directPositionArray.add(x, y, z);
    }

    @Override
    public void add(double x, double y, MValue measure){
        ensureInit();
        m_directPositionArray.add(x, y, measure);
    }

    @Override
    public void add(double x, double y, double z, MValue measure){
        ensureInit();
        m_directPositionArray.add(x, y, z, measure);
    }

    @Override
     public boolean contains(DirectPosition dp){
        ensureInit();
        return m_directPositionArray.contains(dp);
    }

    @Override
    public void addAll(IDirectPositionList dpl){
        ensureInit();
        m_directPositionArray.addAll(dpl);
    }

    @Override
    public void clear(){
        ensureInit();
        m_directPositionArray.clear();
    }

    @Override
     public boolean isEmpty(){
        ensureInit();
        return m_directPositionArray.isEmpty();
    }

    @Override
    public void applyMutator(IDirectPositionMutator dpm){
        ensureInit();
        m_directPositionArray.applyMutator(dpm);
    }

    @Override
    public boolean zSet(){
        ensureInit();
        return m_directPositionArray.zSet();
    }

    @Override
    public boolean zAllSet(){
        ensureInit();
        return m_directPositionArray.zAllSet();
    }

    @Override
    public boolean mSet(){
        ensureInit();
        return m_directPositionArray.mSet();
    }

    @Override
    public boolean mAllSet(){
        ensureInit();
        return m_directPositionArray.mAllSet();
    }

    @Override
    public boolean isReadOnly(){
        ensureInit();
        return m_directPositionArray.isReadOnly();
    }

    /**
     * Does not call ensureInit itself; it returns the reverse of a new DirectPositionArray built
     * from this list.
     */
    public IDirectPositionList reverse(){
        return new DirectPositionArray(this).reverse();
    }
}
