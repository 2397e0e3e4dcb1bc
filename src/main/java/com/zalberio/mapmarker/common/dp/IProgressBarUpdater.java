package com.zalberio.mapmarker.common.dp;

/**
 * Shows the progress of a data build, from 0 to 100.
 */
public interface IProgressBarUpdater
{
    /**
     * @param currentProgress the progress so far, from 0 to 100
     * @throws UserCancelledRuntimeException when the user has cancelled the build
     */
    void update(int currentProgress) throws UserCancelledRuntimeException;
}
