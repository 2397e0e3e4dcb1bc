package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines the FilterLanguage, which includes the ability to perform queries on 
 * feature attribute values and feature geometry.
 *
 * Here is a simple example:
 * <code><pre>
 *     // Find all dealers of a company within 25 miles of a post office
 *     IFeatureGeometry postOfficeGeometry = new Point(970, 2059);
 *     DistanceFilter distanceFilter = new DistanceFilter("MAPINFO_SHAPE", DistanceFilterType.FILTER_OBJ_DISTANCE, 
 *                                                        25, postOfficeGeometry, DistanceUnits.STATUTE_MILES);
 *     AttributeFilter attributeFilter = new AttributeFilter("COMPAN_NM", FilterOperator.EQUAL,
 *                                                           new CharAttributeValue("COMPANY", 30));
 *     LogicalFilter filter = new LogicalFilter(attributeFilter, LogicalOperator.AND, distanceFilter);
 *     FilterSearch search = new FilterSearch(new String[] {"COMPAN_NM", "PHONE", "CITY"}, 
 *                                            filter,    // Search criteria
 *                                            "PHONE");  // Order results by PHONE
 *     IDataSource dataSource = MapInfoContext.getDataSourceFactory().acquireDataSource("Shapefile", params);
 *     ISearchResultMetaData smd = dataSource.getTableStructure().searchFeatures(search);
 *     while (smd.next())
 *     {
 *        // Process row...
 *     }
 * </code></pre>
 *
 * Notes:
 * <ul>
 *   <li>Only a subset of filters and parameters are supported by any one specific provider.</li>  
 *   <li>This class is a singleton.</li>  
 * </ul>
 */
