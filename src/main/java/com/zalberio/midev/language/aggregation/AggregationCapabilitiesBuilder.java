/*
 * Collects fifteen capability objects, one per field, and passes them to AggregationCapabilities
 * in a single constructor call. A builder starts either empty, with every capability null, or from
 * an existing AggregationCapabilities whose values are copied over. The setters can then be
 * chained, since each returns the builder, before calling build. The builder holds no other state,
 * so the same instance can be changed and built again.
 */
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.ArgumentValidator;

public final class AggregationCapabilitiesBuilder {
  /**
   * Each field holds the capability for one aggregating operation, or for ordering in the case of
   * the order-by field. Null is stored and passed on unchanged, and no field is checked here.
   */
  private AvgAggregationCapability m_avgAggregationCapability;
  private CountAllAggregationCapability m_countAllAggregationCapability;
  private CountDistinctAggregationCapability m_countDistinctAggregationCapability;
  private GroupByAggregationCapability m_groupByAggregationCapability;
  private MaxAggregationCapability m_maxAggregationCapability;
  private MbrAggregationCapability m_mbrAggregationCapability;
  private MinAggregationCapability m_minAggregationCapability;
  private StdDevAggregationCapability m_stdDevAggregationCapability;
  private SumAggregationCapability m_sumAggregationCapability;
  private UnionAggregationCapability m_unionAggregationCapability;
  private OrderByAggregationCapability m_orderByAggregationCapability;
  private MedianAggregationCapability m_medianAggregationCapability;
  private ModeAggregationCapability m_modeAggregationCapability;
  private MajorityAggregationCapability m_majorityAggregationCapability;
  private SameAggregationCapability m_sameAggregationCapability;

  /**
   * Leaves all fifteen fields null; AggregationLanguage builds its fallback capabilities this way.
   */
  public AggregationCapabilitiesBuilder() {
  }

  /**
   * Rejects a null source through ArgumentValidator, then reads all fifteen getters. Median and
   * mode are assigned in a different order than the fields are declared, but each value lands in
   * its matching field.
   */
  public AggregationCapabilitiesBuilder(AggregationCapabilities capabilities) {
    ArgumentValidator.assertNotNullReference("capabilities", capabilities);

    m_avgAggregationCapability = capabilities.getAvgAggregationCapability();
    m_countAllAggregationCapability = capabilities.getCountAllAggregationCapability();
    m_countDistinctAggregationCapability = capabilities.getCountDistinctAggregationCapability();
    m_groupByAggregationCapability = capabilities.getGroupByAggregationCapability();
    m_maxAggregationCapability = capabilities.getMaxAggregationCapability();
    m_mbrAggregationCapability = capabilities.getMbrAggregationCapability();
    m_minAggregationCapability = capabilities.getMinAggregationCapability();
    m_stdDevAggregationCapability = capabilities.getStdDevAggregationCapability();
    m_sumAggregationCapability = capabilities.getSumAggregationCapability();
    m_unionAggregationCapability = capabilities.getUnionAggregationCapability();
    m_orderByAggregationCapability = capabilities.getOrderByAggregationCapability();
    m_modeAggregationCapability = capabilities.getModeAggregationCapability();
    m_medianAggregationCapability = capabilities.getMedianAggregationCapability();
    m_majorityAggregationCapability = capabilities.getMajorityAggregationCapability();
    m_sameAggregationCapability = capabilities.getSameAggregationCapability();
  }

  /**
   * Stores the value, null included, replacing any earlier one, and returns this same builder so
   * calls can be chained. Every setter below follows this pattern.
   */
  public AggregationCapabilitiesBuilder setAvgAggregationCapability(AvgAggregationCapability avgAggregationCapability) {
    m_avgAggregationCapability = avgAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setCountAllAggregationCapability(CountAllAggregationCapability countAllAggregationCapability) {
    m_countAllAggregationCapability = countAllAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setCountDistinctAggregationCapability(CountDistinctAggregationCapability countDistinctAggregationCapability) {
    m_countDistinctAggregationCapability = countDistinctAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setGroupByAggregationCapability(GroupByAggregationCapability groupByAggregationCapability) {
    m_groupByAggregationCapability = groupByAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setMaxAggregationCapability(MaxAggregationCapability maxAggregationCapability) {
    m_maxAggregationCapability = maxAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setMbrAggregationCapability(MbrAggregationCapability mbrAggregationCapability) {
    m_mbrAggregationCapability = mbrAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setMinAggregationCapability(MinAggregationCapability minAggregationCapability) {
    m_minAggregationCapability = minAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setStdDevAggregationCapability(StdDevAggregationCapability stdDevAggregationCapability) {
    m_stdDevAggregationCapability = stdDevAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setSumAggregationCapability(SumAggregationCapability sumAggregationCapability) {
    m_sumAggregationCapability = sumAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setUnionAggregationCapability(UnionAggregationCapability unionAggregationCapability) {
    m_unionAggregationCapability = unionAggregationCapability;
    return this;
  }

  /**
   * Order-by has no AggregatingOperation counterpart, and AggregationLanguage.toCapability never
   * maps an operation to it. It can only be set here or copied from existing capabilities.
   */
  public AggregationCapabilitiesBuilder setOrderByAggregationCapability(OrderByAggregationCapability orderByAggregationCapability) {
    m_orderByAggregationCapability = orderByAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setMedianAggregationCapability(MedianAggregationCapability medianAggregationCapability) {
    m_medianAggregationCapability = medianAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setModeAggregationCapability(ModeAggregationCapability modeAggregationCapability) {
    m_modeAggregationCapability = modeAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setMajorityAggregationCapability(MajorityAggregationCapability majorityAggregationCapability) {
    m_majorityAggregationCapability = majorityAggregationCapability;
    return this;
  }

  public AggregationCapabilitiesBuilder setSameAggregationCapability(SameAggregationCapability sameAggregationCapability) {
    m_sameAggregationCapability = sameAggregationCapability;
    return this;
  }

  /**
   * Each call creates a new AggregationCapabilities from the current field values. The arguments
   * are positional and follow the field order, with median before mode. Adding a capability
   * therefore needs a field, a setter, a copy line and an argument here.
   */
  public AggregationCapabilities build() {
    return new AggregationCapabilities(m_avgAggregationCapability
            , m_countAllAggregationCapability
            , m_countDistinctAggregationCapability
            , m_groupByAggregationCapability
            , m_maxAggregationCapability
            , m_mbrAggregationCapability
            , m_minAggregationCapability
            , m_stdDevAggregationCapability
            , m_sumAggregationCapability
            , m_unionAggregationCapability
            , m_orderByAggregationCapability
            , m_medianAggregationCapability
            , m_modeAggregationCapability
            , m_majorityAggregationCapability
            , m_sameAggregationCapability);
  }
}
