package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports counting all rows (COUNT_ALL).
 */
public final class CountAllAggregationCapability extends AbstractAggregationCapability {

  private static final CountAllAggregationCapability INSTANCE = new CountAllAggregationCapability();

  public static CountAllAggregationCapability getInstance() {
    return INSTANCE;
  }

  private CountAllAggregationCapability() {
  }
}
