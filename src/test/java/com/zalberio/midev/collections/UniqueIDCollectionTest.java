/*
 * Checks that UniqueIDCollection drops the ID of the object it actually removed when two stored
 * objects are equal but are not the same instance.
 */
package com.zalberio.midev.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Test;

public class UniqueIDCollectionTest {

    private static UniqueIDCollection<String> twoEqual(String firstID, String secondID) {
        UniqueIDCollection<String> c = new UniqueIDCollection<String>();
        // new String gives two distinct instances that are equal, so only identity or position can
        // tell them apart.
        c.add(firstID, new String("same"));
        c.add(secondID, new String("same"));
        return c;
    }

    @Test
    public void removeByIndexDropsTheRemovedObjectsOwnID() {
        UniqueIDCollection<String> c = twoEqual("a", "b");
        // Index 1 holds the object stored under b, so only the ID a may remain.
        c.remove(1);
        assertEquals(Collections.singleton("a"), c.getIDs());
        assertSame(c.get(0), c.get("a"));
    }

    @Test
    public void removeByIDDropsTheObjectStoredUnderIt() {
        UniqueIDCollection<String> c = twoEqual("a", "b");
        c.removeID("b");
        assertSame(c.get(0), c.get("a"));
    }

    @Test
    public void removeByObjectDropsTheRemovedObjectsOwnID() {
        UniqueIDCollection<String> c = new UniqueIDCollection<String>();
        c.add("a", new String("same"));
        // Inserted at index 0, so removal by object takes this first equal element and its ID b,
        // and the a object moves to index 0.
        c.add(0, "b", new String("same"));
        c.remove("same");
        assertSame(c.get(0), c.get("a"));
    }
}
