/*
 * Iterates lazily, depth-first, over the leaf items that pass the search filter, skipping subtrees
 * whose bounds fail it. m_searchStatus holds the child index being visited at each level, slot 0
 * being the item's position in leaf m_nextLeafEntry; the constructor finds the first match, and
 * next() returns it and then resumes the walk from those positions.
 */
package com.zalberio.midev.dp.index.rtree;

import java.util.NoSuchElementException;

/**
 * RTreeCursor is used to iterate through the results of a search.<br>
 * It is forward only and is not a snapshot.
 */
public class RTreeCursor<E>
{
   private int[] m_searchStatus;
   private IRTreeEnvelopeSearch m_rs;
   private IRTreeNode m_nextLeafEntry;
   private boolean m_hasNext;
   private IEnvelopeDecorator<E> m_decorator;


   RTreeCursor(IRTreeNode root, IRTreeEnvelopeSearch rs, IEnvelopeDecorator<E> decorator)
   {
      m_rs = rs;
      m_decorator = decorator;
      // One slot per level, from leaves at 0 up to the root's level.
      m_searchStatus = new int[root.getLevel() + 1];
      if (root.size() > 0 && rs.testEnvelope(root.getBounds(), root
           .isLeaf()))
      {
         hasNextNode(root, 0);
      }
      else
      {
         m_hasNext = false;
      }
   }


   public boolean hasNext()
   {
      return m_hasNext;
   }


   public E next()
   {
      if (!hasNext())
      {
         throw new NoSuchElementException();
      }

      E data = (E) m_nextLeafEntry.getChild(m_searchStatus[0]);
      // Finding the following match now keeps hasNext a plain field read.
      m_hasNext = findNext(m_nextLeafEntry);
      return data;
   }


   /**
    * Find the next leaf entry matching the search envelope,
    * starting at the given child position of the node.
    */
   private boolean hasNextNode(IRTreeNode node, int starPos)
   {
      if (node.isLeaf())
      {
         for (int n = starPos; n < node.size(); n++)
         {
            m_searchStatus[0] = n;
            if (m_rs.testEnvelope(RTreeUtilities.getSubEnvelope(node, n, m_decorator), true))
            {
               m_hasNext = true;
               m_nextLeafEntry = node;
               return true;
            }
         }
      }
      else
      {
         for (int n = starPos; n < node.size(); n++)
         {
            m_searchStatus[node.getLevel()] = n;
            if (m_rs.testEnvelope(RTreeUtilities.getSubEnvelope(node, n, m_decorator), false)
               && hasNextNode((IRTreeNode)node.getChild(n), 0))
            {
               return true;
            }
         }
      }
      return false;
   }


   /**
    * Find Next matched leaf entry
    */
   private boolean findNext(IRTreeNode node)
   {
      int level = node.getLevel();
      while (m_searchStatus[level] < node.size())
      {
         // Step past the current index and search onward; once this node is exhausted, the parent
         // resumes after the child just finished, whose index its slot still holds.
         m_searchStatus[level]++;
         if (hasNextNode(node, m_searchStatus[level]))
         {
            return true;
         }
      }
      if (node.isRoot())
      {
         return false;
      }
      return findNext(node.getParent());
   }
}
