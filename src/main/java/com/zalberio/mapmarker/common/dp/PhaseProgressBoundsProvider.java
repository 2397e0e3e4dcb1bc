package com.zalberio.mapmarker.common.dp;

import java.util.HashMap;
import java.util.Map;

/**
 * The progress bounds of each phase of a data build (0 temp file collection, 1 reprocessing,
 * 2 index building), as the program that runs the build sets them.
 */
public class PhaseProgressBoundsProvider
{
    private static final PhaseProgressBoundsProvider s_instance = new PhaseProgressBoundsProvider();

    private final Map m_bounds = new HashMap();

    private PhaseProgressBoundsProvider()
    {
    }

    public static PhaseProgressBoundsProvider getInstance()
    {
        return s_instance;
    }

    public synchronized void addBounds(int phase, PhaseProgressBounds bounds)
    {
        m_bounds.put(Integer.valueOf(phase), bounds);
    }

    /**
     * @return the bounds of the phase, or null when none are set (progress is not shown)
     */
    public synchronized PhaseProgressBounds getBounds(int phase)
    {
        return (PhaseProgressBounds) m_bounds.get(Integer.valueOf(phase));
    }
}
