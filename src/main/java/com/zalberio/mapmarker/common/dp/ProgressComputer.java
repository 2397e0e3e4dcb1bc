package com.zalberio.mapmarker.common.dp;

/**
 * Maps the count of records handled in a phase onto the phase's part of the progress range.
 */
public class ProgressComputer
{
    private ProgressComputer()
    {
    }

    /**
     * @return the progress for done of total records: start when none is done, end when all are
     */
    public static int compute(PhaseProgressBounds bounds, int done, int total)
    {
        if (total <= 0)
        {
            return bounds.getEnd();
        }
        long span = bounds.getEnd() - bounds.getStart();
        return bounds.getStart() + (int) (span * Math.min(done, total) / total);
    }
}
