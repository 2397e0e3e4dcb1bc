package com.zalberio.midev.language.aggregation;

/**
 * An aggregating operation that a data source supports.
 */
public interface IAggregationCapability {

  /**
   * @return true if this capability covers the desired one
   */
  boolean isSupported(IAggregationCapability desiredCapability);
}
