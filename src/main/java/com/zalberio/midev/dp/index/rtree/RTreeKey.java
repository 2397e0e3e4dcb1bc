/*
 * Pairs an item with the envelope read once from a decorator at construction; a null envelope is
 * rejected with IllegalArgumentException.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

public class RTreeKey<E>
{
   private final Envelope m_env;
   private final E m_data;
   
   public RTreeKey(E data, IEnvelopeDecorator<E> decorator)
   {
      m_data = data;
      m_env = decorator.getEnvelope(data);
      if (m_env == null)
         throw new IllegalArgumentException();
   }
   
   public Envelope getEnvelope()
   {
      return m_env;
   }

   public E getData()
   {
      return m_data;
   }
}
