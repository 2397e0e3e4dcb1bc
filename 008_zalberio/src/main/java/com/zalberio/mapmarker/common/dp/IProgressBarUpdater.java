package com.zalberio.mapmarker.common.dp;

public interface IProgressBarUpdater
{

    void update(int progress) throws UserCancelledRuntimeException;
}
