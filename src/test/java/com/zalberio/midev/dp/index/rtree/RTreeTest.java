/*
 * Adds a 10 x 10 grid of 5 x 5 envelopes, spaced every 10 units, to an RTree whose items are their
 * own envelopes. It then runs RTreeEnvelopeSearch queries and compares the hits with a brute-force
 * intersection test over the same cells. Hits are named by their lower-left corner, so the sets
 * compare regardless of the order the cursor returns them. Removal is checked by searching again.
 */
package com.zalberio.midev.dp.index.rtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class RTreeTest
{
   private static final SpatialInfo WGS84 = new SpatialInfo(CoordSysConstants.longLatWGS84);

   /** Each item is its own envelope; the tree holds enough items to split nodes several times. */
   private static final IEnvelopeDecorator<Envelope> SELF = new IEnvelopeDecorator<Envelope>()
   {
      public Envelope getEnvelope(Envelope data)
      {
         return data;
      }
   };

   /**
    * Collects each hit as "x,y" from its lower-left corner, truncated to int; the TreeSet ignores
    * order and drops duplicates.
    */
   private static Set<String> search(RTree<Envelope> tree, double x1, double y1, double x2, double y2)
   {
      Set<String> found = new TreeSet<String>();
      RTreeCursor<Envelope> cursor = tree.search(new RTreeEnvelopeSearch(new Envelope(x1, y1, x2, y2, WGS84)));
      while (cursor.hasNext())
      {
         Envelope e = cursor.next();
         found.add((int) e.getLLX() + "," + (int) e.getLLY());
      }
      return found;
   }

   @Test
   public void envelopeSearchFindsExactlyTheIntersectingItems()
   {
      RTree<Envelope> tree = new RTree<Envelope>(SELF, 4, 2);
      List<Envelope> cells = new ArrayList<Envelope>();
      for (int x = 0; x < 10; x++)
      {
         for (int y = 0; y < 10; y++)
         {
            Envelope cell = new Envelope(x * 10, y * 10, x * 10 + 5, y * 10 + 5, WGS84);
            cells.add(cell);
            tree.add(cell);
         }
      }
      // The tree's envelope spans all cells: lower-left x is 0, and the upper y is 9 × 10 + 5 =
      // 95.
      assertEquals(0, tree.getEnvelope().getLLX(), 0);
      assertEquals(95, tree.getEnvelope().getURY(), 0);

      Set<String> expected = new TreeSet<String>();
      for (Envelope cell : cells)
      {
         // Touching counts as intersecting. For 22..41 by 33..48, URX ≥ 22 keeps x ≥ 2 and LLX ≤
         // 41 keeps x ≤ 4; likewise y is 3 or 4. That gives 3 × 2 = 6 cells.
         if (cell.getURX() >= 22 && cell.getLLX() <= 41 && cell.getURY() >= 33 && cell.getLLY() <= 48)
         {
            expected.add((int) cell.getLLX() + "," + (int) cell.getLLY());
         }
      }
      assertEquals(expected, search(tree, 22, 33, 41, 48));
      assertEquals(6, expected.size());

      // a gap between cells holds nothing
      assertEquals(0, search(tree, 6, 6, 9, 9).size());

      // Cells were added x-major, so index 34 is x 3, y 4, the cell at 30,40. After its removal,
      // the whole-area search finds 99 of the 100.
      tree.remove(cells.get(34));
      assertFalse(search(tree, 30, 40, 31, 41).contains("30,40"));
      assertEquals(99, search(tree, -1, -1, 200, 200).size());
   }
}
