package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.PrimaryKeyUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Static helper method to convert a key filter into an equivalent attribute based filter.
 */
public final class FilterConvertor
{
    /** private constructor to prevent instantiation. */
    private FilterConvertor() {
        // intentionally empty
    }

    /**
     * Converts a KeyFilter into an equivalent attribute filter, in-list filter or logical filter
     * over the primary key columns of the table.
     *
     * @param keyFilter KeyFilter to convert
     *
     * @param tablemetadata Metadata of the table whose primary key the keys refer to
     * @return The converted filter
     */
	public static IFilter convert(final KeyFilter keyFilter, final IFeatureMetadata tablemetadata)
	{
		final PrimaryKeyMetadata pkMetadata = tablemetadata.getPrimaryKeyMetadata();
		switch (pkMetadata.getKeyType())
		{
			// EXPLICIT and IMPLICIT keys are converted the same way. Only the listed key columns
			// matter.
			case EXPLICIT:
			case IMPLICIT:
			{
				final List<IAttributeDefinition> keyCols = pkMetadata.getAttributes();
				if (!keyCols.isEmpty())
				{
					final Set<String> keyList = keyFilter.getKeyList();

					final IFilter result;

					// Example with a single column ID: keys {"7"} become ID = 7, and keys
					// {"7","9"} become ID IN (7, 9). Each string is converted to the column's
					// type.
					if (keyCols.size() == 1)
					{
						final IAttributeDefinition keyCol = keyCols.iterator().next();
						final AttributeType type = keyCol.getDataType();
						if (keyList.size() == 1)
						{
							result = new AttributeFilter(keyCol.getName(), ComparisonOperator.EQUAL,
									PrimaryKeyUtilities.toAttributeValue(keyList.iterator().next(), type));
						}
						else
						{
							// An empty key set also lands here and yields an InListFilter over an
							// empty list.
							final List<IAttributeValue> keyValList = new ArrayList<IAttributeValue>(keyList.size());
							for (String key : keyList)
							{
								keyValList.add(
										PrimaryKeyUtilities.toAttributeValue(key, type));
							}
							result = new InListFilter(keyCol.getName(), keyValList);
						}
					}
					else
					{
						final List<LogicalFilter> keyFilterList = new ArrayList<LogicalFilter>(keyList.size());

						// Set up ordered key attribute list, attribute type list
						final List<IAttributeDefinition> orderedKeyCols = PrimaryKeyUtilities.getOrderedKeyColumns(
								keyCols, tablemetadata.getAttributeDefinitions());
						// typeList[i] is the type of the i-th ordered key column. splitKey reads
						// the composite key by these types, and the loop below pairs splitKey[i]
						// with that same i-th column.
						final AttributeType[] typeList = new AttributeType[orderedKeyCols.size()];

						int i = 0;
						for (IAttributeDefinition col : orderedKeyCols)
						{
							typeList[i++] = col.getDataType();
						}

						// create filter portion for each key
						for (String key : keyList)
						{
							final List<AttributeFilter> perKeyFilterList = new ArrayList<AttributeFilter>(keyCols.size());
							// split the composite key into its constituent pieces
							final IAttributeValue[] splitKey = PrimaryKeyUtilities.splitKey(key, typeList);
							// A key with too many or too few parts is rejected rather than matched
							// against the wrong columns.
							if (orderedKeyCols.size() != splitKey.length)
							{
								throw new IllegalArgumentException("Composite key size does not match primary key metadata.");
							}

							// match up each key piece with its corresponding attribute
							i = 0;
							for (IAttributeDefinition col : orderedKeyCols)
							{
								perKeyFilterList.add(new AttributeFilter(col.getName(),
										ComparisonOperator.EQUAL,
										splitKey[i++]));
							}

							// Example with key columns (A, B) and two keys: (A = a1 AND B = b1) OR
							// (A = a2 AND B = b2). The OR order follows the key set's iteration
							// order.
							keyFilterList.add(LogicalFilter.createAndFilter(perKeyFilterList));
						}

						// A single key is returned as its AND filter alone, without an OR wrapper.
						// An empty key set reaches createOrFilter with an empty list.
						if (keyFilterList.size() == 1)
						{
							result = keyFilterList.get(0);
						}
						else
						{
							result = LogicalFilter.createOrFilter(keyFilterList);
						}
					}
					return result;
				}
				else
				{
					// Key metadata that lists no columns cannot be mapped to any attribute, so
					// this throws rather than returning a filter that matches everything.
					throw new UnsupportedOperationException("Cannot use KeyFilter on table with no key columns.");
				}
			}
			case NONE:
				throw new UnsupportedOperationException("Cannot use KeyFilter on table with no key definition.");

			// Any other key type is rejected rather than guessed at.
			default:
				throw new UnsupportedOperationException("Unknown key type: " + pkMetadata.getKeyType());
		}

	}
}
