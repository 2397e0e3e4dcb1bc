/*
 * Holds the R-tree algorithms behind RTree. Insertion descends by least area growth and splits
 * overflowing nodes with a quadratic split that may cascade to the root; deletion removes the
 * first equal item, dissolves non-root nodes below the minimum capacity and reinserts their
 * contents. Bounds grow through enlargeEnvelope and are rebuilt through resetEnvelope, both
 * following parent links to the root.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

import gnu.trove.list.array.TIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Children are data items in case of leaf node<br>
 * or nodes in case of non-leaf node; we do not know the level here, so we pass in<br>
 * an isLeaf parameter.
 */
class RTreeUtilities
{

   private RTreeUtilities()
   {
      super();
      // never instantiated
   }

    static void insert(IRTreeHelper helper, Object data, IEnvelopeDecorator decorator)
    {
       IRTreeNode root = helper.getRootNode();
       IRTreeNode newRoot = insert(root, data, decorator, helper );
       // The root object changes only when a root leaf splits; an inner root split keeps the same
       // object and raises its level.
       if (root != newRoot)
       {
          helper.setAsRootNode(newRoot);
       }
    }


    /**
     * Inner nodes pass the item to the child chosen by chooseNode; a leaf with room appends it and
     * widens bounds up to the root; a full leaf splits. Returns the given node, except a full root
     * leaf, which returns its new parent.
     */
    static IRTreeNode insert(IRTreeNode node, Object data, IEnvelopeDecorator decorator, IRTreeHelper helper)
    {
       if (node.isLeaf())
       {
          if (node.size() < helper.getMaxNodeCapacity())
          {
             // if node is not full, just add it in
             node.addChild(data);
             if (node.getBounds() == null)
             {
                // Copied because bounds are later extended in place, which would otherwise alter
                // the item's own envelope.
                node.setBounds((decorator.getEnvelope(data)).getCopy());
             }
             else
             {
                Envelope bounds = node.getBounds();
                bounds.extend(decorator.getEnvelope(data));
                node.setBounds(bounds );
             }
             if (!node.isRoot())
             {
                enlargeEnvelope(node.getParent(), decorator.getEnvelope(data));
             }
          }
          else
          {
             // Root leaf overflow: a new level-1 node becomes the parent of the old leaf and its
             // split-off sibling, adding one level.
             if (node.isRoot())
             {
                IRTreeNode child = node;
                node = helper.createNode();
                node.setLevel(1);
                IRTreeNode newChildren = splitLeaf(child, data, node, decorator, helper);
                insertNode(node, child, decorator, helper);
                insertNode(node, newChildren, decorator, helper);
                helper.setAsRootNode(node);
             }
             else
             {
                // The leaf keeps one group and the returned sibling joins the parent, which splits
                // in turn if it is full.
                IRTreeNode splitNode = splitLeaf(node, data, node.getParent(), decorator, helper);
                insertNode(node.getParent(), splitNode, decorator, helper);
             }
          }
       }
       else
       {
          // The return value is dropped: only a root leaf returns a different node, and a child is
          // never the root.
          insert((IRTreeNode)chooseNode(node, (decorator.getEnvelope(data)), decorator), data, decorator, helper);
       }
       return node;
    }


    /**
     * Removes the first stored item equal to data; only if one was found is the root collapsed and
     * are the orphans reinserted.
     */
    static void delete(IRTreeHelper helper, Object data, IEnvelopeDecorator decorator)
    {
       List<Object> stack = new ArrayList<Object>();
       IRTreeNode node = helper.getRootNode();
       if (delete(node, data, stack, decorator, helper))
       {
          // Shrink the height while the root is an inner node with a single child: that child
          // becomes root and the old root is released.
          while (node.size() == 1 && !node.isLeaf())
          {
             IRTreeNode oldRoot = node;
             node = (IRTreeNode)node.getChild(0);
             node.setParent(null);
             helper.setAsRootNode(node);
             helper.deleteNode(oldRoot);
          }

          while (!stack.isEmpty())
          {
             // Orphaned nodes go back at the level above their own through findEntry; items go in
             // through the normal leaf insert.
             Object item = stack.remove(0);
             if (item instanceof IRTreeNode)
             {
                insertNode(findEntry(node, (IRTreeNode)item, decorator), (IRTreeNode)item, decorator, helper);
             }
             else
             {
                insert(node, item, decorator, helper);
             }
          }
       }
    }


