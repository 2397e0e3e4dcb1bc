/*
 * Writes street-segment points through the two compressions and reads them back. CompressedSegment
 * goes out through a DataOutputStream and into a reader made with a zero count and the writer's
 * scale. NoModCompressedSegment goes out through toBytes, and its reader needs setPow10 and
 * setOrigin before convert. Each test checks the number of points and a sample coordinate within
 * 1e-9.
 */
package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.Assert.assertEquals;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The two point compressions of street segments give back the points they were written with,
 * relative to the origin the reader sets.
 */
public class SegmentCompressionTest {

    /**
     * Three points about a thousandth of a degree apart; the asserted values are these inputs,
     * shifted by the reader's origin where one is set.
     */
    private static final DoublePoint[] LINE = {
        new DoublePoint(7.4401, 46.9480), new DoublePoint(7.4415, 46.9482), new DoublePoint(7.4432, 46.9479)
    };

    @Test
    public void aWrittenSegmentConvertsBackFromItsOrigin() throws Exception {
        CompressedSegment written = new CompressedSegment(LINE, (byte) 6, (byte) 6, 1000000L, 1000000L);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        written.write(new DataOutputStream(bytes));

        // The reader starts with count 0 and offsets 0 and takes its points from read; its six
        // digits and 1000000 multipliers match the writer's.
        CompressedSegment read = new CompressedSegment((short) 0, 0L, 0L, (byte) 6, (byte) 6, 1000000L, 1000000L);
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // The origin is added on convert: point 2 comes back as (7.4432 + 0.5, 46.9479 − 0.25) =
        // (7.9432, 46.6979).
        read.setOrigin(new DirectPosition(0.5, -0.25));
        DirectPosition[] points = read.convert();
        assertEquals(3, points.length);
        assertEquals(7.9432, points[2].getX(), 1e-9);
        assertEquals(46.6979, points[2].getY(), 1e-9);
    }

    @Test
    public void houseSegmentPointsComeBackRelativeToTheSameOrigin() throws Exception {
        DirectPosition origin = new DirectPosition(7.44, 46.94);
        NoModCompressedSegment written = new NoModCompressedSegment(LINE, (byte) 5, (byte) 5);
        // Writer and reader use the same origin, 7.44, 46.94, so the points come back as written.
        written.setOrigin(origin);
        NoModCompressedSegment read = new NoModCompressedSegment(written.toBytes());
        // The byte-array constructor takes no scale, so setPow10 gives it the writer's five digits
        // and 100000 multipliers before convert.
        read.setPow10((byte) 5, (byte) 5, 100000L, 100000L);
        read.setOrigin(origin);
        DirectPosition[] points = read.convert();
        assertEquals(3, points.length);
        assertEquals(7.4415, points[1].getX(), 1e-9);
        assertEquals(46.9479, points[2].getY(), 1e-9);
    }

    @Test
    public void segmentsOfMoreThan32767PointsComeBackWhole() throws Exception {
        // 40000 is more than Short.MAX_VALUE (32767), the largest count that fits the short the
        // reader's constructor takes.
        DoublePoint[] many = new DoublePoint[40000];
        for (int i = 0; i < many.length; i++) {
            // x climbs by 0.00001 per point and y alternates between 46 and 46.00001; the last x
            // is 7 + 39999 × 0.00001 = 7.39999.
            many[i] = new DoublePoint(7 + i * 0.00001, 46 + (i % 2) * 0.00001);
        }
        NoModCompressedSegment house = new NoModCompressedSegment(new NoModCompressedSegment(many, (byte) 5, (byte) 5).toBytes());
        house.setPow10((byte) 5, (byte) 5, 100000L, 100000L);
        assertEquals(40000, house.convert().length);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new CompressedSegment(many, (byte) 5, (byte) 5, 100000L, 100000L).write(new DataOutputStream(bytes));
        CompressedSegment read = new CompressedSegment((short) 0, 0L, 0L, (byte) 5, (byte) 5, 100000L, 100000L);
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(7.39999, read.convert()[39999].getX(), 1e-9);
    }
}
