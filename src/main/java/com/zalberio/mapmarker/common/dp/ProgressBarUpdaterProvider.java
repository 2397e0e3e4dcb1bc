package com.zalberio.mapmarker.common.dp;

/**
 * Holds the progress updater of the running data build. Until a program assigns one, progress
 * goes nowhere.
 */
public class ProgressBarUpdaterProvider
{
    private static IProgressBarUpdater s_updater = new IProgressBarUpdater()
    {
        public void update(int currentProgress)
        {
            // no progress display
        }
    };

    private ProgressBarUpdaterProvider()
    {
    }

    public static synchronized void assignProgressBarUpdater(IProgressBarUpdater updater)
    {
        s_updater = updater;
    }

    public static synchronized IProgressBarUpdater getUpdaterInstance()
    {
        return s_updater;
    }
}
