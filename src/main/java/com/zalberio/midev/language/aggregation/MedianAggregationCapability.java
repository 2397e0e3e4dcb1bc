package com.zalberio.midev.language.aggregation;

/**
 * Capability used to advertise that a provider supports medians (MEDIAN).
 */
public final class MedianAggregationCapability extends AbstractAggregationCapability {

  private static final MedianAggregationCapability INSTANCE = new MedianAggregationCapability();

  public static MedianAggregationCapability getInstance() {
    return INSTANCE;
  }

  private MedianAggregationCapability() {
  }
}
