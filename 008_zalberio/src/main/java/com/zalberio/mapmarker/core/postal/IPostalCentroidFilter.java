package com.zalberio.mapmarker.core.postal;

public interface IPostalCentroidFilter
{
}
