/*
 * Records which aggregation operations a plugin supports, keeping one capability object per
 * operation kind in a map keyed by that kind's class. The constructor fills every key, and null
 * stands for an unsupported operation. The typed getters read entries back, and supportsCapability
 * only tests that an entry is non-null. isSupported goes further and asks the stored capability to
 * judge a specific request; assertSupported turns a negative answer into a
 * LanguageRuntimeException. No method changes the map after construction, and getCapabilities
 * retrieves this object from a per-language map using the aggregation language singleton as the
 * key.
 */
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Describes the aggregation language features supported by a particular plugin.</p>
 */
@PublicAPI
public final class AggregationCapabilities implements ILanguageCapabilities {
  /**
   * Keyed by capability class. Every key is always present once constructed, but a value may be
   * null. A null value means that operation is unsupported, since supportsCapability only tests
   * for null.
   */
  private final Map<Class<? extends IAggregationCapability>, IAggregationCapability> m_capabilities = new HashMap<Class<? extends IAggregationCapability>, IAggregationCapability>();

  /**
   * Any argument may be null to mark that feature unsupported. The builder passes null for every
   * capability it was never given.
   */
  @PrivateAPI
  public AggregationCapabilities(AvgAggregationCapability avgAggregationCapability
          , CountAllAggregationCapability countAllAggregationCapability
          , CountDistinctAggregationCapability countDistinctAggregationCapability
          , GroupByAggregationCapability groupByAggregationCapability
          , MaxAggregationCapability maxAggregationCapability
          , MbrAggregationCapability mbrAggregationCapability
          , MinAggregationCapability minAggregationCapability
          , StdDevAggregationCapability stdDevAggregationCapability
          , SumAggregationCapability sumAggregationCapability
          , UnionAggregationCapability unionAggregationCapability
          , OrderByAggregationCapability orderByAggregationCapability
          , MedianAggregationCapability medianAggregationCapability
          , ModeAggregationCapability modeAggregationCapability
          , MajorityAggregationCapability majorityAggregationCapability
          , SameAggregationCapability sameAggregationCapability) {
    // Keys are exact classes, and lookups match a Class only by equality. An object whose runtime
    // class is a subclass of one of these would therefore find no entry in isSupported and be
    // reported unsupported.
    m_capabilities.put(AvgAggregationCapability.class, avgAggregationCapability);
    m_capabilities.put(CountAllAggregationCapability.class, countAllAggregationCapability);
    m_capabilities.put(CountDistinctAggregationCapability.class, countDistinctAggregationCapability);
    m_capabilities.put(GroupByAggregationCapability.class, groupByAggregationCapability);
    m_capabilities.put(MaxAggregationCapability.class, maxAggregationCapability);
    m_capabilities.put(MbrAggregationCapability.class, mbrAggregationCapability);
    m_capabilities.put(MinAggregationCapability.class, minAggregationCapability);
    m_capabilities.put(StdDevAggregationCapability.class, stdDevAggregationCapability);
    m_capabilities.put(SumAggregationCapability.class, sumAggregationCapability);
    m_capabilities.put(UnionAggregationCapability.class, unionAggregationCapability);
    m_capabilities.put(OrderByAggregationCapability.class, orderByAggregationCapability);
    m_capabilities.put(MedianAggregationCapability.class, medianAggregationCapability);
    m_capabilities.put(ModeAggregationCapability.class, modeAggregationCapability);
    m_capabilities.put(MajorityAggregationCapability.class, majorityAggregationCapability);
    m_capabilities.put(SameAggregationCapability.class, sameAggregationCapability);
  }

  @Override
  public ILanguage getLanguage() {
    // This singleton is also the key that getCapabilities looks up, so a per-language map must
    // store this object under that same instance to be found.
    return AggregationLanguage.getInstance();
  }

  /**
   * This and the other typed getters return null when the capability is unsupported.
   */
  public AvgAggregationCapability getAvgAggregationCapability() {
    // The cast cannot fail, because the constructor only puts a value of the key's own type, or
    // null, under each key.
    return (AvgAggregationCapability) m_capabilities.get(AvgAggregationCapability.class);
  }

  public CountAllAggregationCapability getCountAllAggregationCapability() {
    return (CountAllAggregationCapability) m_capabilities.get(CountAllAggregationCapability.class);
  }

