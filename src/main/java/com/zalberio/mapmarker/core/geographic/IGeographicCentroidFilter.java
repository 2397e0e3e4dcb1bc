/*
 * Returns a filtered List of geographic close matches from an IHandler.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.IHandler;
import java.util.List;

public interface IGeographicCentroidFilter
{

    List filterGeographicCloseMatches(IHandler handler);
}
