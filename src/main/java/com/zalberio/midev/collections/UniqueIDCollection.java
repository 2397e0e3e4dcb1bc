package com.zalberio.midev.collections;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * A <code>Collection</code> that always has a unique identifier for each object in the
 * <code>Collection</code>.
 * 
 * @param <T> the type of item to keep in the <code>Collection</code>.
 */
public final class UniqueIDCollection<T> implements Iterable<T> {

	/**
	 * The objects stored directly in this <code>UniqueIDCollection</code>, in insertion order.
	 */
	private final List<T> m_objects;

	/**
	 * Stores the identifier to object mappings. Identifiers are compared case-insensitively.
	 */
	private final Map<String, T> m_mappings;

	/**
	 * Create, but do not initialize, a <code>UniqueIDCollection</code> with capacity 1. To
	 * initialize it call {@link #addAll(UniqueIDCollection)} with the Collection from which you want
	 * to copy objects.
	 *
	 * @see #m_objects
	 */
	public UniqueIDCollection() {
		m_objects = new ArrayList<T>(1);
		// Commons CaseInsensitiveMap treats "Road" and "ROAD" as one key and stores keys
		// lower-cased, so getIDs() and idOf() return lower-case identifiers.
		m_mappings = new CaseInsensitiveMap(1);
	}

	/**
	 * Create, but do not initialize, a UniqueIDCollection with capacity <code>size</code>. To
	 * initialize it call {@link #addAll(UniqueIDCollection)} with the Collection from which you want
	 * to copy objects.
	 *
	 * @param size the size of the Collection to create.
	 */
	public UniqueIDCollection(int size) {
		m_objects = new ArrayList<T>(size);
		m_mappings = new CaseInsensitiveMap(size);
	}

	/**
	 * Returns true is the specified object exists in this Collection, otherwise false.
	 *
	 * @param o The object to check for existence.
	 *
	 * @return Returns true is the specified Object exists in this Collection.
	 */
	public boolean contains(T o) {
		return m_objects.contains(o);
	}

	/**
	 * Returns true if an object with identifier <code>id</code> exists within this Collection,
	 * otherwise it false.
	 *
	 * @param id the identifier to examine this Collection for.
	 * @return true if <code>id</code> exists; otherwise false;
	 */
	public boolean containsID(String id) {
		return m_mappings.keySet().contains(id);
	}

	/**
	 * Returns true if this Collection is empty, otherwise false.
	 *
	 * @return true if Collection is empty.
	 */
	public boolean isEmpty() {
		return m_objects.isEmpty();
	}

	/**
	 * Clears all items out of this Collection.
	 */
	public void clear() {
		m_objects.clear();
		m_mappings.clear();
	}

	/**
	 * Removes the specified object from the Collection if it exists, otherwise nothing happens.
	 *
	 * @param o The object to remove.
	 * @return true if the object existed and was removed, otherwise false;
	 */
	public boolean remove(T o) {
		int index = m_objects.indexOf(o);
		boolean removed = index >= 0;
		if (removed) {
			// The first equal object goes, together with its own mapping.
			remove(index);
		}

		return removed;
	}

