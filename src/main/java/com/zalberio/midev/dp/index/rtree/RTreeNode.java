/*
 * Array-backed node: children occupy the first m_size slots of an array fixed at the maximum
 * capacity, level 0 means leaf, a null parent means root, and bounds stay null until first set.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

class RTreeNode implements IRTreeNode
{
   private Object[] m_children;
   private int m_size;
   private RTreeNode m_parent;
   private Envelope m_env;
   private int m_level;

   RTreeNode(RTreeNode parent, int maxCapacity, int level)
   {
      m_parent = parent;
      m_children = new Object[maxCapacity];
      m_level = level;
   }

   public boolean isLeaf()
   {
      return (m_level == 0);
   }
   @Override
   public boolean isRoot()
   {
      return (m_parent == null);
   }
   @Override
   public RTreeNode getParent()
   {
      return m_parent;
   }
   @Override
   public void setParent(IRTreeNode n)
   {
      m_parent = (RTreeNode)n;
   }
   @Override
   public void clear()
   {
      m_parent = null;
      m_level = 0;
      // A fresh array drops every child reference at once; bounds are emptied in place, so this
      // expects them to have been set before.
      m_children = new Object[m_children.length];
      m_size = 0;
      m_env.setEmpty();
   }

   @Override
   public int getLevel()
   {
      return m_level;
   }
   
   @Override
   public Envelope getBounds()
   {
      return m_env;
   }

   @Override
   public int size()
   {
      return m_size;
   }

   @Override
   public Object getChild(int index)
   {
      return m_children[index];
   }



   @Override
   public void setLevel(int l)
   {
      m_level = l;
   }



   @Override
   public void setBounds(Envelope b)
   {
      m_env = b;
   }



   @Override
   public void addChild(Object data)
   {
      // There is no capacity check here; callers compare size() with the maximum before adding.
      m_children[m_size++] = data;      
   }



   @Override
   public void removeChild(int index)
   {
      // Later children shift down one slot and the vacated last slot is nulled; removing index 1
      // of 4 moves 2 entries, removing the last moves none.
      int numMoved = m_size - index - 1;
      if (numMoved > 0)
      {
         System.arraycopy(m_children, index + 1, m_children, index, numMoved);
      }
      m_size--;      
      m_children[m_size] = null;
   }
}
