/*
 * Turns a source collection of attribute definitions into the definitions a result cursor exposes,
 * for either a plain filter search or an aggregating search. The plain path expands wildcards,
 * resolves each selected name against the collection and then against the primary key attributes,
 * applies aliases, and appends any extra columns a nearest filter asks for. The aggregating path
 * skips group-by attributes and passes each remaining one to
 * createAttributeDefinitionForAggregate, which picks the result type from the operation. In both
 * paths an unknown name fails with a FeatureRuntimeException.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.filter.SelectListUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Some reusable utility methods for transforming attribute definitions.
 */
public final class AttributeDefinitionUtilities
{
    /**
     * Definition named "*" that the aggregating filterAttributes returns when the select list
     * names "*" and the collection has no attribute of that name, so an operation over all rows
     * still has a definition to derive its result from.
     */
    public static final IAttributeDefinition WILDCARD_ATTRIBUTE_DEFINITION =
             AttributeDefinitionFactory.createAttributeDefinition("*", AttributeType.BOOLEAN, false, true, 0, 0, true, null);

    private AttributeDefinitionUtilities()
    {

    }

    /**
     * Filter attribute definitions by select list attributes from query.
     * The result is a collection of attributes which are used by a feature cursor to
     * represent the result of the search. Additional columns requested by a nearest
     * filter are appended to the list.
     *
     * @param attributeDefinitions attribute definitions to draw from
     * @param search the filter search
     * @param primaryKeyMetadata the primary key attribute metadata
     * @return a list of attribute definitions that match the search select list
     */
    public static List<IAttributeDefinition> filterAttributes(
            AttributeDefinitionCollection attributeDefinitions,
            FilterSearch search,
            PrimaryKeyMetadata primaryKeyMetadata)
    {
        // Wildcards are expanded against the source definitions first, so the loop below sees only
        // concrete names and produces one entry per expanded name, in select-list order.
        SelectList selectList = search.getSelectList();
        if (SelectListUtilities.hasWildcards(selectList))
        {
            selectList = SelectListUtilities.expandWildcardAttributes(selectList, attributeDefinitions);
        }

        List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(selectList.size());
        for (QueryAttribute queryAttribute : selectList)
        {
            String attributeName = queryAttribute.getAttributeName();
            IAttributeDefinition def = attributeDefinitions.get(attributeName);
            // A name missing from the collection is retried against the primary key attributes,
            // compared ignoring case, and the first match wins; a null primaryKeyMetadata skips
            // this fallback.
            if(def == null && primaryKeyMetadata != null){
                for(IAttributeDefinition pkDef :primaryKeyMetadata.getAttributes()){
                    if(attributeName.equalsIgnoreCase(pkDef.getName())){
                        def = pkDef;
                        break;
                    }
                }
            }

            // Reached when neither the collection nor the key attributes know the name, so the
            // whole call fails instead of returning a partial list.
            if(def == null )
            {
                throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", attributeName);
            }
            // An aliased attribute gets a new definition that carries the alias as its name, so a
            // NAME selected as CITY is exposed under CITY.
            if(queryAttribute.getAlias()!=null)
            {
                def = AttributeDefinitionFactory.createAttributeDefinition(def,queryAttribute.getAlias());
            }
            result.add(def);
        }

        // Extra filter columns come after every select-list entry, so their positions start at the
        // size of the select list.
        if (search.getFilter() != null)
        {
            result.addAll(getAdditionalColumnsFromFilter(search.getFilter()));
        }

        return result;
    }

