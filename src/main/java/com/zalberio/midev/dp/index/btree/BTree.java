package com.zalberio.midev.dp.index.btree;

import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An in-memory B-tree of items ordered by a comparator. Equal items are all kept, in the order
 * they were added, so the tree also serves as a stable sort.
 *
 * @param <E> the type of the items
 */
public final class BTree<E>
{
   /** The most items a node holds before it splits. */
   private static final int DEFAULT_ORDER = 64;

   private final Comparator<? super E> m_comparator;
   private final int m_maxItems;
   private Node<E> m_root = new Node<E>(true);
   private int m_size;

   public BTree(Comparator<? super E> comparator)
   {
      this(comparator, DEFAULT_ORDER);
   }

   /**
    * @param maxItems the most items a node holds before it splits, at least 3.
    */
   public BTree(Comparator<? super E> comparator, int maxItems)
   {
      if (maxItems < 3)
      {
         throw new IllegalArgumentException("maxItems < 3");
      }
      m_comparator = comparator;
      m_maxItems = maxItems;
   }

   public int size()
   {
      return m_size;
   }

   /**
    * Adds the item after all items equal to it.
    */
   public void add(E item)
   {
      final Node<E> sibling = insert(m_root, item);
      if (sibling != null)
      {
         final Node<E> root = new Node<E>(false);
         root.m_children.add(m_root);
         root.m_items.add(m_root.m_items.remove(m_root.m_items.size() - 1));
         root.m_children.add(sibling);
         m_root = root;
      }
      m_size++;
   }

   /**
    * Inserts into the subtree; when the node overflows, it keeps its first half, its middle item
    * is left as its last item for the parent to take, and the second half is returned.
    */
   private Node<E> insert(Node<E> node, E item)
   {
      final int pos = upperBound(node.m_items, item);
      if (node.m_leaf)
      {
         node.m_items.add(pos, item);
      }
      else
      {
         final Node<E> child = node.m_children.get(pos);
         final Node<E> sibling = insert(child, item);
         if (sibling != null)
         {
            node.m_items.add(pos, child.m_items.remove(child.m_items.size() - 1));
            node.m_children.add(pos + 1, sibling);
         }
      }
      if (node.m_items.size() <= m_maxItems)
      {
         return null;
      }
      final int middle = node.m_items.size() / 2;
      final Node<E> sibling = new Node<E>(node.m_leaf);
      sibling.m_items.addAll(node.m_items.subList(middle + 1, node.m_items.size()));
      node.m_items.subList(middle + 1, node.m_items.size()).clear();
      if (!node.m_leaf)
      {
         sibling.m_children.addAll(node.m_children.subList(middle + 1, node.m_children.size()));
         node.m_children.subList(middle + 1, node.m_children.size()).clear();
      }
      return sibling;
   }

   /**
    * @return the index of the first item greater than the given one.
    */
   private int upperBound(List<E> items, E item)
   {
      int low = 0;
      int high = items.size();
      while (low < high)
      {
         final int mid = (low + high) >>> 1;
         if (m_comparator.compare(items.get(mid), item) <= 0)
         {
            low = mid + 1;
         }
         else
         {
            high = mid;
         }
      }
      return low;
   }

   /**
    * @return a cursor over all items, in comparator order when ascending, else in reverse.
    */
   public BTreeCursor<E> search(OrderByDirection direction)
   {
      final List<E> items = new ArrayList<E>(m_size);
      collect(m_root, items);
      return new BTreeCursor<E>(items, direction == OrderByDirection.DESCENDING);
   }

   private static <E> void collect(Node<E> node, List<E> items)
   {
      for (int i = 0; i < node.m_items.size(); i++)
      {
         if (!node.m_leaf)
         {
            collect(node.m_children.get(i), items);
         }
         items.add(node.m_items.get(i));
      }
      if (!node.m_leaf)
      {
         collect(node.m_children.get(node.m_children.size() - 1), items);
      }
   }

   private static final class Node<E>
   {
      private final boolean m_leaf;
      private final List<E> m_items = new ArrayList<E>();
      private final List<Node<E>> m_children = new ArrayList<Node<E>>();

      private Node(boolean leaf)
      {
         m_leaf = leaf;
      }
   }
}
