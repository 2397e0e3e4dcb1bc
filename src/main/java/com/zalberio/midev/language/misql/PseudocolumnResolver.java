package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.List;

/**
 * Resolves names of pseudocolumns.
 */
public final class PseudocolumnResolver implements IResolver
{
	/**
	 * A collection of the relevant attributes, one of which
	 * may be a geometry the pseudocolumns represent.
	 */
	private final AttributeDefinitionCollection m_attributeDefs;
	/**
	 * May be null; mi_key then resolves to an INTEGER key.
	 */
	private final PrimaryKeyMetadata m_primaryKeyMetadata;

	/**
	 * The "obj" identifier
	 */
	private final static String PSEUDO_COLUMN_OBJ = "obj";
	/**
	 * The "mi_geometry" identifier
	 */
	private final static String PSEUDO_COLUMN_MI_GEOMETRY = "mi_geometry";
	/**
	 * The "mi_style" identifier
	 */
	private final static String PSEUDO_COLUMN_MI_STYLE = "mi_style";
	/**
	 * The "mi_key" identifier
	 */
	private final static String PSEUDO_COLUMN_MI_KEY = "mi_key";

	/**
	 * Creates a new pseudo-column resolver.
	 *
	 * @param attributeDefs Collection of attributes for which pseudo-columns could be created.
	 * @param primaryKeyMetadata primary key metadata used to resolve the "mi_key" pseudo-column, may be <code>null</code>
	 */
	public PseudocolumnResolver(final AttributeDefinitionCollection attributeDefs, PrimaryKeyMetadata primaryKeyMetadata)
	{
		m_attributeDefs = attributeDefs;
		m_primaryKeyMetadata = primaryKeyMetadata;
	}

	/**
	 * {@inheritDoc}
	 */
	public IExpression resolve(final IExpression identifier)
	{
		// Only plain identifiers can name a pseudocolumn. Any other expression is returned
		// unchanged.
		if (identifier instanceof  IdentifierExpression)
		{
			return resolve((IdentifierExpression) identifier);
		}
		else
		{
			return identifier;
		}
	}

	/**
	 * Resolves the pseudo-column identifier into an expression
	 *
	 * @param identifier the identifier expression to resolve
	 * @return an expression representing the pseudocolumn, or <code>null</code> if there is no corresponding pseudocolumn
	 */
	private IExpression resolve(final IdentifierExpression identifier)
	{
		// Every comparison below ignores case, so "OBJ" and "Mi_Key" are recognised as well.
		String id = identifier.getIdentifier();

		/*
		The obj pseudo-column resolves to the first geometry attribute,
		or to the first raster attribute if there is no geometry.
		 */
		if (id.equalsIgnoreCase(PSEUDO_COLUMN_OBJ) ||
			id.equalsIgnoreCase(PSEUDO_COLUMN_MI_GEOMETRY))
		{
			FeatureAttributeExpression expression = getFirstColumn(AttributeType.FEATURE_GEOMETRY);
			if (expression == null)
			{
				expression = getFirstColumn(AttributeType.RASTER);
			}
			return expression;
		}
		else if (id.equalsIgnoreCase(PSEUDO_COLUMN_MI_STYLE))
		{
			return getFirstColumn(AttributeType.STYLE);
		}
		else if (id.equalsIgnoreCase(PSEUDO_COLUMN_MI_KEY))
		{
			// With no metadata, a key type of NONE or an empty key attribute list, mi_key falls
			// back to an INTEGER key.
			if (m_primaryKeyMetadata != null &&
				m_primaryKeyMetadata.getKeyType() != KeyType.NONE &&
				!m_primaryKeyMetadata.getAttributes().isEmpty())
			{
				List<IAttributeDefinition> attributes = m_primaryKeyMetadata.getAttributes();
				// A single key column gives mi_key that column's own data type. A composite key,
				// for example two columns, is exposed as one STRING value.
				if (attributes.size() == 1)
				{
					return new FeatureKeyExpression(attributes.get(0).getDataType(), id);
				}
				else
				{
					return new FeatureKeyExpression(AttributeType.STRING, id);
				}
			}
			else
			{
				return new FeatureKeyExpression(AttributeType.INTEGER, id);
			}

		}
		else
		{
			// An unknown name yields null rather than the identifier itself, unlike the
			// non-identifier case above.
			return null;
		}
	}

	/**
	 * Gets an attribute expression representing the first column of the given type.
	 *
	 * @param type attribute type to search for
	 * @return an attribute expression that represents the column, or <code>null</code> if there is no corresponding column
	 */
	private FeatureAttributeExpression getFirstColumn(final AttributeType type)
	{
		// The first match in the collection's iteration order wins. Reordering the definitions
		// changes which column obj, mi_geometry or mi_style resolves to.
		for (IAttributeDefinition def : m_attributeDefs)
		{
			if ( def.getDataType() == type )
			{
				return new FeatureAttributeExpression(def);
			}
		}
		return null;
	}

	/**
	 * Returns <code>true</code> if the identifier is a pseudocolumn.
	 *
	 * @param name the name to check
	 * @return <code>true</code> if the name of the identifier is "obj", "mi_geometry", "mi_style" or "mi_key"
	 */
	public static boolean isPseudoColumn(String name)
	{
		if (name == null)
			return false;
		// Lowercasing keeps this check case-insensitive, matching the equalsIgnoreCase tests in
		// resolve.
		name = name.toLowerCase();
		return (name.equals(PSEUDO_COLUMN_OBJ) ||
				name.equals(PSEUDO_COLUMN_MI_GEOMETRY) ||
				name.equals(PSEUDO_COLUMN_MI_STYLE) ||
				name.equals(PSEUDO_COLUMN_MI_KEY));
	}
}
