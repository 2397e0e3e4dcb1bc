package com.zalberio.midev.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Test;

public class UniqueIDCollectionTest {

    @Test
    public void removeByIndexDropsTheRemovedObjectsOwnID() {
        UniqueIDCollection<String> c = new UniqueIDCollection<String>();
        c.add("a", new String("same"));
        c.add("b", new String("same"));
        c.remove(1);
        assertEquals(Collections.singleton("a"), c.getIDs());
        assertSame(c.get(0), c.get("a"));
    }
}
