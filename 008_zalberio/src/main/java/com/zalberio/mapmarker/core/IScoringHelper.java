package com.zalberio.mapmarker.core;

public interface IScoringHelper
{
}
