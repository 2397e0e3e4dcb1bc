package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports maximums (MAX).
 */
public final class MaxAggregationCapability extends AbstractAggregationCapability {

  private static final MaxAggregationCapability INSTANCE = new MaxAggregationCapability();

  public static MaxAggregationCapability getInstance() {
    return INSTANCE;
  }

  private MaxAggregationCapability() {
  }
}
