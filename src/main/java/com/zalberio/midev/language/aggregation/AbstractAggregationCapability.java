package com.zalberio.midev.language.aggregation;

/**
 * Base of the aggregation capabilities: they have no parameters, so one instance of a class
 * supports any other of it.
 */
abstract class AbstractAggregationCapability implements IAggregationCapability {

  public boolean isSupported(IAggregationCapability desiredCapability) {
    return desiredCapability != null && desiredCapability.getClass() == getClass();
  }
}
