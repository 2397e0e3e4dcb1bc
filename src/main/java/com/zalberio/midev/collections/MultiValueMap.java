package com.zalberio.midev.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that keeps, for each key, the list of all values put under it, in the order they were put.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public final class MultiValueMap<K, V> {

	private final Map<K, List<V>> m_map;

	/**
	 * @param size the expected number of distinct keys
	 */
	public MultiValueMap(final int size) {
		m_map = new HashMap<K, List<V>>(size);
	}

	/**
	 * Adds a value to the list of the key; values put before stay.
	 */
	public void put(final K key, final V value) {
		List<V> values = m_map.get(key);
		if (values == null) {
			values = new ArrayList<V>(1);
			m_map.put(key, values);
		}
		values.add(value);
	}

	/**
	 * @return the values put under the key, in order, or null if none was
	 */
	public List<V> get(final K key) {
		return m_map.get(key);
	}
}
