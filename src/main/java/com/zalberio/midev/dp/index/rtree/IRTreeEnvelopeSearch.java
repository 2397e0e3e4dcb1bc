/*
 * Search filter applied to node bounds and item envelopes while a cursor walks the tree.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

public interface IRTreeEnvelopeSearch
{
   public boolean testEnvelope(Envelope env, boolean isLeaf);
}
