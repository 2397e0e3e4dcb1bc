/*
 * Turns function-name identifiers in a query into function expressions, using one fixed registry
 * of built-in functions held in a static FunctionCollection. The static initializer fills that
 * registry once, when the class is initialized and before any instance exists. resolve then hands
 * an identifier and the whole registry to FunctionOperations.getBestMatch and builds an expression
 * from the signature it returns. Expressions that are not identifiers pass through unchanged, and
 * identifiers with no matching signature resolve to null. Iteration walks the registered functions
 * in registration order.
 */
package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;

import java.util.Iterator;

/**
 * Resolves function identifiers into functional expressions.
 */
public final class MapInfoSqlFunctionResolver implements IResolver, Iterable<Function>
{
	/**
	 * The list of functions available to the resolver
	 */
	private static final FunctionCollection<Function> FUNCTION_LIST = new FunctionCollection<Function>(100);
	/**
	 * The singleton instance
	 */
	private static MapInfoSqlFunctionResolver INSTANCE = null;

	/**
	 * Each add records the function and indexes each of its signatures under the lowercased
	 * signature name. Lookup therefore ignores case, and several signatures can share one name. A
	 * function left out of this block can neither be resolved nor be listed by iterator(), and the
	 * order of these calls is the order iterator() yields.
	 */
	static
	{
		// arithmetic
		FUNCTION_LIST.add(Function.ABS);
		FUNCTION_LIST.add(Function.SIN);
		FUNCTION_LIST.add(Function.COS);
		FUNCTION_LIST.add(Function.ASIN);
		FUNCTION_LIST.add(Function.ACOS);
		FUNCTION_LIST.add(Function.ATN);
		FUNCTION_LIST.add(Function.ATAN);
		FUNCTION_LIST.add(Function.EXP);
		FUNCTION_LIST.add(Function.LOG);
		FUNCTION_LIST.add(Function.SQRT);
		FUNCTION_LIST.add(Function.TAN);
		FUNCTION_LIST.add(Function.SIGN);
		FUNCTION_LIST.add(Function.CEIL);
		FUNCTION_LIST.add(Function.FLOOR);
		FUNCTION_LIST.add(Function.TRUNC);
		FUNCTION_LIST.add(Function.MOD);
		FUNCTION_LIST.add(Function.ROUND);
		// date and time
		FUNCTION_LIST.add(Function.CURRENT_DATE);
		FUNCTION_LIST.add(Function.CURRENT_TIME);
		FUNCTION_LIST.add(Function.DAY);
		FUNCTION_LIST.add(Function.MONTH);
		FUNCTION_LIST.add(Function.YEAR);
		FUNCTION_LIST.add(Function.WEEKDAY);
		FUNCTION_LIST.add(Function.HOUR);
		FUNCTION_LIST.add(Function.MINUTE);
		FUNCTION_LIST.add(Function.SECOND);
		// string
		FUNCTION_LIST.add(Function.CHAR_LENGTH);
		FUNCTION_LIST.add(Function.UPPER);
		FUNCTION_LIST.add(Function.LOWER);
		FUNCTION_LIST.add(Function.LEFT);
		FUNCTION_LIST.add(Function.RIGHT);
		FUNCTION_LIST.add(Function.SUBSTRING);
		FUNCTION_LIST.add(Function.LTRIM);
		FUNCTION_LIST.add(Function.RTRIM);
		FUNCTION_LIST.add(Function.TRIM);
		FUNCTION_LIST.add(Function.SPACE);
		FUNCTION_LIST.add(Function.INSTR);
		FUNCTION_LIST.add(Function.CHAR);
		FUNCTION_LIST.add(Function.ASCII);
		// conversion
		FUNCTION_LIST.add(Function.DATE_TO_STRING);
		FUNCTION_LIST.add(Function.TIME_TO_STRING);
		FUNCTION_LIST.add(Function.DATETIME_TO_STRING);
		FUNCTION_LIST.add(Function.DATE_TO_NUMBER);
		FUNCTION_LIST.add(Function.NUMBER_TO_STRING);
		FUNCTION_LIST.add(Function.NUMBER_TO_DATE);
		FUNCTION_LIST.add(Function.STRING_TO_TIME);
		FUNCTION_LIST.add(Function.STRING_TO_DATE);
		FUNCTION_LIST.add(Function.STRING_TO_DATETIME);
		FUNCTION_LIST.add(Function.STRING_TO_NUMBER);
		// geometric
		FUNCTION_LIST.add(Function.MI_AREA);
		FUNCTION_LIST.add(Function.MI_PERIMETER);
		FUNCTION_LIST.add(Function.MI_LENGTH);
		FUNCTION_LIST.add(Function.MI_CENTROID_DISTANCE);
		FUNCTION_LIST.add(Function.MI_GEOMETRY_TYPE);
		FUNCTION_LIST.add(Function.MI_CENTROIDX);
		FUNCTION_LIST.add(Function.MI_CENTROIDY);
		FUNCTION_LIST.add(Function.MI_CENTROID);
		FUNCTION_LIST.add(Function.MI_DISTANCE);
		FUNCTION_LIST.add(Function.MI_ENVELOPE);
		FUNCTION_LIST.add(Function.MI_BUFFER);
		FUNCTION_LIST.add(Function.MI_UNION);
		FUNCTION_LIST.add(Function.MI_INTERSECTION);
		FUNCTION_LIST.add(Function.MI_DIFFERENCE);
		FUNCTION_LIST.add(Function.MI_CONVEXHULL);
		FUNCTION_LIST.add(Function.MI_TRANSFORM);
		FUNCTION_LIST.add(Function.MI_POINT);
		FUNCTION_LIST.add(Function.MI_BOX);
		FUNCTION_LIST.add(Function.MI_LINE);
		FUNCTION_LIST.add(Function.MI_POLYGON);
		FUNCTION_LIST.add(Function.MI_X);
		FUNCTION_LIST.add(Function.MI_Y);
		FUNCTION_LIST.add(Function.MI_MINX);
		FUNCTION_LIST.add(Function.MI_MINY);
		FUNCTION_LIST.add(Function.MI_MAXX);
		FUNCTION_LIST.add(Function.MI_MAXY);
		// geometric predicates
		FUNCTION_LIST.add(Function.MI_WITHIN);
		FUNCTION_LIST.add(Function.MI_CONTAINS);
		FUNCTION_LIST.add(Function.MI_INTERSECTS);
		// centroid and envelope predicates
		FUNCTION_LIST.add(Function.MI_CENTROID_WITHIN);
		FUNCTION_LIST.add(Function.MI_CONTAINS_CENTROID);
		FUNCTION_LIST.add(Function.MI_ENVELOPES_INTERSECT);
		// WKT functions (Well Known Text)
		FUNCTION_LIST.add(Function.FROM_WKT);
		FUNCTION_LIST.add(Function.TO_WKT);
		// raster functions
		FUNCTION_LIST.add(Function.MI_IMAGE_FILE);
		FUNCTION_LIST.add(Function.MI_IMAGE_PIXEL_WIDTH);
		FUNCTION_LIST.add(Function.MI_IMAGE_PIXEL_HEIGHT);
		FUNCTION_LIST.add(Function.MI_GRID_VALUE_AT);
		FUNCTION_LIST.add(Function.MI_GRID_VALUE_AT_PIXEL);
		FUNCTION_LIST.add(Function.MI_GRID_MIN_VALUE);
		FUNCTION_LIST.add(Function.MI_GRID_MAX_VALUE);
		// general
		FUNCTION_LIST.add(Function.MI_ENGINE_VERSION);
		FUNCTION_LIST.add(Function.MI_SQL_VERSION);
		// KML and GeoJSON
		FUNCTION_LIST.add(Function.FROM_KML);
		FUNCTION_LIST.add(Function.TO_KML);
		FUNCTION_LIST.add(Function.FROM_GEOJSON);
		FUNCTION_LIST.add(Function.TO_GEOJSON);
		// aggregates
		FUNCTION_LIST.add(Function.COUNT);
		FUNCTION_LIST.add(Function.SUM);
		FUNCTION_LIST.add(Function.MIN);
		FUNCTION_LIST.add(Function.MAX);
		FUNCTION_LIST.add(Function.AVG);
		FUNCTION_LIST.add(Function.MI_AGGREGATE_BUFFER);
		FUNCTION_LIST.add(Function.MI_AGGREGATE_CONVEX_HULL);
		FUNCTION_LIST.add(Function.MI_AGGREGATE_ENVELOPE);
		FUNCTION_LIST.add(Function.MI_AGGREGATE_INTERSECTION);
		FUNCTION_LIST.add(Function.MI_AGGREGATE_INDIVIDUAL);
		FUNCTION_LIST.add(Function.MI_AGGREGATE_UNION);
		FUNCTION_LIST.add(Function.STDDEV);
		FUNCTION_LIST.add(Function.WTAVG);
		FUNCTION_LIST.add(Function.PROPORTION_SUM);
		FUNCTION_LIST.add(Function.PROPORTION_AVG);
		FUNCTION_LIST.add(Function.PROPORTION_WTAVG);
		FUNCTION_LIST.add(Function.MEDIAN);
		FUNCTION_LIST.add(Function.MODE);
		FUNCTION_LIST.add(Function.MAJORITY);
		FUNCTION_LIST.add(Function.SAME);
	}

