/*
 * Evaluates DWithin, which grows the second geometry by a distance in a named unit and tests
 * whether the first geometry lies within the grown shape. There is one signature, taking two
 * feature geometries, a unit code string and a double distance, so every instance shares the
 * static SIGNATURE. Arguments are evaluated in order into the caller's AllType, and each value is
 * copied into a local before the next evaluation overwrites it. A null at any position stops
 * evaluation and leaves result null.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Returns true if testGeometry lies within containerGeometry buffered by the given distance.
 * The unit is a MapInfo unit code and must name a known linear unit.
 *
 */
public final class DWithinFunctionExpression extends AbstractFunctionExpression
{
    private static final class DWithinFunctionSignature extends FunctionSignature
            implements MapInfoSQLFunctionSignature
    {
        DWithinFunctionSignature()
        {
           super("DWithin", AttributeType.BOOLEAN,
                   new ArgumentSignature("testGeometry", AttributeType.FEATURE_GEOMETRY),
                   new ArgumentSignature("containerGeometry", AttributeType.FEATURE_GEOMETRY),
                   new ArgumentSignature("unit", AttributeType.STRING),
                   new ArgumentSignature("distance", AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new DWithinFunctionExpression();
        }
    }

    /**
     * Shared by the constructor, the factory and getShallowCopy, so every DWithin expression has
     * the same argument list.
     */
    private static final DWithinFunctionSignature SIGNATURE = new DWithinFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }

    DWithinFunctionExpression()
    {
        super(SIGNATURE);
    }

    public IExpression getShallowCopy()
    {
        return SIGNATURE.createFunctionExpression();
    }

    /**
     * DWithin(testGeometry, containerGeometry, unit, distance)
     *
     * @param result an AllType to receive the result
     */
    public void evaluate(AllType result)
    {
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        IFeatureGeometry testGeometry = result.getFeatureGeometry();
        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return;
        }
        IFeatureGeometry containerGeometry = result.getFeatureGeometry();

        evaluateAndValidateArgument(2, result);
        if (result.isNull())
        {
            return;
        }
        String unitString = result.getString();
        // The unit string is looked up as a MapInfo unit code, and the resulting unit is checked
        // by assertNotNullReference before argument 3 is evaluated.
        LinearUnit linearUnit = LinearUnitUtil.getFromMapInfoCode(unitString);
        ArgumentValidator.assertNotNullReference("unit", linearUnit);

        evaluateAndValidateArgument(3, result);
        if (result.isNull())
        {
            return;
        }
        double distance = result.getDouble();

        // For example, a distance of 10 becomes an Offset of 10 in the resolved unit; the
        // container is buffered by that offset, and the result is true only when within reports
        // the test geometry inside the buffered shape.
        Offset len = new Offset(distance, linearUnit);
        GeometryOperations geometryOperations = new GeometryOperations();
        containerGeometry = geometryOperations.buffer(containerGeometry, len);
        result.setBoolean(geometryOperations.within(testGeometry, containerGeometry));

    }
}
