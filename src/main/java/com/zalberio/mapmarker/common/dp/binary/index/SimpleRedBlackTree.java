/*
 * Demo that inserts 24 integer keys with null values into a RedBlackTree, then prints a message
 * when done. The keys arrive partly in ascending runs and partly out of order. A
 * DuplicateKeyException prints its trace and exits with status 1.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class SimpleRedBlackTree
						extends RedBlackTree
{
    public static final void main(String[] args)
    {
        RedBlackTree rt = new SimpleRedBlackTree();

        try
        {
            // Keys 1 to 6 arrive in ascending order, which would make a plain binary tree a chain.
            // The red-black insert has to rotate to stay balanced.
            rt.insert(new TreeItem(new SimpleTreeKey(1),null));
            rt.insert(new TreeItem(new SimpleTreeKey(2),null));
            rt.insert(new TreeItem(new SimpleTreeKey(3),null));
            rt.insert(new TreeItem(new SimpleTreeKey(4),null));
            rt.insert(new TreeItem(new SimpleTreeKey(5),null));
            rt.insert(new TreeItem(new SimpleTreeKey(6),null));
            rt.insert(new TreeItem(new SimpleTreeKey(8),null));
            rt.insert(new TreeItem(new SimpleTreeKey(7),null));
            // Pairs such as 8 then 7 and 10 then 9 put a key on the inner side of its parent,
            // which takes the double-rotation case.
            rt.insert(new TreeItem(new SimpleTreeKey(10),null));
            rt.insert(new TreeItem(new SimpleTreeKey(9),null));
            rt.insert(new TreeItem(new SimpleTreeKey(11),null));
            rt.insert(new TreeItem(new SimpleTreeKey(12),null));
            // The run 24, 21, 17, 15, 19, 13, 16 descends and zigzags through the upper key range.
            rt.insert(new TreeItem(new SimpleTreeKey(24),null));
            rt.insert(new TreeItem(new SimpleTreeKey(21),null));
            rt.insert(new TreeItem(new SimpleTreeKey(17),null));
            rt.insert(new TreeItem(new SimpleTreeKey(15),null));
            rt.insert(new TreeItem(new SimpleTreeKey(19),null));
            rt.insert(new TreeItem(new SimpleTreeKey(13),null));
            rt.insert(new TreeItem(new SimpleTreeKey(16),null));
            rt.insert(new TreeItem(new SimpleTreeKey(22),null));
            rt.insert(new TreeItem(new SimpleTreeKey(23),null));
            rt.insert(new TreeItem(new SimpleTreeKey(14),null));
            rt.insert(new TreeItem(new SimpleTreeKey(20),null));
            rt.insert(new TreeItem(new SimpleTreeKey(18),null));
        }
        catch (DuplicateKeyException dke)
        {
            // The list holds each of the keys 1 to 24 exactly once, so this branch is not expected
            // to run.
            System.err.println("DuplicateKeyException: " + dke.getMessage());
            dke.printStackTrace(System.err);
            System.exit(1);
        }

        System.out.println("Finished inserting all items.");

    }
}
