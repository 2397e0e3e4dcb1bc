package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports ordering aggregated results.
 */
public final class OrderByAggregationCapability extends AbstractAggregationCapability {

  private static final OrderByAggregationCapability INSTANCE = new OrderByAggregationCapability();

  public static OrderByAggregationCapability getInstance() {
    return INSTANCE;
  }

  private OrderByAggregationCapability() {
  }
}
