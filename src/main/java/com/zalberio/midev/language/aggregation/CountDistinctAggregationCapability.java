package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports counting distinct values (COUNT_DISTINCT).
 */
public final class CountDistinctAggregationCapability extends AbstractAggregationCapability {

  private static final CountDistinctAggregationCapability INSTANCE = new CountDistinctAggregationCapability();

  public static CountDistinctAggregationCapability getInstance() {
    return INSTANCE;
  }

  private CountDistinctAggregationCapability() {
  }
}
