package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports minimums (MIN).
 */
public final class MinAggregationCapability extends AbstractAggregationCapability {

  private static final MinAggregationCapability INSTANCE = new MinAggregationCapability();

  public static MinAggregationCapability getInstance() {
    return INSTANCE;
  }

  private MinAggregationCapability() {
  }
}
