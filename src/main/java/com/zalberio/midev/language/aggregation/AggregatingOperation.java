package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * <p>The AggregatingOperation enumeration describes the type of aggregation to be performed on a set of attribute
 * values.</p>
 */
@PublicAPI
public enum AggregatingOperation {
  /** Specifies that the attribute value is not aggregated. */
  GROUP_BY,
  /** Specifies the number of records. */
  COUNT_ALL,
  /**
   * Specifies the number of unique rows present in the recordset.
   */
  COUNT_DISTINCT,
  /**
   * Specifies the minimum attribute value in the recordset.
   */
  MIN,
  /**
   * Specifies the maximum attribute value in the recordset.
   */
  MAX,
  /**
   * Calculates the average attribute value in the recordset.
   */
  AVG,
  /**
   * Specifies the sum of the attribute values in the recordset.
   */
  SUM,
  /**
   * Calculates the standard deviation of the entire record set.
   */
  STDDEV,
  /**
   * Calculates the union of a subset of similar objects, such as a group of rectangles abutting each other.
   */
  UNION,
  /**
   * Calculates the median attribute value in the recordset.
   */
  MEDIAN,
  /**
   * Returns the rectangular boundary of a geometry subset.
   */
  MBR,
  /**
   * Returns the most frequently occurring unique attribute value in the recordset.
   */
  MODE,
  /**
   * Returns the most frequently occurring unique attribute value in the recordset.
   */
  MAJORITY,
  /**
   * Returns the attribute value if there is exactly one unique attribute value. Otherwise, null is returned.
   */
  SAME,
  /**
   * Specifies that no aggregating operation is to be performed.
   */
  NONE;

  /**
   * The set of all aggregating operations.
   */
  public static final Set<AggregatingOperation> ALL;

  static {
    // ALL is an unmodifiable view over every constant, GROUP_BY and NONE included, so add or
    // remove throws UnsupportedOperationException. Constants added to the enum join it
    // automatically. NONE has no capability of its own: AggregationLanguage.assertFilter skips it
    // and toCapability rejects it.
    ALL = Collections.unmodifiableSet(EnumSet.allOf(AggregatingOperation.class));
  }
}