	/**
	 * Removes the object with identifier <code>id</code> from this Collection if it exists,
	 * otherwise nothing happens.
	 *
	 * @param id the identifier of the object to remove.
	 * @return true if an object with identifier <code>id</code> existed and was removed; otherwise
	 *         false.
	 */
	public boolean removeID(String id) {
		// An unknown ID gives null. Since add() rejects null objects, no stored object is null and
		// false is returned. The object stored under id goes, not an equal one stored under another.
		T o = m_mappings.get(id);
		for (int i = 0; i < m_objects.size(); i++) {
			if (m_objects.get(i) == o) {
				m_objects.remove(i);
				m_mappings.remove(id);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the number of elements contained within this Collection.
	 *
	 * @return the size of this Collection.
	 */
	public int size() {
		return m_objects.size();
	}

	/**
	 * Creates a mapping <code>obj</code> to the specified id. If the identifier already exists an
	 * Exception is thrown.
	 *
	 * @param id The identifier to stored <code>obj</code> under.
	 * @param o The Object to store in this Collection.
	 *
	 * @return true if the add was successful.
	 * @throws MapInfoRuntimeException if <code>id</code> already exists in this Collection.
	 *
	 * @see #add(int, String, Object)
	 */
	public boolean add(String id, T o) {
		// Appending at size() goes through the indexed add, so the checks live in one place.
		add(m_objects.size(), id, o);
		return true;
	}

	/**
	 * Creates a mapping <code>obj</code> to the specified id at a specified position in this
	 * <code>UniqueIDCollection</code>. If the identifier already exists in the Collection, an
	 * Exception is thrown, and if <code>index</code> is out of range (
	 * <code>index &lt; 0 || index &gt; {@link #size()}</code>) an Exception is thrown.
	 *
	 * @param index The position to insert this <code>obj</code> at in the Collection
	 * @param id The identifier to stored <code>obj</code> under in the Collection
	 * @param o The Object to store in this Collection
	 *
	 * @throws MapInfoRuntimeException If <code>id</code> already exists in this Collection.
	 * @throws MapInfoRuntimeException if the specified <code>index</code> is out of range.
	 * @throws NullReferenceException if <code>id</code> is null.
	 * @throws NullReferenceException if <code>o</code> is null.
	 */
	public void add(int index, String id, T o) {
		ArgumentValidator.assertNotNullReference("id", id);
		ArgumentValidator.assertNotNullReference("o", o);
		// An index equal to size() is accepted and appends to the end.
		ArgumentValidator.assertNotOutOfRange("index", index, 0, size());
		// The duplicate check comes before any change, so a rejected add leaves both structures
		// untouched. It is case-insensitive: "road" is refused if "ROAD" exists.
		if (m_mappings.keySet().contains(id)) {
			throw new MapInfoRuntimeException("ComEx_IDAlreadyExists", id);
		}
		// Order lives only in m_objects and the map holds no positions, so both must be updated
		// together to keep one ID per stored object.
		m_objects.add(index, o);
		m_mappings.put(id, o);
	}

	/**
	 * Returns the Object at the specified position in this Collection.
	 *
	 * @param index The index of the Object to return.
	 *
	 * @return The Object at the specified location.
	 *
	 * @throws IndexOutOfBoundsException if <code>index</code> is negative or not less than this
	 *             <code>UniqueIDCollection</code>'s size.
	 */
	public T get(int index) {
		return m_objects.get(index);
	}

	/**
	 * Returns the Object that <code>id</code> is mapped to, or null.
	 *
	 * @param id The id of the object to return
	 *
	 * @return the Object that <code>id</code> is mapped to.
	 */
	public T get(String id) {
		return m_mappings.get(id);
	}

	/**
	 * Returns the index of Object <code>o</code> in this Collection. Uses {@link Object#equals} to
	 * determine equality.
	 *
	 * @param o The Object to find the index of.
	 *
	 * @return the index of Object <code>o</code> in this Collection.
	 */
	public int indexOf(T o) {
		return m_objects.indexOf(o);
	}

	/**
	 * Returns the id that <code>obj</code> is stored under in this <code>UniqueIDCollection</code>.
	 *
	 * @param o The Object to find the String in this <code>UniqueIDCollection</code>
	 *
	 * @return the identifier that <code>obj</code> is stored under in this <code>UniqueIDCollection</code>,
	 *         or null if not found.
	 */
	public String idOf(T o) {

		for (Map.Entry<String, T> entry : m_mappings.entrySet()) {
			// Linear scan using equals() that returns the first matching ID in the map's own
			// order. add() rejects null, so values stored through it are non-null.
			if (entry.getValue().equals(o)) {
				return entry.getKey();
			}
		}

		return null;
	}

	private String idOf(T o, Set<String> used) {
		for (Map.Entry<String, T> entry : m_mappings.entrySet()) {
			if (entry.getValue().equals(o) && !used.contains(entry.getKey())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Returns an iterator for iterating over the contents of this Collection. The iterator does
	 * not allow items to be removed.
	 * 
	 * @return an Iterator over the instances within this Collection.
	 */
	public Iterator<T> iterator() {
		return listIterator();
	}

	/**
	 * <p>
	 * Returns a list iterator over elements of this Collection. This ListIterator does not allow
	 * the Collection to be modified through it.
	 *
	 * <p>
	 * The returned list iterator is <i>fail-fast</i>.
	 *
	 * @return a List Iterator over the contents of the <code>UniqueIDCollection</code>
	 */
	public ListIterator<T> listIterator() {
		return listIterator(0);
	}

	/**
	 * Returns a list iterator over the contents of the collection that starts at the specified
	 * index. This ListIterator does not allow the Collection to be modified through it.
	 * 
	 * <p>
	 * The list iterator is <i>fail-fast</i>.
	 *
	 * @param index the index in the collection where to start iterating.
	 * @return a list iterator.
	 */
	public ListIterator<T> listIterator(int index) {
		// Wrapping in an unmodifiable list makes add, set and remove through the iterator throw
		// UnsupportedOperationException. Changes made directly to m_objects still make it fail
		// fast.
		return Collections.unmodifiableList(m_objects).listIterator(index);
	}

	/**
	 * Removes an instance from the collection at the specified index.
	 * 
	 * @param index the index of the instance to remove.
	 * @return the removed instance.
	 */
	public T remove(int index) {
		T o = m_objects.remove(index);
		// m_objects.remove(index) throws first on a bad index, so the map is only touched after an
		// element was actually removed. The mapping of this very instance is dropped, not that of
		// an equal object stored under another ID.
		for (Iterator<T> i = m_mappings.values().iterator(); i.hasNext();) {
			if (i.next() == o) {
				i.remove();
				break;
			}
		}
		return o;
	}

	/**
	 * Gets an unmodifiable set of the identifiers in this collection.
	 * 
	 * @return An unmodifiable set of the identifiers in this collection.
	 */
	public Set<String> getIDs() {
		// A read-only view, but live: it reflects later adds and removes.
		return Collections.unmodifiableSet(m_mappings.keySet());
	}

	/**
	 * Adds the contents of <code>c</code> to the contents of this <code>UniqueIDCollection</code>.
	 * Instances from the current collection come first, followed by those of <code>c</code>.
	 * If an ID exists in both collections an Exception is thrown and this collection is left
	 * unchanged.
	 * 
	 * @param c The <code>UniqueIDCollection</code> to copy items from to this
	 *            <code>UniqueIDCollection</code>.
	 * @throws MapInfoRuntimeException if an ID of <code>c</code> already exists in this collection.
	 */
	public void addAll(UniqueIDCollection<T> c) {
		
		// Merging into a temporary first means a duplicate ID throws before clear() runs, leaving
		// this collection unchanged.
		UniqueIDCollection<T> newCollection = new UniqueIDCollection<T>();
		
		
		for (T i : this) {
			// idOf() scans every mapping, so each copy loop costs O(n²) equals() calls.
			String id = idOf(i, newCollection.getIDs());
			newCollection.add(id, i);
		}

		Set<String> usedIds = new HashSet<String>();
		for (T i : c) {
			String id = c.idOf(i, usedIds);
			usedIds.add(id);
			newCollection.add(id, i);
		}
		
		clear();
		
		for (T i : newCollection) {
			String id = newCollection.idOf(i, getIDs());
			// Re-adding from the merged copy keeps the order: this collection's items, then those
			// of c.
			add(id, i);
		}
	}

	/**
	 * Returns an unmodifiable <code>Collection</code> of the Objects stored in this
	 * <code>UniqueIDCollection</code>.
	 * 
	 * @return Collection containing the Objects that are stored within this
	 *         <code>UniqueIDCollection</code>.
	 */
	 public Collection<T> getItems() {
		// Order follows the hashed map, not the insertion order kept in m_objects. Use iterator()
		// for positional order.
		return Collections.unmodifiableCollection(m_mappings.values());
	}

	 /**
	  * Returns an unmodifiable set of the entries in this collection
	  * 
	  * @return an unmodifiable set of the entries in this collection
	  */
	 public Set<Map.Entry<String, T>> entrySet() {
		 return Collections.unmodifiableSet(m_mappings.entrySet());
	 }

	/**
	 * Returns the internal <code>List</code> of the Objects stored in this
	 * <code>UniqueIDCollection</code>. The list is live; changes to it are not reflected in the
	 * identifier mappings.
	 *
	 * @return List containing the Objects that are stored within this
	 *         <code>UniqueIDCollection</code>.
	 */
	public List<T> toList() {
		return m_objects;
	}

}
