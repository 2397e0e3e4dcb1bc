/*
 * A counter that accepts increments and does nothing with them.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

public class NoOpLACSMatchCounter implements ILACSMatchCounter {

    public void increment() {};
}
