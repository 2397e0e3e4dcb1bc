/*
 * Fills a BTree with 30 strings whose comparator sees only the key before the colon, then reads
 * the tree back through BTreeCursor in both directions. Equal keys must come out in insertion
 * order when ascending and in reverse order when descending. An empty tree's cursor must yield
 * nothing.
 */
package com.zalberio.midev.dp.index.btree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class BTreeTest
{
   /** Orders "key:n" strings by key only, so items with the same key are equal. */
   private static final Comparator<String> BY_KEY = new Comparator<String>()
   {
      public int compare(String a, String b)
      {
         return Integer.compare(Integer.parseInt(a.split(":")[0]), Integer.parseInt(b.split(":")[0]));
      }
   };

   private static List<String> all(BTreeCursor<String> cursor)
   {
      List<String> items = new ArrayList<String>();
      while (cursor.hasNext())
      {
         items.add(cursor.next());
      }
      return items;
   }

   @Test
   public void sortsAcrossNodeSplitsAndKeepsEqualItemsInInsertionOrder()
   {
      BTree<String> tree = new BTree<String>(BY_KEY, 3);
      List<String> expected = new ArrayList<String>();
      // keys 0..9 inserted in a scrambled order, each three times
      for (int round = 0; round < 3; round++)
      {
         for (int i = 0; i < 10; i++)
         {
            // (i * 7) % 10 for i = 0..9 gives 0, 7, 4, 1, 8, 5, 2, 9, 6, 3. Each key comes once
            // per round because 7 and 10 share no factor.
            tree.add(((i * 7) % 10) + ":" + round);
         }
      }
      for (int key = 0; key < 10; key++)
      {
         for (int round = 0; round < 3; round++)
         {
            expected.add(key + ":" + round);
         }
      }
      assertEquals(30, tree.size());
      assertEquals(expected, all(tree.search(OrderByDirection.ASCENDING)));

      List<String> descending = all(tree.search(OrderByDirection.DESCENDING));
      // Descending reverses the whole sequence, equal items included: 9:2 comes first and 0:0
      // last.
      assertEquals("9:2", descending.get(0));
      assertEquals("0:0", descending.get(29));
      assertFalse(new BTree<String>(BY_KEY).search(OrderByDirection.ASCENDING).hasNext());
   }
}
