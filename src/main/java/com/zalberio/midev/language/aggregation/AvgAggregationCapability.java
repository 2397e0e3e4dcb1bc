package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports averages (AVG).
 */
public final class AvgAggregationCapability extends AbstractAggregationCapability {

  private static final AvgAggregationCapability INSTANCE = new AvgAggregationCapability();

  public static AvgAggregationCapability getInstance() {
    return INSTANCE;
  }

  private AvgAggregationCapability() {
  }
}
