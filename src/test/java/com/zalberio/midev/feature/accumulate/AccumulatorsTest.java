/*
 * Exercises many kinds of accumulator over a small feature collection and over hand-made values. A
 * shared helper resets an accumulator, feeds it one attribute of each feature in turn and hands it
 * back, so the caller can read its specific result into a reused AllType. The first test checks
 * counts, numeric statistics, string and date extremes and geometric combinations against values
 * worked out from three rows plus an all-null row. The second checks how null, empty and mistyped
 * input and empty groups are handled.
 */
package com.zalberio.midev.feature.accumulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;

import org.junit.Test;

public class AccumulatorsTest {

    /**
     * Projected coordinates in metres, so cartesian areas come out in square metres.
     */
    private static final GeometryFactory PLANE = new GeometryFactory(new SpatialInfo(CoordSysConstants.projected3857));

    /**
     * These are column indexes, in the order the attributes are declared in collection().
     */
    private static final int N = 0, S = 1, D = 2, G = 3;

    /**
     * The ring closes back to (x, y), so the result is a side by side square; a side of 10 gives
     * an area of 100.
     */
    private static IFeatureGeometry square(double x, double y, double side) {
        return PLANE.newMultiPolygon(new DirectPositionArray(new DirectPosition(x, y), new DirectPosition(x + side, y),
                new DirectPosition(x + side, y + side), new DirectPosition(x, y + side), new DirectPosition(x, y)),
                GeometryType.LINE_STRING);
    }

    /** Three rows with values and a fourth whose values are all null. */
    private static IFeatureCollection collection() {
        FeatureMetadata metadata = new FeatureMetadata(
                AttributeDefinitionFactory.createIntegerAttributeDefinition("n"),
                AttributeDefinitionFactory.createStringAttributeDefinition("s", 10),
                AttributeDefinitionFactory.createDateAttributeDefinition("d"),
                AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("g", PLANE.getSpatialInfo()));
        FeatureCollection fc = new FeatureCollection(metadata);
        // Column n holds 1, 3 and 3; the squares at (0,0) and (5,5) overlap in a 5 by 5 block, and
        // the point (7,7) lies inside both.
        Object[][] rows = {{1, "b", new MIDate(2020, 1, 2), square(0, 0, 10)},
                           {3, "A", new MIDate(2019, 5, 1), square(5, 5, 10)},
                           {3, "c", new MIDate(2021, 3, 4), PLANE.newPoint(7, 7)}};
        for (Object[] row : rows) {
            Feature f = new Feature(metadata);
            f.setInt(N, (Integer) row[N]);
            f.setString(S, (String) row[S]);
            f.setDate(D, (MIDate) row[D]);
            f.setFeatureGeometry(G, (IFeatureGeometry) row[G]);
            fc.add(f);
        }
        // This fourth row is added with nothing set, so every one of its attributes is null.
        fc.add(new Feature(metadata));
        return fc;
    }

    /**
     * initialize() runs first so the accumulator starts from a reset state, and the iterator is
     * disposed once every feature has been passed; the generic return keeps the concrete type so
     * its own getters can be called.
     */
    private static <T extends ISingleInputAccumulator> T run(T accumulator, IFeatureCollection fc, int index) {
        accumulator.initialize();
        IFeatureIterator it = fc.iterator();
        while (it.hasNext()) {
            accumulator.accumulate(new FeatureAttributeValue(it.next(), index));
        }
        it.dispose();
        return accumulator;
    }

    private static double area(AllType geometry) {
        return new GeometryOperations().area(geometry.getFeatureGeometry(), ComputationType.CARTESIAN)
                .getValue(AreaUnit.SQUARE_METER);
    }

