package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.CHE.filters.PerfectStreetFilterRule;

/**
 * The DEU street close-match rule: the same rule as CHE's PerfectStreetFilterRule, which demotes
 * the other candidate when the best matches the input street exactly and the other does not.
 */
public class DEU_StreetAddressFilter extends PerfectStreetFilterRule
{
}
