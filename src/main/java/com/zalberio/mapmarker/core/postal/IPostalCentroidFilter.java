/*
 * Filters postal close matches for a handler and returns them as a raw List.
 */
package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.IHandler;
import java.util.List;

public interface IPostalCentroidFilter
{

    List filterPostalCloseMatches(IHandler handler);
}
