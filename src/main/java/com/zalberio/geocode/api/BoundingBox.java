/*
 * Holds a rectangle as a north-east corner and a south-west corner, each a list of doubles, with
 * plain accessors and a toString that prints both lists. The setters keep the caller's list
 * references and do not copy them.
 */
package com.zalberio.geocode.api;

import java.util.List;

public class BoundingBox {
    /**
     * Package-private and not validated, so the list may be null or of any length.
     */
    List<Double> northEastXY;

    List<Double> southWestXY;

    public List<Double> getNorthEastXY() {
        return northEastXY;
    }

    public void setNorthEastXY(List<Double> northEastXY) {
        this.northEastXY = northEastXY;
    }

    public List<Double> getSouthWestXY() {
        return southWestXY;
    }

    public void setSouthWestXY(List<Double> southWestXY) {
        this.southWestXY = southWestXY;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BoundingBox{");
        sb.append("northEastXY=").append(northEastXY);
        sb.append(", southWestXY=").append(southWestXY);
        sb.append('}');
        return sb.toString();
    }
}
