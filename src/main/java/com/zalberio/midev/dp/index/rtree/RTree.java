package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

/***
 * It is possible to create just a single instance of decorator and reuse it across multiple RTree<br>
 * created.
 *
 */
public final class RTree<E>
{
   /** Default maximum number of children that a node in the tree may have */ 
   private static final int           DEFAULT_NODE_CAPACITY = 10;

   private final IRTreeHelper         m_helper;

   private final IEnvelopeDecorator<E>    m_decorator;

   public RTree(IEnvelopeDecorator<E> decorator)
   {
      // Default minimum is 10 / 2 = 5.
      this(decorator, DEFAULT_NODE_CAPACITY,
           DEFAULT_NODE_CAPACITY / 2);
   }

   public RTree(IEnvelopeDecorator<E> decorator, int maxCapacity, int minCapacity)
   {
      this(decorator, new RamBasedHelper(maxCapacity, minCapacity));
   }


   public RTree(IEnvelopeDecorator<E> decorator, IRTreeHelper helper)
   {
      m_helper = helper;
      m_decorator = decorator;
   }


   /**
    * Does nothing if the item is not found. Items are matched with equals.
    */
   public void remove(E o)
   {
      RTreeUtilities.delete(m_helper, o, m_decorator);
   }


   /**
    * Items with a null or empty envelope are silently not indexed, so remove and search will never
    * find them.
    */
   public void add(E o)
   {
      if (m_decorator.getEnvelope(o) == null
         || m_decorator.getEnvelope(o).isEmpty())
      {
         return;
      }
      RTreeUtilities.insert(m_helper, o, m_decorator);
   }


   /**
    * The cursor walks the live nodes, so changing the tree while iterating affects what it
    * returns.
    */
   public RTreeCursor<E> search(IRTreeEnvelopeSearch rs)
   {
      return new RTreeCursor<E>(m_helper.getRootNode(), rs, m_decorator);
   }

   public Envelope getEnvelope()
   {
      return m_helper.getRootNode().getBounds();
   }

   public void clear()
   {
      m_helper.clear();
   }
}
