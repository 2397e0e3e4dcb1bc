package com.zalberio.mapmarker.core.standardize;

public interface IStandardizeHelper
{
}
