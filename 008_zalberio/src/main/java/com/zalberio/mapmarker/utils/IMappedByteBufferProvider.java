package com.zalberio.mapmarker.utils;

public interface IMappedByteBufferProvider
{

    void releaseAllBuffers();
}