    /**
     * Attaches newNode as a child and widens bounds up to the root; a full node goes to
     * splitEntry, which places newNode in one of the two halves.
     */
    static void insertNode(IRTreeNode node, IRTreeNode newNode, IEnvelopeDecorator decorator, IRTreeHelper helper)
    {
       if (node.size() < helper.getMaxNodeCapacity())
       {
          node.addChild(newNode);
          newNode.setParent(node);
          enlargeEnvelope(node, newNode.getBounds());
       }
       else
       {
          splitEntry(node, newNode, decorator, helper);
       }
    }


    /**
     * Returns true once an item equal to data is removed, so only the first match found goes;
     * inner nodes descend only into children whose bounds contain the item's envelope.
     */
    static boolean delete(IRTreeNode node, Object data, List<Object> stack,
                          IEnvelopeDecorator decorator, IRTreeHelper helper)
    {
       if (node.isLeaf())
       {
          for (int n = 0; n < node.size(); n++)
          {
             if (node.getChild(n).equals(data))
             {
                node.removeChild(n);
                // A non-root leaf below the minimum is emptied onto the stack so its parent
                // unlinks it. Example: minimum 5, a leaf falling from 5 to 4 items stacks all 4.
                if (node.size() < helper.getMinNodeCapacity() && !node.isRoot())
                {
                   for (int i = node.size() - 1; i >= 0; i--)
                   {
                      stack.add(node.getChild(i));
                      node.removeChild(i);
                   }
                }
                else
                {
                   resetEnvelope(node, decorator);
                }
                return true;
             }
          }
          return false;
       }
       else
       {
          for (int n = 0; n < node.size(); n++)
          {
             if (((IRTreeNode)(node.getChild(n))).getBounds().contains((decorator.getEnvelope(data)))
                && delete((IRTreeNode)(node.getChild(n)), data, stack, decorator, helper))
             {
                if (((IRTreeNode)(node.getChild(n))).size() == 0)
                {
                   delete(node, n, stack, decorator, helper);
                }

                return true;
             }
          }
          return false;
       }
    }


    /**
     * Unlinks and releases child n, then applies the leaf underflow rule here: below the minimum
     * and not root, the remaining child nodes are stacked; otherwise bounds are rebuilt.
     */
    static void delete(IRTreeNode node, int n, List<Object> stack,
                       IEnvelopeDecorator decorator, IRTreeHelper helper)
    {
       IRTreeNode deleted = (IRTreeNode)node.getChild(n);
       node.removeChild(n);
       helper.deleteNode(deleted);
       if (node.size() < helper.getMinNodeCapacity() && !node.isRoot())
       {
          for (int i = node.size() - 1; i >= 0; i--)
          {
             stack.add(node.getChild(i));
             node.removeChild(i);
          }
       }
       else
       {
          resetEnvelope(node, decorator);
       }
    }


    /**
     * Descends by chooseNode until one level above newNode, where it can be attached. Example:
     * level-1 node, level-3 root: 2 >= 3 fails, so one step to level 2, where 2 >= 2 stops.
     */
    static IRTreeNode findEntry(IRTreeNode node, IRTreeNode newNode,
                               IEnvelopeDecorator decorator)
    {
       IRTreeNode result = node;
       while (!((newNode.getLevel() + 1) >= result.getLevel()))
       {
          result = (IRTreeNode)chooseNode(result, newNode.getBounds(), decorator);
       }
       return result;
    }


