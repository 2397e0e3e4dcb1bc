package com.zalberio.midev.graphics;

 /**
  * A color quantizer based on the octree algorithm.
  */
 public abstract class OctreeQuantization
 {
   /**
    * Maximum depth of the tree.
    */
   private static final int MAX_DEPTH = 7;
 
   // Top of tree.
   private OctNode m_root;
   // Number of leaf nodes in the tree.
   private int m_numLeaf;
   // Width of image.
   private int m_width;
   // Height of image.
   private int m_height;
   // Maximum number of colors; ie. number of entries in palette.
   private final int m_maxColors;
   // Reducible nodes at each level of the tree.
   private final OctNode[] m_rnl = new OctNode[MAX_DEPTH + 1];
   // Level of a leaf node.
   private int m_leafLevel;
 
   /**
    * Initialize quantization data structures, including tree.
    * @param numColors The maximum number of colors desired; ie. size of
    * build palette.
    */
   public OctreeQuantization(final int numColors)
   {
     // The palette size limit that buildTree compares against the leaf count after every pixel.
     m_maxColors = numColors;
     // Leaves start one level below MAX_DEPTH, so each colour bit from 7 down to 0 picks one
     // branch before a leaf is reached. reduceTree only ever lowers this value.
     m_leafLevel = MAX_DEPTH + 1;
   }
 
   /**
    * Get the image width as set by setWidth().  Undefined behavior
    * if setWidth() has not been called.
    * @return The width.
    */
   public int getWidth()
   {
     return m_width;
   }
 
   /**
    * Set the image width.
    * @param width The image width.  Assumed to start at 0.
    */
   public void setWidth(final int width)
   {
     m_width = width;
   }
 
   /**
    * Get the image height as set by setHeight().  Undefined behavior
    * if setHeight() has not been called.
    * @return The height.
    */
   public int getHeight()
   {
     return m_height;
   }
 
   /**
    * Set the image height.
    * @param height The image height.  Assumed to start at 0.
    */
   public void setHeight(final int height)
   {
     m_height = height;
   }
 
   /**
    * Insert a color into the octree.
    * @param node The current node.
    * @param color The color to insert.
    */
   private void insertNode(final OctNode node, final OctColor color)
   {
     // Every node on the path keeps running sums, so a node that later becomes a leaf already
     // holds the average of all pixels beneath it.
     final int level = node.getLevel();
 
     // Accumulate colour information in this node.
     node.addColor(color);
 
     // Recurse down if not a leaf node.
     if (!node.isLeaf()
         && (level < m_leafLevel))
     {
       // The branch comes from one bit of each component, chosen by this node's level.
       final int childIndex = node.findChild(color);
       OctNode childNode = node.getChild(childIndex);
 
       // Children are created on demand. m_children counts only the non-null slots, which the
       // reducible test relies on.
       if (childNode == null)
       {
         childNode = makeNode(level + 1);
         node.setChild(childIndex, childNode);
         node.incNumChild();
       }
 
       // A node with more than one child becomes reducible.
       if ((node.getNumChild() > 1)
           && !node.isMark())
       {
         makeReducible(node);
       }
 
       // Recursion depth is bounded by m_leafLevel. Nodes at or below it only accumulate and never
       // descend.
       insertNode(childNode, color);
     }
   }
 
   /**
    * Make a new node at specified level.
    * @param level The level of the node.
    * @return The newcomer.
    */
   private OctNode makeNode(final int level)
   {
     // Only nodes created at or past the current leaf level count toward m_numLeaf.
     final boolean leaf = (level >= m_leafLevel);
     if (leaf)
     {
       m_numLeaf++;
     }
     return new OctNode(level, leaf);
   }
 
   /**
    * Get the reducible node at the maximum level having the smallest population
    * count, and remove it from its reducible list.
    * @return The node.
    */
   private OctNode getReducible()
   {
     // Precondition: at least one reducible list from level 0 up is non-empty. Otherwise the
     // downward search runs past index 0 and the array access throws.
     OctNode reducibleNode = null;
     int newLevel;
 
     // Find deepest non-null list.
     for (newLevel = m_leafLevel - 1; m_rnl[newLevel] == null; newLevel--)
     {
       /* Empty loop */
     }
 
     // Find reducible nodes with lowest population count.
     for (OctNode r = m_rnl[newLevel]; r != null; r = r.getNext())
     {
       if (reducibleNode == null)
       {
         reducibleNode = r;
       }
       else
       {
         // A strict comparison keeps the first node seen on a tie. makeReducible pushes at the
         // head, so that is the most recently marked one.
         if (r.getCount() < reducibleNode.getCount())
         {
           reducibleNode = r;
         }
       }
     }
 
     // Delete this node from reducible list.
     final OctNode next = reducibleNode.getNext();
     final OctNode prev = reducibleNode.getPrev();
 
     // Unlinks the node from the doubly linked list. A null prev means the node is the head, so
     // the list slot itself must move on.
     if (prev == null)
     {
       m_rnl[newLevel] = next;
       if (next != null)
       {
         next.setPrev(null);
       }
     }
     else
     {
       prev.setNext(next);
       if (next != null)
       {
         next.setPrev(prev);
       }
     }
 
     // Clearing the links and the mark lets the node be marked again later without leftover
     // pointers.
     reducibleNode.setNext(null);
     reducibleNode.setPrev(null);
     reducibleNode.setMark(false);
     return reducibleNode;
   }
 
   /**
    * Map a color to it's quantized equivalent.
    * @param node Start node.
    * @param color The color to map.
    * @return The index to the quantized value
    */
   private int quantizeColor(final OctNode node,
                             final OctColor color)
   {
     int index;
     // A node at m_leafLevel may still hold children from before the leaf level was lowered. It is
     // treated as a leaf here, matching fillPalette, so it finds the index fillPalette stored.
     if (node.isLeaf()
         || (node.getLevel() == m_leafLevel))
     {
       // Valid only after fillPalette has run. Before that every node's index is the default 0.
       index = node.getIndex();
     }
     else
     {
       final int childIndex = node.findChild(color);
       final OctNode childNode = node.getChild(childIndex);
       if (childNode == null)
       {
         // No node holds this color.
         index = -1;
       }
       else
       {
         index = quantizeColor(childNode, color);
       }
     }
     return index;
   }
 
   /**
    * Delete a (sub)tree.
    * @param node First node to delete.
    */
   private void deleteNode(final OctNode node)
   {
     if (node != null)
     {
       if (!node.isLeaf())
       {
         for (int i = 0; i < 8; i++)
         {
           final OctNode child = node.getChild(i);
           if (child != null)
           {
             deleteNode(child);
             node.setChild(i, null);
             node.decNumChild();
           }
         }
       }
       else
       {
         // Keeps m_numLeaf equal to the number of leaves still in the tree.
         m_numLeaf -= 1;
       }
     }
   }
 
   /**
    * Delete the current octree.
    */
   public void deleteTree()
   {
     deleteNode(m_root);
   }
 
   /**
    * Make a node reducible.
    * @param node The node.
    */
   private void makeReducible(final OctNode node)
   {
     final int level = node.getLevel();
     // Pushes the node at the head of the list for its own level. The search in getReducible scans
     // that level first when it is the deepest non-empty one.
     final OctNode head = m_rnl[level];
     node.setNext(head);
     if (head != null)
     {
       head.setPrev(node);
     }
     m_rnl[level] = node;
     node.setMark(true);
   }
 
   /**
   * Reduce the number of nodes.
   */
   private void reduceTree()
   {
     // Find the reducible node at maximum level, lowest count.
     final OctNode node = getReducible();
 
     // Remove the children; the node becomes a leaf.
     for (int i = 0; i < 8; i++)
     {
       // Each leaf in a removed subtree lowers m_numLeaf by one. For example, three leaf children
       // take the count down by 3, and line 295 adds 1 back, a net drop of 2.
       final OctNode child = node.getChild(i);
       if (child != null)
       {
         deleteNode(child);
         node.setChild(i, null);
         node.decNumChild();
       }
     }
 
     node.setLeaf(true);
     m_numLeaf++;
 
     // Later insertions stop one level below the reduced node. For example, reducing a level 5
     // node while the leaf level is 8 sets the leaf level to 6. It is never raised.
     if (node.getLevel() < m_leafLevel - 1)
     {
       m_leafLevel = node.getLevel() + 1;
     }
   }
 
   /**
    * Build the octree.
    */
   public void buildTree()
   {
     m_root = makeNode(0);
 
     // One OctColor is reused for every pixel. getPixel may fill it or return another.
     OctColor color = new OctColor();
     for (int row = 0; row < m_height; row++)
     {
       for (int col = 0; col < m_width; col++)
       {
         color = getPixel(col, row, color);
         insertNode(m_root, color);
 
         // Reduce colors if over desired maximum.
         if (m_numLeaf > m_maxColors)
         {
           reduceTree();
         }
       }
     }
   }
 
   /**
    * Retrieve the palette associated with the octree.
    * @param palette The output palette.  Should be an array with
    * <code>3 * m_maxColors</code> entries.  The array will be populated
    * with interleaved RGB values.
    * @return The number of elements placed into the palette.
    */
   public int fillPalette(final byte[] palette)
   {
     // Returns the number of colours written, not bytes. Five leaves give 5, filling 15 bytes.
     // This must run before mapColors or getColorIndex, because it assigns the leaf indices they
     // return.
     return fillPalette(m_root, 0, palette, null);
   }
 
   /**
    * Get the palette associated with the octree.
    * All colors are placed at the leaf node levels.
    * @param node Current node.
    * @param paletteIndex Current index to palette entry.
    * @param palette The raw palette.
    * @param tmpColor Temporary to hold on to color.  For reuse.
    * @return New index to add color.
    */
   private int fillPalette(final OctNode node, int paletteIndex,
                              final byte[] palette,
                               OctColor tmpColor)
   {
     if (node != null)
     {
       // Must match the leaf test in quantizeColor, so that every index assigned here is the one
       // found there.
       if (node.isLeaf()
           || (node.getLevel() == m_leafLevel))
       {
         if (tmpColor == null)
         {
           tmpColor = new OctColor();
         }
         tmpColor = node.getColor(tmpColor);
 
         // Place colours at this level into palette at next index.
         final int curIndex = 3 * paletteIndex;
         palette[curIndex + 0] = tmpColor.getRed();
         palette[curIndex + 1] = tmpColor.getGreen();
         palette[curIndex + 2] = tmpColor.getBlue();
         // Indices are handed out depth first in child order 0 to 7.
         node.setIndex(paletteIndex);
         paletteIndex++;
       }
       else
       {
         // Visit children and update index.
         for (int i = 0; i < 8; i++)
         {
           paletteIndex = fillPalette(node.getChild(i),
                                      paletteIndex,
                                      palette,
                                      tmpColor);
         }
       }
     }
     return paletteIndex;
   }
 
   /**
    * Replace the colours in the picture with quantised values.
    */
   public void mapColors()
   {
     OctColor color = new OctColor();
     for (int row = 0; row < m_height; row++)
     {
       for (int col = 0; col < m_width; col++)
       {
         // Get color and map to quantized color.
         color = getPixel(col, row, color);
         // The cast keeps the low 8 bits, so indices 128 to 255 come out as negative bytes, and -1
         // becomes 0xFF.
         final byte quantizedColor = (byte) quantizeColor(m_root, color);
         // Put mapped pixel into output image.
         setPixel(col, row, quantizedColor);
       }
     }
   }
 
   /**
   * Returns the index the closest color found in the associated palette after
   * the quantization to match the given RGB color encoded as an integer as
   * defined by the DefaultRGB ColorModel. No dithering info used in quantization.
   *
   * @param color RGB color encoded as an int for the DefaultRGB ColorModel.
   * @return The index for the closest color.
   */
   public byte getColorIndex(final int color)
   {
     final OctColor octColor = new OctColor();
     // Reads an int laid out as 0xAARRGGBB, and alpha is ignored. For example, 0xFF336699 gives
     // red 0x33, green 0x66 and blue 0x99, the last held as the byte -103.
     octColor.setRed((byte) (color >>> 16));
     octColor.setGreen((byte) (color >>> 8));
     octColor.setBlue((byte) color);
     return (byte)quantizeColor(m_root, octColor);
   }
 
   /**
    * Get a pixel color in some device dependant format.
    * @return The color.
    */
   protected abstract OctColor getPixel(int col, int row, OctColor color);
 
   /**
    * Set a pixel color in some device dependant format.
    */
   protected abstract void setPixel(int col, int row, byte colorIndex);
 
   /**
   * Find the palette whose colour is closest to the given colour.
   * @return The index of the closest colour.
   */
   public abstract int findNearestEntry(float colorBytes[]);
 
   /**
    * Holds the RGB components that define a color.
    */
   protected static final class OctColor
   {
     /**
      * Components are Java bytes, so values 128 to 255 are stored as negatives.
      */
     private byte m_red;
     private byte m_green;
     private byte m_blue;
 
     /**
      * Get blue color.
      * @return The color.
      */
     public byte getBlue()
     {
       return m_blue;
     }
 
     /**
      * Get red color.
      * @return The color.
      */
     public byte getRed()
     {
       return m_red;
     }
 
     /**
      * Get green color.
      * @return The color.
      */
     public byte getGreen()
     {
       return m_green;
     }
 
     /**
      * Set blue color.
      * @param blue The color.
      */
     public void setBlue(final byte blue)
     {
       m_blue = blue;
     }
 
     /**
      * Set red color.
      * @param red The color.
      */
     public void setRed(final byte red)
     {
       m_red = red;
     }
 
     /**
      * Set green color.
      * @param green The color.
      */
     public void setGreen(final byte green)
     {
       m_green = green;
     }
   }
 
 
   /**
    * Structure defining a node in the octree.
    */
   private static final class OctNode
   {
     // Level in the tree.
     private final int m_level;
     // Flag to indicate a leaf node.
     private boolean m_leafFlag;
     // Flag to indicate this node is on a reducible list.
     private boolean m_markFlag;
     // Number of pixels in this node.
     private int m_count;
     // Sum of node red components.
     private int m_sumRed;
     // Sum of node green components.
     private int m_sumGreen;
     // Sum of node blue components.
     private int m_sumBlue;
     // Palette entry (at leaf level only).
     private int m_index;
     // Pointers to lower levels.
     private final OctNode[] m_child = new OctNode[8];
     // Number of child nodes.
     private int m_children;
     // Pointers to next node at this level
     private OctNode m_next;
     // Pointer to previous node at this level
     private OctNode m_prev;
 
     /**
      * Initializes the node.
      * @param nodeLevel Level of the node.
      * @param leaf Flag to indicate a leaf.
      */
     public OctNode(final int nodeLevel, final boolean leaf)
     {
       m_level = nodeLevel;
       m_leafFlag = leaf;
       m_markFlag = false;
     }
 
     /**
      * Determines if this is a leaf node.
      * @return <code>true</code> if this node is a leaf..
      */
     public boolean isLeaf()
     {
       return m_leafFlag;
     }
 
     /**
      * Determines if this is a marked node.
      * @return <code>true</code> if this node is marked.
      */
     public boolean isMark()
     {
       return m_markFlag;
     }
 
     /**
      * Get number of pixels added to this node.
      * @return The count.
      */
     public int getCount()
     {
       return m_count;
     }
 
     /**
      * Return the index for this node.
      * @return The index into palette.
      */
     public int getIndex()
     {
       return m_index;
     }
 
     /**
      * Return the level.
      * @return The level.
      */
     public int getLevel()
     {
       return m_level;
     }
 
     /**
      * Find the child for a color.
      * @param color The color to test.
      * @return The child index.
      */
     public int findChild(final OctColor color)
     {
       // Navigate through octree using level and shifts to obtain appropriate
       // child node pointer. Level is zero-relative.
       final int index = MAX_DEPTH - (m_level);
       // The root at level 0 tests bit 7 and level 7 tests bit 0. The result is red << 2 | green
       // << 1 | blue, in 0 to 7. For example, the red and blue bits set with the green bit clear
       // gives 5.
       final int i =
           (testBit(color.getRed(), index) << 2)
           | (testBit(color.getGreen(), index) << 1)
           | testBit(color.getBlue(), index);
       return i;
     }
     private int testBit(final byte val, final int index)
     {
       // A set bit yields 1 << index, which always exceeds index, so this is 1 exactly when the
       // bit is set. Sign extension of the byte does not touch bits 0 to 7.
       return (val & (1 << index)) > index
                   ? 1
                   : 0;
     }
 
     /**
      * Get child node.
      * @param i The index.
      * @return The node.
      */
     public OctNode getChild(final int i)
     {
       return m_child[i];
     }
 
     /**
      * Get next node at same level.
      * @return The node.
      */
     public OctNode getNext()
     {
       return m_next;
     }
 
     /**
      * Get previous node at same level.
      * @return The node.
      */
     public OctNode getPrev()
     {
       return m_prev;
     }
 
     /**
      * Return number of children nodes.
      * @return The number of children.
      */
     public int getNumChild()
     {
       return m_children;
     }
 
     /**
      * Add a color to this nodes color values.
      * @param color The color to add.
      */
     public void addColor(final OctColor color)
     {
       m_sumRed += color.getRed();
       m_sumGreen += color.getGreen();
       m_sumBlue += color.getBlue();
       m_count++;
     }
 
     /**
      * Get this nodes color value.
      * @param color The output.
      * @return The color.
      */
     public OctColor getColor(OctColor color)
     {
       if (color == null)
       {
         color = new OctColor();
       }
       // Requires at least one added colour. A zero m_count throws ArithmeticException.
       color.setRed((byte) (m_sumRed / m_count));
       color.setGreen((byte) (m_sumGreen / m_count));
       color.setBlue((byte) (m_sumBlue / m_count));
       return color;
     }
 
     /**
      * Decrement child count.
      */
     public void decNumChild()
     {
       --m_children;
     }
 
     /**
      * Increment child count.
      */
     public void incNumChild()
     {
       ++m_children;
     }
 
     /**
      * Set a child.
      * @param i The index.
      * @param child The child.
      */
     public void setChild(final int i, final OctNode child)
     {
       m_child[i] = child;
     }
 
     /**
      * Set node index.
      * @param i The index.
      */
     public void setIndex(final int i)
     {
       m_index = i;
     }
 
     /**
      * Indicate is this a leaf of not.
      * @param flag True indicates a leaf.
      */
     public void setLeaf(final boolean flag)
     {
       m_leafFlag = flag;
     }
 
     /**
      * Mark flag.
      * @param flag True indicates a reducible node.
      */
     public void setMark(final boolean flag)
     {
       m_markFlag = flag;
     }
 
     /**
      * Set pointer to next node.
      * @param next The next node.
      */
     public void setNext(final OctNode next)
     {
       m_next = next;
     }
 
     /**
      * Set pointer to previous node.
      * @param prev The previous node.
      */
     public void setPrev(final OctNode prev)
     {
       m_prev = prev;
   }
 }
 }