  public CountDistinctAggregationCapability getCountDistinctAggregationCapability() {
    return (CountDistinctAggregationCapability) m_capabilities.get(CountDistinctAggregationCapability.class);
  }

  public GroupByAggregationCapability getGroupByAggregationCapability() {
    return (GroupByAggregationCapability) m_capabilities.get(GroupByAggregationCapability.class);
  }

  public MaxAggregationCapability getMaxAggregationCapability() {
    return (MaxAggregationCapability) m_capabilities.get(MaxAggregationCapability.class);
  }

  public MbrAggregationCapability getMbrAggregationCapability() {
    return (MbrAggregationCapability) m_capabilities.get(MbrAggregationCapability.class);
  }

  public MinAggregationCapability getMinAggregationCapability() {
    return (MinAggregationCapability) m_capabilities.get(MinAggregationCapability.class);
  }

  public StdDevAggregationCapability getStdDevAggregationCapability() {
    return (StdDevAggregationCapability) m_capabilities.get(StdDevAggregationCapability.class);
  }

  public SumAggregationCapability getSumAggregationCapability() {
    return (SumAggregationCapability) m_capabilities.get(SumAggregationCapability.class);
  }

  public MedianAggregationCapability getMedianAggregationCapability() {
    return (MedianAggregationCapability) m_capabilities.get(MedianAggregationCapability.class);
  }

  public UnionAggregationCapability getUnionAggregationCapability() {
    return (UnionAggregationCapability) m_capabilities.get(UnionAggregationCapability.class);
  }

  public OrderByAggregationCapability getOrderByAggregationCapability() {
    return (OrderByAggregationCapability) m_capabilities.get(OrderByAggregationCapability.class);
  }

  public ModeAggregationCapability getModeAggregationCapability() {
    return (ModeAggregationCapability) m_capabilities.get(ModeAggregationCapability.class);
  }

  public MajorityAggregationCapability getMajorityAggregationCapability() {
    return (MajorityAggregationCapability) m_capabilities.get(MajorityAggregationCapability.class);
  }

  public SameAggregationCapability getSameAggregationCapability() {
    return (SameAggregationCapability) m_capabilities.get(SameAggregationCapability.class);
  }

  @PrivateAPI
  public boolean supportsCapability(Class<? extends IAggregationCapability> desiredCapability) {
    // HashMap accepts a null key and would just return null, so without this check a null argument
    // would quietly report false instead of failing.
    ArgumentValidator.assertNotNullReference("desiredCapability", desiredCapability);
    // The null value is what marks an operation unsupported, since every key exists. For example,
    // a plugin built with a null median capability gets false for
    // MedianAggregationCapability.class. A class that was never registered also returns null and
    // so also gets false.
    return m_capabilities.get(desiredCapability) != null;
  }

  @PrivateAPI
  public boolean isSupported(IAggregationCapability desiredCapability) {
    // The && short-circuits, so the stored capability is only fetched and asked when its entry is
    // non-null; reversing the two tests would call isSupported on null. For example, a
    // MaxAggregationCapability request against a plugin built with a max capability passes the
    // first test, and that stored object then decides on the request's details. If max was built
    // as null, the method returns false without the second lookup.
    ArgumentValidator.assertNotNullReference("desiredCapability", desiredCapability);
    // First, check to see if the capability is supported at all.  Then, check to see if the capability says it is supported.
    return supportsCapability(desiredCapability.getClass()) &&
           m_capabilities.get(desiredCapability.getClass()).isSupported(desiredCapability);
  }

  /**
   * The cast throws ClassCastException if the entry under the aggregation language is some other
   * ILanguageCapabilities type.
   */
  @PrivateAPI
  public static AggregationCapabilities getCapabilities(Map<ILanguage, ILanguageCapabilities> capabilities) {
    // Returns null when the map has no entry for the aggregation language. A null map fails with
    // NullPointerException.
    return (AggregationCapabilities) capabilities.get(AggregationLanguage.getInstance());
  }

  @PrivateAPI
  public void assertSupported(IAggregationCapability capability) {
    // A null capability is rejected by isSupported's argument check before this message is built.
    if (!isSupported(capability)) {
      // This is reached both when the operation has no entry and when the stored capability
      // rejects the request's details. The failing request is passed as the message argument.
      throw new LanguageRuntimeException("LanguageEx_UnsupportedFilterCapability", capability);
    }
  }
}
