package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * A position list that keeps only X and Y: Z and M values of added positions are dropped.
 */
public class XYDirectPositionArray extends DirectPositionArray
{
    public XYDirectPositionArray(int capacity)
    {
        super(capacity);
    }

    public XYDirectPositionArray(double[] x, double[] y, int count)
    {
        super(x, y, count);
    }

    @Override
    protected DirectPosition toStored(DirectPosition dp)
    {
        return new DirectPosition(dp.getX(), dp.getY());
    }
}
