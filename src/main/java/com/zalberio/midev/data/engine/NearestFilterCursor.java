/*
 * Builds a chain of cursors that runs a nearest filter over another cursor's rows: distance
 * columns are appended, an optional maximum distance and candidate limit are applied, and the
 * result is projected with the search's select list.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilter;
import com.zalberio.midev.feature.impl.Attribute;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.LimitCursor;
import com.zalberio.midev.util.MappedCursor;
import com.zalberio.midev.util.NearestDistanceCursor;
import com.zalberio.midev.util.SortingCursor;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs a nearest filter locally: it measures the distance from each row's geometry to the search
 * geometry, keeps the rows within the filter's distance, nearest first, up to the number of
 * candidates, and presents them with the search's select list. The distance and nearest-point
 * columns stay only when the filter names them.
 */
final class NearestFilterCursor extends FilterSearchCursor {

    /**
     * Default column names, used for any column the filter leaves unnamed; their shared prefix is
     * how the columns to remove are chosen later.
     */
    private static final String DISTANCE = "MI_NearestDistance";
    private static final String TABLE_POINT = "MI_NearestTablePoint";
    private static final String GEOMETRY_POINT = "MI_NearestGeometryPoint";

    NearestFilterCursor(final ICursor cursor, final FilterSearch search, final ITableMetadata tableMetadata) {
        // The whole chain is built before the superclass is constructed, and the superclass wraps
        // its outermost cursor.
        super(nearest(cursor, search));
    }

    private static ICursor nearest(final ICursor cursor, final FilterSearch search) {
        final NearestFilter filter = (NearestFilter) search.getFilter();
        // The distance column is written in this unit, and the maximum distance below is read in
        // the same unit, so the two compare like for like.
        final LinearUnit unit = filter.getReturnedDistanceUnit() != null ? filter.getReturnedDistanceUnit() : LinearUnit.METER;
        final String distance = name(filter.getDistanceColumnName(), DISTANCE);
        final String tablePoint = name(filter.getTablePointColumnName(), TABLE_POINT);
        final String geometryPoint = name(filter.getGeometryPointColumnName(), GEOMETRY_POINT);
        ICursor result = new NearestDistanceCursor(cursor, filter.getSearchGeometry(), filter.getGeometryAttributeName(),
                tablePoint, geometryPoint, distance, unit);

        // A missing distance, or one of zero or less, sets no maximum, so every row is a
        // candidate.
        if (filter.getDistance() != null && filter.getDistance().getValue() > 0) {
            final Attribute maximum = new Attribute(AttributeDefinitionFactory.createDoubleAttributeDefinition(distance));
            // Example: a maximum of 500 metres with a returned unit of kilometres gives 0.5,
            // matching the distance column's values.
            maximum.setDouble(filter.getDistance().getValue(unit));
            final AttributeFilter within = new AttributeFilter(distance, ComparisonOperator.LESS_THAN_EQUAL_TO, maximum);
            result = new FilterSearchCursor(result, new FilterSearch(new SelectList(), within, null));
        }
        // Sorting by the distance column has to come before the limit, so that the limit keeps the
        // nearest rows.
        result = new SortingCursor(result, distance);
        // A candidate count of zero or less sets no limit.
        if (filter.getNumberOfCandidates() > 0) {
            result = new LimitCursor(result, filter.getNumberOfCandidates());
        }

        final Set<String> unnamed = new HashSet<String>();
        for (final String column : new String[] {distance, tablePoint, geometryPoint}) {
            // A name with the default prefix means the filter did not ask for that column, so it
            // is dropped after it has served the filter and the sort.
            if (column.startsWith("MI_Nearest")) {
                unnamed.add(column);
            }
        }
        if (!unnamed.isEmpty()) {
            result = new MappedCursor(result, new RemoveAttributeDefinitionFilter(unnamed, result.getAttributeDefinitions()));
        }
        // A copy is extended so that the search's own select list is left as it is.
        final SelectList selectList = search.getSelectList().getCopy();
        // An empty select list is left empty; otherwise each column the filter names is added so
        // that the projection does not drop it.
        if (!selectList.isEmpty()) {
            for (final String column : new String[] {filter.getDistanceColumnName(), filter.getTablePointColumnName(),
                    filter.getGeometryPointColumnName()}) {
                if (column != null && !selectList.contains(column)) {
                    selectList.add(column);
                }
            }
        }
        return project(result, selectList);
    }

    private static String name(final String given, final String internal) {
        return given != null ? given : internal;
    }
}
