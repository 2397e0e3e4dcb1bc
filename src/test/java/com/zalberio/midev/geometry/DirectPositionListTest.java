package com.zalberio.midev.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.geometry.impl.DirectPositionArray;

import org.junit.Test;

/**
 * Builds a position list, iterates over it and mutates it.
 */
public class DirectPositionListTest {

    @Test
    public void buildsIteratesAndMutatesAList() {
        final IDirectPositionList list = new DirectPositionArray();
        list.add(0.0, 0.0);
        list.add(10.0, 0.0, 5.0);
        list.add(10.0, 10.0, new MValue(2.5));
        list.add(1, new DirectPosition(5, -1));
        assertEquals(4, list.size());
        assertTrue(list.zSet());
        assertFalse(list.zAllSet());
        assertTrue(list.mSet());

        // the iterator fills the caller's position, in order
        final IDirectPositionIterator it = list.getDirectPositionIterator();
        final DirectPosition dp = new DirectPosition();
        double sumX = 0;
        int count = 0;
        while (it.hasNext()) {
            assertTrue(dp == it.nextDirectPosition(dp));
            sumX += dp.getX();
            count++;
        }
        assertEquals(4, count);
        assertEquals(25.0, sumX, 0.0);

        // moved by (100, 200); Z and M stay
        list.applyMutator(AffineTransform.getTranslateInstance(100, 200));
        assertEquals(new DirectPosition(105, 199), list.getDirectPosition(1, new DirectPosition()));
        assertEquals(new DirectPosition(110, 200, 5.0), list.getDirectPosition(2, new DirectPosition()));
        assertEquals(new DirectPosition(110, 210, new MValue(2.5)), list.getDirectPosition(3, new DirectPosition()));
        assertEquals(3, list.indexOf(new DirectPosition(110, 210, new MValue(2.5))));

        // a position compares by X and Y, and in full with Z and M
        final DirectPosition p = list.getDirectPosition(2, null);
        assertTrue(p.equalsXY(new DirectPosition(110, 200)));
        assertFalse(p.equals(new DirectPosition(110, 200)));
    }
}
