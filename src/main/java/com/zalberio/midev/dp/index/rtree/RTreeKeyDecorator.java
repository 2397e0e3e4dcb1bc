/*
 * Stateless shared decorator for RTreeKey items: it returns the envelope captured in each key, so
 * the one instance can serve any number of trees.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

public class RTreeKeyDecorator implements IEnvelopeDecorator<RTreeKey>
{
   private static RTreeKeyDecorator m_singleton = new RTreeKeyDecorator();
   public static RTreeKeyDecorator getInstance()
   {
      return m_singleton;
   }

   private RTreeKeyDecorator()
   {
      // no instantiation
   }
   
   
   @Override
   public Envelope getEnvelope(RTreeKey data)
   {
      return data.getEnvelope();
   }

}
