/*
 * Turns an identifier naming an operator into an operator expression. A static table holds the
 * operator constants. resolve asks FunctionOperations.getBestMatch to pick one signature from that
 * table for the identifier, then lets that signature build its expression through
 * MapInfoSQLOperatorSignature. One shared instance is kept behind a private constructor.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.function.FunctionCollection;
import com.zalberio.midev.language.misql.function.FunctionOperations;

/**
 * Resolves operator identifiers into operator expressions, choosing the signature by the types of
 * the (already resolved) operands.
 */
public final class MapInfoSqlOperatorResolver implements IResolver
{
	/**
	 * Static table searched by every resolve call; the static block below fills it once with 24
	 * operators.
	 */
	private static final FunctionCollection<Operator> OPERATOR_LIST = new FunctionCollection<Operator>(32);

	private static final MapInfoSqlOperatorResolver INSTANCE = new MapInfoSqlOperatorResolver();

	static
	{
		OPERATOR_LIST.add(Operator.AND);
		OPERATOR_LIST.add(Operator.OR);
		OPERATOR_LIST.add(Operator.NOT);
		OPERATOR_LIST.add(Operator.EQUAL);
		OPERATOR_LIST.add(Operator.NOT_EQUAL);
		OPERATOR_LIST.add(Operator.LESS_THAN);
		OPERATOR_LIST.add(Operator.GREATER_THAN);
		OPERATOR_LIST.add(Operator.LESS_THAN_OR_EQUAL);
		OPERATOR_LIST.add(Operator.GREATER_THAN_OR_EQUAL);
		OPERATOR_LIST.add(Operator.IN);
		OPERATOR_LIST.add(Operator.LIKE);
		OPERATOR_LIST.add(Operator.IS_NOT_NULL);
		OPERATOR_LIST.add(Operator.PLUS);
		OPERATOR_LIST.add(Operator.MINUS);
		OPERATOR_LIST.add(Operator.TIMES);
		OPERATOR_LIST.add(Operator.DIVIDE);
		OPERATOR_LIST.add(Operator.EXPONENT);
		OPERATOR_LIST.add(Operator.CONCATENATE);
		OPERATOR_LIST.add(Operator.WITHIN);
		OPERATOR_LIST.add(Operator.CONTAINS);
		OPERATOR_LIST.add(Operator.INTERSECTS);
		OPERATOR_LIST.add(Operator.CENTROID_WITHIN);
		OPERATOR_LIST.add(Operator.CONTAINS_CENTROID);
		OPERATOR_LIST.add(Operator.ENVELOPES_INTERSECT);
	}

	public static MapInfoSqlOperatorResolver instance()
	{
		return INSTANCE;
	}

	/**
	 * Private, so instance() is the only way to get the resolver.
	 */
	private MapInfoSqlOperatorResolver()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public IExpression resolve(final IExpression identifier)
	{
		if (!(identifier instanceof IdentifierExpression))
		{
			// Expressions that are not identifiers are returned unchanged.
			return identifier;
		}
		FunctionSignature signature = FunctionOperations.getBestMatch(OPERATOR_LIST, (IdentifierExpression) identifier);
		// instanceof is false for null, so when getBestMatch yields no operator signature, resolve
		// returns null.
		if (signature instanceof MapInfoSQLOperatorSignature)
		{
			return ((MapInfoSQLOperatorSignature) signature).createOperatorExpression();
		}
		return null;
	}
}
