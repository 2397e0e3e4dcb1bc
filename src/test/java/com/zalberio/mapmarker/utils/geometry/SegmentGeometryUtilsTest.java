/*
 * Checks that applyCornerOffset on a straight three-point line keeps the point count and moves
 * only the last point.
 */
package com.zalberio.mapmarker.utils.geometry;

import static org.junit.Assert.assertEquals;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SegmentGeometryUtilsTest {

    @Test
    public void anEndCornerKeepsEachInteriorPointOnce() {
        List points = new ArrayList(Arrays.asList(new DoublePoint(0, 0), new DoublePoint(1, 0), new DoublePoint(2, 0)));
        SegmentGeometryUtils.applyCornerOffset(points, new Distance(10, LinearUnit.kilometer), false, true);
        assertEquals(3, points.size());
        assertEquals(0, ((DoublePoint) points.get(0)).x, 1e-9);
        assertEquals(1, ((DoublePoint) points.get(1)).x, 1e-9);
        // Only the end point moves, from x 2 to about 1.91; the interior point at 1 stays exactly
        // once and no point is added.
        assertEquals(1.91, ((DoublePoint) points.get(2)).x, 0.01);
    }
}
