package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * A collection that represents the attribute definitions of a given
 * <tt>IFeatureMetadata</tt>.
 * <p>
 * This class may be used as a <tt>List</tt> or as a <tt>Map</tt>, with
 * case-insensitive names serving as keys for the map, and indices as keys for
 * the list.
 * <p>
 * When several contained <tt>IAttributeDefinition</tt>s share a name, lookups
 * by name use the attribute with the <i>lowest</i> index, except for
 * <tt>lastIndexOf</tt>, which uses the one with the <i>highest</i> index.
 */
@PublicAPI
public final class AttributeDefinitionCollection implements Iterable<IAttributeDefinition>, Serializable {
    /**
     * Holds definitions in add order; a definition's position here is its attribute index.
     */
    private final List<IAttributeDefinition> m_list;
    /**
     * Maps each name, ignoring case, to the definitions with that name in add order. It is kept in
     * step with m_list by add, the only mutator.
     */
    private final CaseInsensitiveMap m_map;

    /**
     * Constructs a <tt>AttributeDefinitionCollection</tt> from the given list
     * of attribute definitions.
     * 
     * @param list
     *            a list of <tt>IAttributeDefinition</tt>s
     */
    public AttributeDefinitionCollection(final List<? extends IAttributeDefinition> list) {
        ArgumentValidator.assertNotNullReference("list", list);
        final int capacity = list.size();
        m_list = new ArrayList<>(capacity);
        m_map = new CaseInsensitiveMap(capacity + 1);
        for (final IAttributeDefinition attributeDefinition : list) {
            // Adding in list order keeps each name's bucket in index order, which get(String)
            // relies on to return the lowest-index match.
            add(attributeDefinition);
        }
    }

    /**
     * Constructs a <tt>AttributeDefinitionCollection</tt> from the collection
     * of attribute definitions.
     * 
     * @param collection
     *            a collection of <tt>IAttributeDefinition</tt>s
     */
    public AttributeDefinitionCollection( final AttributeDefinitionCollection collection ) {
        ArgumentValidator.assertNotNullReference("collection", collection);
        final int capacity = collection.size();
        m_list = new ArrayList<>(capacity);
        m_map = new CaseInsensitiveMap(capacity + 1);
        for (final IAttributeDefinition attributeDefinition : collection ) {
            add(attributeDefinition);
        }
    }

    /**
     * Returns the number of contained attribute definitions
     * 
     * @return the size of this collection.
     */
    public int size() {
        return m_list.size();
    }

    /**
     * Checks if this <tt>AttributeDefinitionCollection</tt> is empty.
     * <p>
     * Equivalent to <tt>this.size() == 0</tt>.
     * 
     * @return true if this collection contains no attribute definitions.
     */
    public boolean isEmpty() {
        return m_list.isEmpty();
    }

    /**
     * Adds an attribute definition
     * 
     * @param obj
     *            an attribute definition.
     * @return <tt>true</tt>
     */
    @PrivateAPI
    public boolean add(final IAttributeDefinition obj) {
        // Nulls are rejected, so m_list never holds null.
        ArgumentValidator.assertNotNullReference("o", obj);
        m_list.add(obj);

        Collection<IAttributeDefinition> values = (Collection<IAttributeDefinition>) m_map.get(obj.getName());
        if (values == null) {
            values = new ArrayList<>();
            // Keyed by getName(), so "Pop" and "POP" land in the same bucket.
            m_map.put(obj.getName(), values);
        }
        values.add(obj);        

        return true;
    }

    /**
     * Checks if this collection contains the given attribute definition, or an
     * attribute definition with the given name.
     * 
     * @param o
     *            an attribute definition or a String name.
     * @return true if the attribute definition or name is contained.
     */
    public boolean contains(final Object o) {
        // Tries o as a contained definition first, then as a name key.
        boolean bContains = m_list.contains(o);
        if( !bContains ){
            final Collection<IAttributeDefinition> values = (Collection<IAttributeDefinition>) m_map.get(o);
            bContains = values != null && !values.isEmpty();
        }

        return bContains;
    }

    /**
     * Iterates forward over the elements of this collection in the order they
     * appear in the underlying attribute definition collection.
     * <p>
     * The elements returned by this iterator are <tt>IAttributeDefinitions</tt>
     * 
     * @return an iterator over the elements in this collection
     */
    public Iterator<IAttributeDefinition> iterator() {
        return listIterator();
    }

    /**
     * Returns the first <tt>IAttributeDefinition</tt> identified by name, or
     * null if no such <tt>IAttributeDefinition</tt> is found.
     * 
     * @param name
     *            an attribute name
     * @return the <tt>IAttributeDefinition</tt> with the given name or null if
     *         there is none.
     */
    public IAttributeDefinition get(final String name) {
        IAttributeDefinition ret = null;
        final Collection<IAttributeDefinition> values = (Collection<IAttributeDefinition>) m_map.get(name);
        if( values != null && !values.isEmpty() ){
            // The first element of the bucket was added earliest, so it has the lowest index among
            // definitions with that name.
            ret = values.iterator().next();
        }
        return ret;
    }

