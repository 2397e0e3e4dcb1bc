/*
 * Implements the MI_ImageFile query function: given one raster argument, it returns that dataset's
 * file name as a string. The private nested signature declares the name, the STRING result and the
 * single RASTER argument, and it also acts as the factory for new instances. evaluate uses one
 * AllType holder for both input and output.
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

public final class ImageFileFunctionExpression  extends AbstractFunctionExpression 
{
    private static final class ImageFileFunctionSignature extends FunctionSignature
        implements MapInfoSQLFunctionSignature
    {
        ImageFileFunctionSignature()
        {
            super("MI_ImageFile",
                  AttributeType.STRING, 
                  new ArgumentSignature("imageInfo", AttributeType.RASTER)
                 );
        }
        
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ImageFileFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new ImageFileFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return ImageFileFunctionExpression.SIGNATURE;
    }

    ImageFileFunctionExpression()
    {
        super(ImageFileFunctionExpression.SIGNATURE);
    }

    public IExpression getShallowCopy()
    {
        // Builds a new instance through the signature's factory method. The cast is needed because
        // the field is typed as plain FunctionSignature.
        return ((MapInfoSQLFunctionSignature) ImageFileFunctionExpression.SIGNATURE).createFunctionExpression();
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

        // The holder still carries the evaluated raster argument here, so the raster must be read
        // before setString overwrites the same holder with the file name.
        IRasterDataset ras = result.getRasterDataset();
        result.setString(ras.getFileName());
    }
}
