package com.zalberio.mapmarker.XWG.utils;

import com.zalberio.mapmarker.MapMarkerInternalException;

import java.util.Collection;

/**
 * Gives the other names under which a country or an area name is known.
 */
public interface IAlternatesProvider
{
    public Collection<String> getAlternates(String name) throws MapMarkerInternalException;
}