    @Test
    public void accumulatesEachKindOverACollection() {
        IFeatureCollection fc = collection();
        AllType r = new AllType();

        // There are four rows but the count is 3, because the null row is not counted. Each getter
        // overwrites r, so r is checked straight after each call.
        run(new CountAccumulator(), fc, N).getCount(r);
        assertEquals(3, r.getInt());
        run(new CountDistinctAccumulator(), fc, N).getDistinctCount(r);
        assertEquals(2, r.getInt());
        // The sum is 1 + 3 + 3 = 7, and the average divides by the three non-null values, not by
        // four.
        NumericAccumulator numeric = run(new NumericAccumulator(), fc, N);
        numeric.getSum(r);
        assertEquals(7.0, r.getDouble(), 0.0);
        numeric.getAvg(r);
        assertEquals(7.0 / 3, r.getDouble(), 1e-12);
        run(new MedianAccumulator(), fc, N).getMedian(r);
        assertEquals(3.0, r.getDouble(), 0.0);
        run(new ModeAccumulator(), fc, N).getMode(r);
        assertEquals(3, r.getInt());
        // The mean of 7/3 leaves deviations of -4/3, 2/3 and 2/3, whose squares add to 24/9;
        // dividing by n - 1 = 2 gives 4/3.
        run(new StandardDeviationAccumulator(), fc, N).getStdDev(r);
        assertEquals(Math.sqrt(4.0 / 3), r.getDouble(), 1e-12);
        // The values 1 and 3 differ, so there is no single common value.
        assertTrue(run(new SameAccumulator(), fc, N).isNull());

        // Strings are ordered without regard to case.
        StringAccumulator strings = run(new StringAccumulator(), fc, S);
        strings.getMin(r);
        assertEquals("A", r.getString());
        strings.getMax(r);
        assertEquals("c", r.getString());
        DateTimeAccumulator dates = run(new DateTimeAccumulator(), fc, D);
        dates.getMin(r);
        assertEquals(new MIDate(2019, 5, 1), r.getDate());
        dates.getMax(r);
        assertEquals(new MIDate(2021, 3, 4), r.getDate());

        // Both squares fall within 0 to 15 on each axis and the point lies inside them, so the
        // envelope is 15 by 15 = 225.
        run(new EnvelopeAccumulator(), fc, G).getEnvelope(r);
        assertEquals(225.0, area(r), 1e-9);
        // The union is 100 + 100 less the shared 25; the point adds no area.
        run(new UnionAccumulator(), fc, G).getResult(r);
        assertEquals(175.0, area(r), 1e-9);
        // The hull is the 15 by 15 box less two empty corner triangles of 5 by 5 / 2 = 12.5 each,
        // which gives 200.
        run(new ConvexHullAccumulator(), fc, G).getResult(r);
        assertEquals(200.0, area(r), 1e-9);
        // The only place common to all three geometries is the point (7,7) itself.
        run(new IntersectionAccumulator(), fc, G).getResult(r);
        assertEquals(GeometryType.POINT, r.getFeatureGeometry().getType());
        assertEquals(7.0, ((IPoint) r.getFeatureGeometry()).getX(), 1e-9);
        // The union grown by one metre all round: its area, its 60 m of outline, and a circle.
        run(new BufferAccumulator(new Offset(1, LinearUnit.METER), 48, ComputationType.CARTESIAN), fc, G).getResult(r);
        assertEquals(175.0 + 60.0 + Math.PI, area(r), 1.0);
    }

    @Test
    public void nullsAndEmptyGroupsGiveNullOrZero() {
        AllType r = new AllType();
        // An AllType created without a value acts as a null input, as the count of 0 below shows.
        AllType none = new AllType();
        CountAccumulator count = new CountAccumulator();
        count.initialize();
        count.accumulate(none);
        count.getCount(r);
        assertEquals(0, r.getInt());

        // Each of these reports isNull() after seeing only an empty AllType and a Java null.
        ISingleInputAccumulator[] nullWhenEmpty = {new NumericAccumulator(), new MedianAccumulator(),
                new ModeAccumulator(), new StandardDeviationAccumulator(), new StringAccumulator(),
                new DateTimeAccumulator(), new EnvelopeAccumulator(), new UnionAccumulator(), new SameAccumulator()};
        for (ISingleInputAccumulator accumulator : nullWhenEmpty) {
            accumulator.initialize();
            accumulator.accumulate(none);
            accumulator.accumulate(null);
            assertTrue(accumulator.getClass().getSimpleName(), accumulator.isNull());
        }
        // Empty geometries are skipped like nulls.
        ISingleInputAccumulator[] geometric = {new EnvelopeAccumulator(), new UnionAccumulator()};
        for (ISingleInputAccumulator accumulator : geometric) {
            accumulator.initialize();
            accumulator.accumulate(new AllType(PLANE.newMultiPoint()));
            assertTrue(accumulator.getClass().getSimpleName(), accumulator.isNull());
        }
        // With no initialize() and no input, the envelope read out is null.
        new EnvelopeAccumulator().getEnvelope(r);
        assertTrue(r.isNull());

        // A value of the wrong type is refused rather than counted.
        try {
            // The string is checked as it is accumulated, with no initialize() call first, so the
            // exception comes from accumulate itself.
            new DateTimeAccumulator().accumulate(new AllType("2020-01-01"));
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // An individual value exists only for a group of one row, even when the others are null.
        IndividualAccumulator individual = new IndividualAccumulator();
        individual.initialize();
        individual.accumulate(new AllType("x"));
        individual.getValue(r);
        assertEquals("x", r.getString());
        // A second row, even a null one, makes the group larger than one, so the individual value
        // is gone.
        individual.accumulate(none);
        individual.getValue(r);
        assertTrue(r.isNull());

        SameAccumulator same = new SameAccumulator();
        same.initialize();
        same.accumulate(new AllType(5));
        same.accumulate(none);
        // The integer 5 and the double 5.0 count as one value and the null in between is skipped;
        // the result reads back as the integer 5.
        same.accumulate(new AllType(5.0));
        assertFalse(same.isNull());
        same.getSame(r);
        assertEquals(5, r.getInt());

        WeightedAverageAccumulator weighted = new WeightedAverageAccumulator();
        weighted.initialize();
        // With no pairs yet, the weighted average is null.
        weighted.getWtAvg(r);
        assertTrue(r.isNull());
        weighted.accumulate(new AllType(2.0), new AllType(1.0));
        weighted.accumulate(new AllType(9.0), new AllType(3.0));
        // A pair with a null second value is left out, so 100.0 does not move the result.
        weighted.accumulate(new AllType(100.0), none);
        weighted.getWtAvg(r);
        assertEquals(11.0 / 4, r.getDouble(), 1e-12);
    }
}
