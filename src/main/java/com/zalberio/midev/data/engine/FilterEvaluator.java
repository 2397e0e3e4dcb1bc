/*
 * Decides whether a single feature satisfies a filter tree. The static factory
 * createFilterEvaluator picks a nested evaluator by the filter's runtime class, and logical
 * filters build their child evaluators recursively through the same factory. Each evaluator
 * resolves its column names to ordinals once, when it is constructed, through findColumnName.
 * Every shown evaluate first checks the feature's metadata strictly against the metadata given at
 * construction, then reads columns by those ordinals. Attribute tests go through Compare plus a
 * mapping from CompareResult to ComparisonOperator, while spatial tests share
 * evaluateGeometryOperator, which handles nulls and an envelope pre-check before the exact
 * geometry operation.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.feature.util.FeatureMetadataComparator;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.ContainsGeometryOperation;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.PatternUtilities;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.AttributeJoinFilter;
import com.zalberio.midev.language.filter.BetweenFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.GeometryFilter;
import com.zalberio.midev.language.filter.GeometryJoinFilter;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.IsNullFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.language.filter.LikeFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.LogicalOperator;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This class evaluates a filter against a feature i.e. take a given filter and then can be used to determine whether features
 * pass the filter.
 * This class does not efficiently handle the case where you need to evaluate a large number of features with filter.  In that
 * case it would be better to translate the expression into a more efficient implementation.
 * If you have a feature you can instantiate a filter evaluator and then ask it to determine whether a particular filter passed.
 * You must ensure that the filter is valid for the given feature metadata.
 */
public abstract class FilterEvaluator {

    /**
     * Used only to record an unsupported geometry operator just before the exception is thrown.
     */
    private static final Log LOG = Log.getInstance(FilterEvaluator.class);
    /**
     * A single instance shared by the static helpers and every nested evaluator for within,
     * intersects, distance, buffer and the other spatial operations.
     */
    private static final IGeometryOperations GEOM_OPS = new GeometryOperations();

    /**
     * Every evaluated feature must strictly match this metadata, and all column ordinals held by
     * subclasses are computed against it.
     */
    private final IFeatureMetadata m_featureMetadata;

    /**
     * Constructor.
     *
     * @param featureMetadata the metadata that evaluated features must match.
     */
    protected FilterEvaluator(IFeatureMetadata featureMetadata) {
        m_featureMetadata = featureMetadata;
    }

    /**
     * Find the column name (or throw an exception if we cannot find).
     *
     * @param columnName name of the column to find.
     * @return the ordinal of the column.
     */
    protected int findColumnName(String columnName) {
        // indexOf reports -1 when no attribute has this name. Turning that into an exception here
        // makes a bad column name fail when the evaluator is built rather than on the first
        // feature.
        int index = m_featureMetadata.getAttributeDefinitions().indexOf(columnName);
        if (index == -1) {
            throw new DataAccessRuntimeException("DataEx_UnknownAttributeName", new Object[]{columnName});
        }
        return index;
    }

    /**
     * Validate the feature.
     *
     * @param feature the feature to validate.
     */
    protected void validateFeature(IFeature feature) {
        // The ordinals cached by subclasses are only meaningful for this metadata. A feature from
        // a different schema is therefore rejected before any column is read by position.
        if (!FeatureMetadataComparator.STRICT.equals(feature.getMetadata(), m_featureMetadata)) {
            throw new DataAccessRuntimeException("DataEx_FilterEvaluator_InvalidFeatureMetadata");
        }
    }

    /**
     * Returns the feature metadata that is used in the filter evaluator.
     * @return the feature metadata passed in the filter evaluator's constructor.
     */
    protected IFeatureMetadata getFeatureMetadata() {
        return m_featureMetadata;
    }

    /**
     * Evaluate the filter.
     *
     * @param feature the feature that we need to evaluate the filter against.
     * @return whether the feature passed the filter or not.
     */
    public abstract boolean evaluate(IFeature feature);

