/*
 * Merges legend aggregates in place so that line-type and polygon-type entries sharing a style
 * collapse into single multi-geometry entries, then wraps the list in a LegendMetadata.
 * createLegendMetadata walks the list once and, for each entry, uses indexOf to find a later
 * partner of the complementary type with an equal style. A partner that is found is folded into
 * the current position and removed from the list. Counts are summed and the description of the
 * larger count is kept; on a tie the multi-geometry entry's description wins. The caller's list is
 * modified, so it must support set and remove.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.style.IStyle;

import java.util.List;

@PublicAPI
public final class LegendUtilities
{
    private LegendUtilities()
    {

    }

    /**
     * Create a new legend metadata object from legend aggregates. When two aggregates with
     * the same style has multiple geometry types (mixed geometries), the geometry type is
     * reduced to its corresponding multi-geometry type for consistency. The description of the
     * final aggregate is the description of the item with the higher count.
     *
     * @param legendAggregate input legend aggregates.
     * @return a new legend metadata containing the reduced entries.
     */
    public static LegendMetadata createLegendMetadata(List<LegendAggregate> legendAggregate)
    {
        // The list shrinks as partners are removed. Because a partner always lies after i,
        // removing it never shifts the entries at or before i, so i stays valid while size() is
        // re-read on each pass.
        for(int i= 0; i < legendAggregate.size(); i++)
        {
            LegendAggregate aggregate = legendAggregate.get(i);

            switch(aggregate.getGeometryType())
            {
                case LINE_STRING:
                {
                    // A LINE_STRING always leaves this case as MULTI_CURVE, merged with the first
                    // later MULTI_CURVE of equal style if there is one and otherwise just retyped.
                    // For example, LINE_STRING count 3 "Roads" plus a later MULTI_CURVE count 5
                    // "Streets" become one MULTI_CURVE with count 8 and description "Streets".
                    final int index = indexOf(legendAggregate, i + 1, aggregate.getStyle(), GeometryType.MULTI_CURVE);
                    if(index != -1)
                    {
                        final LegendAggregate polygonAggregate = legendAggregate.get(index);
                        final IStyle style = polygonAggregate.getStyle();
                        final long count = polygonAggregate.getCount() + aggregate.getCount();
                        final String description = polygonAggregate.getCount() >= aggregate.getCount() ?
                                polygonAggregate.getDescription() : aggregate.getDescription();
                        final LegendAggregate newAggregate = new LegendAggregate(
                                style, GeometryType.MULTI_CURVE, count, description);
                        legendAggregate.set(i, newAggregate);
                        // The partner is removed after the set; since its index is greater than i,
                        // position i keeps the merged entry and the loop does not revisit it.
                        legendAggregate.remove(index);
                    }
                    else
                    {
                        final LegendAggregate newAggregate = new LegendAggregate(
                                aggregate.getStyle(), GeometryType.MULTI_CURVE,
                                aggregate.getCount(), aggregate.getDescription());
                        legendAggregate.set(i, newAggregate);
                    }
                    break;
                }

                // A later CURVE with an equal style is absorbed, or else a later LINE_STRING. A CURVE
                // that no earlier MULTI_CURVE absorbs stays a CURVE through the default branch.
                case MULTI_CURVE:
                {
                    final int curveIndex = indexOf(legendAggregate, i + 1, aggregate.getStyle(),
                            GeometryType.CURVE);
                    final int index = curveIndex != -1 ? curveIndex : indexOf(legendAggregate, i + 1,
                            aggregate.getStyle(), GeometryType.LINE_STRING);

                    if(index != -1)
                    {
                        LegendAggregate polygonAggregate = legendAggregate.get(index);
                        IStyle style = aggregate.getStyle();
                        long count = aggregate.getCount() + polygonAggregate.getCount();
                        String description = aggregate.getCount() >= polygonAggregate.getCount() ?
                                aggregate.getDescription() : polygonAggregate.getDescription();
                        legendAggregate.set(i, new LegendAggregate(
                                style, GeometryType.MULTI_CURVE, count, description));
                        legendAggregate.remove(index);
                    }
                    break;
                }

                case POLYGON:
                {
                    // Mirrors the LINE_STRING case: a POLYGON always becomes MULTI_POLYGON,
                    // absorbing the first later MULTI_POLYGON of equal style when one exists.
                    final int index = indexOf(legendAggregate, i + 1, aggregate.getStyle(),
                            GeometryType.MULTI_POLYGON);

                    if(index != -1)
                    {
                        final LegendAggregate multiPolygonAggregate = legendAggregate.get(index);
                        final IStyle style = multiPolygonAggregate.getStyle();
                        final long count = multiPolygonAggregate.getCount() + aggregate.getCount();
                        final String description = multiPolygonAggregate.getCount() >= aggregate.getCount() ?
                                multiPolygonAggregate.getDescription() : aggregate.getDescription();
                        final LegendAggregate newAggregate = new LegendAggregate(
                                style, GeometryType.MULTI_POLYGON, count, description);
                        legendAggregate.set(i, newAggregate);
                        legendAggregate.remove(index);
                    }
                    else
                    {
                        final LegendAggregate newAggregate = new LegendAggregate(
                                aggregate.getStyle(), GeometryType.MULTI_POLYGON,
                                aggregate.getCount(), aggregate.getDescription());
                        legendAggregate.set(i, newAggregate);
                    }
                    break;
                }

                case MULTI_POLYGON:
                {
                    // A MULTI_POLYGON absorbs at most the first later POLYGON of equal style; any
                    // earlier POLYGON was already handled when the loop reached it in the POLYGON
                    // case.
                    final int index = indexOf(legendAggregate, i + 1, aggregate.getStyle(),
                            GeometryType.POLYGON);

                    if(index != -1)
                    {
                        final LegendAggregate polygonAggregate = legendAggregate.get(index);
                        final IStyle style = aggregate.getStyle();
                        final long count = aggregate.getCount() + polygonAggregate.getCount();
                        final String description = aggregate.getCount() >= polygonAggregate.getCount() ?
                                aggregate.getDescription() : polygonAggregate.getDescription();
                        legendAggregate.set(i, new LegendAggregate(
                                style, GeometryType.MULTI_POLYGON, count, description));
                        legendAggregate.remove(index);
                    }
                    break;
                }

                // Points and every other geometry type are left exactly as they are.
                default:
                    break;
            }
        }
        return new LegendMetadata(legendAggregate);
    }

    /**
     * Search through aggregates for a matching type and style.
     *
     * @param aggregates the list of aggregates
     * @param start the starting index
     * @param style the style to match
     * @param searchType the geometry type to match
     * @return the index of the matching aggregate or -1 for no match
     */
    private static int indexOf(List<LegendAggregate> aggregates, int start, IStyle style, GeometryType searchType)
    {
        // Only entries from start onward are candidates, and the first one of the wanted type and
        // equal style is returned. Style equality uses equals, and a null style matches only a
        // null style.
        int len = aggregates.size();
        for (int i = start; i < len; i++)
        {
            LegendAggregate aggregate = aggregates.get(i);
            if (aggregate.getGeometryType() == searchType)
            {
                if (style == null)
                {
                    if (aggregate.getStyle() == null)
                    {
                       return i;
                    }
                }
                else if (style.equals(aggregate.getStyle()))
                {
                    return i;
                }
            }
        }
        return -1;
    }
}
