package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports majorities (MAJORITY).
 */
public final class MajorityAggregationCapability extends AbstractAggregationCapability {

  private static final MajorityAggregationCapability INSTANCE = new MajorityAggregationCapability();

  public static MajorityAggregationCapability getInstance() {
    return INSTANCE;
  }

  private MajorityAggregationCapability() {
  }
}