    /**
     * Create a filter evaluator.
     *
     * @param featureMetadata the feature metadata.
     * @param filter          the filter to create our filter evaluator for.
     * @return the filter evaluator for the given filter.
     */
    public static FilterEvaluator createFilterEvaluator(IFeatureMetadata featureMetadata, IFilter filter) {

        // The checks run in this order and the first matching instanceof wins. A filter object
        // that is an instance of more than one of these types gets the earliest evaluator in the
        // list.
        if (filter instanceof EnvelopeFilter) {
            return new EnvelopeFilterEvaluator(featureMetadata, (EnvelopeFilter) filter);
        }

        if (filter instanceof GeometryFilter) {
            return new GeometryFilterEvaluator(featureMetadata, (GeometryFilter) filter);
        }

        if (filter instanceof DistanceFilter) {
            return new DistanceFilterEvaluator(featureMetadata, (DistanceFilter) filter);
        }

        if (filter instanceof NearestFilter) {
            return new NearestFilterEvaluator(featureMetadata, (NearestFilter) filter);
        }

        if (filter instanceof AttributeFilter) {
            return new AttributeFilterEvaluator(featureMetadata, (AttributeFilter) filter);
        }

        if (filter instanceof LogicalFilter) {
            return new LogicalFilterEvaluator(featureMetadata, (LogicalFilter) filter);
        }

        if (filter instanceof BetweenFilter) {
            return new BetweenFilterEvaluator(featureMetadata, (BetweenFilter) filter);
        }

        if (filter instanceof LikeFilter) {
            return new LikeFilterEvaluator(featureMetadata, (LikeFilter) filter);
        }

        if (filter instanceof InListFilter) {
            return new InListFilterEvaluator(featureMetadata, (InListFilter) filter);
        }

        if (filter instanceof IsNullFilter) {
            return new IsNullFilterEvaluator(featureMetadata, (IsNullFilter) filter);
        }

        if (filter instanceof KeyFilter) {
            return new KeyFilterEvaluator(featureMetadata, (KeyFilter) filter);
        }

        if (filter instanceof AttributeJoinFilter) {
            return new AttributeJoinFilterEvaluator(featureMetadata, (AttributeJoinFilter) filter);
        }

        if (filter instanceof GeometryJoinFilter) {
            return new GeometryJoinFilterEvaluator(featureMetadata, (GeometryJoinFilter) filter);
        }

        // Any other filter class ends here. A null filter fails every instanceof test above and
        // then fails on getClass().
        throw new LanguageRuntimeException("LanguageEx_UnknownFilterType", new Object[]{filter.getClass().toString()});
    }

    private static boolean evaluateGeometryOperator(IAttributeValue left, GeometryOperator operator, IAttributeValue right) {
        // A null geometry on either side is treated as meeting nothing, so only DISJOINT passes.
        // For example, a null left value with INTERSECTS returns false, while the same value with
        // DISJOINT returns true.
        if (left.isNull() || right.isNull()) {
            if (operator.equals(GeometryOperator.DISJOINT)) {
                return true;
            } else {
                return false;
            }
        }

        IFeatureGeometry rightGeometry = right.getFeatureGeometry();
        IFeatureGeometry leftGeometry = left.getFeatureGeometry();

        Envelope leftEnvelope = leftGeometry.getEnvelope();
        Envelope rightEnvelope = rightGeometry.getEnvelope();

        // If the bounding boxes do not meet, none of the non-disjoint operators can hold, so the
        // exact test is skipped. DISJOINT always continues to its exact test, whether or not the
        // boxes meet.
        if (!leftEnvelope.intersects(rightEnvelope) && !operator.equals(GeometryOperator.DISJOINT)) {
            return false;
        }

        switch (operator) {
            case ENVELOPES_INTERSECT:
                // if we get this far then the previous test has already found that the envelopes intersect
                return true;
            case CONTAINS_CENTROID:
                // Passes when the left geometry contains the representative point of the right
                // geometry.
                return pointInGeometry(leftGeometry, rightGeometry);
            case CENTROID_WITHIN:
                return pointInGeometry(rightGeometry, leftGeometry); // here the left and right are reversed
            case CONTAINS:
                // left geometry must contain right
                return new ContainsGeometryOperation().contains(leftGeometry, rightGeometry);
            case WITHIN:
                // left geometry must be fully contained by right
                return GEOM_OPS.within(leftGeometry, rightGeometry);
            case INTERSECTS_ENVELOPE: {
                // The rectangle is built from the right envelope with the right geometry's spatial
                // info, so it stays in the right geometry's coordinate system. Only the box of the
                // right value matters for this operator, not its exact shape.
                GeometryFactory geometryFactory = new GeometryFactory(rightGeometry.getSpatialInfo());
                return GEOM_OPS.intersects(leftGeometry, geometryFactory.newRectangle(rightEnvelope));
            }
            case INTERSECTS:
                return GEOM_OPS.intersects(leftGeometry, rightGeometry);
            case TOUCHES:
                return GEOM_OPS.touches(leftGeometry, rightGeometry);
            case CROSSES:
                return GEOM_OPS.crosses(leftGeometry, rightGeometry);
            case EQUALS:
                return GEOM_OPS.equalsGeometry(leftGeometry, rightGeometry);
            case OVERLAPS:
                return GEOM_OPS.overlaps(leftGeometry, rightGeometry);
            case DISJOINT:
                return GEOM_OPS.disjoint(leftGeometry, rightGeometry);
            default:
                // The operator is logged and then reported to the caller as an exception, rather
                // than returning a boolean.
                LOG.error("Unsupported operation: " + operator.toString());
                throw new TableRuntimeException("TableEx_OperationUnsupported", operator.toString());
        }
    }

