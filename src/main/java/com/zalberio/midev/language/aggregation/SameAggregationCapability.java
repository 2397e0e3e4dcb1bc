package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports same values (SAME).
 */
public final class SameAggregationCapability extends AbstractAggregationCapability {

  private static final SameAggregationCapability INSTANCE = new SameAggregationCapability();

  public static SameAggregationCapability getInstance() {
    return INSTANCE;
  }

  private SameAggregationCapability() {
  }
}
