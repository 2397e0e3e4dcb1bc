package com.zalberio.mapmarker.core.browse;

public interface IBrowseFilter
{
}
