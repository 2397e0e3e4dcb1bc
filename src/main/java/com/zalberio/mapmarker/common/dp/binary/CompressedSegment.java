package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The points of a segment as scaled integers: the first point (the offset) and, for each further
 * point, its difference to the one before. A difference is written as a variable-length
 * zig-zag number, 7 bits a byte, lowest bits first, so small steps take one byte. A point equal
 * to the one before it after scaling is dropped. Written with its header, the point count
 * (short) and the offset (two longs) come first; GenericSegment keeps those in its own data item
 * and writes the differences only.
 */
public class CompressedSegment implements ICompressedSegment
{
    private short m_numberPoints;
    private long m_offsetX;
    private long m_offsetY;
    /** The differences of points 1 .. n-1; index 0 is unused. */
    private long[] m_deltaX;
    private long[] m_deltaY;
    private byte m_xPow10;
    private byte m_yPow10;
    private long m_xFactor;
    private long m_yFactor;
    /** Added to every point by convert; zero unless setOrigin was called. */
    private long m_originX;
    private long m_originY;

    /**
     * Compresses the given points with the scale of a data file.
     */
    public CompressedSegment(DoublePoint[] points, byte xPow10, byte yPow10, long xFactor, long yFactor)
    {
        this((short) 0, 0L, 0L, xPow10, yPow10, xFactor, yFactor);
        long[] xs = new long[points.length];
        long[] ys = new long[points.length];
        int n = 0;
        for (int i = 0; i < points.length; i++) {
            long x = convertDoubleToLongAndRound(points[i].x, xFactor);
            long y = convertDoubleToLongAndRound(points[i].y, yFactor);
            if (n == 0 || x != xs[n - 1] || y != ys[n - 1]) {
                xs[n] = x;
                ys[n] = y;
                n++;
            }
        }
        m_numberPoints = (short) n;
        m_deltaX = new long[n];
        m_deltaY = new long[n];
        if (n > 0) {
            m_offsetX = xs[0];
            m_offsetY = ys[0];
        }
        for (int i = 1; i < n; i++) {
            m_deltaX[i] = xs[i] - xs[i - 1];
            m_deltaY[i] = ys[i] - ys[i - 1];
        }
    }

    /**
     * Prepares a segment whose count and first point are known, to read its differences.
     */
    public CompressedSegment(short numberPoints, long offsetX, long offsetY, byte xPow10, byte yPow10,
                             long xFactor, long yFactor)
    {
        m_numberPoints = numberPoints;
        m_offsetX = offsetX;
        m_offsetY = offsetY;
        m_xPow10 = xPow10;
        m_yPow10 = yPow10;
        m_xFactor = xFactor;
        m_yFactor = yFactor;
        m_deltaX = new long[pointTotal()];
        m_deltaY = new long[pointTotal()];
    }

    /**
     * Rounds value times factor to the nearest long.
     */
    public static long convertDoubleToLongAndRound(double value, long factor)
    {
        return Math.round(value * factor);
    }

    /**
     * Rounds value times 10 to the given power to the nearest long.
     */
    public static long convertDoubleToLongAndRound(double value, byte pow10)
    {
        return Math.round(value * Math.pow(10d, pow10));
    }

    public void write(DataOutput out, boolean withHeader) throws IOException
    {
        if (withHeader) {
            out.writeShort(m_numberPoints);
            out.writeLong(m_offsetX);
            out.writeLong(m_offsetY);
        }
        for (int i = 1; i < pointTotal(); i++) {
            writeVarLong(out, m_deltaX[i]);
            writeVarLong(out, m_deltaY[i]);
        }
    }

    public void read(DataInput in, boolean withHeader) throws IOException
    {
        if (withHeader) {
            m_numberPoints = in.readShort();
            m_offsetX = in.readLong();
            m_offsetY = in.readLong();
            m_deltaX = new long[pointTotal()];
            m_deltaY = new long[pointTotal()];
        }
        for (int i = 1; i < pointTotal(); i++) {
            m_deltaX[i] = readVarLong(in);
            m_deltaY[i] = readVarLong(in);
        }
    }

    public void write(DataOutput out) throws IOException
    {
        write(out, true);
    }

    public void read(DataInput in) throws IOException
    {
        read(in, true);
    }

    private static void writeVarLong(DataOutput out, long value) throws IOException
    {
        long v = (value << 1) ^ (value >> 63);
        while ((v & ~0x7FL) != 0L) {
            out.writeByte((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.writeByte((int) v);
    }

    private static long readVarLong(DataInput in) throws IOException
    {
        long v = 0L;
        int shift = 0;
        int b;
        do {
            b = in.readUnsignedByte();
            v |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return (v >>> 1) ^ -(v & 1);
    }

    public DirectPosition[] convert()
    {
        DirectPosition[] points = new DirectPosition[pointTotal()];
        long x = m_offsetX;
        long y = m_offsetY;
        for (int i = 0; i < pointTotal(); i++) {
            if (i > 0) {
                x += m_deltaX[i];
                y += m_deltaY[i];
            }
            points[i] = new DirectPosition((double) (x + m_originX) / m_xFactor, (double) (y + m_originY) / m_yFactor);
        }
        return points;
    }

    public void setOrigin(DirectPosition origin)
    {
        if (origin != null) {
            m_originX = convertDoubleToLongAndRound(origin.getX(), m_xFactor);
            m_originY = convertDoubleToLongAndRound(origin.getY(), m_yFactor);
        }
    }

    public short getNumberPoints()
    {
        return m_numberPoints;
    }

    /** The point count read as unsigned, so up to 65535 points. */
    private int pointTotal()
    {
        return m_numberPoints & 0xFFFF;
    }

    public long getOffsetX()
    {
        return m_offsetX;
    }

    public long getOffsetY()
    {
        return m_offsetY;
    }

    public long getXFactor()
    {
        return m_xFactor;
    }

    public long getYFactor()
    {
        return m_yFactor;
    }
}