    /**
     * Aggregate and filter attribute definitions returned from an aggregating cursor.
     * Attributes that are for grouping are not returned.
     *
     * @param attributeDefinitions that provide the basis of the filtered attribute definition list
     * @param search the aggregating search
     * @return the filtered attribute definitions
     */
    public static List<IAttributeDefinition> filterAttributes(AttributeDefinitionCollection attributeDefinitions, AggregatingSearch search)
    {
        AggregatingSelectList selectList = search.getSelectList();
        List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(selectList.size());

        for (AggregatingQueryAttribute queryAttribute : selectList)
        {
            // attributes for grouping by do not get returned
            if (queryAttribute.getAggregatingOperation() != AggregatingOperation.GROUP_BY)
            {
                String attributeName = queryAttribute.getAttributeName();
                IAttributeDefinition def = attributeDefinitions.get(attributeName);
                // A "*" that is not a real attribute resolves to the wildcard definition instead
                // of failing the lookup below.
                if(def==null && attributeName.equals("*")){
                    def = WILDCARD_ATTRIBUTE_DEFINITION;
                }
                if (def == null)
                {
                    throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", attributeName);
                }
                // The output name is the alias when it is neither null nor empty; otherwise the
                // source attribute name is kept.
                attributeName = !StringUtils.isEmpty(queryAttribute.getAlias()) ? queryAttribute.getAlias() : attributeName;

                def = createAttributeDefinitionForAggregate(queryAttribute.getAggregatingOperation(), def, attributeName);
                result.add(def);

            }
        }
        return result;
    }

    /**
     * Chooses the result definition for one aggregated attribute under the given name.
     * Value-picking operations keep the source type unless it is numeric, in which case the result
     * is double. Counts give integer, and sum, average and standard deviation give double. Union,
     * MBR and NONE copy the source definition under the new name. For example, MAX over an integer
     * column yields a double definition, while MAX over a string column keeps the string type. Any
     * other operation throws UnsupportedOperationException.
     */
    public static IAttributeDefinition createAttributeDefinitionForAggregate(AggregatingOperation attrOp, IAttributeDefinition attrDef, String name)
    {
        IAttributeDefinition result;

        switch(attrOp)
        {
            case MIN:
            case MAX:
            case MEDIAN:
            case MODE:
            case MAJORITY:
            case SAME:
                AttributeType attrType = attrDef.getDataType();
                if(attrType.isNumeric()){
                    result = AttributeDefinitionFactory.createDoubleAttributeDefinition(name);
                } else {
                    result = AttributeDefinitionFactory.createAttributeDefinition(attrDef,name);
                }
                break;

            case COUNT_ALL:
            case COUNT_DISTINCT:
                result = AttributeDefinitionFactory.createIntegerAttributeDefinition(name);
                break;

            case SUM:
            case AVG:
            case STDDEV:
                result = AttributeDefinitionFactory.createDoubleAttributeDefinition(name);
                break;

            case UNION:
            case MBR:
                result = AttributeDefinitionFactory.createAttributeDefinition(attrDef, name);
                break;

            case NONE:
                result = AttributeDefinitionFactory.createAttributeDefinition(attrDef, name);
                break;

            default:
                throw new UnsupportedOperationException();
        }

        return result;
    }

    /**
     * Only a nearest filter adds columns. In order, it adds a double distance column, then
     * geometry columns for the table point and the geometry point, each only when its name is set.
     * Both geometry columns take the spatial info of the search geometry. Any other filter adds
     * nothing.
     */
    private static List<IAttributeDefinition> getAdditionalColumnsFromFilter(IFilter filter)
    {
        if (filter instanceof NearestFilter)
        {
            NearestFilter nearestFilter = (NearestFilter) filter;

            List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(3);

            if(nearestFilter.getDistanceColumnName() != null)
            {
                result.add(AttributeDefinitionFactory.createDoubleAttributeDefinition(nearestFilter.getDistanceColumnName()));
            }

            if(nearestFilter.getTablePointColumnName() != null)
            {
                result.add(
                        AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(
                                nearestFilter.getTablePointColumnName(), nearestFilter.getSearchGeometry().getSpatialInfo()));
            }

            if(nearestFilter.getGeometryPointColumnName() != null)
            {
                result.add(
                        AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(
                                nearestFilter.getGeometryPointColumnName(), nearestFilter.getSearchGeometry().getSpatialInfo()));
            }

            return result;
        }
        return Collections.emptyList();
    }
}