    /**
     * Takes the representative point of the second geometry and tests whether the first geometry
     * contains it. When the two coordinate systems are not equivalent, the point is first
     * transformed from the second geometry's system into the first's, so that contains compares
     * like with like.
     */
    private static boolean pointInGeometry(IFeatureGeometry leftGeometry, IFeatureGeometry rightGeometry) {
        DirectPosition representativePoint = rightGeometry.getRepresentativePoint();

        if (!leftGeometry.getCoordSys().equivalent(rightGeometry.getCoordSys())) {
            CoordTransform dpt = rightGeometry.getCoordSys().createCoordTransform(leftGeometry.getCoordSys());

            DirectPosition dp = new DirectPosition();
            dpt.transform(representativePoint, dp);
            representativePoint = dp;
        }

        return leftGeometry.contains(representativePoint);
    }

    private static boolean transformCompareResultToComparisonOperatorResult(CompareResult comparisonResult, ComparisonOperator filterOperator) {

        // Starts at false, so any operator not matched below yields false.
        boolean returnValue = false;

        if (filterOperator == ComparisonOperator.EQUAL) {
            returnValue = comparisonResult == CompareResult.EQUAL;
        } else if (filterOperator == ComparisonOperator.NOT_EQUAL) {
            // NOT_EQUAL is true for every result other than EQUAL, not just LESS_THAN or
            // GREATER_THAN.
            returnValue = comparisonResult != CompareResult.EQUAL;
        } else if (filterOperator == ComparisonOperator.GREATER_THAN) {
            returnValue = comparisonResult == CompareResult.GREATER_THAN;
        } else if (filterOperator == ComparisonOperator.GREATER_THAN_EQUAL_TO) {
            // With a left value of 5 and a right value of 3, Compare gives GREATER_THAN. That
            // passes GREATER_THAN_EQUAL_TO and NOT_EQUAL but fails LESS_THAN_EQUAL_TO.
            returnValue = comparisonResult == CompareResult.GREATER_THAN || comparisonResult == CompareResult.EQUAL;
        } else if (filterOperator == ComparisonOperator.LESS_THAN) {
            returnValue = comparisonResult == CompareResult.LESS_THAN;
        } else if (filterOperator == ComparisonOperator.LESS_THAN_EQUAL_TO) {
            returnValue = comparisonResult == CompareResult.LESS_THAN || comparisonResult == CompareResult.EQUAL;
        }
        return returnValue;
    }

    //
    // filter evaluator implementations.
    //

    private static final class LogicalFilterEvaluator extends FilterEvaluator {
        private LogicalFilter m_filter;
        /**
         * Holds one child evaluator per operand, in operand order. They are all built in the
         * constructor, so an unknown column in any operand fails at construction.
         */
        private FilterEvaluator[] m_filterEvaluators;

        private LogicalFilterEvaluator(IFeatureMetadata featureMetadata, LogicalFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            List<IFilter> operands = m_filter.getOperands();
            m_filterEvaluators = new FilterEvaluator[operands.size()];

            for (int i = 0; i < operands.size(); i++) {
                m_filterEvaluators[i] = createFilterEvaluator(featureMetadata, operands.get(i));
            }

            // NOT needs exactly one operand, so both an empty operand list and a list of two or
            // more are rejected here.
            if (m_filter.getLogicalOperator() == LogicalOperator.NOT && m_filterEvaluators.length != 1) {
                throw new DataAccessRuntimeException("DataEx_TooManyNotOperatorArguments");
            }
        }

