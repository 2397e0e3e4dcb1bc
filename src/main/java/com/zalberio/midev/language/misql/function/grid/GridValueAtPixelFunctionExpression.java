/*
 * Implements MI_GridValueAtPixel, which reads a grid cell value at explicit integer pixel
 * coordinates. evaluate fills the single result holder with the raster, x and y arguments in turn,
 * taking each value out before the next evaluation overwrites it. Any null argument returns early,
 * leaving result null. A raster that is not a grid-format dataset throws, and otherwise
 * GridValueFunctionUtils.getGridValueAtPixel writes the double value or null.
 */
package com.zalberio.midev.language.misql.function.grid;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.grid.IGridFormatDataset;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;

/**
 * Returns the cell value at a pixel.
 */
public final class GridValueAtPixelFunctionExpression extends AbstractFunctionExpression {

    private static final class GridValueAtPixelFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        GridValueAtPixelFunctionSignature() {
            super("MI_GridValueAtPixel", // name of function
                  AttributeType.DOUBLE,
                  new ArgumentSignature("gridInfo", AttributeType.RASTER),
                  new ArgumentSignature("xPixel", AttributeType.INTEGER),
                  new ArgumentSignature("yPixel", AttributeType.INTEGER));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new GridValueAtPixelFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new GridValueAtPixelFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    GridValueAtPixelFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLFunctionSignature)SIGNATURE).createFunctionExpression();
    }

    @Override
    public void evaluate(AllType result) throws LanguageRuntimeException {
        evaluateAndValidateArgument(0, result);
        if (result.isNull()) {
            // the grid info is null, null is returned.
            return;
        }
        // Captured before result is reused for the x argument.
        IRasterDataset rasterDataset = result.getRasterDataset();

        // Compute x
        evaluateAndValidateArgument(1, result);
        if (result.isNull()) {
            // the x is null, null is returned.
            return;
        }
        // Read now, because evaluating y reuses result.
        int xPixel = result.getInt();

        // Compute y
        evaluateAndValidateArgument(2, result);
        if(result.isNull()) {
            // the y is null, null is returned.
            return;
        }
        int yPixel = result.getInt();

        // The format check runs after all three arguments, so any null argument yields null
        // regardless of the raster type.
        if(rasterDataset instanceof IGridFormatDataset) {
            //get the cell value
            IGridFormatDataset gridFormatDataset = (IGridFormatDataset)rasterDataset;
            // The coordinates are passed as given, with no range check in this class.
            GridValueFunctionUtils.getGridValueAtPixel(gridFormatDataset, xPixel, yPixel, result);
        }
        else {
            throw new LanguageRuntimeException("LanguageEx_FunctionNotSupportedForGridFormat");
        }

    }
}
