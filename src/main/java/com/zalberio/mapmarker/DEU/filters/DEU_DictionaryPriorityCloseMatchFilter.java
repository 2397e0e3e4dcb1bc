package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;

/**
 * The DEU dictionary priority rule: a candidate from a dictionary of higher user priority demotes
 * the other, as the common rule decides.
 */
public class DEU_DictionaryPriorityCloseMatchFilter extends DictionaryUserPriorityCloseMatchFilter {
}
