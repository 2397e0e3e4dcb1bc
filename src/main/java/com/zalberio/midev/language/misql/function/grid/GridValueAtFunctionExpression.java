/*
 * Implements MI_GridValueAt, which returns the cell value of a grid raster at a map point as a
 * double. evaluate fills the shared result holder with the raster argument, then the point
 * argument. It checks that the second value is a point and that the raster is a grid-format
 * dataset. getCellValueAt converts the point into the grid's coordinate system and tests it
 * against the raster's envelope. It then maps the point to a pixel and hands off to
 * GridValueFunctionUtils.getGridValueAtPixel, which writes the value or null into result.
 */
package com.zalberio.midev.language.misql.function.grid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.EnvelopeAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.grid.IGridFormatDataset;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;

/**
 * Returns the cell value at a point.
 */
public final class GridValueAtFunctionExpression extends AbstractFunctionExpression {
    /**
     * Single signature: a raster followed by a feature geometry, returning a double.
     */
    private static final class GridValueAtFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        GridValueAtFunctionSignature() {
            super("MI_GridValueAt", // name of function
                  AttributeType.DOUBLE,
                  new ArgumentSignature("gridInfo", AttributeType.RASTER),
                  new ArgumentSignature("point", AttributeType.FEATURE_GEOMETRY));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new GridValueAtFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new GridValueAtFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    GridValueAtFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        // Returns a fresh expression built from the shared signature; the class has no fields, so
        // no state needs carrying over.
        return ((MapInfoSQLFunctionSignature)SIGNATURE).createFunctionExpression();
    }

    @Override
    public void evaluate(AllType result) throws LanguageRuntimeException {
        evaluateAndValidateArgument(0, result);
        if (result.isNull()) {
            // the grid info is null, null is returned.
            return;
        }
        // The dataset must be taken out now, because evaluating the next argument overwrites the
        // same result holder.
        IRasterDataset rasterDataset = result.getRasterDataset();

        // Compute the point
        evaluateAndValidateArgument(1, result);
        if(result.isNull()) {
            // the point is null, null is returned.
            return;
        }
        IGeometry geometry = result.getFeatureGeometry();
        // Rejects non-point geometries before the IPoint cast below, throwing rather than
        // returning null.
        assertPointGeometry(geometry);

        // The grid-format check runs only after both arguments were evaluated and found non-null,
        // so a null argument yields null even for an unsupported raster.
        if(rasterDataset instanceof IGridFormatDataset) {
            getCellValueAt((IPoint)geometry, (IGridFormatDataset)rasterDataset, result);
        }
        else {
            throw new LanguageRuntimeException("LanguageEx_FunctionNotSupportedForGridFormat");
        }

    }

    private void getCellValueAt(IPoint point, IGridFormatDataset gridFormatDataset, AllType result) {
        CoordSys gridCoordSys = gridFormatDataset.getCoordSys();
        //convert if needed
        point = (IPoint) GeometryUtilities.convertIfNecessary(point, gridCoordSys);

        if(isPointWithinGridEnvelope(gridFormatDataset, point)) {
            //calculate the pixel location of the point
            DirectPosition directPosition = point.getDirectPosition();
            // Maps the converted map coordinates to raster pixel coordinates, writing the output
            // back into the same position object.
            gridFormatDataset.getRasterRegistrationInfo().getMapToRasterTransform().transform(directPosition, directPosition);


            // The int casts truncate toward zero, so pixel coordinates (3.7, 12.2) sample cell (3,
            // 12).
            GridValueFunctionUtils.getGridValueAtPixel(gridFormatDataset, (int) directPosition.getX(), (int) directPosition.getY(), result);
        }
        else {
            // A point outside the envelope yields null instead of a cell read.
            result.setNull();
        }
    }

    /**
     * Obtains the raster's envelope by feeding the dataset through an EnvelopeAccumulator and
     * reading the accumulated geometry back out.
     */
    private boolean isPointWithinGridEnvelope(IRasterDataset rasterDataset, IPoint point) {
        //get the grid envelope:
        AllType at = new AllType(rasterDataset);
        EnvelopeAccumulator accumulator = new EnvelopeAccumulator();
        accumulator.accumulate(at);
        AllType geometry = new AllType();
        accumulator.getEnvelope(geometry);
        IGeometry envelope = geometry.getFeatureGeometry();
        //does the envelope contains the point location?
        return envelope.contains(point.getDirectPosition());
    }

    private void assertPointGeometry(IGeometry geometry) {
        if(!(geometry instanceof IPoint)) {
            throw new LanguageRuntimeException("LanguageEx_InvalidArgumentType");
        }
    }
}
