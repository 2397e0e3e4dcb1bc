/*
 * Supplies the single AggregationLanguage instance and static helpers that relate aggregating
 * searches to capabilities. assertSupported sends each attribute's operation through assertFilter.
 * assertFilter maps the operation with toCapability and asks the capabilities object whether it is
 * supported. getCapabilities finds that object in a per-language map, falling back to one built
 * with no capabilities. extractSelectList, hasGroupBy and groupByAttributes read an
 * AggregatingSelectList to derive plain attribute names, a grouping flag and the grouping
 * attributes.
 */
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>The AggregationLanguage class defines the fundamental capabilities of the MapInfo Aggregation Language - its basic elements and
 * grammar.</p>
 */
@PublicAPI
public final class AggregationLanguage implements ILanguage {

  public static AggregationLanguage getInstance() {
    return instance;
  }

  private AggregationLanguage() {
  }

  /**
   * Built with every capability null and returned by getCapabilities when the map has no entry, so
   * that method never returns null.
   */
  private static final AggregationCapabilities EMPTY_CAPABILITIES = new AggregationCapabilitiesBuilder().build();

  private static final AggregationLanguage instance = new AggregationLanguage();

  @Override
  public String getName() {
    return "MapInfo Aggregation Language";
  }

  @PrivateAPI
  public static void assertFilter(AggregatingOperation operation, AggregationCapabilities capabilities) {
    ArgumentValidator.assertNotNullReference("operation", operation);
    ArgumentValidator.assertNotNullReference("capabilities", capabilities);

    // NONE has to return here, because toCapability has no case for it and would throw a plain
    // RuntimeException from its default branch.
    if (operation == AggregatingOperation.NONE) {
      return;
    }

    IAggregationCapability desiredFilterCapability = toCapability(operation);

    if (!capabilities.isSupported(desiredFilterCapability)) {
      throw new LanguageRuntimeException("LanguageEx_UnknownFilterType", operation.getClass().toString());
    }
  }

  @PrivateAPI
  public static IAggregationCapability toCapability(AggregatingOperation operation) {
    ArgumentValidator.assertNotNullReference("operation", operation);

    IAggregationCapability desiredCapability;

    // Maps the fourteen operations other than NONE, each to the getInstance() result of its
    // capability class. Null is rejected above, so only NONE reaches the default branch.
    switch (operation) {
      case AVG:
        desiredCapability = AvgAggregationCapability.getInstance();
        break;
      case COUNT_ALL:
        desiredCapability = CountAllAggregationCapability.getInstance();
        break;
      case COUNT_DISTINCT:
        desiredCapability = CountDistinctAggregationCapability.getInstance();
        break;
      case GROUP_BY:
        desiredCapability = GroupByAggregationCapability.getInstance();
        break;
      case MAX:
        desiredCapability = MaxAggregationCapability.getInstance();
        break;
      case MBR:
        desiredCapability = MbrAggregationCapability.getInstance();
        break;
      case MIN:
        desiredCapability = MinAggregationCapability.getInstance();
        break;
      case STDDEV:
        desiredCapability = StdDevAggregationCapability.getInstance();
        break;
      case SUM:
        desiredCapability = SumAggregationCapability.getInstance();
        break;
      case UNION:
        desiredCapability = UnionAggregationCapability.getInstance();
        break;
      case MEDIAN:
        desiredCapability = MedianAggregationCapability.getInstance();
        break;
      case MODE:
        desiredCapability = ModeAggregationCapability.getInstance();
        break;
      case MAJORITY:
        desiredCapability = MajorityAggregationCapability.getInstance();
        break;
      case SAME:
          desiredCapability = SameAggregationCapability.getInstance();
          break;
      default:
        throw new RuntimeException("Unknown Aggregating Operation: " + operation);
    }

    return desiredCapability;

  }

  @PrivateAPI
  public static SelectList extractSelectList(AggregatingSelectList aggSelectList) {
    SelectList selectList = new SelectList();

    if (aggSelectList != null) {
      SelectList groupBy = new SelectList();
      SelectList others = new SelectList();

      // Names are gathered into two de-duplicated lists so that grouped names come first in the
      // result. For example, SUM(pop), GROUP_BY(state), MAX(pop), GROUP_BY(state) yields [state,
      // pop].
      for (AggregatingQueryAttribute aqa : aggSelectList) {
        String attrName = aqa.getAttributeName();

        // A "*" entry anywhere ends the loop with a result holding only "*", and every name
        // gathered before it is dropped.
        if (attrName.equalsIgnoreCase("*")) {
          selectList.add(attrName);
          return selectList;
        }

        if (aqa.getAggregatingOperation() == AggregatingOperation.GROUP_BY) {
          if (!groupBy.contains(attrName)) {
            groupBy.add(attrName);
          }

          continue;
        }

        if (!others.contains(attrName)) {
          others.add(attrName);
        }
      }
      selectList.addAll(groupBy);

      // Non-grouped names are appended after the grouped ones, each only if selectList.contains
      // does not already report it.
      for (QueryAttribute qa : others) {
        if (!selectList.contains(qa)) {
          selectList.add(qa.getAttributeName());
        }
      }
    }

    return selectList;
  }

  @PrivateAPI
  public static boolean hasGroupBy(AggregatingSelectList aggSelectList) {
    // Stops at the first GROUP_BY entry; a null or empty list gives false.
    if (aggSelectList != null) {
      for (AggregatingQueryAttribute aqa : aggSelectList) {
        if (aqa.getAggregatingOperation() == AggregatingOperation.GROUP_BY) {
          return true;
        }
      }
    }

    return false;
  }

  @PrivateAPI
  public static List<QueryAttribute> groupByAttributes(AggregatingSelectList aggSelectList) {
    List<QueryAttribute> attributes = new ArrayList<QueryAttribute>();

    if (aggSelectList != null) {
      // Keeps the AggregatingQueryAttribute objects themselves, in first-seen order, and skips any
      // that List.contains finds equal to one already kept. Null input gives an empty list.
      for (AggregatingQueryAttribute aqa : aggSelectList) {
        if (aqa.getAggregatingOperation() == AggregatingOperation.GROUP_BY) {
          if (!attributes.contains(aqa)) {
            attributes.add(aqa);
          }
        }
      }
    }

    return attributes;
  }

  @PrivateAPI
  public static AggregationCapabilities getCapabilities(Map<ILanguage, ILanguageCapabilities> supportedLanguages) {
    ArgumentValidator.assertNotNullReference("supportedLanguages", supportedLanguages);
    // A null map is rejected first. The entry stored under this language's singleton is then
    // looked up and cast, and a missing entry yields EMPTY_CAPABILITIES.
    AggregationCapabilities capabilities = (AggregationCapabilities) supportedLanguages.get(AggregationLanguage.getInstance());

    return capabilities == null ?
      EMPTY_CAPABILITIES :
      capabilities;
  }

  @PrivateAPI
  public static void assertSupported(AggregatingSearch search, AggregationCapabilities capabilities) {
    // Checks attributes in list order and stops at the first unsupported operation, whose
    // exception propagates. NONE entries always pass.
    for (AggregatingQueryAttribute aggregatingQueryAttribute : search.getSelectList()) {
      assertFilter(aggregatingQueryAttribute.getAggregatingOperation(), capabilities);
    }
  }
}
