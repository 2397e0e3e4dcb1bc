/*
 * Resolves identifier nodes against a fixed attribute collection, ignoring case. A match is
 * wrapped in a new FeatureAttributeExpression built from that definition.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * Resolves column names into attribute expressions of the given attributes, ignoring case.
 */
public final class FeatureAttributeResolver implements IResolver
{
	private final AttributeDefinitionCollection m_attributeDefs;

	public FeatureAttributeResolver(final AttributeDefinitionCollection attributeDefs)
	{
		m_attributeDefs = attributeDefs;
	}

	/**
	 * {@inheritDoc}
	 */
	public IExpression resolve(final IExpression identifier)
	{
		if (!(identifier instanceof IdentifierExpression))
		{
			// Any other node comes back unchanged, whereas BoundParameterResolver returns null for
			// such nodes.
			return identifier;
		}
		String id = ((IdentifierExpression) identifier).getIdentifier();
		// This is a linear scan, and the first definition in collection order wins when names
		// differ only in case.
		for (IAttributeDefinition def : m_attributeDefs)
		{
			if (def.getName().equalsIgnoreCase(id))
			{
				return new FeatureAttributeExpression(def);
			}
		}
		// null means no attribute has this name.
		return null;
	}
}
