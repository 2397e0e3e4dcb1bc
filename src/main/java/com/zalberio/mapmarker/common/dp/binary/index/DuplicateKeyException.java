package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Checked exception that BinaryTreeNode.insert throws when the key is already present.
 */
public class DuplicateKeyException extends Exception	{

	public DuplicateKeyException(String s) {
		super(s);
	}
}
