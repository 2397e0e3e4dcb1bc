/*
 * Computes one row's share of a proportion value and adds it to a numeric running total, for
 * aggregate functions that spread a value by area overlap. For each row, accumulate evaluates
 * three arguments in order: the proportion, the value geometry and the reference geometry. It then
 * intersects the two geometries and adds proportion × intersectionArea / valueArea to the shared
 * NumericAccumulator. Subclasses supply evaluate, which reads the protected accumulator.
 * initializeAccumulators must run before the first accumulate of each group, and
 * destroyAccumulators drops the accumulator until the next initialization.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.NumericAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.unit.ComputationType;

/**
 * This class is used in aggregate functions to accumulate the value of the argument.
 * It weights the value by the share of the value geometry's area that intersects the reference geometry.
 */
abstract class AbstractAggregationFunctionExpression extends AbstractFunctionExpression
        implements IAggregatingExpression {
    /**
     * Kept so getShallowCopy can reach the signature's factory method.
     */
    private FunctionSignature m_signature;
    /**
     * Null until initializeAccumulators. Subclasses read the total from it in evaluate.
     */
    protected NumericAccumulator m_accumulator = null;
    /**
     * Created once per expression and used for the intersection of every row.
     */
    private final GeometryOperations m_geometryOperations;

    AbstractAggregationFunctionExpression(final FunctionSignature signature) {
        super(signature);
        m_signature = signature;
        m_geometryOperations = new GeometryOperations();
    }

    /**
     * @see IExpression#getShallowCopy()
     */
    public IExpression getShallowCopy() {
        // Builds a new expression from the signature's own factory, so no accumulator state is
        // carried over. The cast requires the signature to implement MapInfoSQLFunctionSignature,
        // or a ClassCastException is thrown.
        return ((MapInfoSQLFunctionSignature) m_signature).createFunctionExpression();
    }

    /**
     * @see IAggregatingExpression#accumulate(AllType)
     */
    public void accumulate(final AllType value) {
        // evaluate the proportion argument
        evaluateAndValidateArgument(0, value);
        // A null proportion skips the row completely, so nothing is added to the accumulator.
        if (value.isNull()==true) {
            return;
        }
        // The proportion is read out first because the next argument evaluation overwrites the
        // same value holder.
        double proportionAccumulation = value.getDouble();
        evaluateAndValidateArgument(1, value);
        if (value.isNull()==true) {
            return;
        }
        IGeometry valueGeometry;
        // The declared type of argument 1 decides how a geometry is obtained: a feature geometry
        // is used as is, and a raster is replaced by its geographic bounds.
        if (getSignature().getArguments().get(1).getType()==AttributeType.FEATURE_GEOMETRY) {
            valueGeometry = value.getFeatureGeometry();
        } else {
            IRasterDataset rasterDataSet = value.getRasterDataset();
            valueGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }

        evaluateAndValidateArgument(2, value);
        if (value.isNull()==true) {
            return;
        }
        IGeometry referenceGeometry;
        // The same rule applies to the reference argument: a raster contributes only its
        // geographic bounds.
        if (getSignature().getArguments().get(2).getType()==AttributeType.FEATURE_GEOMETRY) {
            referenceGeometry = value.getFeatureGeometry();
        } else {
            IRasterDataset rasterDataSet = value.getRasterDataset();
            referenceGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }
        IFeatureGeometry intersection = m_geometryOperations.intersection(valueGeometry, referenceGeometry);
        // When the two geometries do not overlap, the row is dropped rather than counted as zero.
        if ((intersection==null) || (intersection.isEmpty()==true)) {
            return;
        }
        double intersectionArea = 0;
        double valueArea = 0;
        switch (intersection.getType()) {
        case POINT:
        case MULTI_POINT:
        case LINE_STRING:
        case MULTI_CURVE:
        case LEGACY_TEXT:
        case LEGACY_ARC:
            // Points, lines, text and arcs have no area, so these rows are still accumulated, but
            // with the value 0.
            value.setDouble(0);
            break;
        case ROUNDED_RECTANGLE:
            // A rounded rectangle is measured through its plain-rectangle form.
            intersectionArea = ((ILegacyRoundedRectangle) intersection).asRectangle().getArea(ComputationType.SPHERICAL).getValue();
            valueArea = valueGeometry.getArea(ComputationType.SPHERICAL).getValue();
            // Example: proportion 100, intersection area 10 and value area 50 give 100 × 10 / 50 =
            // 20.
            value.setDouble(proportionAccumulation*intersectionArea/valueArea);
            break;
        case RECTANGLE:
        case ELLIPSE:
        case MULTI_POLYGON:
        case POLYGON:
            intersectionArea = intersection.getArea(ComputationType.SPHERICAL).getValue();
            valueArea = valueGeometry.getArea(ComputationType.SPHERICAL).getValue();
            value.setDouble(proportionAccumulation*intersectionArea/valueArea);
            break;
        case MULTI_FEATURE_GEOMETRY:
            // Only the polygon parts of a mixed collection count toward the intersected area.
            intersectionArea = ((IMultiFeatureGeometry) intersection).getAllPolygons().getArea(ComputationType.SPHERICAL).getValue();
            valueArea = valueGeometry.getArea(ComputationType.SPHERICAL).getValue();
            value.setDouble(proportionAccumulation*intersectionArea/valueArea);
            break;
        default:
            // Any other intersection type stops the aggregation with a GeometryRuntimeException.
            throw new GeometryRuntimeException("GeoEx_InvalidGeometryType", new Object[]{intersection.getType()});
        }
        // The value holder now carries the weighted share computed above, not the last argument
        // read.
        m_accumulator.accumulate(value);
    }

    /**
     * @see IAggregatingExpression#initializeAccumulators()
     */
    public void initializeAccumulators() {
        // The accumulator is kept across groups and only reset, so one instance serves every
        // group.
        if (m_accumulator==null) {
            m_accumulator = new NumericAccumulator();
        }
        m_accumulator.initialize();
    }

    /**
     * @see IAggregatingExpression#destroyAccumulators()
     */
    public void destroyAccumulators() {
        m_accumulator = null;
    }

    /**
     * Components must implement this method to perform the function
     * @see IExpression#evaluate(AllType)
     */
    public abstract void evaluate(AllType result) throws LanguageRuntimeException;
}