    /**
     * Chooses the child needing the least area increase to cover env, ties going to fewer entries;
     * used only on inner nodes, as the tie-break casts children to IRTreeNode.
     */
    static Object chooseNode(IRTreeNode node, Envelope env, IEnvelopeDecorator decorator)
    {
       int size = node.size();
       Object result = node.getChild(0);
       double areaIncrease = getAreaIncrease(getSubEnvelope(node, 0, decorator), env);
       double testArea;

       for (int n = 1; n < size; n++)
       {
          testArea = getAreaIncrease(getSubEnvelope(node, n, decorator), env);
          if (testArea < areaIncrease)
          {
             result = node.getChild(n);
             areaIncrease = testArea;
          }
          else if (testArea == areaIncrease &&
                   ((IRTreeNode)node.getChild(n)).size() < ((IRTreeNode)result).size())
          {
             result = node.getChild(n);
          }
       }
       return result;
    }


    /**
     * For every pair, waste is the area of their combined box minus both their areas; the pair
     * with the most waste seeds the two groups. Example: unit squares at x 0 and 3 give 4x1, so
     * 4-1-1=2.
     */
    static int[] pickSeeds(Object[] nodes, IEnvelopeDecorator decorator, boolean isLeaf)
    {
       double inefficiency = Double.NEGATIVE_INFINITY;
       int seed1 = 0;
       int seed2 = 0;

       Envelope e = getEnvelope(nodes[0], decorator, isLeaf).getCopy();

       double d;
       for (int i = 0; i < nodes.length; i++)
       {
          for (int j = i + 1; j < nodes.length; j++)
          {
             e.setEmpty();
             e.extend(getEnvelope(nodes[i], decorator, isLeaf));
             e.extend(getEnvelope(nodes[j], decorator, isLeaf));
             d = (e.getExtentX() * e.getExtentY())
                 - ((getEnvelope(nodes[i], decorator, isLeaf)).getExtentX() * (getEnvelope(nodes[i], decorator, isLeaf)).getExtentY())
                 - ((getEnvelope(nodes[j], decorator, isLeaf)).getExtentX() * (getEnvelope(nodes[j], decorator, isLeaf)).getExtentY());
             if (d > inefficiency)
             {
                inefficiency = d;
                seed1 = i;
                seed2 = j;
             }
          }
       }
       return new int[]{seed1, seed2};
    }


    /**
     * Distributes a full leaf's items plus newDataItem into two groups: the leaf is emptied and
     * refilled with the first, a new node with the second, both parented to parent. The returned
     * node is not yet a child of parent; the caller inserts it.
     */
    static IRTreeNode splitLeaf(IRTreeNode leaf, Object newDataItem, IRTreeNode parent,
                               IEnvelopeDecorator decorator, IRTreeHelper helper)
    {
       helper.getMaxNodeCapacity();
       Object[] newChildren = new Object[leaf.size() + 1];
       for (int i = 0; i < leaf.size(); i++)
       {
          newChildren[i] = leaf.getChild(i);
       }
       newChildren[leaf.size()] = newDataItem;
       int[][] group = quadraticSplit(newChildren, helper.getMinNodeCapacity(), decorator, true);

       clearNode(leaf, decorator);
       // clear() drops the parent link, so it is restored before refilling and the inserts below
       // widen the parent's bounds.
       leaf.setParent(parent);

       for (int i = 0; i < group[0].length; i++)
       {
          // No group exceeds the maximum, since the other holds at least its seed, so these
          // inserts never split.
          insert(leaf, newChildren[group[0][i]], decorator, helper);
       }

       IRTreeNode secondLeaf = helper.createNode();
       secondLeaf.setParent(parent);

       for (int i = 0; i < group[1].length; i++)
       {
          insert(secondLeaf, newChildren[group[1][i]], decorator, helper);
       }

       return secondLeaf;
    }


