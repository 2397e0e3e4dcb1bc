package com.zalberio.midev.language.misql;

/**
 * Resolves the expression of a select list column, keeping its alias.
 */
public final class ColumnSpecificationResolver
{
	private final ExpressionResolver m_resolver;

	public ColumnSpecificationResolver(final ExpressionResolver resolver)
	{
		m_resolver = resolver;
	}

	public ColumnSpecification resolve(final ColumnSpecification column)
	{
		return new ColumnSpecification(m_resolver.resolve(column.getExpression()), column.getAlias());
	}
}
