package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports sums (SUM).
 */
public final class SumAggregationCapability extends AbstractAggregationCapability {

  private static final SumAggregationCapability INSTANCE = new SumAggregationCapability();

  public static SumAggregationCapability getInstance() {
    return INSTANCE;
  }

  private SumAggregationCapability() {
  }
}
