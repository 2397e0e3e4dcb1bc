package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports grouping (GROUP_BY).
 */
public final class GroupByAggregationCapability extends AbstractAggregationCapability {

  private static final GroupByAggregationCapability INSTANCE = new GroupByAggregationCapability();

  public static GroupByAggregationCapability getInstance() {
    return INSTANCE;
  }

  private GroupByAggregationCapability() {
  }
}
