package com.zalberio.tab.io.map;

import com.zalberio.tab.SpatialOperator;
import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.util.IntRect;

import java.util.List;

/**
 * This interface is implemented by the blocks of an RTree to allow
 * navigation up and down its hierarchy.
 *
 */
interface GeometryNode {

    public abstract void search(IntRect extent, SpatialOperator test, List result);

    /**
     * offset is the file offset of the geometry to delete; true means the offset fell within this
     * node.
     */
    public abstract boolean delete(int offset, AbstractGeometry2 geom);

    public abstract void add(AbstractGeometry2 geom);

    public abstract void split();

    public abstract IntRect getMBR();

    public abstract int getChildCount();

    public abstract void getLeafGeometries(List result);

    /**
     * Lets a node be loaded through this interface; MAPBlock supplies it for GeometryBlock.
     */
    public abstract void readBlock();
}