    /**
     * Splits a full inner node plus newNode into two groups. A root stays the root object: its
     * children move into two new nodes at its old level and it rises one level. Otherwise the node
     * keeps the first group and a new sibling takes the second.
     */
    static void splitEntry(IRTreeNode node, IRTreeNode newNode, IEnvelopeDecorator decorator, IRTreeHelper helper)
    {
       IRTreeNode parent = node.getParent();
       int maxCapacity = helper.getMaxNodeCapacity();

       IRTreeNode[] newChildren = new IRTreeNode[node.size() + 1];
       for (int i = 0; i < node.size(); i++)
       {
          newChildren[i] = (IRTreeNode)(node.getChild(i));
       }
       newChildren[node.size()] = newNode;
       // Half the maximum is the minimum group size here; with a maximum of 10, the 11 entries
       // split no worse than 5 and 6.
       int[][] group = quadraticSplit(newChildren, maxCapacity / 2, decorator, false);

       IRTreeNode node1, node2;

       // if we are splitting the root node
       if (parent == null)
       {
          node1 = helper.createNode();
          node1.setParent(node);
          node1.setLevel(node.getLevel());
          node2 = helper.createNode();
          node2.setParent(node);
          node2.setLevel(node.getLevel());
          clearNode(node, decorator);
          node.setLevel(node.getLevel() + 1);
       }
       else
       {
          node1 = node;
          // clear node1
          clearNode(node1, decorator);
          // clearNode dropped the parent link; restoring it lets the inserts below widen the
          // parent.
          node1.setParent(parent);

          node2 = helper.createNode();
          node2.setParent(parent);
          node2.setLevel(node.getLevel());
       }

       for (int i = 0; i < group[0].length; i++)
       {
          insertNode(node1, newChildren[group[0][i]], decorator, helper);
       }

       for (int i = 0; i < group[1].length; i++)
       {
          insertNode(node2, newChildren[group[1][i]], decorator, helper);
       }

       if (parent == null)
       {
          insertNode(node, node1, decorator, helper);
          insertNode(node, node2, decorator, helper);
       }
       else
       {
          // node1 is still in the parent, so only the new sibling is added, possibly splitting the
          // parent too.
          insertNode(parent, node2, decorator, helper);
       }
    }


    /**
     * Area gained by extending a copy of ori to cover addition. Example: a 2x2 box taking a point
     * one unit right becomes 3x2, so 6-4=2.
     */
    private static double getAreaIncrease(Envelope ori, Envelope addition)
    {
       Envelope tr = (ori).getCopy();
       tr.extend(addition);
       return (tr.getExtentX() * tr.getExtentY()) - (ori.getExtentX() * ori.getExtentY());
    }


    /**
     * After seeding both groups, each round takes the unassigned entry whose area increases for
     * the two groups differ most and adds it to the group that grows less, until one group needs
     * all the rest to reach minCapacity.
     */
    private static int[][] quadraticSplit(Object[] nodes, int minCapacity, IEnvelopeDecorator decorator, boolean isLeaf)
    {
       int[] mark = new int[nodes.length];
       Arrays.fill(mark, 1);
       int rem = nodes.length;
       TIntArrayList g1 = new TIntArrayList(minCapacity);
       TIntArrayList g2 = new TIntArrayList(minCapacity);

       int[] seed = pickSeeds(nodes, decorator, isLeaf);
       g1.add(seed[0]);
       g2.add(seed[1]);
       rem = rem - 2;
       mark[g1.get(0)] = -1;
       mark[g2.get(0)] = -1;

       Envelope env1 = (getEnvelope(nodes[seed[0]], decorator, isLeaf)).getCopy();
       Envelope env2 = (getEnvelope(nodes[seed[1]], decorator, isLeaf)).getCopy();
       Envelope a, b;
       double d1, d2;
       double dif;
       double savedD1 = 0, savedD2 = 0;
       int sel;

       while (rem > 0)
       {
          // Once a group plus every unassigned entry only just reaches the minimum, all of them go
          // there. Example: minimum 5, g1 holding 3 with 2 left takes both.
          if (g1.size() + rem == minCapacity)
          {
             for (int i = 0; i < nodes.length; i++)
             {
                if (mark[i] != -1)
                {
                   g1.add(i);
                   mark[i] = -1;
                   rem--;
                }
             }
          }
          else if (g2.size() + rem == minCapacity)
          {
             for (int i = 0; i < nodes.length; i++)
             {
                if (mark[i] != -1)
                {
                   g2.add(i);
                   mark[i] = -1;
                   rem--;
                }
             }
          }
          else
          {
             dif = Double.NEGATIVE_INFINITY;
             sel = -1;
             savedD1 = 0;
             savedD2 = 0;
             for (int i = 0; i < nodes.length; i++)
             {
                if (mark[i] != -1)
                {
                   a = (env1).getCopy();
                   a.extend(getEnvelope(nodes[i], decorator, isLeaf));
                   d1 = (a.getExtentX() * a.getExtentY()) - (env1.getExtentX() * env1.getExtentY());
                   b = (env2).getCopy();
                   b.extend(getEnvelope(nodes[i], decorator, isLeaf));
                   d2 = (b.getExtentX() * b.getExtentY()) - (env2.getExtentX() * env2.getExtentY());
                   if (Math.abs(d1 - d2) > dif)
                   {
                      dif = Math.abs(d1 - d2);
                      sel = i;
                      savedD1 = d1;
                      savedD2 = d2;
                   }
                }
             }

             // Tie-breaks in order: smaller increase, then smaller current area, then fewer or
             // equal entries, which favours group 1 on a full tie.
             if (savedD1 < savedD2 ||
                 (savedD1 == savedD2 &&
                   ((env1.getExtentX() * env1.getExtentY()) < (env2.getExtentX() * env2.getExtentY()) ||
                    ((env1.getExtentX() * env1.getExtentY()) == (env2.getExtentX() * env2.getExtentY()) && g1.size() <= g2.size()))))
             {
                g1.add(sel);
                env1.extend(getEnvelope(nodes[sel], decorator, isLeaf));
             }
             else
             {
                g2.add(sel);
                env2.extend(getEnvelope(nodes[sel], decorator, isLeaf));
             }
             mark[sel] = -1;
             rem = rem - 1;
          }
       }
       return new int[][]{g1.toArray(), g2.toArray()};
    }