        @Override
        public boolean evaluate(IFeature feature) {
            // Each child evaluator repeats this metadata check when it is called.
            validateFeature(feature);

            if (m_filter.getLogicalOperator() == LogicalOperator.AND) {

                // AND stops at the first failing operand. With an empty operand list the loop does
                // nothing and the result is true.
                for (FilterEvaluator evaluator : m_filterEvaluators) {
                    if (!evaluator.evaluate(feature)) {
                        return false;
                    }
                }

                return true;

            } else if (m_filter.getLogicalOperator() == LogicalOperator.OR) {

                // OR stops at the first passing operand. With an empty operand list the result is
                // false.
                for (FilterEvaluator evaluator : m_filterEvaluators) {
                    if (evaluator.evaluate(feature)) {
                        return true;
                    }
                }

                return false;

            } else if (m_filter.getLogicalOperator() == LogicalOperator.NOT) {

                // Index 0 is always present here, because the constructor rejects NOT unless it
                // has exactly one operand.
                FilterEvaluator evaluator = m_filterEvaluators[0];
                return !evaluator.evaluate(feature);
            } else {
                // Any other logical operator makes every feature fail.
                return false;
            }
        }
    }

    private static final class AttributeFilterEvaluator extends FilterEvaluator {
        private final AttributeFilter m_filter;
        private final int m_columnIndex;
        /**
         * One value holder is reused for every call, and each call reloads it from the current
         * feature.
         */
        private final FeatureAttributeValue m_leftValue;
        private final IAttributeValue m_rightValue;

