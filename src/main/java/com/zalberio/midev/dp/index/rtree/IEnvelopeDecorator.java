/*
 * Maps each stored item to the envelope the tree indexes it by.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

public interface IEnvelopeDecorator<E>
{
   public Envelope getEnvelope(E data);
}