    /**
     * Empties the node but keeps its level, which clear() resets; if a parent link remains
     * afterwards, the parent's bounds are rebuilt.
     */
    private static void clearNode(IRTreeNode node, IEnvelopeDecorator decorator)
    {
       int level = node.getLevel();
       node.clear();
       node.setLevel(level);
       if (!node.isRoot())
       {
          resetEnvelope(node.getParent(), decorator);
       }
    }


    /**
     * Rebuilds bounds as the union of child envelopes, starting from a copy of the first, and
     * repeats for each ancestor; an empty node empties its existing envelope in place and leaves
     * null bounds null.
     */
    private static void resetEnvelope(IRTreeNode node, IEnvelopeDecorator decorator)
    {
       if (node.size() > 0)
       {
          node.setBounds(getSubEnvelope(node, 0, decorator).getCopy());
          Envelope bounds = node.getBounds();
          for (int n = 1; n < node.size(); n++)
          {
             bounds.extend(getSubEnvelope(node, n, decorator));
          }
          node.setBounds(bounds);
       }
       else if (node.getBounds() != null)
       {
          Envelope bounds = node.getBounds();
          bounds.setEmpty();
          node.setBounds(bounds);
       }
       if (!node.isRoot())
       {
          resetEnvelope(node.getParent(), decorator);
       }
    }


    /**
     * Grows bounds to cover env at this node and each ancestor; unlike resetEnvelope it never
     * shrinks, which suffices after an insertion.
     */
    private static void enlargeEnvelope(IRTreeNode node, Envelope env)
    {
       if (node.getBounds() == null)
       {
          node.setBounds(env.getCopy());
       }
       else
       {
          Envelope bounds = node.getBounds();
          bounds.extend(env);
          node.setBounds(bounds);
       }
       if (!node.isRoot())
       {
          enlargeEnvelope(node.getParent(), env);
       }
    }


    static Envelope getSubEnvelope(IRTreeNode node, int idx, IEnvelopeDecorator decorator)
    {
       return getEnvelope(node.getChild(idx), decorator, node.isLeaf());
    }


    /**
     * isLeaf decides whether o is a stored item, measured by the decorator, or a node, measured by
     * its bounds.
     */
    private static Envelope getEnvelope(Object o, IEnvelopeDecorator decorator, boolean isLeaf)
    {
      return (isLeaf ? decorator.getEnvelope(o) : ((IRTreeNode)o).getBounds());
    }
}
