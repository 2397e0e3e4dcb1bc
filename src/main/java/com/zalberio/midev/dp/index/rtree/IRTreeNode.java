/*
 * Node contract used by the tree code: bounds, a level (0 for a leaf in RTreeNode), a parent link,
 * and indexed children that are stored items in leaves and nodes otherwise.
 */
package com.zalberio.midev.dp.index.rtree;

import com.zalberio.midev.geometry.Envelope;

public interface IRTreeNode
{
   public Envelope getBounds();
   public void setBounds(Envelope b);
   public int getLevel();
   public void setLevel(int l);
   public boolean isLeaf();
   public int size();
   public Object getChild(int n);
   public void addChild(Object o);
   public void removeChild(int n);
   public boolean isRoot();
   public IRTreeNode getParent();
   public void setParent(IRTreeNode n);
   public void clear();
}
