package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;

import java.util.NoSuchElementException;

/**
 * Takes a feature iterator and returns batches of features.  Each batch must be fully consumed before the next
 * batch is requested; otherwise hasNext() throws an IllegalStateException.
 * <p>
 * For example:
 * <pre>
 * BatchingFeatureIterator batchItr = ...
 *
 * while (batchItr.hasNext())
 * {
 *     IFeatureIterator itr = batchItr.next();
 *
 *     while (itr.hasNext())
 *     {
 *         IFeature f = itr.next();
 *         ...
 *     }
 * }
 * </pre>
 * <p>
 * Calling dispose() disposes the underlying iterator; disposing a single batch does nothing.
 */
public class BatchingFeatureIterator
{
    /**
     * Shared with every batch, which advance it directly.
     */
    private final IFeatureIterator m_baseItr;
    private final int m_batchSize;
    /**
     * The last batch handed out. hasNext checks it so that an unfinished batch throws instead of
     * silently losing its features to the next batch.
     */
    private IFeatureIterator m_previousBatchItr;

    /**
     * Creates a new instance with the specified feature iterator and batch size.
     * @param baseItr The iterator whose features are being batched.
     * @param batchSize The maximum batch size.
     */
    public BatchingFeatureIterator( IFeatureIterator baseItr, int batchSize )
    {
        m_baseItr = baseItr;
        m_batchSize = batchSize;
    }

    /**
     * Returns true if there is another batch of features; otherwise, false.
     * @return true if there is another batch of features; otherwise, false.
     */
    public boolean hasNext()
    {
        // The dispose check comes first, so a disposed iterator throws even when the last batch
        // was consumed.
        if ( m_baseItr.isDisposed() ) throw new IllegalStateException( "Iterator has been disposed." );

        if ( m_previousBatchItr != null && m_previousBatchItr.hasNext() ) 
            throw new IllegalStateException( "Previous batch not fully consumed." );

        return m_baseItr.hasNext();
    }

    /**
     * Returns the next batch of features.
     * @return the next batch of features.
     * @throws NoSuchElementException if hasNext() returns false.
     */
    public IFeatureIterator next()
    {
        if ( !hasNext() ) throw new NoSuchElementException();

        // Each batch starts with the full budget and reads on from the shared iterator. For
        // example, 25 features with a batch size of 10 give batches of 10, 10 and 5.
        m_previousBatchItr = new BatchIterator( m_baseItr, m_batchSize );
        return m_previousBatchItr;
    }

    public boolean isDisposed()
    {
        return m_baseItr.isDisposed();
    }

    public void dispose()
    {
        m_baseItr.dispose();
    }

    private static class BatchIterator implements IFeatureIterator
    {
        private final IFeatureIterator m_baseItr;
        private int m_maxFeaturesLeft;

        public BatchIterator( IFeatureIterator baseItr, int batchSize )
        {
            m_baseItr = baseItr;
            m_maxFeaturesLeft = batchSize;
        }

        @Override
        public boolean hasNext()
        {
            // Ends at the batch budget or when the base iterator runs out, whichever comes first.
            return m_maxFeaturesLeft > 0 && m_baseItr.hasNext();
        }

        @Override
        public IFeature next()
        {
            --m_maxFeaturesLeft;
            return m_baseItr.next();
        }

        @Override
        public boolean isDisposed()
        {
            return m_baseItr.isDisposed();
        }

        @Override
        public void dispose()
        {
            // The underlying iterator is disposed through the enclosing BatchingFeatureIterator.
        }

        @Override
        public boolean isTransient()
        {
            return m_baseItr.isTransient();
        }

        @Override
        public void remove()
        {
            // Acts on the base iterator, which returned the last feature of this batch.
            m_baseItr.remove();
        }
    }
}
