package com.zalberio.midev.dp.index.btree;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Forward-only cursor over the items of a {@link BTree}, a snapshot taken when the search was made.
 *
 * @param <E> the type of the items
 */
public final class BTreeCursor<E>
{
   private final List<E> m_items;
   private final boolean m_bReverse;
   private int m_next;

   BTreeCursor(List<E> items, boolean bReverse)
   {
      m_items = items;
      m_bReverse = bReverse;
   }

   public boolean hasNext()
   {
      return m_next < m_items.size();
   }

   public E next()
   {
      if (!hasNext())
      {
         throw new NoSuchElementException();
      }
      final int index = m_next++;
      return m_items.get(m_bReverse ? m_items.size() - 1 - index : index);
   }
}
