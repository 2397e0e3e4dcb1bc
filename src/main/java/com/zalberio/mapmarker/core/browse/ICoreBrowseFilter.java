/*
 * Exposes an IScoringHelper through a single getter, with no setter.
 */
package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.core.IScoringHelper;

public interface ICoreBrowseFilter
{

    IScoringHelper getScoringHelper();
}
