package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports bounding rectangles (MBR).
 */
public final class MbrAggregationCapability extends AbstractAggregationCapability {

  private static final MbrAggregationCapability INSTANCE = new MbrAggregationCapability();

  public static MbrAggregationCapability getInstance() {
    return INSTANCE;
  }

  private MbrAggregationCapability() {
  }
}