    /**
     * Returns the <tt>IAttributeDefinition</tt> at the given index.
     * 
     * @param index
     *            the position of the attribute definition
     * @return the <tt>IAttributeDefinition</tt> at index.
     * @throws java.lang.IndexOutOfBoundsException
     */
    public IAttributeDefinition get(final int index) {
        return m_list.get(index);
    }

    /**
     * Returns the index of the first <tt>IAttributeDefinition</tt> identified
     * by name, or -1 if no such <tt>IAttributeDefinition</tt> is found.
     * 
     * @param obj
     *            an attribute definition or the name of an attribute definition.
     * @return the index of obj, or -1
     */
    public int indexOf(final Object obj) {
        int index = m_list.indexOf(obj);

        if( index == -1 ){
            // Not found as an element, so obj is looked up as a name.
            final Collection<IAttributeDefinition> values = (Collection<IAttributeDefinition>) m_map.get(obj);

            if( values != null && !values.isEmpty() ){
                // Takes the smallest index among same-named definitions. With "Pop" at 1 and "POP"
                // at 4, indexOf("pop") returns 1 and lastIndexOf("pop") returns 4.
                index = Integer.MAX_VALUE;
                final Iterator<IAttributeDefinition> i = values.iterator();
                while( i.hasNext() ){
                    index = Math.min(index, m_list.indexOf(i.next()));
                }
            }
        }

        return index;
    }

    /**
     * Returns the index of the final <tt>IAttributeDefinition</tt> identified
     * by name, or -1 if no such <tt>IAttributeDefinition</tt> is found.
     *
     * If the argument is not found in the list then the map of attribute
     * definitions by name is searched.
     *
     * @param obj
     *            an attribute definition or the name of an attribute definition.
     * @return the index of obj, or -1
     */
    public int lastIndexOf(final Object obj) {
        int index = m_list.lastIndexOf(obj);

        if( index == -1 ){
            final Collection<IAttributeDefinition> values = (Collection<IAttributeDefinition>) m_map.get(obj);

            if( values != null && !values.isEmpty() ){
                // The bucket is non-empty here, so MIN_VALUE is always replaced by a real index.
                index = Integer.MIN_VALUE;
                final Iterator<IAttributeDefinition> i = values.iterator();
                while( i.hasNext() ){
                    index = Math.max(index, m_list.lastIndexOf(i.next()));
                }
            }
        }

        return index;
    }

    /**
     * Returns a read-only list iterator over the attribute definitions in this
     * collection.
     * 
     * @return a ListIterator for this collection
     */
    public ListIterator<IAttributeDefinition> listIterator() {
        return listIterator(0);
    }

    /**
     * Returns a read-only list iterator of the elements of this collection
     * (in the same order as the contained list), starting at the specified
     * position in this list.
     * <p>
     * The specified index indicates the first element that would be returned by
     * an initial call to {@link ListIterator#next next}. An initial call to
     * {@link ListIterator#previous previous} would return the element with the
     * specified index minus one.
     * 
     * @param index
     *            the index at which to start the iteration
     * @return a read-only ListIterator for this collection
     */
    public ListIterator<IAttributeDefinition> listIterator(final int index) {
        // Wrapped in an unmodifiable view so that remove or set through the iterator throw, which
        // keeps m_list and m_map from drifting apart. iterator() goes through here too.
        return Collections.unmodifiableList(m_list).listIterator(index);
    }

    /**
     * Returns a list containing all the attribute definitions contained in this
     * collection.
     * 
     * @return a list representation of this collection.
     */
    public List<IAttributeDefinition> toList() {
        // Returns a copy; changing it does not affect this collection.
        return new ArrayList<>(m_list);
    }

    /**
     * Compares the specified object with this collection for equality.
     * <p>
     * Returns <tt>true</tt> if both collections contain the same elements in
     * the same order.
     * 
     * @param obj
     *            the object to be compared for equality with this collection
     * @return <tt>true</tt> if this collection has the same elements in the
     *         same order as the specified collection.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final AttributeDefinitionCollection
                that = (AttributeDefinitionCollection) obj;

        // Only the list is compared, since the map is derived from it. hashCode uses the same
        // list, so equal collections hash alike.
        if (!m_list.equals(that.m_list)) return false;

        return true;
    }

    /**
     * Returns the hash code value for this collection, derived from the
     * contained list.
     * 
     * @return the hash code value for this collection.
     */
    public int hashCode() {
        return m_list.hashCode();
    }

}