	/**
	 * Gets the singleton instance
	 *
	 * @return the singleton instance
	 */
	public static MapInfoSqlFunctionResolver instance()
	{
		// The instance is created on the first call and reused afterwards. It holds no fields,
		// since all lookup data lives in the static registry, so every instance would resolve
		// identically.
		if ( INSTANCE == null )
		{
			INSTANCE = new MapInfoSqlFunctionResolver();
		}
		return INSTANCE;
	}

	/**
	 * Private constructor
	 */
	private MapInfoSqlFunctionResolver()
	{
	}

	/**
	 * Iterator.
	 * @return Functions that can be resolved.
	 */
	public Iterator<Function> iterator()
	{
		// FunctionCollection returns an iterator over an unmodifiable view, so callers cannot
		// remove functions from the registry through it.
		return FUNCTION_LIST.iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public IExpression resolve(final IExpression identifier)
	{
		// Only an identifier can name a function; any other expression is returned as it is.
		if (identifier instanceof IdentifierExpression)
		{
			return resolve((IdentifierExpression) identifier);
		}
		else
		{
			return identifier;
		}
	}

	/**
	 * Resolves identifiers expression into a functional expression.
	 *
	 * @param identifier the identifier to resolve
	 * @return an AbstractFunctionExpression, or <code>null</code> if no function matches
	 */
	private IExpression resolve(final IdentifierExpression identifier)
	{
		// Returns null, not the identifier, when no built-in function matches.
		return getFunction(identifier);
	}

	/**
	 * Gets the expression for the given function identifier.
	 *
	 * @param identifier ID expression of a function
	 * @return the function expression
	 */
	private AbstractFunctionExpression getFunction(final IdentifierExpression identifier)
	{
		// getBestMatch receives the whole registry and the identifier and returns one signature. A
		// null result fails the instanceof test, as does a signature of another FunctionSignature
		// type. Either way the method yields null rather than throwing.
		FunctionSignature functionSignature = FunctionOperations.getBestMatch(FUNCTION_LIST, identifier);
		if (functionSignature instanceof MapInfoSQLFunctionSignature)
		{
			// The chosen signature builds its own expression, so the kind of expression returned
			// depends on which signature matched.
			return ((MapInfoSQLFunctionSignature) functionSignature).createFunctionExpression();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Creates a function expression for the given function signature.
	 *
	 * @param functionSignature the function signature to work with
	 * @return the IExpression representing the function
	 */
	public static IExpression createFunctionExpression(final FunctionSignature functionSignature)
	{
		// Same conversion as getFunction, for callers that already hold a signature. It does not
		// consult the registry, and a null signature returns null.
		if (functionSignature instanceof MapInfoSQLFunctionSignature)
		{
			return ((MapInfoSQLFunctionSignature) functionSignature).createFunctionExpression();
		}
		else
		{
			return null;
		}
	}
}
