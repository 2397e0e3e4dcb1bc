package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.StreetMultipleSegmentComparator;

/**
 * Orders the DEU street candidates of several segments: by street offset, then by the
 * candidates' own order (the generic comparator).
 */
public class DEU_StreetMultipleSegmentComparator extends StreetMultipleSegmentComparator
{
}
