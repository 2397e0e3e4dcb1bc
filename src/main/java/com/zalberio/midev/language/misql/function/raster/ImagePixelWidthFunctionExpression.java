/*
 * Implements the MI_ImagePixelWidth query function: given one raster argument, it returns the
 * dataset's width in pixels as an integer. The private nested signature declares the name, the
 * INTEGER result and the single RASTER argument, and it also acts as the factory for new
 * instances. evaluate uses one AllType holder for both input and output, so a null raster leaves
 * the result null.
 */
package com.zalberio.midev.language.misql.function.raster;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;

public final class ImagePixelWidthFunctionExpression  extends AbstractFunctionExpression 
{
    private static final class ImagePixelWidthFunctionSignature extends FunctionSignature
        implements MapInfoSQLFunctionSignature
    {
        ImagePixelWidthFunctionSignature()
        {
            super("MI_ImagePixelWidth",
                  AttributeType.INTEGER, 
                  new ArgumentSignature("imageInfo", AttributeType.RASTER)
                 );
        }
        
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ImagePixelWidthFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new ImagePixelWidthFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return ImagePixelWidthFunctionExpression.SIGNATURE;
    }

    ImagePixelWidthFunctionExpression()
    {
        super(ImagePixelWidthFunctionExpression.SIGNATURE);
    }

    public IExpression getShallowCopy()
    {
        // Builds a new instance through the signature's factory method. The cast is needed because
        // the field is typed as plain FunctionSignature.
        return ((MapInfoSQLFunctionSignature) ImagePixelWidthFunctionExpression.SIGNATURE).createFunctionExpression();
    }

    public void evaluate(AllType result)
    throws LanguageRuntimeException
    {
        this.evaluateAndValidateArgument(0, result);
        // short circuit
        if (result.isNull())
        {
            return;
        }

        IRasterDataset ras = result.getRasterDataset();
        // Takes the width field of the raster's dimension. The raster was read out of the holder
        // on the line above, before setInt replaces the holder's contents.
        result.setInt(ras.getDimension().width);
    }
}
