package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;

/**
 * Resolves the name of a single-column primary key into a key expression, so that a key column
 * that is not among the feature attributes can still be queried.
 */
public final class PrimaryKeyColumnResolver implements IResolver
{
	private final PrimaryKeyMetadata m_primaryKeyMetadata;

	public PrimaryKeyColumnResolver(final PrimaryKeyMetadata primaryKeyMetadata)
	{
		m_primaryKeyMetadata = primaryKeyMetadata;
	}

	/**
	 * {@inheritDoc}
	 */
	public IExpression resolve(final IExpression identifier)
	{
		if (!(identifier instanceof IdentifierExpression))
		{
			return identifier;
		}
		String id = ((IdentifierExpression) identifier).getIdentifier();
		if (m_primaryKeyMetadata.getAttributes() != null && m_primaryKeyMetadata.getAttributes().size() == 1)
		{
			IAttributeDefinition key = m_primaryKeyMetadata.getAttributes().get(0);
			if (key.getName().equalsIgnoreCase(id))
			{
				return new FeatureKeyExpression(key.getDataType(), id);
			}
		}
		return null;
	}
}
