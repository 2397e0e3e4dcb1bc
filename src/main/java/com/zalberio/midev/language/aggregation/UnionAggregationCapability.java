package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports geometry unions (UNION).
 */
public final class UnionAggregationCapability extends AbstractAggregationCapability {

  private static final UnionAggregationCapability INSTANCE = new UnionAggregationCapability();

  public static UnionAggregationCapability getInstance() {
    return INSTANCE;
  }

  private UnionAggregationCapability() {
  }
}
