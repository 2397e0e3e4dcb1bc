/*
 * Search filter that accepts any envelope, of a node or an item alike, that intersects one fixed
 * query envelope.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

public class RTreeEnvelopeSearch implements IRTreeEnvelopeSearch
{
   private Envelope m_env;


   public RTreeEnvelopeSearch(Envelope env)
   {
      m_env = env;
   }


   public boolean testEnvelope(Envelope env, boolean isLeaf)
   {
      return m_env.intersects(env);
   }
}
