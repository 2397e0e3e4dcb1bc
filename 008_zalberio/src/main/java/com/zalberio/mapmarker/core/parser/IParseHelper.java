package com.zalberio.mapmarker.core.parser;

public interface IParseHelper
{
}