        private AttributeFilterEvaluator(IFeatureMetadata featureMetadata, AttributeFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            m_columnIndex = findColumnName(m_filter.getAttributeName());
            m_leftValue = new FeatureAttributeValue();
            // The literal comparison value is taken from the filter once and stays the right
            // operand for every feature.
            m_rightValue = m_filter.getFilterArgument();
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);
            m_leftValue.set(feature, m_columnIndex);
            // The feature's column is always the left operand. For example, LESS_THAN with a
            // literal of 10 passes features whose column value compares below 10.
            CompareResult comparisonResult = Compare.Compare(m_leftValue, m_rightValue);
            return transformCompareResultToComparisonOperatorResult(comparisonResult, m_filter.getFilterOperator());
        }
    }

    private static final class AttributeJoinFilterEvaluator extends FilterEvaluator {
        private final AttributeJoinFilter m_filter;
        private final int m_columnIndexLeft;
        private final int m_columnIndexRight;
        private final FeatureAttributeValue m_leftValue;
        private final FeatureAttributeValue m_rightValue;

        /**
         * Compares two columns of the same feature against each other rather than against a
         * literal. Both names are resolved here, so an unknown name on either side fails at
         * construction.
         */
        private AttributeJoinFilterEvaluator(IFeatureMetadata featureMetadata, AttributeJoinFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            m_columnIndexLeft = findColumnName(m_filter.getLeftAttributeName());
            m_columnIndexRight = findColumnName(m_filter.getRightAttributeName());
            m_leftValue = new FeatureAttributeValue();
            m_rightValue = new FeatureAttributeValue();
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);
            m_leftValue.set(feature, m_columnIndexLeft);
            m_rightValue.set(feature, m_columnIndexRight);
            CompareResult comparisonResult = Compare.Compare(m_leftValue, m_rightValue);
            // With a left column value of 7 and a right column value of 4, GREATER_THAN passes and
            // LESS_THAN_EQUAL_TO fails.
            return transformCompareResultToComparisonOperatorResult(comparisonResult, m_filter.getFilterOperator());
        }

    }

    private static final class LikeFilterEvaluator extends FilterEvaluator {
        private final int m_columnIndex;
        private final FeatureAttributeValue m_compareValue;
        private final Pattern m_pattern;

        private LikeFilterEvaluator(IFeatureMetadata featureMetadata, LikeFilter filter) {
            super(featureMetadata);
            m_columnIndex = findColumnName(filter.getAttributeName());
            m_compareValue = new FeatureAttributeValue();
            IAttributeValue pattern = filter.getPatternArgument();
            // FIXME; use correct escape instead of '\'
            final String regex = PatternUtilities.LikeToRegex(pattern.getString(), '\\');
            m_pattern = Pattern.compile(regex);
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);
            m_compareValue.set(feature, m_columnIndex);

            // A null column never matches, even with a pattern that would match any string.
            if (m_compareValue.isNull()) {
                return false;
            }

            // matches() must cover the whole string, not just part of it, so a pattern without
            // wildcards passes only an exact value.
            return m_pattern.matcher(m_compareValue.getString()).matches();
        }

    }

    private static final class BetweenFilterEvaluator extends FilterEvaluator {
        private final int m_columnIndex;
        private final FeatureAttributeValue m_compareValue;
        private final IAttributeValue m_minValue;
        private final IAttributeValue m_maxValue;

        private BetweenFilterEvaluator(IFeatureMetadata featureMetadata, BetweenFilter filter) {
            super(featureMetadata);
            m_columnIndex = findColumnName(filter.getAttributeName());
            m_compareValue = new FeatureAttributeValue();
            m_minValue = filter.getMinArgument();
            m_maxValue = filter.getMaxArgument();
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);
            m_compareValue.set(feature, m_columnIndex);

            // Both bounds are inclusive: a feature passes only when min <= value <= max. The max
            // comparison runs only after the min test succeeds.
            CompareResult minResult = Compare.Compare(m_compareValue, m_minValue);

            if (minResult == CompareResult.EQUAL || minResult == CompareResult.GREATER_THAN) {
                CompareResult maxResult = Compare.Compare(m_compareValue, m_maxValue);

                // With min 10 and max 20, a value of 10 gives EQUAL then LESS_THAN and passes,
                // while a value of 21 gives GREATER_THAN against max and fails.
                if (maxResult == CompareResult.EQUAL || maxResult == CompareResult.LESS_THAN) {
                    return true;
                }
            }

            return false;
        }
    }

    private static final class InListFilterEvaluator extends FilterEvaluator {
        private final int m_columnIndex;
        private final List<IAttributeValue> m_arguments;
        private final FeatureAttributeValue m_compareValue;

        private InListFilterEvaluator(IFeatureMetadata featureMetadata, InListFilter filter) {
            super(featureMetadata);
            m_columnIndex = findColumnName(filter.getAttributeName());
            m_arguments = filter.getArgumentList();
            m_compareValue = new FeatureAttributeValue();
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);
            m_compareValue.set(feature, m_columnIndex);

            // A linear scan that returns on the first argument comparing EQUAL. Duplicate
            // arguments change nothing, and an empty argument list makes every feature fail.
            for (IAttributeValue value : m_arguments) {
                if (Compare.Compare(m_compareValue, value) == CompareResult.EQUAL) {
                    return true;
                }
            }

            return false;
        }
    }

    private static final class IsNullFilterEvaluator extends FilterEvaluator {
        private final int m_columnIndex;

        private IsNullFilterEvaluator(IFeatureMetadata featureMetadata, IsNullFilter filter) {
            super(featureMetadata);
            m_columnIndex = findColumnName(filter.getAttributeName());
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);

            // Reads the null flag directly by ordinal, without loading the value into a holder.
            return feature.isNull(m_columnIndex);
        }
    }

    private static final class KeyFilterEvaluator extends FilterEvaluator {
        private final Set<String> m_keySet;

        private KeyFilterEvaluator(IFeatureMetadata featureMetadata, KeyFilter filter) {
            super(featureMetadata);
            // Copies the filter's keys into a hash set, which collapses any duplicate keys.
            m_keySet = new HashSet<String>(filter.getKeyList());
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);

            // Key filters are not supported by this evaluator.
            throw new UnsupportedOperationException();
        }
    }

    private static final class EnvelopeFilterEvaluator extends FilterEvaluator {
        private final EnvelopeFilter m_filter;
        private final int m_columnIndex;

        private EnvelopeFilterEvaluator(IFeatureMetadata featureMetadata, EnvelopeFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            m_columnIndex = findColumnName(m_filter.getGeometryAttributeName());
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);

            // Only bounding boxes are compared. A geometry whose box meets the search box passes
            // even when the shape itself lies outside the search envelope.
            IFeatureGeometry featureGeometry = feature.getFeatureGeometry(m_columnIndex);
            Envelope featureGeometryEnvelope = featureGeometry.getEnvelope();

            Envelope filterGeometryEnvelope = m_filter.getSearchEnvelope();
            return filterGeometryEnvelope.intersects(featureGeometryEnvelope);
        }
    }

    private static final class GeometryFilterEvaluator extends FilterEvaluator {
        private final GeometryFilter m_filter;
        private final int m_columnIndex;
        private final FeatureAttributeValue m_leftValue;
        private final IAttributeValue m_rightValue;

        private GeometryFilterEvaluator(IFeatureMetadata featureMetadata, GeometryFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            m_columnIndex = findColumnName(m_filter.getGeometryAttributeName());
            m_leftValue = new FeatureAttributeValue();
            // The search geometry is wrapped once as an attribute value, so it can go through the
            // same evaluateGeometryOperator path as column values.
            m_rightValue = new AllType(m_filter.getSearchGeometryArgument());
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);

            m_leftValue.set(feature, m_columnIndex);

            // The feature's geometry is the left operand and the search geometry is the right. For
            // example, CONTAINS passes when the feature's geometry contains the search geometry.
            return evaluateGeometryOperator(m_leftValue, m_filter.getGeometryOperator(), m_rightValue);
        }
    }

    private static final class GeometryJoinFilterEvaluator extends FilterEvaluator {
        private final GeometryJoinFilter m_filter;
        private final int m_columnIndexLeft;
        private final int m_columnIndexRight;
        private final FeatureAttributeValue m_leftValue;
        private final FeatureAttributeValue m_rightValue;

        /**
         * Applies a spatial operator between two geometry columns of the same feature. Both column
         * names are resolved here, so an unknown name on either side fails at construction.
         */
        private GeometryJoinFilterEvaluator(IFeatureMetadata featureMetadata, GeometryJoinFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            m_columnIndexLeft = findColumnName(m_filter.getLeftAttributeName());
            m_columnIndexRight = findColumnName(m_filter.getRightAttributeName());
            m_leftValue = new FeatureAttributeValue();
            m_rightValue = new FeatureAttributeValue();
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);

            m_leftValue.set(feature, m_columnIndexLeft);
            m_rightValue.set(feature, m_columnIndexRight);

            return evaluateGeometryOperator(m_leftValue, m_filter.getGeometryOperator(), m_rightValue);
        }
    }

    private static final class DistanceFilterEvaluator extends FilterEvaluator {
        private final DistanceFilter m_filter;
        private final int m_columnIndex;
        /**
         * Built lazily on the first ENVELOPES_INTERSECT call and reused by every later call on
         * this instance.
         */
        private FilterEvaluator m_envelopeFilterEvaluator;
        /**
         * The buffered search geometry, built on the first non-point within test and kept for
         * later calls.
         */
        private IFeatureGeometry m_bufferGeometry;

        private DistanceFilterEvaluator(IFeatureMetadata featureMetadata, DistanceFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            m_columnIndex = findColumnName(filter.getGeometryAttributeName());
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);

            switch (m_filter.getDistanceFilterType()) {
                case CENTROID_BEYOND:
                    // The BEYOND forms are the plain negation of their WITHIN counterparts.
                    return !centroidWithin(feature);

                case CENTROID_WITHIN:
                    return centroidWithin(feature);

                case ENTIRELY_BEYOND:
                    // Passes only when the feature's distance to the search geometry is greater
                    // than the filter distance.
                    return !intersects(feature);

                case ENTIRELY_WITHIN:
                    // Non-point geometries must lie entirely inside the buffered search geometry,
                    // while points use the distance test instead.
                    return within(feature.getFeatureGeometry(m_columnIndex));

                case ENVELOPES_INTERSECT:
                    if (m_envelopeFilterEvaluator == null) {
                        // The envelope of the buffered search geometry becomes the search box of
                        // an ordinary envelope evaluator made through the factory. The test is
                        // therefore against the box around the buffer, not the buffer itself.
                        Envelope searchEnvelope = createBufferGeometry().getEnvelope();
                        EnvelopeFilter envelopeFilter = new EnvelopeFilter(m_filter.getGeometryAttributeName(), searchEnvelope);
                        m_envelopeFilterEvaluator = createFilterEvaluator(getFeatureMetadata(), envelopeFilter);
                    }
                    return m_envelopeFilterEvaluator.evaluate(feature);

                case INTERSECTS:
                    return intersects(feature);

                default:
                    throw new UnsupportedOperationException("DistanceFilterType: " + m_filter.getDistanceFilterType());
            }
        }

        private boolean centroidWithin(IFeature feature) {
            IFeatureGeometry featureGeometry = feature.getFeatureGeometry(m_columnIndex);

            IFeatureGeometry geometry;
            // Points are used as they are. Any other geometry is reduced to its center of gravity,
            // computed with its coordinate system's default computation type and wrapped as a
            // point with the same spatial info.
            if (featureGeometry instanceof IPoint) {
                geometry = (IPoint) featureGeometry;
            } else {
                ComputationType model = GeometryUtilities.getDefaultComputationType(featureGeometry.getCoordSys());
                DirectPosition centroid = GEOM_OPS.centerOfGravity(featureGeometry, model);
                geometry = new Point(featureGeometry.getSpatialInfo(), centroid);
            }
            // The point built here goes through within, which sends points to the distance test.
            return within(geometry);
        }

        private boolean within(IFeatureGeometry featureGeometry) {
            // Points are routed to the distance test, so the buffer is never built for them.
            if (featureGeometry.getType() == GeometryType.POINT) {
                return intersects(featureGeometry);
            }

            if (m_bufferGeometry == null) {
                m_bufferGeometry = createBufferGeometry();
            }

            // The feature geometry must be fully inside the buffer for this to pass.
            return GEOM_OPS.within(featureGeometry, m_bufferGeometry);
        }

        private boolean intersects(IFeature feature) {
            IFeatureGeometry featureGeometry = feature.getFeatureGeometry(m_columnIndex);

            return intersects(featureGeometry);
        }

        private boolean intersects(IFeatureGeometry featureGeometry) {
            // Measures the distance between the feature geometry and the search geometry as given
            // in the filter.
            Length distance = GEOM_OPS.distance(featureGeometry, m_filter.getSearchGeometry());
            // A distance equal to the limit passes. With a limit of 100, a geometry exactly 100
            // away gives compareTo 0 and passes, while one at 100.5 fails.
            return (distance.compareTo(m_filter.getDistance()) <= 0);
        }

        private IFeatureGeometry createBufferGeometry() {
            // The search geometry is first put into the coordinate system of the filtered column,
            // so the buffer lines up with the feature geometries.
            IFeatureGeometry geometry = convertGeometry(m_filter.getSearchGeometry(), getFeatureMetadata());
            Length distance = m_filter.getDistance();
            Offset len = new Offset(distance.getValue(), distance.getUnit());
            // Buffers by the filter distance in its own unit, and 50 is passed through unchanged
            // as the buffer call's third argument.
            return GEOM_OPS.buffer(geometry, len, 50);
        }

        private IFeatureGeometry convertGeometry(IFeatureGeometry geometry, IFeatureMetadata featureMetadata) {
            AttributeDefinitionCollection attDefCollection = featureMetadata.getAttributeDefinitions();
            // The filtered column's definition is cast to a geometry definition, so this path
            // requires the filtered column to be a geometry column.
            IGeometryAttributeDefinition geomAttDefinition = (IGeometryAttributeDefinition) attDefCollection.get(m_columnIndex);
            CoordSys coordSys = geomAttDefinition.getSpatialInfo().getCoordSys();

            return GeometryUtilities.convertIfNecessary(geometry, coordSys);
        }
    }

    private static final class NearestFilterEvaluator extends FilterEvaluator {
        private final NearestFilter m_filter;
        private final int m_columnIndex;

        private NearestFilterEvaluator(IFeatureMetadata featureMetadata, NearestFilter filter) {
            super(featureMetadata);
            m_filter = filter;
            // Resolving the column here still rejects an unknown attribute name at construction.
            m_columnIndex = findColumnName(filter.getGeometryAttributeName());
        }

        @Override
        public boolean evaluate(IFeature feature) {
            validateFeature(feature);
            return false;
        }
    }
}