@PublicAPI
public final class FilterLanguage
				implements ILanguage
{

  // ========================== private constants ==============================

  private static final FilterCapabilities EMPTY_FILTER_CAPABILITIES = new FilterCapabilities.Builder().build(); // Only used by getFilterCapabilities
	/**
	 * This instance is the key under which FilterCapabilities are stored in the capabilities maps,
	 * and getInstance always returns it, so lookups depend on this single object.
	 */
	private static final FilterLanguage SINGLETON = new FilterLanguage();
	private static final String LANGUAGE_NAME = "FilterLanguage";
  private static final EnvelopeFilterCapability ENVELOPE_FILTER_CAPABILITY = new EnvelopeFilterCapability();



	// Singleton. User should not construct.
	private FilterLanguage()
	{
	}



  // ============================ public methods ===============================

	public String getName()
	{
		return LANGUAGE_NAME;
	}	




  /**
   * Returns the Language instance for the FilterLanguage.
   * 
   * @return a Language instance
   */
	public static ILanguage getInstance()
	{
		return SINGLETON;
	}

  
  /**
   * Returns true if wildcards present in the Select List.  Helper method for
   * when we need to execute code against a Provider, but our statement has
   * wildcards.  In this case, we can determine if the Provider supports column 
   * wildcards by checking ProviderLanguageCapabilities -- once we know it
   * only a matter of expanding the SelectList 
   * 
   * @param selectList the SelectList to examine
   * @return true if wildcards present, false otherwise
   */
  @PrivateAPI
  public static boolean hasWildcards(SelectList selectList)
  {
    // Any name ending in "*" counts, e.g. "T.*". expandWildcard only replaces entries that are
    // exactly "*", so such an entry triggers expansion but is kept as it is.
    for (QueryAttribute attribute : selectList)
    {
      if (attribute.getAttributeName().endsWith("*"))
      {
        return true;
      }
    }
    return false;
  }

  // Replaces each "*" entry of the SelectList with the names of all given attributes
  @PrivateAPI
  private static SelectList expandWildcard(SelectList selectList, AttributeDefinitionCollection attributes)
  {
    // Each "*" entry is replaced in place by every attribute name, in collection order. An alias
    // on the "*" entry is dropped, and no check is made against names already in the list.
    return expandWildcardAttribute(selectList, "*", attributes);
  }


  private static SelectList expandWildcardAttribute(SelectList selectList, String wildcardAttribute, AttributeDefinitionCollection attributes)
  {
    SelectList expandedList = new SelectList();
    
    for (QueryAttribute attribute : selectList)
    {
      // Comparing "*" ignoring case gives the same result as an exact match; this helper would
      // also accept other wildcard tokens.
      if (attribute.getAttributeName().equalsIgnoreCase(wildcardAttribute))
      {
        for (IAttributeDefinition attributeDefinition : attributes)
        {
          expandedList.add(attributeDefinition.getName());
        }
      }
      else
      {
        // Entries that are not wildcards keep their alias.
        expandedList.add(attribute.getAttributeName(), attribute.getAlias());
      }
    }
    
    return expandedList;
  }
  
  
  @PrivateAPI
  public static FilterSearch expandFilterSearch(FilterSearch filterSearch, AttributeDefinitionCollection attributes)
  {
    // With no wildcard the same instance is returned. Otherwise a new search shares the same
    // filter object and copies order, direction, limit and offset.
    if (!hasWildcards(filterSearch.getSelectList()))
    {
      // Nothing to do
      return filterSearch;
    }
    
    // Return an expanded FilterSearch
    return new FilterSearch(
                     expandWildcard(filterSearch.getSelectList(), attributes),  
                     filterSearch.getFilter(), 
                     filterSearch.getOrderBy(), 
                     filterSearch.getOrderByDirection(),
                     filterSearch.getLimit(),
                     filterSearch.getOffset());
  }

  
  
  
	/**
	 * The map must hold the capabilities under the FilterLanguage singleton and the search must be
	 * a FilterSearch; otherwise a RuntimeException with an empty message is thrown.
	 */
	@PrivateAPI
	public static void assertValid(Map<ILanguage, ILanguageCapabilities> capabilities, ISearch search)
	{
		// Does the capabilities contain a FilterCapabilities?
		if(!capabilities.containsKey(FilterLanguage.getInstance()))
		{
			throw new RuntimeException("");
		}
		if(!(search instanceof FilterSearch))
		{
			throw new RuntimeException("");
		}
		// This cast assumes the value stored under the singleton key is a FilterCapabilities.
		FilterSearch.assertSearch((FilterSearch)search, (FilterCapabilities)capabilities.get(FilterLanguage.getInstance()));
	}


  
	 // Will return EMPTY_FILTER_CAPABILITIES if capabilities do not contain key FilterLanguage.getInstance()
  @PrivateAPI
  public static FilterCapabilities getFilterCapabilities(Map<ILanguage, ILanguageCapabilities> supportedLanguages)
	{
    ArgumentValidator.assertNotNullReference("supportedLanguages", supportedLanguages);

    // A missing key gives null, which becomes the empty capabilities. A value of another type
    // fails this cast with ClassCastException.
    FilterCapabilities filterCapabilities = (FilterCapabilities)supportedLanguages.get(FilterLanguage.getInstance());
    return (filterCapabilities == null) ? EMPTY_FILTER_CAPABILITIES : filterCapabilities;
	}
  
	
  
  @PrivateAPI
	public static boolean isSupported(IFilter filter, FilterCapabilities filterCapabilities)
	{
    ArgumentValidator.assertNotNullReference("filter", filter);
    ArgumentValidator.assertNotNullReference("filterCapabilities", filterCapabilities);
    
    // An unknown filter type is not reported as unsupported: toFilterCapability throws instead.
    return filterCapabilities.isSupported(toFilterCapability(filter));
	}

	
	@PrivateAPI
	public static void assertFilter(IFilter filter, FilterCapabilities filterCapabilities)
	{
    ArgumentValidator.assertNotNullReference("filter", filter);
    ArgumentValidator.assertNotNullReference("filterCapabilities", filterCapabilities);

    // The node's own capability is checked before its operands are walked.
    if(!isSupported(filter, filterCapabilities))
		{
			throw new LanguageRuntimeException("LanguageEx_UnknownFilterType", filter.getClass().toString());
		}
		
		// Logical filter types need to be validated for combining spatial and non-spatial filters
		if(filter instanceof LogicalFilter)
		{
			LogicalFilter logicalFilter = (LogicalFilter)filter;
			// NOT filters are not checked for mixing spatial and non-spatial operands; their
			// operands are still validated.
			if(logicalFilter.getLogicalOperator() != LogicalOperator.NOT)
			{
				boolean bHasSpatial = false;
				boolean bHasNonSpatial = false;
			
				for (IFilter operand : logicalFilter.getOperands())
        {
          assertFilter(operand, filterCapabilities);
          // Nested logical operands are validated recursively but do not count toward mixing at
          // this level. For example, AND(geometry, OR(attribute, attribute)) is not flagged as
          // mixed here.
          if (!(operand instanceof LogicalFilter))
          {
            bHasSpatial |= operand.isSpatial();
            bHasNonSpatial |= !operand.isSpatial();
          }
        }
			
				if(bHasSpatial && bHasNonSpatial)
				{
					// This is reached only when one level holds both a spatial and a non-spatial
					// leaf operand.
					filterCapabilities.assertSupported(new MixedSpatialAndNonSpatialFilterCapability());
				}
			}
			else
			{
				for (IFilter operand : logicalFilter.getOperands())
				{
					assertFilter(operand, filterCapabilities);
				}
			}
		}
	}
	

  @PrivateAPI
	public static IFilterCapability toFilterCapability(IFilter filter)
	{
    // A null filter fails every instanceof test and then fails at filter.getClass() with
    // NullPointerException.
    if (filter instanceof AttributeFilter)
    {
      // The casts pick the type-specific overloads. Without them the call would resolve back to
      // this method and recurse forever.
      return toFilterCapability((AttributeFilter)filter);
    }
    if(filter instanceof AttributeJoinFilter)
    {
      return toFilterCapability((AttributeJoinFilter)filter);
    }
    if (filter instanceof BetweenFilter)
    {
      return toFilterCapability((BetweenFilter)filter);  
    }
    if (filter instanceof DistanceFilter)
    {
      return toFilterCapability((DistanceFilter)filter);
    }
    if (filter instanceof EnvelopeFilter)
    {
      return toFilterCapability((EnvelopeFilter)filter);
    }
    if (filter instanceof GeometryFilter)
    {
      return toFilterCapability((GeometryFilter)filter);
    }
    if(filter instanceof GeometryJoinFilter)
    {
      return toFilterCapability((GeometryJoinFilter)filter);
    }
    if (filter instanceof InListFilter)
    {
      return toFilterCapability((InListFilter)filter);
    }
    if (filter instanceof IsNullFilter)
    {
      return toFilterCapability((IsNullFilter)filter);  
    }
    if (filter instanceof KeyFilter)
    {
      return toFilterCapability((KeyFilter)filter);
    }
    if (filter instanceof LikeFilter)
    {
      return toFilterCapability((LikeFilter)filter);
    }
    if (filter instanceof LogicalFilter)
    {
      return toFilterCapability((LogicalFilter)filter);
    }
    if (filter instanceof NearestFilter)
    {
      return toFilterCapability((NearestFilter)filter);  
    }
    // None of the above...
    throw new LanguageRuntimeException("LanguageEx_UnknownFilterType", filter.getClass().toString());
	}
	

  @PrivateAPI
	public static AttributeFilterCapability toFilterCapability(AttributeFilter attributeFilter)
	{
    ArgumentValidator.assertNotNullReference("attributeFilter", attributeFilter);

    return AttributeFilterCapability.build(attributeFilter.getFilterOperator());
	}


  @PrivateAPI
  public static AttributeJoinFilterCapability toFilterCapability(AttributeJoinFilter attributeJoinFilter)
  {
    ArgumentValidator.assertNotNullReference("attributeJoinFilter", attributeJoinFilter);

    return AttributeJoinFilterCapability.build(attributeJoinFilter.getFilterOperator());
  }
  

  @PrivateAPI
	public static BetweenFilterCapability toFilterCapability(BetweenFilter betweenFilter)
	{
    ArgumentValidator.assertNotNullReference("betweenFilter", betweenFilter);

    // A between capability carries no per-filter parameters, so any BetweenFilter maps to an
    // equivalent capability.
    return new BetweenFilterCapability();
	}
	

  @PrivateAPI
	public static DistanceFilterCapability toFilterCapability(DistanceFilter distanceFilter)
	{
    ArgumentValidator.assertNotNullReference("distanceFilter", distanceFilter);

    return DistanceFilterCapability.build(distanceFilter.getDistanceFilterType());
	}


  // There is only one EnvelopeFilterCapability, so always return the same instance
  @PrivateAPI
	public static EnvelopeFilterCapability toFilterCapability(EnvelopeFilter envelopeFilter)
	{
    ArgumentValidator.assertNotNullReference("envelopeFilter", envelopeFilter);
    
    return ENVELOPE_FILTER_CAPABILITY;
	}
	

  @PrivateAPI
	public static GeometryFilterCapability toFilterCapability(GeometryFilter geometryFilter)
	{
    ArgumentValidator.assertNotNullReference("geometryFilter", geometryFilter);

    return GeometryFilterCapability.build(geometryFilter.getGeometryOperator());
	}


  @PrivateAPI
	public static GeometryJoinFilterCapability toFilterCapability(GeometryJoinFilter geometryFilter)
	{
    ArgumentValidator.assertNotNullReference("geometryFilter", geometryFilter);

    return GeometryJoinFilterCapability.build(geometryFilter.getGeometryOperator());
	}
  
  
  @PrivateAPI
	public static InListFilterCapability toFilterCapability(InListFilter inListFilter)
	{
    ArgumentValidator.assertNotNullReference("inListFilter", inListFilter);

    return new InListFilterCapability();
	}


  @PrivateAPI
	public static IsNullFilterCapability toFilterCapability(IsNullFilter isNullFilter)
	{
    ArgumentValidator.assertNotNullReference("IsNullFilter", isNullFilter);

    return new IsNullFilterCapability();
	}


  @PrivateAPI
	public static KeyFilterCapability toFilterCapability(KeyFilter keyFilter)
	{
    ArgumentValidator.assertNotNullReference("KeyFilter", keyFilter);

    return new KeyFilterCapability();
	}


  @PrivateAPI
	public static LikeFilterCapability toFilterCapability(LikeFilter likeFilter)
	{
    ArgumentValidator.assertNotNullReference("LikeFilter", likeFilter);

    return new LikeFilterCapability();
	}


  @PrivateAPI
	public static LogicalFilterCapability toFilterCapability(LogicalFilter logicalFilter)
	{
    ArgumentValidator.assertNotNullReference("logicalFilter", logicalFilter);

    return LogicalFilterCapability.build(logicalFilter.getLogicalOperator());
	}


  @PrivateAPI
	public static NearestFilterCapability toFilterCapability(NearestFilter nearestFilter)
	{
    ArgumentValidator.assertNotNullReference("NearestFilter", nearestFilter);

    return new NearestFilterCapability();  
	}


  @PrivateAPI
  public static Set<String> getRequiredAttributes(IFilter filter)
  {
    // This empty set is immutable, so callers must not add to the result.
    if (filter == null) return Collections.emptySet();
    
    // A HashSet collapses duplicate names but compares case-sensitively, so "City" and "CITY" are
    // both kept.
    Set<String> requiredAttributes = new HashSet<String>(1);
    List<IFilter> filters = new LinkedList<IFilter>();
    filters.add(filter);
    
    // Work through the filters as a queue; logical filters append their operands
    while (!filters.isEmpty())
    {
      // This takes the head in constant time from the LinkedList, so the filter tree is walked
      // breadth-first.
      filter = filters.remove(0);

      // Note: This code must be maintained with changes to the FilterLanguage
      if (filter instanceof LogicalFilter)
      {
        // Operands of every logical operator are walked here, NOT included.
        filters.addAll(((LogicalFilter)filter).getOperands());
      }
      else if (filter instanceof AttributeFilter)
      {
        requiredAttributes.add(((AttributeFilter)filter).getAttributeName());
      }
      else if (filter instanceof AttributeJoinFilter)
      {
        requiredAttributes.add(((AttributeJoinFilter)filter).getLeftAttributeName());
        requiredAttributes.add(((AttributeJoinFilter)filter).getRightAttributeName());
      }
      else if (filter instanceof BetweenFilter)
      {
        requiredAttributes.add(((BetweenFilter)filter).getAttributeName());
      }
      else if (filter instanceof DistanceFilter)
      {
        // Only the attribute on the data side is needed; the search geometry comes from the filter
        // itself.
        requiredAttributes.add(((DistanceFilter)filter).getGeometryAttributeName());  // filter contains a search geometry, does not require its own
      }
      else if (filter instanceof EnvelopeFilter)
      {
        requiredAttributes.add(((EnvelopeFilter)filter).getGeometryAttributeName());  // filter contains a search geometry, does not require its own
      }
      else if (filter instanceof GeometryFilter)
      {
        requiredAttributes.add(((GeometryFilter)filter).getGeometryAttributeName());  // filter contains a search geometry, does not require its own
      }
      else if (filter instanceof GeometryJoinFilter)
      {
        requiredAttributes.add(((GeometryJoinFilter)filter).getLeftAttributeName());
        requiredAttributes.add(((GeometryJoinFilter)filter).getRightAttributeName());
      }
      else if (filter instanceof InListFilter)
      {
        requiredAttributes.add(((InListFilter)filter).getAttributeName());
      }
      else if (filter instanceof IsNullFilter)
      {
        requiredAttributes.add(((IsNullFilter)filter).getAttributeName());
      }
      else if (filter instanceof LikeFilter)
      {
        requiredAttributes.add(((LikeFilter)filter).getAttributeName());
      }
      else if (filter instanceof NearestFilter)
      {
        requiredAttributes.add(((NearestFilter)filter).getGeometryAttributeName());  // filter contains a search geometry, does not require its own
      }
      else if (filter instanceof KeyFilter)
      {
        // A KeyFilter does not require any specific attribute
      }
      else
      {
        // A new IFilter type must be added here as well as in toFilterCapability. Otherwise every
        // search that uses it fails here.
        throw new RuntimeException("Unknown IFilter: " + filter);
      }
    }
    
    return requiredAttributes;
  }



  /**
   * Convenience method for resolving aliased attribute names against the 
   * SelectList.  Each name in the passed in Collection that matches an alias
   * of the SelectList is replaced by the attribute name it aliases; all
   * other names are kept.
   * 
   * This is an expensive (N Squared) method and should be used with caution.
   * 
   * @param selectList the SelectList instance
   * @param attributeList the attribute names to resolve; it is not altered
   * @return a new Set of the unaliased attribute names
   */
  @PrivateAPI
  public static Set<String> unaliasAttributeNames(SelectList selectList, Collection<String> attributeList)
  {
    // The cost is the size of attributeList times the size of the select list. The result can be
    // smaller than the input when two names resolve to the same attribute.
    Set<String> unaliasedAttributeNames = new HashSet<String>(attributeList.size());

    for (String attributeName : attributeList)
    {
      String unaliasedAttributeName = attributeName;

      // When there is no alias, there is no "aliasing"
      for (QueryAttribute queryAttribute : selectList)
      {
        // Entries without an alias never match, so their attribute names are not used for
        // resolving.
        String alias = queryAttribute.getAlias();
        // Note: Attribute names are case-insensitive
        if (alias != null && alias.compareToIgnoreCase(attributeName) == 0)
        {
          // Replace with the unaliased attribute name
          unaliasedAttributeName = queryAttribute.getAttributeName();
          // The first matching alias wins if several select entries share it.
          break;
        }
      }
      
      unaliasedAttributeNames.add(unaliasedAttributeName);
    }

    return unaliasedAttributeNames;
  }
}
