package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports standard deviations (STDDEV).
 */
public final class StdDevAggregationCapability extends AbstractAggregationCapability {

  private static final StdDevAggregationCapability INSTANCE = new StdDevAggregationCapability();

  public static StdDevAggregationCapability getInstance() {
    return INSTANCE;
  }

  private StdDevAggregationCapability() {
  }
}
