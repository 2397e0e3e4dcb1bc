/*
 * Static helpers for primary keys. splitKey parses a key string into one typed value per key part,
 * using toAttributeValue for each part. getOrderedKeyColumns puts key columns in the order in
 * which they appear in an attribute definition collection. The private constructor stops
 * instances.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class PrimaryKeyUtilities {

    private PrimaryKeyUtilities(){}


    /**
     * Splits a key formatted as repeated n:key components, where n is the length of the key component.
     *
     * @param key  One or more key components in the format n:key.
     * @param types The types for each key component of the key.
     * @return An array of IAttributeValue.
     */
    public static IAttributeValue[] splitKey(final String key, final AttributeType[] types)
    {
        // With one type, the whole string is the value and no length prefix is parsed.
        if(types.length == 1 )
        {
            return new IAttributeValue[]{toAttributeValue(key, types[0])};
        }
        else
        {
            IAttributeValue[] keys = new IAttributeValue[types.length];
            int pos = 0;
            for(int n=0; n<keys.length; n++)
            {
                final int index = key.indexOf(':', pos);
                if(index == -1)
                {
                    throw new IllegalArgumentException("Invalid key format: " + key);
                }
                // Text between pos and the colon is the part's length; a non-number throws
                // NumberFormatException.
                final int size = Integer.parseInt(key.substring(pos, index));
                if(size < 0)
                {
                    throw new IllegalArgumentException("Invalid key format: " + key);
                }
                // Taking size characters after the colon lets a part contain colons; past the
                // string's end, substring throws.
                final String subKey =  key.substring(index+1, index+1+size);
                keys[n] = toAttributeValue(subKey, types[n]);
                // Also skips one character after the part. Example: "3:abc:2:42" gives "abc" with
                // pos moving to 6, then "42".
                pos = index + size + 2;
            }
            return keys;
        }
    }

    public static List<IAttributeDefinition> getOrderedKeyColumns(final List<IAttributeDefinition> keyColumns, final AttributeDefinitionCollection attributeDefinitionCollection)
    {
        // One column is copied without checking that it exists in the collection.
        if(keyColumns.size() == 1){
            return new ArrayList<IAttributeDefinition>(keyColumns);
        }

        final Map<Integer, IAttributeDefinition> posMap = new TreeMap<Integer, IAttributeDefinition>();
        for (IAttributeDefinition keyCol : keyColumns) {
            // A name missing from the collection throws IllegalArgumentException.
            final int index = attributeDefinitionCollection.indexOf(keyCol.getName());
            if (index == -1)
            {
                throw new IllegalArgumentException();
            }
            // TreeMap sorts by position; two columns at one position leave only the last, so the
            // result is shorter.
            posMap.put(index, keyCol);
        }
        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(keyColumns.size());
        for (final Map.Entry<Integer, IAttributeDefinition> entry : posMap.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    public static IAttributeValue toAttributeValue(final String key, final AttributeType type)
    {
        final AllType result = new AllType();
        if ( type.isWholeNumber() )
        {
            // Whole-number types parse as int, real types as double; anything else stays text. A
            // malformed number throws NumberFormatException.
            result.setInt(Integer.parseInt(key));
        }
        else if ( type.isRealNumber() )
        {
            result.setDouble(Double.parseDouble(key));
        }
        else
        {
            result.setString(key);
        }
        return result;
    }

}
