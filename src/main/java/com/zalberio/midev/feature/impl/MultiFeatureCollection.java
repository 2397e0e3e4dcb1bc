/*
 * Holds feature collections in an insertion-ordered set, so adding the same collection twice keeps
 * one entry and iteration follows first-add order. The metadata is an inner class whose count is
 * read live from that set. The iterator passes through to the set's iterator but refuses remove.
 * The metadata field is transient. writeObject writes the description, names and metadata after
 * the default fields, and readObject reads them back in that same order to rebuild it.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionIterator;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollectionMetadata;
import com.zalberio.midev.metadata.Metadata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class MultiFeatureCollection implements IMultiFeatureCollection
{
    public MultiFeatureCollection()
    {
        // Creates an empty collection with null description, names and metadata, which are passed
        // on to the metadata superclass.
        this(null, null, null);
    }

    public MultiFeatureCollection(String description,Collection<String> names, Metadata metadata)
    {
        m_meta = new  MultiFeatureCollectionMetadata(description,names, metadata);
    }

    //---------------
    //IMultiFeatureCollection Methods

    public IMultiFeatureCollectionMetadata getMetadata()
    {
        return m_meta;
    }

    public boolean isTransient()
    {
        return false;
    }

    public IFeatureCollectionIterator iterator()
    {
        // The iterator is live over the set, so changing the set while iterating makes the
        // underlying LinkedHashSet iterator fail fast.
        return new FeatureCollectionIterator(m_featureCollections.iterator());
    }

    public void add(IFeatureCollection featureCollection)
    {
        // Because the store is a set, adding a collection already present (by its equals) leaves
        // the contents unchanged.
        m_featureCollections.add(featureCollection);
    }

    public void remove(IFeatureCollection featureCollection)
    {
        // Removing a collection that is not present does nothing.
        m_featureCollections.remove(featureCollection);
    }


    public void clear()
    {
        m_featureCollections.clear();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The default fields (the set) come first, then three extra objects; readObject must read
        // them in exactly this order.
        out.defaultWriteObject();
        out.writeObject(m_meta.getDescription());
        out.writeObject(m_meta.getNames());
        out.writeObject(m_meta.getMetadata());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        String desc = (String)in.readObject();
        Collection<String> names  = (Collection<String>)in.readObject();
        Metadata meta = (Metadata)in.readObject();
        // The metadata is transient, so it is rebuilt from the three values just read.
        m_meta = new MultiFeatureCollectionMetadata(desc,names,meta);
    }

    /**
     * A non-static inner class, so getCount can read the enclosing instance's set.
     */
    private class MultiFeatureCollectionMetadata extends AbstractMultiFeatureCollectionMetadata
    {

        private MultiFeatureCollectionMetadata
                (
                        String description,
                        Collection<String> names,
                        Metadata metadata
                )
        {
            super(description, names, metadata);
        }

        @Override
        public boolean isCountKnown()
        {
            return true;
        }

        @Override
        public long getCount()
        {
            // The count is the number of distinct collections held at the moment of the call.
            return m_featureCollections.size();
        }
    }



    static private class FeatureCollectionIterator implements IFeatureCollectionIterator
    {
        public FeatureCollectionIterator(Iterator<IFeatureCollection> baseCollectionItr)
        {
            m_baseCollectionItr = baseCollectionItr;
        }

        //--- concrete iterator methods

        public boolean hasNext()
        {
            return m_baseCollectionItr.hasNext();
        }

        public IFeatureCollection next()
        {
            return m_baseCollectionItr.next();
        }

        //----------
        //Transient methods
        public void remove()
        {
            // Collections can only be removed through MultiFeatureCollection.remove, not through
            // the iterator.
            throw new UnsupportedOperationException();
        }
        public boolean isTransient()
        {
            return false;
        }

        private final Iterator<IFeatureCollection> m_baseCollectionItr;
    }


    private Set<IFeatureCollection> m_featureCollections = new LinkedHashSet<IFeatureCollection>();
    private  transient MultiFeatureCollectionMetadata m_meta;
}
