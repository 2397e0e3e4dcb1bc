package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports modes (MODE).
 */
public final class ModeAggregationCapability extends AbstractAggregationCapability {

  private static final ModeAggregationCapability INSTANCE = new ModeAggregationCapability();

  public static ModeAggregationCapability getInstance() {
    return INSTANCE;
  }

  private ModeAggregationCapability() {
  }
}
